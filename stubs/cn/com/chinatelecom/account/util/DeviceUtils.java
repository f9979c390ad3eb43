// Stand-in for the China Telecom account SDK's DeviceUtils (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.util;

import android.content.Context;
import android.os.Build;

import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;

/**
 * The device and app facts of the SDK's response reports.
 */
public class DeviceUtils {

    public static String getImei(Context context) {
        return DeviceInfoUtil.getIMEI(context);
    }

    public static String getImsi(Context context) {
        return DeviceInfoUtil.getIMSI(context);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return DeviceInfoUtil.getSysVersion();
    }

    public static String getAppVersion(Context context) {
        return DeviceInfoUtil.getAppSelfVersion(context);
    }

    public static String getAppName(Context context) {
        return DeviceInfoUtil.getAppName(context);
    }

    public static String getNetworkType(Context context) {
        return DeviceInfoUtil.getNetworkType(context);
    }
}
