package cn.com.chinatelecom.account.lib.common;

/**
 * The time stamps of the SDK's requests.
 */
public class Utils {

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
