// Stand-in for the China Telecom account SDK's LoginCache (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;

/**
 * The stores the SDK caches its login state in; init opens them for this process.
 */
public class LoginCache {

    private static LoginCache instance;

    private final Context context;

    private LoginCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginCache getInstance(Context context) {
        if (instance == null) {
            instance = new LoginCache(context);
        }
        return instance;
    }

    public void init() {
        DefaultShared.init(context);
    }
}
