// Stand-in for the wbtech BI analytics SDK (com.wbtech.bi), which no registry serves. It keeps the
// settings the app gives it and logs each event it is told of; nothing leaves the device.
package com.wbtech.bi;

import android.content.Context;
import android.util.Log;

public class BiAgent {
    private static final String TAG = "BiAgent";

    private static String serverUrl;
    private static String appKey;
    private static String userId;
    private static boolean open = true;
    private static boolean debug;
    private static LogLevel level = LogLevel.Info;
    private static SendPolicy policy = SendPolicy.BATCH;

    public static void init(Context context, String url, String key) {
        serverUrl = url;
        appKey = key;
        log(LogLevel.Info, "init " + key);
    }

    public static void setBiDataIsOpen(boolean isOpen) {
        open = isOpen;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static void setDebugLevel(LogLevel logLevel) {
        level = logLevel;
    }

    public static void setDefaultReportPolicy(Context context, SendPolicy sendPolicy) {
        policy = sendPolicy;
    }

    public static void bindUserid(Context context, String id) {
        userId = id;
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, "", 1);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        if (!open || eventId == null) {
            return;
        }
        log(LogLevel.Debug, policy + " event " + eventId + " label=" + label + " acc=" + acc
                + (userId != null ? " user=" + userId : ""));
    }

    private static void log(LogLevel at, String msg) {
        if (debug && at.priority >= level.priority) {
            Log.println(at.priority, TAG, msg);
        }
    }
}
