/*
 * Callback that delivers a list of auction activities together with a timestamp. Implementers
 * supply only onAuctionActivities; the five default methods forward their arguments unchanged to
 * it, so a call through any of them reaches the same code.
 */
package com.zalvafen.view;

import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;

import java.util.List;

public interface AuctionListener {
    /**
     * The only abstract method, and the single place where a delivery is handled.
     */
    void onAuctionActivities(BaseEntity<List<AuctionActivityInfo>> activityInfos, long currentTimestamp);

    // Other names the auction views use for the same delivery.

    default void onUpdate(BaseEntity<List<AuctionActivityInfo>> activityInfos, long currentTimestamp) {
        onAuctionActivities(activityInfos, currentTimestamp);
    }

    default void onResult(BaseEntity<List<AuctionActivityInfo>> activityInfos, long currentTimestamp) {
        onAuctionActivities(activityInfos, currentTimestamp);
    }

    default void onDataUpdated(BaseEntity<List<AuctionActivityInfo>> activityInfos, long currentTimestamp) {
        onAuctionActivities(activityInfos, currentTimestamp);
    }

    default void onAuctionUpdate(BaseEntity<List<AuctionActivityInfo>> activityInfos, long currentTimestamp) {
        onAuctionActivities(activityInfos, currentTimestamp);
    }

    default void onActivityUpdate(BaseEntity<List<AuctionActivityInfo>> activityInfos, long currentTimestamp) {
        onAuctionActivities(activityInfos, currentTimestamp);
    }
}
