// Stand-in for the China Telecom account SDK's ResponseParser (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.request.parser;

import cn.com.chinatelecom.account.lib.api.ApiClient;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.BaseResModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UpdateResourceResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.request.http.HttpResult;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answers of the account service into their models. An answer that didn't come or
 * isn't JSON reads as result -7999 with the reason; answers sealed with a one-time key have their
 * "data" opened with it first.
 */
public class ResponseParser {

    static JSONObject json(HttpResult httpResult) {
        if (httpResult == null) {
            return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7999, "网络请求失败");
        }
        try {
            return new JSONObject(httpResult.body);
        } catch (JSONException e) {
            return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7999,
                    "HTTP " + httpResult.code + " 返回数据解析失败");
        }
    }

    static JSONObject opened(HttpResult httpResult, String key) {
        JSONObject json = json(httpResult);
        String data = json.optString("data");
        if (data.length() > 0 && !data.startsWith("{")) {
            String plain = ApiClient.decryptData(data, key);
            if (plain != null) {
                try {
                    JSONObject fields = new JSONObject(plain);
                    for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                        String name = it.next();
                        json.put(name, fields.get(name));
                    }
                } catch (JSONException e) {
                    return json;
                }
            }
        }
        return json;
    }

    public static PreGetMobileResModel parsePreGetMobile(HttpResult httpResult, String key) {
        return new PreGetMobileResModel().parse(opened(httpResult, key));
    }

    public static AuthResultBean parseAuthResultBean(HttpResult httpResult, String aesKey) {
        return new AuthResultBean().parse(opened(httpResult, aesKey));
    }

    public static UpdateResourceResModel parseUpdateResource(HttpResult httpResult) {
        return new UpdateResourceResModel().parse(json(httpResult));
    }

    public static BaseResModel parseBaseResult(HttpResult httpResult) {
        return new BaseResModel().parse(json(httpResult));
    }

    public static BaseResModel parseBindResult(HttpResult httpResult) {
        return new BaseResModel().parse(json(httpResult));
    }

    public static AuthResult parseLogonResult(HttpResult httpResult) {
        return new AuthResult().parse(json(httpResult));
    }

    public static AuthResult parseAccountLoginResult(HttpResult httpResult, String aesKey) {
        return new AuthResult().parse(opened(httpResult, aesKey));
    }

    public static SwitchStatusResModel parseSwitchStatus(HttpResult httpResult) {
        return new SwitchStatusResModel().parse(json(httpResult));
    }

    public static SwitchStatusResModel parseSetSwitchStatus(HttpResult httpResult) {
        return new SwitchStatusResModel().parse(json(httpResult));
    }

    public static UserDeviceInfoResModel parseUserDeviceInfo(HttpResult httpResult) {
        return new UserDeviceInfoResModel().parse(json(httpResult));
    }

    public static QueryUserInfoResult parseUserInfo(HttpResult httpResult) {
        return new QueryUserInfoResult().parse(json(httpResult));
    }

    public static WeChatVerifyResult parseWeChatCodeResult(HttpResult httpResult) {
        return new WeChatVerifyResult().parse(json(httpResult));
    }

    /** The check of a WeChat token: the answer, with the token and open id that were checked. */
    public static WeChatVerifyResult parseWeChatTokenResult(HttpResult httpResult, String weChatToken, String weChatOpenId) {
        WeChatVerifyResult result = new WeChatVerifyResult().parse(json(httpResult));
        result.weChatToken = weChatToken;
        result.weChatOpenId = weChatOpenId;
        return result;
    }

    public static QQVerifyResult parseQqVerifyResult(HttpResult httpResult) {
        return new QQVerifyResult().parse(json(httpResult));
    }

    public static WeiboVerifyResult parseWeiboVerifyResult(HttpResult httpResult) {
        return new WeiboVerifyResult().parse(json(httpResult));
    }
}
