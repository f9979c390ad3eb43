package com.zalvafen.video.utils;

import android.content.Context;

import java.util.Map;

/**
 * Switch and hooks of the quality statistics (QAS): the app start, resume and session timeout,
 * and named events. With the switch off (the server setting "2") nothing is recorded.
 */
public class DebugFlags {

    /** Set from the server's QAS flag at start ("1" on, "2" off). */
    public static boolean qasEnabled;

    private static Context appContext;
    private static long sessionStart;
    private static long resumeTime;

    public static void init(Context context, String tag) {
        appContext = context.getApplicationContext();
        if (qasEnabled) {
            LogUtil.debug(tag, "qas init");
        }
    }

    public static void onAppStart(Context context, String tag) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        sessionStart = System.currentTimeMillis();
        if (qasEnabled) {
            LogUtil.debug(tag, "qas session start");
        }
    }

    public static void onAppResume(Context context, String tag) {
        resumeTime = System.currentTimeMillis();
        if (qasEnabled) {
            LogUtil.debug(tag, "qas resume");
        }
    }

    /** The session ended after the app stayed in the background too long. */
    public static void onAppTimeout(String tag) {
        if (qasEnabled && sessionStart > 0) {
            LogUtil.debug(tag, "qas session end after " + (System.currentTimeMillis() - sessionStart) + " ms");
        }
        sessionStart = 0;
    }

    /** Records a named event, e.g. ("0000020001", "显示通知栏消息"). */
    public static void recordEvent(String eventId, String eventName, Map<String, String> params, String tag) {
        if (!qasEnabled) {
            return;
        }
        LogUtil.debug(tag, "qas event " + eventId + " " + eventName + (params == null ? "" : " " + params));
    }

    /** Milliseconds since the app was last brought to the front, 0 before that. */
    public static long getResumeTime() {
        return resumeTime;
    }
}
