// Stand-in for the China Telecom account SDK's ApiLogger (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.core;

import android.content.Context;

import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.utils.LogUtil;

import org.json.JSONObject;

/**
 * The debug log of the account service's answers.
 */
public class ApiLogger {

    private static final String TAG = "ApiLogger";

    public static void logResponse(Context context, String appId, String appKey, String url, String result,
                                   String msg, JSONObject request) {
        LogUtil.debug(TAG, url + " -> result=" + result + ", msg=" + msg
                + (request == null ? "" : ", request=" + request));
    }

    public static void logRawResponse(Context context, String appId, String appKey, String url, String response,
                                      JSONObject request) {
        LogUtil.debug(TAG, url + " -> " + response);
    }

    public static void recordAuthResult(AuthResultBean bean, String appKey) {
        if (bean != null) {
            LogUtil.info(TAG, "network auth result=" + bean.result + ", status=" + bean.status);
        }
    }
}
