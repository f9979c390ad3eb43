// Stand-in for the China Telecom account SDK's SwitchStatusResModel (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer about the user's switch (quick login) status. The answer's JSON is kept as data.
 */
public class SwitchStatusResModel extends BaseResModel {

    public JSONObject data;

    @Override
    public SwitchStatusResModel parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
