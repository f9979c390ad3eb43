package com.zalvafen.sdk_auth_ui.ui.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of an SMS order for the SDK's log upload: its type number, text and time.
 */
public class LogMessage {

    public final int type;
    public final String message;
    public final long time;

    public LogMessage(int type, String message) {
        this.type = type;
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("msg", message);
            json.put("time", time);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
