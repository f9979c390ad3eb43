package com.welnelio;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** 发送用户绑定信息。 */
class UserInfoTask implements Runnable {
    private final Context context;
    private final String memberId;
    private final String qgua;

    UserInfoTask(Context context, String memberId, String qgua) {
        this.context = context;
        this.memberId = memberId;
        this.qgua = qgua;
    }

    @Override
    public void run() {
        try {
            LogManager.get(context).record("userinfo", new JSONObject().put("memberId", memberId).put("qgua", qgua));
        } catch (JSONException ignore) {
        }
    }
}
