package com.welnelio;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送一条自定义业务编码统计。 */
class CustomEventTask implements Runnable {
    private final Context context;
    private final String keyWords;
    private final String typeName;

    CustomEventTask(Context context, String keyWords, String typeName) {
        this.context = context;
        this.keyWords = keyWords;
        this.typeName = typeName;
    }

    @Override
    public void run() {
        try {
            LogManager.get(context).record("custom", new JSONObject().put("keyWords", keyWords).put("typeName", typeName));
        } catch (JSONException ignore) {
        }
    }
}
