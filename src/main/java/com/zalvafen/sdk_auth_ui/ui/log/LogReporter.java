package com.zalvafen.sdk_auth_ui.ui.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalvafen.sdk_auth_ui.order.UploadLogTask;

import org.json.JSONArray;

/**
 * Sends the steps of SMS orders to the SDK's log service, with the server and credentials of the
 * last order (saveConfig). Without them nothing is sent.
 */
public class LogReporter {

    private static final String PREFS = "sdk_auth_ui_log";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps url, appid, appSecret and devid of an order's parameters for the uploads. */
    public static void saveConfig(Context context, Bundle order) {
        prefs(context).edit()
                .putString("url", order.getString("url"))
                .putString("appid", order.getString("appid"))
                .putString("appSecret", order.getString("appSecret"))
                .putString("devid", order.getString("devid"))
                .apply();
    }

    public static String getConfig(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Uploads one message; the upload task is started on the main thread. */
    public static void report(Context context, LogMessage message) {
        if (getConfig(context, "url") == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Bundle bundle = new Bundle();
        bundle.putString("logData", new JSONArray().put(message.toJson()).toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new UploadLogTask(appContext).execute(bundle);
            }
        });
    }
}
