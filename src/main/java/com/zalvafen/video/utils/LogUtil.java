package com.zalvafen.video.utils;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's log. Messages go to logcat only while logging is on (BaseApplication turns it on from
 * the system_debug_on string). A message with arguments is a {@link String#format} pattern.
 */
public class LogUtil {

    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(msg);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (logEnabled) {
            Log.v(tag, format(msg, args));
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (logEnabled) {
            Log.d(tag, format(msg, args));
        }
    }

    public static void debugError(String tag, Throwable e, String msg, Object... args) {
        if (logEnabled) {
            Log.d(tag, format(msg, args), e);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (logEnabled) {
            Log.i(tag, format(msg, args));
        }
    }

    /** Prints a message under the default tag. */
    public static void printf(String msg, Object... args) {
        info("LogUtil", msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        if (logEnabled) {
            Log.w(tag, format(msg, args));
        }
    }

    public static void wtf(String tag, String msg, Object... args) {
        if (logEnabled) {
            Log.wtf(tag, format(msg, args));
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (logEnabled) {
            Log.e(tag, format(msg, args));
        }
    }

    public static void error(String tag, Throwable e, String msg, Object... args) {
        if (logEnabled) {
            Log.e(tag, format(msg, args), e);
        }
    }

    /** Logs an error under the default tag. */
    public static void errorFormat(String msg, Object... args) {
        error("LogUtil", msg, args);
    }
}
