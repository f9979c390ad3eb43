// Stand-in for the China Telecom account SDK's QueryCTPassIdResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.model.BaseResModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ids under which the app asks the CTPass app for a token: sim app id and key, and the
 * sequence id and random of one request. toString gives them as JSON, as parse reads them.
 */
public class QueryCTPassIdResult extends BaseResModel {

    public String simAppId;
    public String simAppKey;
    public String seqId;
    public String random;

    @Override
    public QueryCTPassIdResult parse(JSONObject json) {
        read(json);
        if (json != null) {
            simAppId = json.optString("simAppId");
            simAppKey = json.optString("simAppKey");
            seqId = json.optString("seqId");
            random = json.optString("random");
        }
        return this;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
            json.put("simAppId", simAppId);
            json.put("simAppKey", simAppKey);
            json.put("seqId", seqId);
            json.put("random", random);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
