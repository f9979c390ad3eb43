package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.Shortcut;

/**
 * The records of the home-screen shortcuts the app has created.
 */
public class ShortcutDao extends BaseDao<Shortcut> {

    public ShortcutDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, Shortcut.class);
    }

    /** The record of the shortcut with this id, or null. */
    public Shortcut queryById(String id) {
        return id == null ? null : findEq("id", id);
    }
}
