/*
 * Wraps each account-service endpoint as a static call that returns only after the network
 * exchange finishes. Every call follows one path: RequestBuilder turns the arguments into a body,
 * sometimes adding network type, local IP and operator read from the Context. HttpClient2 sends
 * that body with the device map from buildCommonParams, and most calls then pass the raw
 * HttpResult to a ResultHandler method. ResponseParser turns the result into a model, and
 * logResult reports it through ApiLogger. Calls that encrypt with a key made from the app key must
 * hand that same key to the parser, so both steps stay inside one method. The static endpoint
 * fields are the only shared state.
 */
package cn.com.chinatelecom.account.lib.request;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import cn.com.chinatelecom.account.lib.core.ApiLogger;
import cn.com.chinatelecom.account.lib.core.ResultHandler;
import cn.com.chinatelecom.account.lib.api.ApiClient;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.BaseResModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UpdateResourceResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.request.http.HttpClient2;
import cn.com.chinatelecom.account.lib.request.http.HttpResult;
import cn.com.chinatelecom.account.lib.request.parser.ResponseParser;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.utils.PackageSignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no instance state; every member is static and each request method blocks until HttpClient2
 * returns.
 */
public class AccountApi {
    private final static String logTag = "b";
    /**
     * These are relative paths: updateResource and the upload methods prepend the service host
     * when they are called, while the fields further down hold complete endpoints.
     */
    private static String updateResourceUrl = "api/clientSuit/updateResource.do";
    private static String uploadLogUrl = "openapi/tysuit/uploadLog.do";
    private static String uploadErrorLogUrl = "openapi/tysuit/uploadErrorLog.do";
    private static String uploadResponseLogUrl = "api/clientSuit/uploadResponseLog.do";
    //获取accessCode接口
    private static String networkAuthUrl = "https://api.authservice.example/api/oauth2/networkauth/networkAuth.do";
    //绑定设备信息接口
    private static String bindUserDeviceInfoUrl = "https://api.authservice.example/api/clientSuit/bindUserDeviceInfo.do";
    //预取号接口
    public static String preGetMobileUrl = "http://api.authservice.example/openapi/networkauth/preGetMobile.do";

    /**
     * 预取号接口
     */
    public static PreGetMobileResModel preGetMobile(Context context, String appId, String appKey
        , String phonescrip, String sign, boolean useDataNetwork, Network network) {

        // The public field is read on every call, so a value assigned to preGetMobileUrl before
        // the call is the one that gets used.
        String url = preGetMobileUrl;

        // Network type, local IP and operator type are read from the Context at call time, so the
        // body reflects the connection active at that moment.
        String requestStr = RequestBuilder.buildEncryptedRequest(appId, appKey, NetworkUtil.getNetworkType(context)
            , NetworkUtil.getLocalIp(context), DeviceInfoUtil.getOperatorType(context), sign, phonescrip);
        HttpResult httpResult;
        // When useDataNetwork is true, requestOnDataNetwork receives the flag and the Network.
        // Otherwise a plain post is made on the given Network, which may be null.
        if (useDataNetwork) {
            httpResult = HttpClient2.requestOnDataNetwork(context, url, buildCommonParams(context), requestStr,
                useDataNetwork, network);
        } else {
            httpResult = HttpClient2.post(url, buildCommonParams(context), requestStr, network);
        }
        // The handler sees the raw HttpResult before parsing. The parser also receives phonescrip,
        // the same value already sent in the request body.
        ResultHandler.handleAuthResult(httpResult);
        PreGetMobileResModel commonBean = ResponseParser.parsePreGetMobile(httpResult, phonescrip);
        logResult(context, appId, appKey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 取号接口
     */
    public static AuthResultBean networkAuth(Context context, String appId, String appKey, String phonescrip
        , boolean useDataNetwork, Network network) {
        String url = networkAuthUrl;
        // One key is created per call and given both to the request builder and to
        // parseAuthResultBean, so the request and the response of this exchange use the same key.
        String aesKey = ApiClient.createAesKey(appKey);
        String requestData = RequestBuilder.buildAccessCodeRequest(appId, appKey, phonescrip, useDataNetwork,
            aesKey, NetworkUtil.getNetworkType(context), NetworkUtil.getLocalIp(context),
            DeviceInfoUtil.getOperatorType(context));
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), requestData, network);
        ResultHandler.handleAuthResult(httpResult);
        AuthResultBean commonBean = ResponseParser.parseAuthResultBean(httpResult, aesKey);
        logResult(context, appId, appKey, url, commonBean, null);
        // Beyond the common response log, only this call also passes the parsed bean and the app
        // key to recordAuthResult.
        ApiLogger.recordAuthResult(commonBean, appKey);
        return commonBean;
    }

