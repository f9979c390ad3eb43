package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.staticbean.ChannelPullDownList;

/**
 * The entries of the channel pull-down menu loaded at start.
 */
public class ChannelPullDownDao extends BaseDao<ChannelPullDownList.ChannelPullDown> {

    public ChannelPullDownDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, ChannelPullDownList.ChannelPullDown.class);
    }
}
