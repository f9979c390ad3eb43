// Stand-in for the China Telecom account SDK's AuthResultBean (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer of the gateway number authentication: the access token, the status and the masked
 * number.
 */
public class AuthResultBean extends BaseResModel {

    public String accessToken;
    public String status;
    public String desenPhone;
    public long expiresIn;
    public String openId;

    @Override
    public AuthResultBean parse(JSONObject json) {
        read(json);
        if (json != null) {
            accessToken = json.optString("accessToken");
            status = json.optString("status");
            desenPhone = json.optString("desenPhone");
            expiresIn = json.optLong("expiresIn");
            openId = json.optString("openId");
        }
        return this;
    }

    public static AuthResult toAuthResultModel(AuthResultBean bean) {
        AuthResult result = new AuthResult();
        result.result = bean.result;
        result.msg = bean.msg;
        result.accessToken = bean.accessToken;
        result.atExpiresIn = bean.expiresIn;
        result.openId = bean.openId;
        result.mobileName = bean.desenPhone;
        return result;
    }
}
