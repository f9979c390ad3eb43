// Stand-in for the China Telecom account SDK's NetAccessRequest (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.net;

import cn.com.chinatelecom.account.lib.api.ApiClient;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.request.http.HttpClient2;
import cn.com.chinatelecom.account.lib.request.http.HttpResult;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of Authorizer: a signed post to an interface of the account service, and a plain
 * get of a gateway page. Both always answer a JSON object; a failed request gives result -7999.
 */
public class NetAccessRequest {

    public static JSONObject requestPost(String apiId, String format, String version, String appId, String appSecret,
                                         String url, Map<String, String> headers, Map<String, Object> params) {
        Map<String, String> values = new HashMap<String, String>();
        if (params != null) {
            for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                values.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        String body = ApiClient.buildRequest(apiId, format, version, appId, appSecret, values);
        return toJson(HttpClient2.post(url, headers, body, null));
    }

    /** Gets the page; a sealed answer ("data") is opened with the key. */
    public static JSONObject requestGet(String url, String key) {
        JSONObject json = toJson(HttpClient2.requestOnNetwork(url, null));
        return MULUtils.decryptResponseData(json, key);
    }

    private static JSONObject toJson(HttpResult result) {
        if (result == null) {
            return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7999, "网络请求失败");
        }
        try {
            return new JSONObject(result.body);
        } catch (JSONException e) {
            return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7999, "HTTP " + result.code);
        }
    }
}
