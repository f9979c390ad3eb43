package com.zalvafen.video.utils;

/**
 * Process-wide play status flags: whether the viewing time limit may close the player and
 * whether it already did, and the video info the player reports when it has nothing newer.
 */
public class AppStatus {

    /** When set, reaching the viewing time limit does not close the player. */
    public static boolean skipAutoClose;

    /** Set once the viewing time limit closed the player. */
    public static boolean autoClosed;

    /** Video info handed to listeners before the decoder reported any. */
    public static Object defaultState = "";
}
