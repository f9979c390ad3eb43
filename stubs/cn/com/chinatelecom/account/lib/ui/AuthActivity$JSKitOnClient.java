// Stand-in for the China Telecom account SDK's AuthActivity$JSKitOnClient (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ui;

import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The script interface of the authorization pages ("JSKitOnClient"): the page asks for a gateway
 * login, hands over its login answer (sealed with the app secret) or closes.
 */
class AuthActivity$JSKitOnClient {
    final AuthActivity activity;

    AuthActivity$JSKitOnClient(AuthActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void gatewayLogin() {
        new Thread(new GatewayLoginRunnable(this)).start();
    }

    @JavascriptInterface
    public void logined(String result) {
        JSONObject json = ApiClient.decryptJson(result, activity.appSecret);
        if (json == null) {
            activity.returnError(-7999);
        } else {
            activity.returnResult(json);
        }
    }

    @JavascriptInterface
    public void closePage(String result) {
        try {
            activity.returnResult(new JSONObject(result));
        } catch (JSONException e) {
            activity.returnError(-7002);
        }
    }

    @JavascriptInterface
    public String getClassName() {
        return "JSKitOnClient";
    }
}
