// Stand-in for the China Telecom account SDK's GatewayAuthRequest (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.gateway;

import android.content.Context;

import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.request.AccountApi;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

/**
 * Logs in by the mobile network (gateway authentication): pre-fetches the number, then asks the
 * service for an access token for it. Runs on the caller's (worker) thread.
 */
public class GatewayAuthRequest {

    public void request(Context context, String appId, String appSecret, AppState callback) {
        UploadMessage message = new UploadMessage();
        PreGetMobileResModel pre = AccountApi.preGetMobile(context, appId, appSecret, "", "", false, null);
        message.preGetMobileResult = Integer.toString(pre.result);
        if (pre.result != 0) {
            message.preFailMsg = pre.msg;
            callback.onUploadMessage(message);
            callback.onResult(null);
            return;
        }
        String phoneScrip = pre.data == null ? "" : pre.data.optString("phonescrip");
        AuthResultBean bean = AccountApi.networkAuth(context, appId, appSecret, phoneScrip, false, null);
        if (bean != null && bean.result == 0) {
            message.successMsg = StateCodeDescription.getCodeDescription(0);
        } else if (bean != null) {
            message.failMsg = bean.msg;
        }
        callback.onUploadMessage(message);
        callback.onResult(bean);
    }
}
