/*
 * Exposed to page JavaScript by WebViewActivity and turns page calls into results for the
 * activity's listener. Calls that end the flow notify the listener and finish the activity, which
 * also clears cookies: myPageColse, logined, loginOut and a -7002 result. Other results notify the
 * listener and keep the page open.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.api.ApiClient;
import cn.com.chinatelecom.account.lib.utils.MessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewActivity$JSKitOnClient {
    final WebViewActivity activity;
    WebViewActivity$JSKitOnClient(WebViewActivity webViewActivity)
    {
        activity = webViewActivity;
    }

    @JavascriptInterface
    public String getClientInitData()
    {
        // Returns {"closeEorrorPage":"true"}, with the key spelled as the page reads it; the empty
        // string comes back only if building the object failed.
        JSONObject jsonobject = null;
        try
        {
            jsonobject = new JSONObject();
            jsonobject.put("closeEorrorPage", "true");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(jsonobject != null)
            return jsonobject.toString();
        return "";
    }

    @JavascriptInterface
    public void methodWithJsonPara(String json)
    {
        try
        {
            JSONObject jsonobject = new JSONObject(json);
            // optInt gives 0 when "result" is missing, so such JSON goes to handleResult. -5000
            // only shows the message and -7002, the same code a back-press cancel sends, ends the
            // activity. Invalid JSON is logged and ignored.
            if(-5000 == jsonobject.optInt("result"))
            {
                if(!TextUtils.isEmpty(jsonobject.optString("msg")))
                    MessageUtil.showMessage(activity, jsonobject.optString("msg"));
            } else
            if(jsonobject.optInt("result") == -7002)
                activity.returnResult(json);
            else
                activity.handleResult(json);
            return;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void myPageColse(String json)
    {
        activity.returnResult(json);
    }

    @JavascriptInterface
    public void logined(String encryptedJson)
    {
        // The payload is decrypted with the app secret, and userToken is removed before the
        // listener sees it. If decryption yields null the listener is not called, but the activity
        // still finishes.
        JSONObject jsonobject = ApiClient.decryptJson(encryptedJson, activity.thirdAppSecret);
        if(jsonobject != null)
            jsonobject.remove("userToken");
        activity.notifyListener(jsonobject);
        activity.finish();
    }

    @JavascriptInterface
    public void loginOut(String json)
    {
        activity.handleResult(json);
        activity.finish();
    }

    @JavascriptInterface
    public String getClassName()
    {
        // Matches the name under which WebViewActivity registers this interface.
        return "JSKitOnClient";
    }
}
