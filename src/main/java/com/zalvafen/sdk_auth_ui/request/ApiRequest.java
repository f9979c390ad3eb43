/*
 * Builds the parameter lists for the SDK's login, account, subscription, order, SMS and logging
 * calls, signs them, and passes them to HttpClient2. Each request method clears the shared params
 * list and adds its fixed pairs. Most of them also add the stored token, and every one adds
 * CommonParamsBuilder's pairs. It then calls buildSignedParams, which changes that same list in
 * place before the method sends it. Since every call rebuilds one shared list, calls on one
 * instance must not overlap. requestWithParams is the generic entry point and first rejects
 * reserved function names through checkFunctionName.
 */
package com.zalvafen.sdk_auth_ui.request;

import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.sdk_auth_ui.config.Constants;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.BundleFormatter;
import com.zalvafen.sdk_auth_ui.utils.CommonParamsBuilder;
import com.zalvafen.sdk_auth_ui.utils.SharedData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequest {
    public static final String TAG = "com.zalvafen.sdk_auth_ui.d.d";

    /**
     * Obtained once in the constructor; requestWithParams sends through execute, the other methods
     * through request, requestWithTimeout or requestWithBody.
     */
    private HttpClient2 httpClient;
    /**
     * Request Parameters
     */
    private List params;
    /**
     * Reserved function names that callers may not pass in again.
     */
    private final String[] functionNames;

    /**
     * Sent as the clienttype value by most of the named request methods; reportAppInfo and
     * requestWithParams do not add it.
     */
    private final String clientType = "3";

    /**
     * Sent as pcode by mobileLogin, userLogin, register, temporarySubscribe, subscribeProduct and
     * cancelSubscription.
     */
    private final String pcode = "4";

    public ApiRequest() {
        // Matched by substring in checkFunctionName, so any name that merely contains one of these
        // is rejected as well.
        functionNames = new String[]{"mobilelogin", "userRegister", "modifyUserPwd", "TVlogin", "checkIMSI"};

        httpClient =  HttpClient2.getInstance();
        params = new ArrayList();
    }

    /**
     * Returns an error message for the first reserved name found, checking functionName before the
     * pair names, or null when nothing matches. Matching uses contains, so "mobilelogin_v2" is
     * rejected because it contains "mobilelogin". An empty or null functionName skips the first
     * check.
     */
    private String checkFunctionName(String functionName, List par) {

        if (!TextUtils.isEmpty(functionName)) {
            for (String name : functionNames) {
                if (functionName.contains(name)) {
                    return "function " + functionName + " has been defined. ";
                }
            }
        }
        // par must not be null and each pair needs a non-null name, because the loop iterates it
        // and calls contains on every name directly.
        for (NameValuePair f : (List<NameValuePair>) par) {
            for (String name : functionNames) {
                if (f.getName().contains(name)) {
                    return "function " + f.getName() + " has been defined. ";
                }
            }
        }
        // null tells requestWithParams there is no conflict, so it goes on to build the request.
        return null;
    }

    /**
     * Adds loginKey and cliver, drops blank values, sorts by name and appends time and sign.
     * Does nothing when appSecret is empty.
     */
    private List buildSignedParams(Context context, String appid, String appSecret) throws ApiException {
        // With no secret the list is sent exactly as assembled: there is no loginKey, cliver,
        // blank-value filtering, sorting, time or sign.
        if(TextUtils.isEmpty(appSecret)){
            return params;
        }
        // One timestamp is read and reused for loginKey, for the time pair and inside the sign
        // text, so all three carry the same value.
        String timeStamp = BundleFormatter.getTimeStamp();
        String loginKey;
        if (!TextUtils.isEmpty(appSecret)) {
            // The digest input is the secret, appid and timestamp joined with nothing between
            // them, in that order.
            loginKey = appSecret + "" + appid + "" + timeStamp;
            loginKey = BundleFormatter.digest(loginKey);
            params.add(new BasicNameValuePair("loginKey", loginKey));
        }
        // Added before filtering, so a blank client version is dropped like any other blank value.
        params.add(new BasicNameValuePair("cliver",BundleFormatter.getClientVersion(context)));

        // Walks backwards so removals do not shift indices still to be visited. A pair goes when
        // its value is null, empty or only whitespace, so a value of " " is removed. Null
        // arguments given to the request methods also vanish here.
        for (int i = params.size()-1; i >-1; i--) {
            NameValuePair nameValuePair = (NameValuePair) params.get(i);
            if(TextUtils.isEmpty(nameValuePair.getValue()) ||!TextUtils.isEmpty(nameValuePair.getValue())&&TextUtils.isEmpty(nameValuePair.getValue().trim())){
                params.remove(nameValuePair);
            }
        }

        // Collections.sort is stable, so pairs with equal names keep the order in which the method
        // added them. That order is part of the signed text.
        Collections.sort(params, new ParamComparator(this));

        StringBuffer s = new StringBuffer();
        // With formatted bundle B, timestamp T and secret S, the digested text is B&time=T&S.
        s.append(BundleFormatter.formatBundle(params, false)).append("&");
        s.append("time").append("=").append(timeStamp).append("&");
        s.append(appSecret);
        String sign = BundleFormatter.digest(s.toString());
        // time and sign are appended after sorting, so they sit unsorted at the end of the list.
        // time enters the sign only through the explicit text above.
        params.add(new BasicNameValuePair("time", timeStamp));
        params.add(new BasicNameValuePair("sign", sign));
        // Returns the field itself; callers ignore the result and send params directly.
        return params;
    }


    /**
     * Signs out the current session by sending the stored token, appid and devid to func +
     * "/Internet".
     */
    public String logout(Context context, String func,
                         String devid, String appid, String appSecret) throws ApiException {
        // The list is shared across calls, so the previous request's pairs must be cleared first.
        params.clear();
        params.add(new BasicNameValuePair("", "login"));
        params.add(new BasicNameValuePair("", "userloginout"));
        params.add(new BasicNameValuePair("clienttype", clientType));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        // A failure here is printed and swallowed; the request still goes out, just without the
        // common pairs.
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after every pair is added, since only pairs present at this point are filtered,
        // sorted and covered by the sign.
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Internet", params);
    }

    /**
     * Logs in from device details and adds no token. The resolution value is width, "*", height,
     * so a 1080 by 1920 screen gives "1080*1920".
     */
    public String mobileLogin(Context context, String func,
                              String devid, String appid, String appSecret, String channelID) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "login"));
        params.add(new BasicNameValuePair("", "mobilelogin_v2"));
        params.add(new BasicNameValuePair("terminal", BundleFormatter.getTerminal()));
        params.add(new BasicNameValuePair("resolution", BundleFormatter.getScreenWidth(context) + "*" + BundleFormatter.getScreenHeight(context)));
        params.add(new BasicNameValuePair("imsiid", BundleFormatter.getImsi(context)));
        params.add(new BasicNameValuePair("", BundleFormatter.getDeviceInfo()));
        params.add(new BasicNameValuePair("", BundleFormatter.getClientVersion(context)));
        params.add(new BasicNameValuePair("clienttype", clientType));
        // channelID is optional here and omitted when empty; other methods use
        // Constants.CHANNEL_ID instead.
        if (!TextUtils.isEmpty(channelID)) {
            params.add(new BasicNameValuePair("channelID", channelID));
        }
        params.add(new BasicNameValuePair("pcode", pcode));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        // This is the only method that uses the timeout-taking variant, passing 2000 and 5000.
        return httpClient.requestWithTimeout(func + "/Internet", params, 2000, 5000);
    }

    /**
     * Sends the credentials as uname and upass to func + "/Internet". A null name or pwd is
     * removed during signing when a secret is given.
     */
    public String userLogin(Context context, String func,
                            String devid, String appid, String appSecret, String name, String pwd) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "login"));
        params.add(new BasicNameValuePair("", "userlogin"));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("clienttype", clientType));
        params.add(new BasicNameValuePair("pcode", pcode));
        params.add(new BasicNameValuePair("uname", name));
        params.add(new BasicNameValuePair("upass", pwd));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Internet", params);
    }

    /**
     * Creates an account from accountNo, password and checkNo, sending to func + "/Live" rather
     * than "/Internet".
     */
    public String register(Context context, String func,
                           String devid, String appid, String appSecret,
                           String accountNo, String password, String checkNo) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "user"));
        params.add(new BasicNameValuePair("", "userRegister"));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("clienttype", clientType));
        params.add(new BasicNameValuePair("accountNo", accountNo));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("checkNo", checkNo));
        params.add(new BasicNameValuePair("pcode", pcode));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Live", params);
    }

    /**
     * Builds the same pairs as subscribeProduct except for the second unnamed method value; both
     * send to func + "/Internet".
     */
    public String temporarySubscribe(Context context, String func, String devid, String appid,
                                     String appSecret, String productId, String contentId,
                                     String purchaseType, String channelID) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "user"));
        params.add(new BasicNameValuePair("", "pgwTempSub"));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("productId", productId));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("clienttype", clientType));
        params.add(new BasicNameValuePair("pcode", pcode));
        params.add(new BasicNameValuePair("purchaseType", purchaseType));
        params.add(new BasicNameValuePair("", "1"));
        if (!TextUtils.isEmpty(channelID)) {
            params.add(new BasicNameValuePair("channelID", channelID));
        }
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Internet", params);
    }

    /**
     * The int arguments become decimal strings, so an amount of 100 is sent as "100". appSecret is
     * added as an ordinary pair, so with a non-empty secret it is also part of the sorted, signed
     * bundle.
     */
    public String createOrder(Context context, String func, String appid, String appSecret,
                              String devid, String contentid, String productid, String purchaseType, String source,
                              int subcount, int totalAmount, int amount, int rebuild, String mercode, String merorderno,
                              String contentname, String programStartTime, String productname, String productdesc) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("appSecret", appSecret));
        params.add(new BasicNameValuePair("devid", devid));
        params.add(new BasicNameValuePair("clienttype", clientType));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("", "order"));
        params.add(new BasicNameValuePair("", "bestPaycreateOrder"));
        params.add(new BasicNameValuePair("", BundleFormatter.getClientVersion(context)));
        params.add(new BasicNameValuePair("contentid", contentid));
        params.add(new BasicNameValuePair("productid", productid));
        params.add(new BasicNameValuePair("purchaseType", purchaseType));
        params.add(new BasicNameValuePair("source", source));
        params.add(new BasicNameValuePair("subcount", Integer.toString(subcount)));
        params.add(new BasicNameValuePair("totalAmount", Integer.toString(totalAmount)));
        params.add(new BasicNameValuePair("amount", Integer.toString(amount)));
        params.add(new BasicNameValuePair("rebuild", Integer.toString(rebuild)));
        params.add(new BasicNameValuePair("mercode", mercode));
        params.add(new BasicNameValuePair("merorderno", merorderno));
        params.add(new BasicNameValuePair("contentname", contentname));
        params.add(new BasicNameValuePair("programStartTime", programStartTime));
        params.add(new BasicNameValuePair("productname", productname));
        params.add(new BasicNameValuePair("productdesc", productdesc));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signing finishes the list before it is flattened into the query string below, so time
        // and sign end up in the URL too.
        buildSignedParams(context, appid, appSecret);
        // 所有参数都在URL中
        String mURL = func + "/Internet?" + BundleFormatter.formatBundle(params, true);
        // The form body stays empty because every pair already travels in the query string.
        List formParams = new ArrayList();
        return httpClient.requestWithBody(mURL, formParams);
    }

    /**
     * Generic request: the caller supplies the method names and extra pairs. devid and appid are
     * added only when non-empty, no clienttype is added, and the request goes to func unchanged
     * through execute.
     */
    public String requestWithParams(Context context, String func, String method,
                                    String subMethod, String devid, String appid, String appSecret,
                                    List parameters) throws ApiException {
        String errorMsg = checkFunctionName(subMethod, parameters);
        if (errorMsg != null) {
            // A conflict returns a JSON-shaped string with code -1 instead of throwing, and no
            // request is made.
            return "{\"code\":-1 ,\"msg\":\"" + errorMsg + "\"}";
        }
        // Cleared only after the name check passes, so a rejected call leaves the previous pairs
        // in place.
        params.clear();
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        // The caller's pairs go in after the token. Signing sorts by name, so their position
        // matters only among pairs that share a name.
        params.addAll(parameters);
        if (!TextUtils.isEmpty(method)) {
            params.add(new BasicNameValuePair("", method));
        }
        if (!TextUtils.isEmpty(subMethod)) {
            params.add(new BasicNameValuePair("", subMethod));
        }
        if (!TextUtils.isEmpty(devid)) {
            params.add(new BasicNameValuePair("devid", devid));
        }
        if (!TextUtils.isEmpty(appid)) {
            params.add(new BasicNameValuePair("appid", appid));
        }
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        // The same list that buildSignedParams just completed is handed over.
        return httpClient.execute(func, params);
    }

    /**
     * Requests an SMS confirmation code for smsContent, using the fixed Constants.CHANNEL_ID; sent
     * to func + "/Internet".
     */
    public String requestSmsConfirmCode(Context context, String func,
                                        String devid, String appid, String appSecret, String smsContent) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "subScribe"));
        params.add(new BasicNameValuePair("", "getSmsConfirmCode"));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        params.add(new BasicNameValuePair("channelID", Constants.CHANNEL_ID));
        params.add(new BasicNameValuePair("clienttype", clientType));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("smsContent", smsContent));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Internet", params);
    }

    /**
     * Sends the old value as password and the new one as newPassword to func + "/Live".
     */
    public String changePassword(Context context, String func,
                                 String devid, String appid, String appSecret,
                                 String password, String newPassword) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "user"));
        params.add(new BasicNameValuePair("", "modifyUserPwd"));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("clienttype", clientType));
        params.add(new BasicNameValuePair("newPassword", newPassword));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("channelID", Constants.CHANNEL_ID));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Live", params);
    }

    /**
     * Resets the password with accountNo and checkNo. The password argument is sent under the name
     * newPassword, to func + "/Live".
     */
    public String resetPassword(Context context, String func, String devid,
                                String appid, String appSecret,
                                String accountNo, String password, String checkNo) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "user"));
        params.add(new BasicNameValuePair("", "resetUserPwd"));
        params.add(new BasicNameValuePair("clienttype", clientType));
        params.add(new BasicNameValuePair("channelID", Constants.CHANNEL_ID));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("accountNo", accountNo));
        params.add(new BasicNameValuePair("checkNo", checkNo));
        params.add(new BasicNameValuePair("newPassword", password));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Live", params);
    }

    /**
     * Subscribes to productId for contentId, with channelID added only when non-empty; sent to
     * func + "/Internet".
     */
    public String subscribeProduct(Context context, String func, String devid,
                                   String appid, String appSecret
            , String productId, String contentId, String purchaseType, String channelID) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "user"));
        params.add(new BasicNameValuePair("", "Subscribe"));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("productId", productId));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("clienttype", clientType));
        params.add(new BasicNameValuePair("pcode", pcode));
        params.add(new BasicNameValuePair("purchaseType", purchaseType));
        params.add(new BasicNameValuePair("", "1"));
        if (!TextUtils.isEmpty(channelID)) {
            params.add(new BasicNameValuePair("channelID", channelID));
        }
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Internet", params);
    }

    /**
     * Reports app information with type fixed at "2" and a reportTime stamped from the current
     * date. All pairs go in the query string and appInfos goes in the form body.
     */
    public String reportAppInfo(Context context, String func, String appid, String appSecret, String devid, String appInfos) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("", "writelog"));
        params.add(new BasicNameValuePair("", "clientAppInfoLog"));
        params.add(new BasicNameValuePair("", BundleFormatter.getClientVersion(context)));
        params.add(new BasicNameValuePair("type", "2"));
        final String formatterString = "";
        params.add(new BasicNameValuePair("reportTime", new SimpleDateFormat(formatterString, Locale.getDefault()).format(new Date())));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signing happens before formParams is built, so appInfo is not part of the sign input.
        buildSignedParams(context, appid, appSecret);
        String mURL = func + "/Internet?" + BundleFormatter.formatBundle(params, true);
        List formParams = new ArrayList();
        // appInfos is the only body field; everything else is already in mURL.
        formParams.add(new BasicNameValuePair("appInfo", appInfos));
        return httpClient.requestWithBody(mURL, formParams);
    }

    /**
     * Asks the server to send an SMS to phone, with type passed through unchanged; sent to func +
     * "/Internet".
     */
    public String sendSms(Context context, String func, String devid, String appid, String appSecret, String phone, String type) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "sendMessage"));
        params.add(new BasicNameValuePair("", "sendMsg"));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));
        params.add(new BasicNameValuePair("channelID", Constants.CHANNEL_ID));
        params.add(new BasicNameValuePair("clienttype", clientType));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("type", type));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Internet", params);
    }

    /**
     * Cancels subscription subId for productId, sending to func + "/Live".
     */
    public String cancelSubscription(Context context, String func, String devid,
                                     String appid, String appSecret,
                                     String productId, String subId) throws ApiException {
        params.clear();
        params.add(new BasicNameValuePair("", "instantSubscribe"));
        params.add(new BasicNameValuePair("", "unSubscribe"));
        String token = SharedData.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }
        params.add(new BasicNameValuePair("clienttype", clientType));
        params.add(new BasicNameValuePair("pcode", pcode));
        params.add(new BasicNameValuePair("devid",devid));
        params.add(new BasicNameValuePair("appid",appid));
        // appSecret is sent as a pair here as well, so with a non-empty secret it is covered by
        // the sign like any other value.
        params.add(new BasicNameValuePair("appSecret",appSecret));
        params.add(new BasicNameValuePair("productId", productId));
        params.add(new BasicNameValuePair("subId", subId));
        params.add(new BasicNameValuePair("", "1"));
        try {
            params.addAll(CommonParamsBuilder.build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildSignedParams(context, appid, appSecret);
        return httpClient.request(func + "/Live", params);
    }
}
