// Stand-in for the China Telecom account SDK's StateCodeDescription (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account SDK's result codes and their descriptions, and the result/msg pair of its answers.
 */
public class StateCodeDescription {

    public static String getCodeDescription(int code) {
        switch (code) {
            case 0:
                return "成功";
            case -7001:
                return "用户已退出登录";
            case -7002:
                return "用户取消操作";
            case -7004:
                return "accessToken为空";
            case -7998:
                return "参数错误";
            case -7999:
                return "未知错误";
            case 7006:
                return "WIFI网络无法用网关认证";
            case -71001:
                return "网关认证失败";
            default:
                return "错误码" + code;
        }
    }

    public static JSONObject setResultCodeAndMsg(JSONObject json, int code) {
        return setResultCodeAndMsg(json, code, getCodeDescription(code));
    }

    public static JSONObject setResultCodeAndMsg(JSONObject json, int code, String msg) {
        try {
            json.put("result", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
