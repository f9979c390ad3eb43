/*
 * Builds the request strings for the account service calls. Each static method fills a fresh map,
 * or a JSON object, from its arguments. Many also add device fields from DeviceInfoUtil,
 * NetworkUtil and LocationUtil, and a timestamp from Utils. The map then goes to
 * ApiClient.buildRequest with fixed code, format and version strings; two builders use
 * ApiClient.buildAuthRequest instead. The only stored state read is the key_ooid value in
 * DefaultShared, and no builder needs another to be called first.
 */
package cn.com.chinatelecom.account.lib.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.common.Utils;
import cn.com.chinatelecom.account.lib.api.ApiClient;
import cn.com.chinatelecom.account.lib.crypto.AesUtil;
import cn.com.chinatelecom.account.lib.crypto.CipherUtil;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.KeyUtil;
import cn.com.chinatelecom.account.lib.utils.LocationUtil;
import cn.com.chinatelecom.account.lib.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields or instance state: each method builds its own map, so a result depends only on the
 * arguments, the helpers it calls and the clock.
 */
public class RequestBuilder {

    /**
     * Packs the device model, OS release, SDK version, the caller's network, online and operator
     * types, a timestamp and prefix (sent as bussinessType) into one map, serializes it with
     * ApiClient.toParamString and encrypts it. The outgoing map holds only paramKey and paramStr,
     * so neither those fields nor body is sent as plain text.
     */
    public static String buildEncryptedRequest(String appId, String appSecret, String networkType, String onlineType, String operatorType, String prefix, String body) {
        // Sent bare here; buildAccessCodeRequest and the login builders send "SDK-v3.2.1", and
        // buildOptionRequest sends "SDK_CTv3.2.1".
        String sdkVersion = "v3.2.1";
        String networkTypeUnderEncrypt = networkType;
        String onlineTypeUnderEncrypt = onlineType;
        Map<String, String> encryptParamMap = new HashMap<String, String>();
        encryptParamMap.put("model", android.os.Build.MODEL);
        encryptParamMap.put("system", "Android:" + android.os.Build.VERSION.RELEASE);

        encryptParamMap.put("version", sdkVersion);
        encryptParamMap.put("networkType", networkTypeUnderEncrypt);
        encryptParamMap.put("onlineType", onlineTypeUnderEncrypt);
        encryptParamMap.put("timeStamp", Utils.getTimeStamp() + "");
        encryptParamMap.put("operatorType", operatorType);
        encryptParamMap.put("bussinessType", prefix);
        // paramKey为加密后的body，paramStr为用body加密的参数
        String key = "";
        String params = "";
        try {
            // Runs first; if it throws, the next line is skipped and both stay empty. If only the
            // second call throws, paramKey is filled and paramStr stays empty.
            key = AesUtil.encrypt(body, KeyUtil.getKey());
            params = CipherUtil.encrypt(ApiClient.toParamString(encryptParamMap), body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("paramKey", key);
        map.put("paramStr", params);
        // Goes through buildAuthRequest rather than buildRequest, with the same fixed code, format
        // and version strings as the other builders.
        return ApiClient.buildAuthRequest("30020", "json", "v1.46", appId, appSecret, map);
    }

    /**
     * Sends prefix as accessCode, the flag as the text "true" or "false", and body unchanged as
     * encryptKey. This method encrypts nothing itself before handing the map to buildAuthRequest.
     */
    public static String buildAccessCodeRequest(String appId, String appSecret, String prefix, boolean confirmCodeFlag, String body, String networkType, String onlineType, String operatorType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("timeStamp", Utils.getTimeStamp() + "");
        map.put("accessCode", prefix);
        map.put("needConfirmCode", String.valueOf(confirmCodeFlag));
        map.put("encryptKey", body);
        map.put("sdkVersion", "SDK-v3.2.1");
        map.put("networkType", networkType);
        map.put("onlineType", onlineType);
        map.put("operatorType", operatorType);
        map.put("deviceType", "mobile");
        map.put("os", "Android:" + android.os.Build.VERSION.RELEASE);
        return ApiClient.buildAuthRequest(
                "30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Sends prefix as confirmCode, together with the device id, user agent, IMEI, IMSI, brand and
     * model. The model appears twice, as terminalInfo and mobileModel. deviceSrc is the text "4",
     * the same literal sent by buildVersionRequest and buildLoginRequest.
     */
    public static String buildConfirmRequest(Context context, String appId, String appSecret, String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("confirmCode", prefix);
        map.put("deviceId", DeviceInfoUtil.getDeviceId(context));
        map.put("userAgent", DeviceInfoUtil.getUserAgentInstance(context));
        map.put("deviceType", "mobile");
        map.put("deviceSrc", Integer.toString(4));
        map.put("thirdAppId", appId);
        map.put("imei", DeviceInfoUtil.getIMEI(context));
        map.put("imsi", DeviceInfoUtil.getIMSI(context));
        map.put("terminalInfo", Build.MODEL);
        map.put("timeStamp", String.valueOf(Utils.getTimeStamp()));
        map.put("osInfo", "Android:" + android.os.Build.VERSION.RELEASE);
        map.put("mobileBrand", android.os.Build.BRAND);
        map.put("mobileModel", Build.MODEL);
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Returns ciphertext, not a request: the device fields are serialized as JSON text and
     * encrypted with appSecret by ApiClient.encrypt. With org.json, putting a null value removes
     * the key, so an identifier returned as null is absent. If a put throws, the fields added
     * before it are still encrypted.
     */
    public static String buildEncryptedDeviceInfo(Context context, String appSecret) {
        JSONObject parseObject = new JSONObject();
        try {
            parseObject.put("imei", DeviceInfoUtil.getIMEI(context));
            parseObject.put("imsi", DeviceInfoUtil.getIMSI(context));
            parseObject.put("deviceId", DeviceInfoUtil.getDeviceId(context));
            parseObject.put("terminalInfo", Build.MODEL);
            parseObject.put("osInfo", "Android:" + android.os.Build.VERSION.RELEASE);
            parseObject.put("mobileBrand", android.os.Build.BRAND);
            parseObject.put("mobileModel", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApiClient.encrypt(parseObject.toString(), appSecret);
    }

    /**
     * prefix becomes versionCode and body the functionVersionCode. The location and device
     * identity fields are added alongside.
     */
    public static String buildVersionRequest(Context context, String appId, String appSecret, String prefix, String body){
        Map<String, String> map = new HashMap<String, String>();
        map.put("versionCode", prefix);
        map.put("sdkVersionCode", "v3.2.1");
        // TextUtils.isEmpty is true for both null and "", so either sends "0", while body "12"
        // sends "12".
        map.put("functionVersionCode", TextUtils.isEmpty(body) ? "0":body);
        map.put("clientType", "1");
        map.put("deviceId", DeviceInfoUtil.getDeviceId(context));
        map.put("deviceSrc", "4");
        map.put("thirdAppId", appId);
        // Longitude goes into locationX and latitude into locationY. With no location, both keys
        // are still sent as empty strings, so the key set stays the same.
        JSONObject locationObject = LocationUtil.getLocation();
        if (locationObject != null) {
            map.put("locationX", locationObject.optString("longitude"));
            map.put("locationY", locationObject.optString("latitude"));
        } else {
            map.put("locationX", "");
            map.put("locationY", "");
        }
        map.put("imei", DeviceInfoUtil.getIMEI(context));
        map.put("imsi", DeviceInfoUtil.getIMSI(context));
        map.put("terminalInfo", Build.MODEL);
        map.put("timeStamp", String.valueOf(Utils.getTimeStamp()));
        map.put("osInfo", "Android:" + android.os.Build.VERSION.RELEASE);
        map.put("mobileBrand", android.os.Build.BRAND);
        map.put("mobileModel", Build.MODEL);
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Reports one operation. The caller supplies the function, type, outcome texts, phone number
     * and Wi-Fi switch details. Network, online and operator types are read here from NetworkUtil
     * and DeviceInfoUtil rather than taken as arguments. resultMsg is sent under accessCode and
     * prefix under bussinessType.
     */
    public static String buildReportRequest(Context context, String appId, String appSecret,
        String fun, String type, String isAuthResult,
        String successMsg, String mobilePhone, String wifiSwitch, String switchTime, String failMsg,
        String preGetMobileResult, String preFailMsg, String resultMsg, String prefix){
        Map<String, String> map = new HashMap<String, String>();
        map.put("fun", fun);
        // These three keys are always sent, and always empty.
        map.put("locationType", "");
        map.put("stationId", "");//基站ID
        map.put("wifiId", "");//WIFI ID
        map.put("imsi", DeviceInfoUtil.getIMSI(context));
        map.put("wifiSwitch", wifiSwitch);
        map.put("switchTime", switchTime);
        map.put("type", type);
        map.put("deviceId", DeviceInfoUtil.getDeviceId(context));
        map.put("networkType", NetworkUtil.getNetworkType(context));
        map.put("onlineType", NetworkUtil.getOnlineType(context));
        map.put("userAgent", DeviceInfoUtil.getUserAgentInstance(context));
        map.put("isAuthResult", isAuthResult);
        map.put("successMsg", successMsg);
        map.put("failMsg", failMsg);
        map.put("mobilePhone", mobilePhone);
        map.put("operatorType", DeviceInfoUtil.getOperatorType(context));
        map.put("osInfo", "Android:" + android.os.Build.VERSION.RELEASE);
        map.put("imei", DeviceInfoUtil.getIMEI(context));
        map.put("mobileBrand", android.os.Build.BRAND);
        map.put("terminalInfo", Build.MODEL);
        map.put("mobileModel", Build.MODEL);
        map.put("preGetMobileResult", preGetMobileResult);
        map.put("preFailMsg", preFailMsg);
        map.put("accessCode", resultMsg);
        map.put("clientType", "1");
        map.put("versionSdk", "v3.2.1");
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        map.put("bussinessType", prefix);
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Sends prefix alone as uploadMsg, with no timestamp or device fields.
     */
    public static String buildUploadRequest(Context context, String appId, String appSecret,String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uploadMsg", prefix);
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Puts one JSON item with account, device, location, app and result data into a one-element
     * array, sent as text under items. optionAction is prefix, body becomes responseCode and
     * resultMsg becomes responseDesc. The map is filled only after the item is complete, so a
     * failure inside the try leaves it empty, and buildRequest still gets called.
     */
    public static String buildOptionRequest(Context context, String appId, String appSecret, String prefix, String body, String resultMsg, JSONObject accountInfo) {
        Map<String, String> reqParamMap = new HashMap<String, String>();
        JSONArray array = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            // With a null accountInfo the account fields are skipped. Otherwise optString gives ""
            // for a missing key, so all five fields are added; userName maps to username, and
            // mobileName and emailName map to the binded keys.
            if (accountInfo != null) {
                item.put("userId", accountInfo.optString("userId"));
                item.put("username", accountInfo.optString("userName"));
                item.put("openId", accountInfo.optString("openId"));
                item.put("bindedMobile", accountInfo.optString("mobileName"));
                item.put("bindedEmail", accountInfo.optString("emailName"));
            }

            // This put replaces any openId copied from accountInfo. The value sent is the stored
            // key_ooid encrypted with appSecret, or "" when nothing is stored.
            String ooid = DefaultShared.getString("key_ooid", "");
            item.put("openId", !TextUtils.isEmpty(ooid) ? ApiClient.encrypt(ooid, appSecret) : "");
            JSONObject locationObject = LocationUtil.getLocation();
            if (locationObject != null) {
                item.put("longitude", locationObject.optString("longitude"));
                item.put("latitude", locationObject.optString("latitude"));
                item.put("city", locationObject.optString("city"));
            } else {
                item.put("longitude", "");
                item.put("latitude", "");
                item.put("city", "");
            }
            // Put as a JSON number, so it serializes as 2 without quotes.
            item.put("suiteType", 2);

            item.put("imei", DeviceInfoUtil.getIMEI(context));
            item.put("imsi", DeviceInfoUtil.getIMSI(context));
            item.put("phoneModels", Build.MODEL);
            item.put("sysVersion", DeviceInfoUtil.getSysVersion());
            //sdk当前版本
            item.put("currentVersion", "SDK_CTv3.2.1");
            item.put("channelId", "");
            item.put("thirdId", appId);
            item.put("appName", DeviceInfoUtil.getAppName(context));//应用名称
            item.put("appVersion", DeviceInfoUtil.getAppSelfVersion(context));//App版本
            item.put("networkType", DeviceInfoUtil.getNetworkType(context));//网络类型
            item.put("ipAddress", DeviceInfoUtil.getLocalIpAddr());//ip地址

            item.put("responseCode", body);//结果状态码
            item.put("responseDesc", resultMsg);//结果描述
            item.put("deviceBrand", Build.BRAND);//手机品牌

            item.put("apps", "");
            // A raw JSON number from System.currentTimeMillis, separate from the
            // Utils.getTimeStamp text added to the map below.
            item.put("timeStamp", System.currentTimeMillis());
            array.put(item);
            reqParamMap.put("optionAction", prefix);
            // The array holds just the one item built above, so this is "1".
            reqParamMap.put("itemSize", Integer.toString(array.length()));
            reqParamMap.put("items", array.toString());
            reqParamMap.put("isCompress", Boolean.toString(false));
            reqParamMap.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, reqParamMap);
    }

    /**
     * Sends username, a URL-encoded password and dynamicCheck "false", plus device identity and
     * the caller's network, online and operator types.
     */
    public static String buildLoginRequest(Context context, String appId, String appSecret, String username, String password, String networkType, String onlineType, String operatorType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", username);
        try {
            // For example "a b&c" becomes "a+b%26c". UTF-8 is always supported, so the catch does
            // not run in practice; if it did, the map would have no password key. A null password
            // makes URLEncoder.encode throw NullPointerException, which this catch does not
            // handle.
            map.put("password", URLEncoder.encode(password, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("dynamicCheck", Boolean.toString(false));
        map.put("thirdAppId", appId);
        map.put("deviceType", "mobile");//设备类型(mobile)
        map.put("deviceId", DeviceInfoUtil.getDeviceId(context));
        map.put("userAgent", DeviceInfoUtil.getUserAgentInstance(context));
        map.put("deviceSrc", Integer.toString(4));
        map.put("osInfo", "Android:" + android.os.Build.VERSION.RELEASE);
        map.put("imei", DeviceInfoUtil.getIMEI(context));
        map.put("imsi", DeviceInfoUtil.getIMSI(context));
        map.put("brand", android.os.Build.BRAND);
        map.put("terminalInfo", Build.MODEL);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        map.put("mobileBrand", android.os.Build.BRAND);
        map.put("mobileModel", Build.MODEL);

        map.put("sdkVersion", "SDK-v3.2.1");
        map.put("networkType", networkType);
        map.put("onlineType", onlineType);
        map.put("operatorType", operatorType);

        // deviceType already holds "mobile", so this put overwrites it with the same value and the
        // map keeps one entry.
        map.put("deviceType", "mobile");
        map.put("os", "Android:" + android.os.Build.VERSION.RELEASE);
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * buildTokenRequest, buildTokenQueryRequest and buildTokenCheckRequest fill identical maps:
     * accessToken from prefix, an always-empty userIp and a timestamp.
     */
    public static String buildTokenRequest(String appId, String appSecret, String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", prefix);
        map.put("userIp", "");
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Adds body as status on top of the buildTokenRequest fields.
     */
    public static String buildTokenStatusRequest(String appId, String appSecret,String prefix
        , String body) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", prefix);
        map.put("status", body);
        map.put("userIp", "");
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Same map as buildTokenRequest.
     */
    public static String buildTokenQueryRequest(String appId, String appSecret, String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", prefix);
        map.put("userIp", "");
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Same map as buildTokenRequest.
     */
    public static String buildTokenCheckRequest(String appId, String appSecret, String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", prefix);
        map.put("userIp", "");
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Adds body as deviceId, so the device id here comes from the caller, not from DeviceInfoUtil.
     */
    public static String buildDeviceTokenRequest(String appId, String appSecret, String prefix, String body) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", prefix);
        map.put("userIp", "");
        map.put("deviceId", body);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Passes params to buildRequest unchanged, with no timestamp or other field added, so the
     * request carries exactly what params holds.
     */
    public static String buildMapRequest(String appId, String appSecret, Map params){
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, params);
    }

    /**
     * body is the uuid and prefix the accessToken; clientIp and clientAgent are always empty.
     */
    public static String buildUuidRequest(String appId, String appSecret, String prefix, String body) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uuid", body);
        map.put("accessToken", prefix);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        map.put("clientIp", "");
        map.put("clientAgent", "");
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * accessToken and timestamp only, without the userIp key the other token builders send.
     */
    public static String buildSessionRequest(String appId, String appSecret, String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", prefix);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Unlike buildLoginRequest, sends dynamicCheck "true" and body as encryptKey, and omits
     * userAgent, deviceSrc, mobileBrand and mobileModel. Its osInfo joins "Android" and the
     * release without a colon, for example "Android13", while os carries "Android:13".
     */
    public static String buildPasswordLoginRequest(Context context, String appId, String appSecret, String username, String password, String body, String networkType, String onlineType, String operatorType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", username);
        try {
            // Encoded the same way as in buildLoginRequest.
            map.put("password", URLEncoder.encode(password, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("deviceId", DeviceInfoUtil.getDeviceId(context));
        map.put("dynamicCheck", "true");
        map.put("thirdAppId", appId);
        map.put("osInfo", "Android" + android.os.Build.VERSION.RELEASE);
        map.put("imei", DeviceInfoUtil.getIMEI(context));
        map.put("imsi", DeviceInfoUtil.getIMSI(context));
        map.put("brand", android.os.Build.BRAND);
        map.put("terminalInfo", Build.MODEL);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));

        map.put("encryptKey", body);
        map.put("sdkVersion", "SDK-v3.2.1");
        map.put("networkType", networkType);
        map.put("onlineType", onlineType);
        map.put("operatorType", operatorType);

        map.put("deviceType", "mobile");
        map.put("os", "Android:" + android.os.Build.VERSION.RELEASE);
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * needThirdAccountList is always the text "false".
     */
    public static String buildThirdAccountRequest(String appId, String appSecret, String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", prefix);
        map.put("needThirdAccountList", "false");
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * prefix is the WeChat code and body the WeChat app id.
     */
    public static String buildWeChatCodeRequest(String appId, String appSecret, String prefix, String body) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("weChatCode", prefix);
        map.put("weChatAppId", body);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * prefix is the WeChat token, body the WeChat app id and resultMsg the open id.
     */
    public static String buildWeChatTokenRequest(String appId, String appSecret, String prefix, String body, String resultMsg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("weChatToken", prefix);
        map.put("weChatAppId", body);
        map.put("weChatOpenId", resultMsg);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Only the token and a timestamp.
     */
    public static String buildQqTokenRequest(String appId, String appSecret, String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("qqToken", prefix);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }

    /**
     * Same shape as buildQqTokenRequest, with the token under the key weiBoToken.
     */
    public static String buildWeiboTokenRequest(String appId, String appSecret, String prefix) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("weiBoToken", prefix);
        map.put("timeStamp", Long.toString(Utils.getTimeStamp()));
        return ApiClient.buildRequest("30020",
                "json",
                "v1.46", appId, appSecret, map);
    }
}
