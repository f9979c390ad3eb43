package com.welnelio;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送客户端的设备信息。 */
class ClientDataTask implements Runnable {
    private final Context context;

    ClientDataTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            LogManager.get(context).record("client", new JSONObject().put("model", Build.MODEL)
                    .put("manufacturer", Build.MANUFACTURER).put("os", "android " + Build.VERSION.RELEASE)
                    .put("screen", metrics.widthPixels + "x" + metrics.heightPixels)
                    .put("network", NetworkUtils.getNetworkType(context)).put("sdkVersion", BiConfig.version));
        } catch (JSONException ignore) {
        }
    }
}
