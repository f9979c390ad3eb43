package com.zalvafen.video.stats;

/**
 * Reports player errors and buffering spans to {@link TysxStats}.
 */
public class StatsAgent {

    public static void reportError(int type, String data) {
        TysxStats.onError(type, data);
    }

    public static void reportBufferStart(int type, String data) {
        TysxStats.onActionBegin(type, data);
    }

    public static void reportBufferEnd(int type, String data) {
        TysxStats.onAtionEnd(type, data);
    }
}
