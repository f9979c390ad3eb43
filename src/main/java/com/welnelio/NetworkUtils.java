package com.welnelio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Environment;

/**
 * 网络状态与流量计数。
 */
class NetworkUtils {

    static boolean isSdcardAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 当前网络类型（ConnectivityManager.TYPE_*），无网络时为 -1。 */
    static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /** 本应用收发的总字节数。 */
    static Long getTotalTraffic(Context context) {
        int uid = context.getApplicationInfo().uid;
        return Long.valueOf(positive(TrafficStats.getUidRxBytes(uid)) + positive(TrafficStats.getUidTxBytes(uid)));
    }

    /** 本机移动网络收发的总字节数。 */
    static long getMobileTraffic() {
        return positive(TrafficStats.getMobileRxBytes()) + positive(TrafficStats.getMobileTxBytes());
    }

    /** 本机非移动网络（WIFI）收发的总字节数。 */
    static long getWifiTraffic() {
        long total = positive(TrafficStats.getTotalRxBytes()) + positive(TrafficStats.getTotalTxBytes());
        return Math.max(0L, total - getMobileTraffic());
    }

    private static long positive(long bytes) {
        return bytes < 0 ? 0 : bytes;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
