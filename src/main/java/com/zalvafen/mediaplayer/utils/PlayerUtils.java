package com.zalvafen.mediaplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.zalvafen.mediaplayer.state.PlayData;

/**
 * Helpers for the pages that play video.
 */
public class PlayerUtils {

    /** Leaves full screen: the page turns back to portrait and the play state follows. */
    public static void exitFullScreen(Activity activity) {
        PlayData.getInstance().setFullScreen(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
