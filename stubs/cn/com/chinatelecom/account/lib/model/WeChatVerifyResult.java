// Stand-in for the China Telecom account SDK's WeChatVerifyResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer of a WeChat code or token check, with the WeChat token and open id it was made for.
 */
public class WeChatVerifyResult extends BaseResModel {

    public JSONObject data;
    public String weChatToken;
    public String weChatOpenId;

    @Override
    public WeChatVerifyResult parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
