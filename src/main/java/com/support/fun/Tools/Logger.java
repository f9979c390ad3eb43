package com.support.fun.Tools;

import android.util.Log;

public class Logger {
    private static final String TAG = "TYSupport";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
