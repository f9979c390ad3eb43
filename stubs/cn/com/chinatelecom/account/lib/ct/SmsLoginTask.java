// Stand-in for the China Telecom account SDK's SmsLoginTask (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;
import android.os.Message;

import cn.com.chinatelecom.account.lib.ResultHolder;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SMS-code login: opens the login page on its SMS form and waits (off the main thread) for
 * the page's answer.
 */
class SmsLoginTask {

    private final Context context;
    private final String appId;

    /** The secret stays with the page, which reads the app's setup itself. */
    SmsLoginTask(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
    }

    JSONObject login() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", appId);
        params.put("showSmsLogin", true);
        params.put("defaultLoginType", 2);
        params.put("pageKey", "defaultV2");
        params.put("timeStamp", System.currentTimeMillis());
        Map<String, String> headers = new HashMap<String, String>();
        ResultHolder holder = new ResultHolder();
        AuthActivity.start(context, ApiUrls.LOGIN_PAGE, headers, params, holder.getMessenger());
        Message msg = holder.awaitMessage();
        if (msg == null || !(msg.obj instanceof JSONObject)) {
            return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7002);
        }
        return (JSONObject) msg.obj;
    }
}
