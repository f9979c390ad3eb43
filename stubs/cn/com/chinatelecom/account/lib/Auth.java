// Stand-in for the China Telecom account SDK's Auth (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;
import cn.com.chinatelecom.account.lib.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The base of the account SDK's entry (Authorizer): the app's id and secret as the app set them up
 * (saveAppConfig), the header fields of its requests, and what a login leaves behind.
 */
public abstract class Auth {

    private static final String PREFS = "ct_account_config";

    protected Context context;
    protected String appId;
    protected String appSecret;
    protected Map<String, String> headers = new HashMap<String, String>();
    protected EnumSdkName sdkName = EnumSdkName.SDK_ACCOUNT;
    private boolean reportEnabled;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the app's id and secret; a null secret leaves the one kept before. */
    public static void saveAppConfig(Context context, String appId, String appSecret) {
        SharedPreferences.Editor editor = prefs(context).edit().putString("appId", appId);
        if (appSecret != null) {
            editor.putString("appSecret", appSecret);
        }
        editor.apply();
    }

    public static String loadAppId(Context context) {
        return prefs(context).getString("appId", "");
    }

    public static String loadAppSecret(Context context) {
        return prefs(context).getString("appSecret", "");
    }

    protected void initConfig(Context context) {
        DefaultShared.init(context);
        appId = loadAppId(context);
        appSecret = loadAppSecret(context);
        reportEnabled = prefs(context).getBoolean("report", true);
        headers.put("networkType", NetworkUtil.getNetworkType(context));
        headers.put("deviceModel", Build.MODEL);
        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("packageName", context.getPackageName());
    }

    protected boolean isReportEnabled() {
        return reportEnabled;
    }

    /** The service clock's lead over the device's, as the answers told it (ResultHandler). */
    protected long getTimeOffset() {
        try {
            return Long.parseLong(DefaultShared.getString("timeOffset", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected Map<String, Object> buildTokenParams(String accessToken) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("timeStamp", System.currentTimeMillis() + getTimeOffset());
        return params;
    }

    /** A successful login's open id goes with the later reports (key_ooid). */
    protected void onLoginResult(JSONObject result) {
        if (result != null && result.optInt("result", -1) == 0 && !TextUtils.isEmpty(result.optString("openId"))) {
            DefaultShared.putString("key_ooid", result.optString("openId"));
        }
    }

    protected void saveUserAccount(Context context, String userName, String userId, String openId) {
        prefs(context).edit().putString("userName", userName).putString("userId", userId)
                .putString("openId", openId).apply();
    }
}
