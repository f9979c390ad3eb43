/*
 * Receives the outcome of a gateway login started by GatewayLoginRunnable and applies it to the
 * activity reached through task.client.activity. A successful result is stored on the activity and
 * passed to the page by calling autoLogin.gatewayLoginCallBack with a JSON object. A failed result
 * or a cancel ends in returnError(-71001). Each outcome is also sent through reportEvent together
 * with the upload message, which is only present if onUploadMessage was called first.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.gateway.AppState;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.utils.AuthActivityUtils;
import cn.com.chinatelecom.account.lib.utils.ConnectivityUtil;
import cn.com.chinatelecom.account.lib.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import org.json.JSONObject;

class GatewayLoginCallback implements AppState {
    final GatewayLoginRunnable task;
    GatewayLoginCallback(GatewayLoginRunnable gatewayloginrunnable)
    {
        task = gatewayloginrunnable;
    }

    @Override
    public void onResult(AuthResultBean authresultbean){

        JSONObject jsoncallback;

        // Success needs all three parts: a non-null bean, result 0 and a non-empty access token.
        // If any part is missing, the failure branch runs.
        if(authresultbean != null && authresultbean.result == 0 && !TextUtils.isEmpty(authresultbean.accessToken)) {
            task.client.activity.authResult = AuthResultBean.toAuthResultModel(authresultbean);
            // The phone number is desensitized before it reaches the page, and existToken combines
            // the activity's existing token with the new one.
            jsoncallback = AuthActivityUtils.getJsCallbackObject(0, authresultbean.status, AuthActivityUtils.stringDesensitization(authresultbean.desenPhone), StateCodeDescription.getCodeDescription(0), ConnectivityUtil.getNetworkType(task.client.activity.context), AuthActivityUtils.existToken(task.client.activity.existingToken, authresultbean.accessToken), NetworkUtil.getNetworkInfo(task.client.activity.context));

            // The JSON text goes inside single quotes as the argument of the page function; a null
            // object yields an empty string argument.
            String script = (new StringBuilder()).append("javascript:autoLogin.gatewayLoginCallBack('").append(jsoncallback != null ? jsoncallback.toString() : "").append("')").toString();
            AuthActivityUtils.jsCallBack(task.client.activity.context, script, task.client.activity.webView, 300L);
            task.client.activity.reportEvent(task.client.activity.context, task.client.activity.appId, task.client.activity.appSecret, "gatewayLogin", "2", "0", "", "", "", "2", task.client.activity.uploadMessage);
         } else {

            task.client.activity.reportEvent(task.client.activity.context, task.client.activity.appId, task.client.activity.appSecret, "gatewayLogin", "2",Integer.toString(-71001), "", "", "", "2", task.client.activity.uploadMessage);
            task.client.activity.returnError(-71001);
        }
    }


    @Override
    public void onCancel()
    {
        task.client.activity.authResult = null;
        // Differs from the failure report only in its last argument, "1" here against "2".
        // authResult is cleared first, so no earlier result survives a cancel.
        task.client.activity.reportEvent(task.client.activity.context, task.client.activity.appId, task.client.activity.appSecret, "gatewayLogin", "2", Integer.toString(-71001), "", "", "", "1", task.client.activity.uploadMessage);
        task.client.activity.returnError(-71001);
    }

    @Override
    public void onUploadMessage(UploadMessage uploadmessage)
    {
        // Kept on the activity so that later reportEvent calls in this class send it.
        task.client.activity.uploadMessage = uploadmessage;
    }
}
