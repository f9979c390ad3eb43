// Stand-in for the China Telecom account SDK's QQVerifyResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer of a QQ token check. The answer's JSON is kept as data.
 */
public class QQVerifyResult extends BaseResModel {

    public JSONObject data;

    @Override
    public QQVerifyResult parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
