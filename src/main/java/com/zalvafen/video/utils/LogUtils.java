package com.zalvafen.video.utils;

/**
 * The player's log; it writes through {@link LogUtil} and follows its switch.
 */
public class LogUtils {

    public static boolean isDebug() {
        return LogUtil.isLogEnabled();
    }

    public static void verbose(String tag, String msg, Object... args) {
        LogUtil.verbose(tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        LogUtil.debug(tag, msg, args);
    }

    public static void debug(String tag, Throwable e, String msg, Object... args) {
        LogUtil.debugError(tag, e, msg, args);
    }

    public static void d(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        LogUtil.info(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        LogUtil.error(tag, msg, args);
    }

    public static void error(String tag, Throwable e, String msg, Object... args) {
        LogUtil.error(tag, e, msg, args);
    }
}
