// Stand-in for the China Telecom account SDK's Utils (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.common;

/**
 * The time stamps of the SDK's requests.
 */
public class Utils {

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
