// Stand-in for the China Telecom account SDK's BaseResModel (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The result code and message that every answer of the account service carries.
 */
public class BaseResModel {

    public int result = -7999;
    public String msg = "";

    protected void read(JSONObject json) {
        if (json != null) {
            result = json.optInt("result", -7999);
            msg = json.optString("msg");
        }
    }

    public BaseResModel parse(JSONObject json) {
        read(json);
        return this;
    }
}
