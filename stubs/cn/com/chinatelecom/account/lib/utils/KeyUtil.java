// Stand-in for the China Telecom account SDK's KeyUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

/**
 * The key under which the SDK seals the secret of an encrypted request. The service's key is not
 * carried in the project, so there is none; requests that need it go out without paramKey.
 */
public class KeyUtil {

    private static final String KEY = "";

    public static String getKey() {
        return KEY;
    }
}
