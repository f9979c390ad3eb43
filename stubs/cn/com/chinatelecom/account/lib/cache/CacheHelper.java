// Stand-in for the China Telecom account SDK's CacheHelper (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the account SDK caches its values: "system" values (the login that apps of the SDK would
 * share through the system settings; kept here in the app's own store) and private preferences.
 */
public class CacheHelper {

    private static SharedPreferences system(Context context) {
        return context.getSharedPreferences("ct_account_system", Context.MODE_PRIVATE);
    }

    private static SharedPreferences privatePrefs(Context context) {
        return context.getSharedPreferences("ct_account_private", Context.MODE_PRIVATE);
    }

    public static String getSystemString(Context context, String key) {
        return system(context).getString(key, "");
    }

    public static boolean saveOrUpdateSystemPutString(Context context, String key, String value) {
        return system(context).edit().putString(key, value).commit();
    }

    public static String getSharedPreferencePrivateString(Context context, String key, String defaultValue) {
        return privatePrefs(context).getString(key, defaultValue);
    }

    public static boolean saveOrUpdateSharedPreferencePrivateString(Context context, String key, String value) {
        return privatePrefs(context).edit().putString(key, value).commit();
    }
}
