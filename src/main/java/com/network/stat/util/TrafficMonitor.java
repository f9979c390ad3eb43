package com.network.stat.util;

import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's traffic counters, and snapshots of them that show when the counters were reset.
 */
public class TrafficMonitor {

    public static long getUidTxBytes(int uid) {
        long bytes = TrafficStats.getUidTxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    public static long getUidRxBytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    /** The current sent ("tx") and received ("rx") bytes of this app. */
    public static Map getTrafficSnapshot() {
        int uid = android.os.Process.myUid();
        Map<String, Long> snapshot = new HashMap<String, Long>();
        snapshot.put("tx", getUidTxBytes(uid));
        snapshot.put("rx", getUidRxBytes(uid));
        return snapshot;
    }

    /**
     * Bytes [sent, received] that a plain subtraction of the counters misses: when a counter went
     * down between the snapshots it was reset, and everything it counts now is new traffic.
     */
    public static long[] getDeltaValues(Map before, Map after) {
        long[] delta = new long[2];
        if (before == null || after == null) {
            return delta;
        }
        String[] keys = {"tx", "rx"};
        for (int i = 0; i < keys.length; i++) {
            long old = value(before, keys[i]);
            long now = value(after, keys[i]);
            delta[i] = now < old ? now : 0;
        }
        return delta;
    }

    private static long value(Map snapshot, String key) {
        Object value = snapshot.get(key);
        return value instanceof Long ? (Long) value : 0;
    }
}
