// Stand-in for the China Telecom account SDK's QueryUserInfoResult (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.model;

import org.json.JSONObject;

/**
 * The answer of a user info query. The answer's JSON is kept as data.
 */
public class QueryUserInfoResult extends BaseResModel {

    public JSONObject data;

    @Override
    public QueryUserInfoResult parse(JSONObject json) {
        read(json);
        data = json;
        return this;
    }
}
