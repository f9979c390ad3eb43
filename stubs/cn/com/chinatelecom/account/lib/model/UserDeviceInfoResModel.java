// Stand-in for the China Telecom account SDK's UserDeviceInfoResModel (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer about the devices bound to the user. The answer's JSON is kept as data.
 */
public class UserDeviceInfoResModel extends BaseResModel {

    public JSONObject data;

    @Override
    public UserDeviceInfoResModel parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
