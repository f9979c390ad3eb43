package com.zalvafen.video.stats;

/**
 * Reports user actions (action code and a "key:value|key:value" description) to
 * {@link TysxStats}.
 */
public class StatsReporter {

    public static void report(int actionCode, String desc) {
        TysxStats.onEvent(actionCode, desc);
    }

    public static void reportEvent(int actionCode, String desc) {
        TysxStats.onEvent(actionCode, desc == null ? "" : desc);
    }

    /** Closes the statistics session of the user with this session key. */
    public static void reportSessionKey(String sessionKey) {
        TysxStats.appExit(sessionKey);
    }
}
