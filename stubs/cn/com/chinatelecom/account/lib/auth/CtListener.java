// Stand-in for the China Telecom account SDK's CtListener (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.auth;

import org.json.JSONObject;

/**
 * Told the outcome of an SDK page: a JSON object with result and msg (and the user's data).
 */
public interface CtListener {
    void onCallBack(JSONObject result);
}
