// Stand-in for the wbtech BI analytics SDK (com.wbtech.bi), which no registry serves: the SDK's log level.
package com.wbtech.bi;

import android.util.Log;

public enum LogLevel {
    Verbose(Log.VERBOSE),
    Debug(Log.DEBUG),
    Info(Log.INFO),
    Warn(Log.WARN),
    Error(Log.ERROR);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
