// Stand-in for the China Telecom account SDK's SurfingAuthorizeResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.model.BaseResModel;

import org.json.JSONObject;

/**
 * The answer of an SMS-code login. The answer's JSON is kept as data.
 */
public class SurfingAuthorizeResult extends BaseResModel {

    public JSONObject data;

    @Override
    public SurfingAuthorizeResult parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
