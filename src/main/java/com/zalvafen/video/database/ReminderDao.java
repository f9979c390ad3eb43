package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The live reminders, which are stored among the messages.
 */
public class ReminderDao extends MessageDao {

    public ReminderDao(OrmLiteSqliteOpenHelper helper) {
        super(helper);
    }
}
