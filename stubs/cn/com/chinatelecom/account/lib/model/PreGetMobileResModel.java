// Stand-in for the China Telecom account SDK's PreGetMobileResModel (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer of the number pre-fetch: the result and the masked number. The answer's JSON is kept as data.
 */
public class PreGetMobileResModel extends BaseResModel {

    public JSONObject data;

    @Override
    public PreGetMobileResModel parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
