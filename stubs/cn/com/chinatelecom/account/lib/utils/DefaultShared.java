// Stand-in for the China Telecom account SDK's DefaultShared (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences, opened once with a context (init); read before that they give the
 * default.
 */
public class DefaultShared {

    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("ct_account_sdk", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences p = prefs;
        return p == null ? defaultValue : p.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences p = prefs;
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }
}
