package com.welnelio;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送上次使用保存的流量。 */
class SaveTrafficTask implements Runnable {
    private final Context context;

    SaveTrafficTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PrefsStore store = new PrefsStore(context);
        try {
            LogManager.get(context).record("traffic", new JSONObject()
                    .put("total", store.getString("bi_last_total_traffic", "0"))
                    .put("mobile", store.getString("bi_last_mobile_traffic", "0"))
                    .put("wifi", store.getString("bi_last_wifi_traffic", "0"))
                    .put("fileMobile", store.getString("bi_last_file_mobile_traffic", "0"))
                    .put("fileWifi", store.getString("bi_last_file_wifi_traffic", "0")));
        } catch (JSONException ignore) {
        }
    }
}