    public static UpdateResourceResModel updateResource(Context context, String appId, String appKey
        , String packageName, String sdkVersion) {
        String url = "https://api.authservice.example/" + updateResourceUrl;
        String body = RequestBuilder.buildVersionRequest(context, appId, appKey, packageName, sdkVersion);
        // A null Network lets post choose the route; this holds for every call below that takes no
        // Network argument.
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        ResultHandler.handleAuthResult(httpResult);
        UpdateResourceResModel commonBean = ResponseParser.parseUpdateResource(httpResult);
        logResult(context, appId, appKey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 日志上报接口
     */
    public static BaseResModel uploadLog(Context context, String appId, String appKey
        , String phoneModel, String phoneVersion, String sdkVersion, String packageName
        , String packageSign, String appVersion, String networkType, String operatorType
        , String logType, String logContent, String logTime, String logExtra) {
        String url = "https://api.authservice.example/" + uploadLogUrl;
        String body = RequestBuilder.buildReportRequest(context,appId, appKey
            , phoneModel, phoneVersion, sdkVersion, packageName
            , packageSign, appVersion, networkType, operatorType
            , logType, logContent, logTime, logExtra);
        // The upload calls neither invoke ResultHandler nor log the outcome. They return only the
        // parsed base result, so a failed upload produces no extra log traffic.
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        return ResponseParser.parseBaseResult(httpResult);
    }

    /**
     * 错误日志上报接口
     */
    public static BaseResModel uploadErrorLog(Context context, String appid, String appkey, String logcontent) {
        String url = "https://api.authservice.example/" + uploadErrorLogUrl;
        String body = RequestBuilder.buildUploadRequest(context,appid, appkey, logcontent);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        return ResponseParser.parseBaseResult(httpResult);
    }

    public static BaseResModel uploadResponseLog(Context context, String appid, String appkey, String sign
        , String logtype, String clientversion, JSONObject clientResp) {
        String url = "https://api.authservice.example/" + uploadResponseLogUrl;
        // clientResp is handed whole to the builder, together with the sign, log type and client
        // version.
        String body = RequestBuilder.buildOptionRequest(context, appid, appkey, sign, logtype, clientversion, clientResp);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        return ResponseParser.parseBaseResult(httpResult);
    }

    /**
     * 绑定用户设备信息
     */
    public static BaseResModel bindUserDeviceInfo(Context context, String appid, String appkey, String sign) {
        // This endpoint is a full address held in a field, unlike the relative upload paths.
        String url = bindUserDeviceInfoUrl;
        String body = RequestBuilder.buildConfirmRequest(context, appid, appkey, sign);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        // Parsing happens before the handler runs here, the reverse of preGetMobile. Only the
        // parsed bean reaches the log.
        BaseResModel commonBean = ResponseParser.parseBindResult(httpResult);
        ResultHandler.handleAuthResult(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 登录
     */
    public static AuthResult logon(Context context, String appid, String appkey, String struID, String logontype) {
        String url = "https://api.authservice.example/api/clientSuit/logon.do";
        String body = RequestBuilder.buildLoginRequest(context, appid, appkey, struID, logontype
            , NetworkUtil.getNetworkType(context), NetworkUtil.getLocalIp(context)
            , DeviceInfoUtil.getOperatorType(context));
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        // The result is an AuthResult, and it is logged inline with the same rule as logResult:
        // its numeric result and msg, or empty strings when parsing gives null.
        AuthResult commonBean = ResponseParser.parseLogonResult(httpResult);
        ResultHandler.handleAuthResult(httpResult);
        // Logging errors are caught and printed so that a parsed login result is still returned to
        // the caller.
        try {
            if (commonBean != null) {
                ApiLogger.logResponse(context, appid, appkey, url, Integer.toString(commonBean.result), commonBean.msg, null);
            } else {
                ApiLogger.logResponse(context, appid, appkey, url, "", "", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonBean;
    }

    /**
     * 查询开关状态
     */
    public static SwitchStatusResModel querySwitchStatus(Context context, String appid, String appkey, String struID) {
        String url = "https://api.authservice.example/api/clientSuit/querySwitchStatus.do";
        // The switch-status and device-info calls skip ResultHandler entirely; they only parse and
        // log.
        String body = RequestBuilder.buildTokenRequest(appid, appkey, struID);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        SwitchStatusResModel commonBean = ResponseParser.parseSwitchStatus(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 设置用户开关状态
     */
    public static SwitchStatusResModel setUserSwitchStatus(Context context, String appid
        , String appkey, String struID, String status) {
        String url = "https://api.authservice.example/api/clientSuit/setUserSwitchStatus.do";
        String body = RequestBuilder.buildTokenStatusRequest(appid, appkey, struID, status);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        SwitchStatusResModel commonBean = ResponseParser.parseSetSwitchStatus(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 获取用户的所有绑定设备信息
     */
    public static UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String appid, String appkey, String struID) {
        String url = "https://api.authservice.example/api/clientSuit/getAllUserDeviceInfo.do";
        // struID is the only caller-specific value in the body besides appid and appkey; no
        // network or device fields are added.
        String body = RequestBuilder.buildTokenQueryRequest(appid, appkey, struID);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        UserDeviceInfoResModel commonBean = ResponseParser.parseUserDeviceInfo(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);

        return commonBean;
    }

    /**
     * 删除用户的所有绑定设备信息
     */
    public static UserDeviceInfoResModel delAllUserDeviceInfo(Context context, String appid, String appkey, String struID) {
        String url = "https://api.authservice.example/api/clientSuit/delAllUserDeviceInfo.do";
        String body = RequestBuilder.buildTokenCheckRequest(appid, appkey, struID);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        logResult(context, appid, appkey, url, ResponseParser.parseUserDeviceInfo(httpResult), null);

        return ResponseParser.parseUserDeviceInfo(httpResult);
    }

    /**
     * 删除用户某一个绑定设备信息
     */
    public static UserDeviceInfoResModel delUserDeviceInfo(Context context, String appid, String appkey, String sign, String udid) {
        String url = "https://api.authservice.example/api/clientSuit/delUserDeviceInfo.do";
        // udid picks the single device to remove; sign is sent alongside it.
        String body = RequestBuilder.buildDeviceTokenRequest(appid, appkey, sign, udid);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        UserDeviceInfoResModel commonBean = ResponseParser.parseUserDeviceInfo(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 组装url 二维码预登录
     */
    public static String buildQrCodePreLoginUrl(String appid, String appkey, String sign, String randomuuid) {
        String url = "https://api.authservice.example/api/logbox/oauth2/qrCodePreLogin.do";
        // Sends no request. It appends the builder's query string to the endpoint, so if the
        // builder returns "a=1&b=2" the result is the endpoint followed by "?a=1&b=2".
        String params = RequestBuilder.buildUuidRequest(appid, appkey, sign, randomuuid);
        url += "?" + params;

        return url;
    }

    /**
     * 账号密码登录
     */
    public static AuthResult sdkAccountLogin(Context context, String appid, String appkey, String phone, String pwd) {
        String url = "https://api.authservice.example/api/clientSuit/sdkAccountLogin.do";
        // Same key pairing as networkAuth: the key made here encrypts the request and is then
        // given to parseAccountLoginResult to read the reply.
        String aesKey = ApiClient.createAesKey(appkey);
        String body = RequestBuilder.buildPasswordLoginRequest(context, appid, appkey, phone, pwd
            , aesKey, NetworkUtil.getNetworkType(context)
            , NetworkUtil.getLocalIp(context), DeviceInfoUtil.getOperatorType(context));
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        ResultHandler.handleAuthResult(httpResult);
        // Here the handler runs before parsing, the reverse of logon, and logging follows logon's
        // inline pattern.
        AuthResult commonBean = ResponseParser.parseAccountLoginResult(httpResult, aesKey);
        try {
            if (commonBean != null) {
                ApiLogger.logResponse(context, appid, appkey, url, Integer.toString(commonBean.result), commonBean.msg, null);
            } else {
                ApiLogger.logResponse(context, appid, appkey, url, "", "", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonBean;
    }

    /**
     * 查询用户信息
     */
    public static QueryUserInfoResult getUserInfo(Context context, String appid, String appkey, String sign) {
        String url = "https://api.authservice.example/api/account/getUserInfo.do";
        // Only appid, appkey and sign form the body. The handler runs before parsing, as in the
        // other auth-style calls.
        String body = RequestBuilder.buildThirdAccountRequest(appid, appkey, sign);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        ResultHandler.handleAuthResult(httpResult);
        QueryUserInfoResult commonBean = ResponseParser.parseUserInfo(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 微信code校验
     */
    public static WeChatVerifyResult weChatCodeVerify(Context context, String appid, String appkey, String sign, String authcode) {
        String url = "https://api.authservice.example/api/clientSuit/weChatCodeVerify.do";
        String body = RequestBuilder.buildWeChatCodeRequest(appid, appkey, sign, authcode);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        // The third-party verify calls use handleVerifyResult rather than handleAuthResult, the
        // variant also used by unifyLessLoginSafe.
        ResultHandler.handleVerifyResult(httpResult);
        WeChatVerifyResult commonBean = ResponseParser.parseWeChatCodeResult(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 微信token校验
     */
    public static WeChatVerifyResult weChatTokenVerify(Context context, String appid, String appkey, String sign, String wxopenid, String wxtoken) {
        String url = "https://api.authservice.example/api/clientSuit/weChatTokenVerify.do";
        String body = RequestBuilder.buildWeChatTokenRequest(appid, appkey, sign, wxopenid, wxtoken);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        ResultHandler.handleVerifyResult(httpResult);
        // Unlike the code variant, this parser also receives the sign and the WeChat token that
        // were sent.
        WeChatVerifyResult commonBean = ResponseParser.parseWeChatTokenResult(httpResult, sign, wxtoken);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * qq token校验
     */
    public static QQVerifyResult qqTokenVerify(Context context, String appid, String appkey, String sign) {
        String url = "https://api.authservice.example/api/clientSuit/qqTokenVerify.do";
        String body = RequestBuilder.buildQqTokenRequest(appid, appkey, sign);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        ResultHandler.handleVerifyResult(httpResult);
        // This follows the same send, handle, parse and log sequence as the WeChat calls, with no
        // extra inputs to the parser.
        QQVerifyResult commonBean = ResponseParser.parseQqVerifyResult(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 微博token校验
     */
    public static WeiboVerifyResult weiboTokenVerify(Context context, String appid, String appkey, String sign) {
        String url = "https://api.authservice.example/api/clientSuit/weiBoTokenVerify.do";
        String body = RequestBuilder.buildWeiboTokenRequest(appid, appkey, sign);
        HttpResult httpResult = HttpClient2.post(url, buildCommonParams(context), body, null);
        ResultHandler.handleVerifyResult(httpResult);
        WeiboVerifyResult commonBean = ResponseParser.parseWeiboVerifyResult(httpResult);
        logResult(context, appid, appkey, url, commonBean, null);
        return commonBean;
    }

    /**
     * 单点登录check
     */
    public static String unifyLessLoginSafe(Context context, String appid, String appkey, Map urlParams, String sessionid) {
        String url = "https://api.authservice.example/api/account/unifyLessLoginSafe.do";
        String body = RequestBuilder.buildSessionRequest(appid, appkey, sessionid);
        // The caller's urlParams take the place of buildCommonParams, so device and package fields
        // are sent only if the caller includes them.
        HttpResult httpResult = HttpClient2.post(url, urlParams, body, null);
        ResultHandler.handleVerifyResult(httpResult);
        // The body is returned unparsed. An empty string stands for "no HttpResult", and that same
        // string is what logRawResponse records.
        String response = "";
        if (httpResult != null) {
            response = httpResult.body;
        }

        ApiLogger.logRawResponse(context, appid, appkey, url, response, null);
        return response;
    }

    /**
     * post自定义接口
     */
    public static String postToUrl(Context context, String url, String appid, String appkey, Map urlParams, Map bodyParams)  {
        // Posts to a URL chosen by the caller. bodyParams are serialized by the builder with appid
        // and appkey, and no ResultHandler step runs.
        String body = RequestBuilder.buildMapRequest(appid, appkey, bodyParams);
        HttpResult httpResult = HttpClient2.post(url, urlParams, body, null);
        String response = "";
        if(httpResult != null) {
            response = httpResult.body;
        }

        ApiLogger.logRawResponse(context, appid, appkey, url, response, null);
        return response;
    }


    /**
     * 预取号接口
     */
    public static PreGetMobileResModel preGetMobileOnNetwork(Context context, String appId, String appKey
        , String requestStr, String mPhoneScrip, Network network) {
        // requestStr is handed to requestOnNetwork as is, so the caller must build it. No
        // ResultHandler step runs before parsing.
        HttpResult httpResult = HttpClient2.requestOnNetwork(requestStr, network);
        PreGetMobileResModel commonBean = ResponseParser.parsePreGetMobile(httpResult, mPhoneScrip);
        logResult(context, appId, appKey, requestStr, commonBean, null);
        return commonBean;
    }

    /**
     * 获取时间戳
     */
    public static String getTimeStamp() {
        String url = "https://api.authservice.example/openapi/special/getTimeStamp.do";
        // Sends an empty body with no common params. It skips handling and logging, and returns
        // the raw body or an empty string when there is no result.
        HttpResult httpResult = HttpClient2.post(url, null, "", null);
        String result = "";
        if(httpResult != null) {
            result = httpResult.body;
        }
        return result;
    }

    /**
     * Turns the bean into a string code and message for ApiLogger, for example a result of 0
     * becomes "0". A null bean is logged as two empty strings. Any exception is printed and
     * swallowed, so logging never changes what a request method returns.
     */
    private static void logResult(Context context, String appId, String appKey, String url, BaseResModel commonBean, JSONObject requestObject) {
        try {
            if (commonBean != null) {
                ApiLogger.logResponse(context, appId, appKey, url, Integer.toString(commonBean.result), commonBean.msg, null);
            } else {
                ApiLogger.logResponse(context, appId, appKey, url, "", "", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh map on each call. A null Context yields an empty map, so the request goes out
     * without device fields instead of failing. Otherwise there are five entries: OS name, OS
     * release, the app's own package name, that package's signature from PackageSignUtil, and a
     * fixed SDK version string.
     */
    public static Map buildCommonParams(Context context) {
        Map params = new HashMap();
        params.clear();
        if (params == null || context == null) {
            return params;
        }

        params.put("deviceSystemType", "Android");
        params.put("deviceSystemVersion", Build.VERSION.RELEASE);
        params.put("clientPackageName", context.getPackageName());
        params.put("clientPackageNameSign", PackageSignUtil.getPackageSign(context, context.getPackageName()));
        params.put("clientCtaSdkVersion", "v3.2.1");
        return params;
    }
}
