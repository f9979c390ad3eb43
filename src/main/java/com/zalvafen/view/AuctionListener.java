package com.zalvafen.view;

import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;

import java.util.List;

public interface AuctionListener {
    /**
     * Delivers the auction activity list with a timestamp for comparing against activity times.
     */
    void onAuctionActivities(BaseEntity<List<AuctionActivityInfo>> activityInfos, long currentTimestamp);
}
