package com.zalvafen.video.multivideo;

import com.zalvafen.video.utils.LogUtil;

/**
 * Debug log of the multi-view player; it goes out only while the app's log is on.
 */
public class DebugLog {

    public static void d(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }
}
