package com.zalvafen.video.database;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;

/**
 * The live channels that are free to watch, with the free live id to play each by.
 */
public class FreeLiveChannelDao extends BaseDao<FreeLiveChannel> {

    public FreeLiveChannelDao(OrmLiteSqliteOpenHelper helper) {
        super(helper, FreeLiveChannel.class);
    }

    /** The free channel whose live id is contentId, or null when the channel is not free. */
    public FreeLiveChannel findByContentId(String contentId) {
        return contentId == null ? null : findEq("liveId", contentId);
    }
}
