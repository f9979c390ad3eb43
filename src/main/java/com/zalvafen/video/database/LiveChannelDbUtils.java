package com.zalvafen.video.database;

import android.content.Context;
import android.os.Bundle;

/**
 * Saving and clearing the live channels of the content provider (LiveChannelTable).
 */
public final class LiveChannelDbUtils {

    private LiveChannelDbUtils() {
    }

    /** Stores the channel described by the bundle (the keys of LiveChannelTable's columns). */
    public static void save(Context context, Bundle channel) {
        LiveChannelTable.insertChannel(context, channel);
    }

    public static void clear(Context context) {
        LiveChannelTable.deleteAllChannels(context);
    }
}
