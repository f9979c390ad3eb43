package com.welnelio;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送一条事件统计。 */
class EventReportTask implements Runnable {
    private final Context context;
    private final String eventCode;
    private final String typeName;
    private final int value;

    EventReportTask(Context context, String eventCode, String typeName, int value) {
        this.context = context;
        this.eventCode = eventCode;
        this.typeName = typeName;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            LogManager.get(context).record("event", new JSONObject().put("eventCode", eventCode)
                    .put("typeName", typeName).put("value", value));
        } catch (JSONException ignore) {
        }
    }
}
