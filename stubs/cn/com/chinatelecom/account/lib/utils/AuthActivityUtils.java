// Stand-in for the China Telecom account SDK's AuthActivityUtils (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the SDK's authorization pages: the user-agent suffix, the answers handed to the
 * page's scripts, and masking a phone number.
 */
public class AuthActivityUtils {

    /** " key/value" pairs appended to the web view's user agent. */
    public static String getUserAgentStringParams(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(' ').append(entry.getKey()).append('/').append(entry.getValue());
        }
        return sb.toString();
    }

    /** 13312345678 becomes 133****5678; shorter texts are returned as they are. */
    public static String stringDesensitization(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Whether the page already holds this very token. */
    public static boolean existToken(String existingToken, String accessToken) {
        return !TextUtils.isEmpty(existingToken) && existingToken.equals(accessToken);
    }

    public static JSONObject getJsCallbackObject(int result, String status, String phone, String msg,
                                                 String networkType, boolean existToken, JSONObject networkInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("status", status);
            json.put("mobile", phone);
            json.put("msg", msg);
            json.put("networkType", networkType);
            json.put("existToken", existToken);
            json.put("networkInfo", networkInfo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Runs a script in the web view on the main thread after the delay. */
    public static void jsCallBack(Context context, final String script, final WebView webView, long delayMillis) {
        if (webView == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        }, delayMillis);
    }
}
