// Stand-in for the China Telecom account SDK's WeiboVerifyResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer of a Weibo token check. The answer's JSON is kept as data.
 */
public class WeiboVerifyResult extends BaseResModel {

    public JSONObject data;

    @Override
    public WeiboVerifyResult parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
