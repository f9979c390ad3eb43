package com.mellerex.network.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {

    /** 服务端返回 JSON 且 result（或 code）为 0 时视为成功。 */
    public static boolean isSuccess(String response) {
        if (response == null || response.length() == 0) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(response);
            return object.optInt(object.has("result") ? "result" : "code", -1) == 0;
        } catch (JSONException e) {
            return false;
        }
    }
}
