// Stand-in for the China Telecom account SDK's UpdateResourceResModel (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer of the SDK resource update check. The answer's JSON is kept as data.
 */
public class UpdateResourceResModel extends BaseResModel {

    public JSONObject data;

    @Override
    public UpdateResourceResModel parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
