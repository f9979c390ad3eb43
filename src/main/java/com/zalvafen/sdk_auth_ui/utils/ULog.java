package com.zalvafen.sdk_auth_ui.utils;

import android.util.Log;

import com.zalvafen.sdk_auth_ui.OnLogListener;

/**
 * The SDK's log: to the listener the app sets when it is enabled, else to android.util.Log.
 */
public class ULog {

    private static final String TAG = "sdk_auth_ui";

    private static boolean enabled;
    private static OnLogListener listener;

    public static void setUlogListener(boolean enable, OnLogListener logListener) {
        enabled = enable;
        listener = logListener;
    }

    private static OnLogListener target() {
        return enabled ? listener : null;
    }

    public static void debug(String msg) {
        OnLogListener l = target();
        if (l != null) {
            l.d(msg);
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg, Throwable tr) {
        OnLogListener l = target();
        if (l != null) {
            l.d(msg, tr);
        } else {
            Log.d(TAG, String.valueOf(msg), tr);
        }
    }

    public static void info(String msg) {
        OnLogListener l = target();
        if (l != null) {
            l.i(msg);
        } else {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
