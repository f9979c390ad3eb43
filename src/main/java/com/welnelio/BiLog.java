package com.welnelio;

import android.util.Log;

class BiLog {
    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
