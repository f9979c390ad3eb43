// Stand-in for the China Telecom account SDK's QueryCTUserCurrentBalanceResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.model.BaseResModel;

import org.json.JSONObject;

/**
 * The answer of a balance query of a telecom number. The answer's JSON is kept as data.
 */
public class QueryCTUserCurrentBalanceResult extends BaseResModel {

    public JSONObject data;

    @Override
    public QueryCTUserCurrentBalanceResult parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
