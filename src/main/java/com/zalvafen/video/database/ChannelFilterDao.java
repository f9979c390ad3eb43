package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.staticbean.ChannelFilter;

/**
 * The channel filters (path and product of each filtered channel) loaded at start.
 */
public class ChannelFilterDao extends BaseDao<ChannelFilter.Channel> {

    public ChannelFilterDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, ChannelFilter.Channel.class);
    }
}
