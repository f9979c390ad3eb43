package com.zalvafen.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.utils.LogUtil;

/**
 * The alarms set by {@link NotifyHandler} (action "com.zalvafen.video.NotifyHandlerProvider"):
 * a live-programme reminder ("loginform" set, the message in "static_json" or "static_click")
 * shows its notification; the daily push (no "loginform") shows its message and sets the alarm
 * for the next day.
 */
public class NotifyCallAlarm extends BroadcastReceiver {
    public static final String TAG = "NotifyCallAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("static_json");
        NotifyHandler handler = new NotifyHandler(context);
        if (intent.getStringExtra("loginform") == null) {
            if (!TextUtils.isEmpty(json)) {
                handler.sendMessage(handler.obtainMessage(NotifyHandler.MSG_DAILY_BAR, json));
                handler.sendMessage(handler.obtainMessage(NotifyHandler.MSG_SUBSCRIBE_BAR, json));
            }
            return;
        }
        MessageBean bean = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                bean = new Gson().fromJson(json, MessageBean.class);
            } catch (Exception e) {
                LogUtil.error(TAG, "bad reminder: " + e.getMessage());
            }
        }
        if (bean == null) {
            bean = intent.getParcelableExtra("static_click");
        }
        if (bean != null) {
            handler.sendMessage(handler.obtainMessage(NotifyHandler.MSG_ALARM_DELAY, bean));
        }
    }
}
