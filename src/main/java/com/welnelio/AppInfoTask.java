package com.welnelio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送应用的包名与版本。 */
class AppInfoTask implements Runnable {
    private final Context context;

    AppInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            LogManager.get(context).record("appinfo", new JSONObject().put("package", info.packageName)
                    .put("versionName", info.versionName).put("versionCode", info.versionCode));
        } catch (PackageManager.NameNotFoundException ignore) {
        } catch (JSONException ignore) {
        }
    }
}
