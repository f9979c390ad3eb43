package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.staticbean.LiveChannel;

/**
 * The live channels loaded at start, looked up by their live id.
 */
public class ChannelDao extends BaseDao<LiveChannel> {

    public ChannelDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, LiveChannel.class);
    }

    /** The channel whose live id is liveId, or null. */
    public LiveChannel findChannel(String liveId) {
        return liveId == null ? null : findEq("liveId", liveId);
    }
}
