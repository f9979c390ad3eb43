// Stand-in for the China Telecom account SDK's ConnectivityUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Whether the device is online, and its network type.
 */
public class ConnectivityUtil {

    public static boolean isConnected(Context context) {
        NetworkInfo info = NetworkUtil.activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }
}
