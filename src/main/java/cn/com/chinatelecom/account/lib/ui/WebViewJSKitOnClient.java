package cn.com.chinatelecom.account.lib.ui;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.api.ApiClient;
import cn.com.chinatelecom.account.lib.utils.MessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewJSKitOnClient {
    final WebViewActivity activity;
    WebViewJSKitOnClient(WebViewActivity webViewActivity)
    {
        activity = webViewActivity;
    }

    @JavascriptInterface
    public String getClientInitData()
    {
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
    public void methodWithJsonPara(String s)
    {
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            if(-5000 == jsonobject.optInt("result"))
            {
                if(!TextUtils.isEmpty(jsonobject.optString("msg")))
                    MessageUtil.showMessage(activity, jsonobject.optString("msg"));
            } else
            if(jsonobject.optInt("result") == -7002)
                activity.returnResult(s);
            else
                activity.handleResult(s);
            return;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    @JavascriptInterface
    public void myPageColse(String s)
    {
        activity.returnResult(s);
    }

    @JavascriptInterface
    public void logined(String s)
    {
        JSONObject jsonobject = ApiClient.decryptJson(s, activity.thirdAppSecret);
        if(jsonobject != null)
            jsonobject.remove("userToken");
        activity.notifyListener(jsonobject);
        activity.finish();
    }

    @JavascriptInterface
    public void loginOut(String s)
    {
        activity.handleResult(s);
        activity.finish();
    }

    @JavascriptInterface
    public String getClassName()
    {
        return "JSKitOnClient";
    }
}
