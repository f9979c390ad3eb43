package com.welnelio;

import org.json.JSONException;
import org.json.JSONObject;

/** 记录一次暂停使用，附带当时的信号等级。 */
class PausePhoneTask implements Runnable {
    private final String memberId;

    PausePhoneTask(String memberId) {
        this.memberId = memberId;
    }

    @Override
    public void run() {
        try {
            LogManager.get(BiAgent.globalContext).record("pause", new JSONObject().put("memberId", memberId)
                    .put("signalLevel", PhoneStateHelper.getSignalLevel()));
        } catch (JSONException ignore) {
        }
    }
}
