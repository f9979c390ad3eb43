// Stand-in for the China Telecom account SDK's PackageResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.model.BaseResModel;

import org.json.JSONObject;

/**
 * The answer of a query of the user's plan. The answer's JSON is kept as data.
 */
public class PackageResult extends BaseResModel {

    public JSONObject data;

    @Override
    public PackageResult parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
