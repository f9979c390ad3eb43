// Stand-in for the China Telecom account SDK's ResultHandler (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.core;

import cn.com.chinatelecom.account.lib.request.http.HttpResult;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps what answers tell the SDK beyond their result: the user's open id (sent with later
 * reports as key_ooid) and the service clock's offset from the device's (timeOffset).
 */
public class ResultHandler {

    public static void handleAuthResult(HttpResult httpResult) {
        JSONObject json = read(httpResult);
        if (json == null) {
            return;
        }
        long serverTime = json.optLong("timeStamp", 0);
        if (serverTime > 0) {
            DefaultShared.putString("timeOffset", Long.toString(serverTime - System.currentTimeMillis()));
        }
        keepOpenId(json);
    }

    public static void handleVerifyResult(HttpResult httpResult) {
        JSONObject json = read(httpResult);
        if (json != null) {
            keepOpenId(json);
        }
    }

    private static void keepOpenId(JSONObject json) {
        String openId = json.optString("openId");
        if (json.optInt("result", -1) == 0 && openId.length() > 0) {
            DefaultShared.putString("key_ooid", openId);
        }
    }

    private static JSONObject read(HttpResult httpResult) {
        if (httpResult == null || httpResult.body == null) {
            return null;
        }
        try {
            return new JSONObject(httpResult.body);
        } catch (JSONException e) {
            return null;
        }
    }
}
