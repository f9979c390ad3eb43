// Stand-in for the China Telecom account SDK's NetworkUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's network for the account SDK: its type ("WIFI", "4G", ... or "" offline), whether a
 * data connection is up beside wifi, and the local address.
 */
public class NetworkUtil {

    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.length() == 0 ? info.getTypeName() : sub;
    }

    /** "1" wifi, "2" mobile data, "0" offline. */
    public static String getOnlineType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "0";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
    }

    public static String getLocalIp(Context context) {
        return DeviceInfoUtil.getLocalIpAddr();
    }

    /** The network type, online type and address as a JSON object. */
    public static JSONObject getNetworkInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("networkType", getNetworkType(context));
            json.put("onlineType", getOnlineType(context));
            json.put("ip", getLocalIp(context));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
