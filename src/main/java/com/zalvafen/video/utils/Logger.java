package com.zalvafen.video.utils;

/**
 * Short-named log calls (d, i, e ...) beside the long ones; all write through {@link LogUtil}.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    public static boolean isTestMode() {
        return CommonUtils.isTestMode;
    }

    public static void log(String msg) {
        LogUtil.debug(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        LogUtil.verbose(tag, msg);
    }

    public static void verbose(String tag, String msg, Object... args) {
        LogUtil.verbose(tag, msg, args);
    }

    public static void d(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void debug(String tag, String msg, Object... args) {
        LogUtil.debug(tag, msg, args);
    }

    public static void i(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        LogUtil.info(tag, msg, args);
    }

    public static void w(String tag, String msg) {
        LogUtil.warn(tag, msg);
    }

    public static void warn(String tag, String msg, Object... args) {
        LogUtil.warn(tag, msg, args);
    }

    public static void e(String tag, String msg) {
        LogUtil.error(tag, msg);
    }

    public static void error(String tag, String msg, Object... args) {
        LogUtil.error(tag, msg, args);
    }

    public static void error(String tag, Throwable e, String msg, Object... args) {
        LogUtil.error(tag, e, msg, args);
    }
}
