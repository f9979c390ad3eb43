// Stand-in for the China Telecom account SDK's AuthResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The outcome of a login with the telecom account: the access token and its lifetime, the user's
 * ids and bound number.
 */
public class AuthResult extends BaseResModel {

    public String accessToken;
    public long atExpiresIn;
    public String openId;
    public String userId;
    public String userName;
    public String mobileName;

    @Override
    public AuthResult parse(JSONObject json) {
        read(json);
        if (json != null) {
            accessToken = json.optString("accessToken");
            atExpiresIn = json.optLong("atExpiresIn");
            openId = json.optString("openId");
            userId = json.optString("userId");
            userName = json.optString("userName");
            mobileName = json.optString("mobileName");
        }
        return this;
    }
}
