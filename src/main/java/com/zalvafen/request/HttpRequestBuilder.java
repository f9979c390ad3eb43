package com.zalvafen.request;

import android.content.Context;
import android.text.TextUtils;
import com.zalvafen.crypto.Encryptor;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.URLUtil2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestBuilder {
    public static final String TAG = "HttpRequestBuilder";
    private final String serverUrl;
    private final String appSecret;
    private com.zalvafen.net.signing.FeedbackApi cacheStore = new com.zalvafen.net.signing.FeedbackApiImpl();

    private static final String KEY_LENGTH = "32";
    private static final String ENABLED_FLAG = "1";

    private static HttpRequestBuilder instance;

    /**
     * Lazily creates one shared builder. The method is synchronized, so concurrent first calls
     * still create only one.
     */
    public static synchronized HttpRequestBuilder getInstance() {
        if (instance == null) {
            instance = new HttpRequestBuilder();
        }
        return instance;
    }
    /**
     * The constructor is public, so other instances can be created alongside the shared one.
     */
    public HttpRequestBuilder() {
        this.serverUrl = "3";
        this.appSecret = "4";
    }
    /**
     * Builds the login URL for the variant named by f, with device, network and SIM fields. Only
     * the "mobilelogin_v2" variant goes through signLoginParams.
     */
    public String buildLoginRequest(Context context, String f, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", f));
        params.add(new BasicNameValuePair("terminal", CommonUtils.getDeviceModel()));
        // The "resolution" value joins page count and page index with "*", for example 3 and 1
        // give "3*1".
        params.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getPageCount() + "*"
                + StateViewManager.getInstance().getPageIndex()));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        params.add(new BasicNameValuePair("os", CommonUtils.getOsVersion()));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("accessType", "20"));
        params.add(new BasicNameValuePair("pcode", "4"));
        // "2" is sent once a login has happened before, "1" on the first login.
        params.add(new BasicNameValuePair("flogin", PreferencesUtils.isNotFirstLogin(context) ? "2" : "1"));
        params.add(new BasicNameValuePair("pgw","1"));
        params.add(new BasicNameValuePair("isNew","2"));
        // Caller pairs are appended after the fixed fields and before uuid and appid. A caller key
        // that repeats a fixed key produces a duplicate parameter, not a replacement.
        if (nameValuePairs != null && nameValuePairs.length > 0) {
            params.addAll(Arrays.asList(nameValuePairs));
        }
        // Both the stored uuid and the user id must be non-empty, otherwise no "uuid" parameter is
        // sent. Each getter is read twice, so the values joined on the next lines are a second
        // read.
        if (!TextUtils.isEmpty(PreferencesUtils.getUuid(context)) && !TextUtils.isEmpty(PreferencesUtils.getUserId(context))) {
            // The plain value is user id, then current time, then uuid, joined with no separator.
            // Because the time is inside, the encrypted value differs on each call.
            String uuid = PreferencesUtils.getUserId(context) + TimeUtils.getCurrentTime() + PreferencesUtils.getUuid(context);
            params.add(new BasicNameValuePair("uuid", Encryptor.encrypt(uuid.getBytes())));
        }
        // f is dereferenced here, so a null f throws NullPointerException. The check ignores case,
        // so "SurfingLogin" also adds the account fields.
        if (f.equalsIgnoreCase("surfinglogin")) {
            params.add(new BasicNameValuePair("IsSurfingAccount", "true"));
            // This reads the current user from AppState. If no user is set, this throws, depending
            // on what getUser returns.
            params.add(new BasicNameValuePair("SurfingUserID", AppState.getInstance().getUser().getPhone()));
            params.add(new BasicNameValuePair("SurfingID", AppState.getInstance().getUser().getUid()));
            params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        // Only an f equal to "mobilelogin_v2" (any letter case) takes the signed branch. Every
        // other value, including "mobilelogin", goes through prepareParams.
        if("mobilelogin".equalsIgnoreCase(f) || !"mobilelogin_v2".equalsIgnoreCase(f)) {
            return buildUrl(prepareParams(params));
        } else {
            return buildUrl(signLoginParams(StateViewManager.getInstance().getContext(), params, true));
        }
    }
    /**
     * Login for the carrier flow. Unlike buildLoginRequest, it adds "ver" and the carrier name,
     * and it never adds uuid, isNew or the Surfing account fields.
     */
    public String buildCarrierLoginRequest(Context context, String f, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", f));
        params.add(new BasicNameValuePair("terminal", CommonUtils.getDeviceModel()));
        params.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getPageCount() + "*"
                + StateViewManager.getInstance().getPageIndex()));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        String carrirName = NetworkUtil.getNetworkDisplayName(context);
        // The carrier name is compared with the four-letter text "null", not with a null
        // reference, so that literal string is left out of the request.
        if (!"null".equals(carrirName)) {
            params.add(new BasicNameValuePair("CarrirName", carrirName));
        }
        params.add(new BasicNameValuePair("os", CommonUtils.getOsVersion()));
        params.add(new BasicNameValuePair("ver", CommonUtils.getAppVersionName(context)));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("accessType", "20"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("flogin", PreferencesUtils.isNotFirstLogin(context) ? "2" : "1"));
        params.add(new BasicNameValuePair("pgw","1"));
        if (nameValuePairs != null && nameValuePairs.length > 0) {
            params.addAll(Arrays.asList(nameValuePairs));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }
    /**
     * Silent login sends both imsiid and imsiid2 and is always passed through signLoginParams,
     * unlike the user-triggered logins.
     */
    public String buildSilentLoginRequest(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", "silentLogin"));
        params.add(new BasicNameValuePair("terminal", CommonUtils.getDeviceModel()));
        params.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getPageCount() + "*"
                + StateViewManager.getInstance().getPageIndex()));
        params.add(new BasicNameValuePair("imsiid", CommonUtils.getImsi(context)));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        params.add(new BasicNameValuePair("os", CommonUtils.getOsVersion()));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("accessType", "20"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("pgw","1"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        if (!TextUtils.isEmpty(PreferencesUtils.getUuid(context)) && !TextUtils.isEmpty(PreferencesUtils.getUserId(context))) {
            String uuid = PreferencesUtils.getUserId(context) + TimeUtils.getCurrentTime() + PreferencesUtils.getUuid(context);
            params.add(new BasicNameValuePair("uuid", Encryptor.encrypt(uuid.getBytes())));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(signLoginParams(StateViewManager.getInstance().getContext(), params, true));
    }

    /**
     * The account number and password are encrypted before they are added, and "isEncrypt" is set
     * to "1" to go with them. A null accessNum or password throws at getBytes.
     */
    public String buildUserLoginRequest(String accessNum, String password, Context context) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", "userlogin"));
        params.add(new BasicNameValuePair("pgw", "1"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("isNew","2"));
        params.add(new BasicNameValuePair("imsiid2",CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("isEncrypt", "1"));
        params.add(new BasicNameValuePair("uname", Encryptor.encrypt(accessNum.getBytes())));
        params.add(new BasicNameValuePair("upass", Encryptor.encrypt(password.getBytes())));
        return buildUrl(prepareParams(params));
    }

    /**
     * A null appid or userid is sent as an empty string rather than left out. "appnId" carries the
     * caller's id, and "appid" carries the fixed application id.
     */
    public String buildOtherUserLoginRequest(Context context, String appid, String userid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", "otheruserlogin"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appnId", appid == null ? "" : appid));
        params.add(new BasicNameValuePair("userid", userid == null ? "" : userid));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("isNew", "2"));
        return buildUrl(prepareParams(params));
    }

    public String buildUpdateAppRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "update"));
        params.add(new BasicNameValuePair("f", "updateApp"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appName", StateViewManager.getInstance().getContext().getPackageName()));
        params.add(new BasicNameValuePair("appids", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildNoticeRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "getNotice"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("lan", AppState.getInstance().getLanguageCode()));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }
    public String buildAppExtInfoRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "appExtInfo"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        return buildUrl(prepareParams(params));
    }

    public String buildLogoutRequest(Context context) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", "userloginout"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 查询用户订购信息
     */
    public String buildUserSubscriptionRequest(Context context) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "getUserSubscription"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(context)));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 创建订单
     */
    public String buildCreateOrderRequest(Context context, int contentId, int bid, String activityId,String cn) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "createOrder"));
        params.add(new BasicNameValuePair("contentid", String.valueOf(contentId)));
        params.add(new BasicNameValuePair("bidamount", String.valueOf(bid)));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("contentname",cn));
        params.add(new BasicNameValuePair("source", "7"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 查看订单
     */
    public String buildQueryPayOrderRequest(Context context, int status, int page, int pageSize, String orderId) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "queryPayOrder"));
        // The "oderNo" key is used exactly as spelled. An empty or null orderId leaves the filter
        // out, so every order is queried.
        if (!StringUtils.isEmpty(orderId)) {
            params.add(new BasicNameValuePair("oderNo", orderId));
        }
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("source", String.valueOf(1)));
        // take all order if status < 0
        if (status >= 0) {
            params.add(new BasicNameValuePair("status", String.valueOf(status)));
        }
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Only the order number and the common fields are sent. A null orderId reaches
     * BasicNameValuePair as a null value.
     */
    public String buildFinishPayOrderRequest(String orderId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("f", "finishPayOrder"));
        params.add(new BasicNameValuePair("orderNo", orderId));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        return buildUrl(prepareParams(params));
    }
    /**
     * 更新订单状况
     */
    public String buildUpdatePayOrderRequest(String orderId, List<NameValuePair> customParams) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(customParams != null){
            params.addAll(customParams);
        }
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "updatePayOrder"));
        params.add(new BasicNameValuePair("orderNo", orderId));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 取消订单
     */
    public String buildClosePayOrderRequest(Context context, String orderId) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "closePayOrder"));
        params.add(new BasicNameValuePair("orderNo", orderId));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Pairs from the map come first, then the fixed fields, then the varargs. Passing an explicit
     * null array throws in Arrays.asList.
     */
    public String buildSubscribeRequest(Map<String, String> param, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(param));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f","Subscribe"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("ccg","1"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.addAll(Arrays.asList(nameValuePairs));
        return buildUrl(prepareParams(params));
    }

    /**
     * The URL here is the configured base URL plus "/Live", with params appended by appendQuery
     * rather than buildUrl. prepareParams runs first, and its return value is not used.
     */
    public String buildRegisterRequest(Context context, String accessno, String password, String checkno) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "userRegister"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("checkNo", checkno));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("isEncrypt", "1"));
        params.add(new BasicNameValuePair("accountNo", Encryptor.encrypt(accessno.getBytes())));
        params.add(new BasicNameValuePair("password", Encryptor.encrypt(password.getBytes())));
        // The return value is ignored, so only changes that prepareParams makes to the list itself
        // reach the URL.
        prepareParams(params);
        String url = ServerConfig.getInstance().getBaseUrl() + "/Live";
        return appendQuery(url, params);
    }

    /**
     * The old password goes under "password" and the new one under "newPassword". Both are
     * encrypted, so "isEncrypt" must stay "1".
     */
    public String buildModifyPasswordRequest(Context context, String oldpassword, String newpassword) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "modifyUserPwd"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("isEncrypt", "1"));

        params.add(new BasicNameValuePair("newPassword", Encryptor.encrypt(newpassword.getBytes())));
        params.add(new BasicNameValuePair("password", Encryptor.encrypt(oldpassword.getBytes())));
        prepareParams(params);
        String url = ServerConfig.getInstance().getBaseUrl() + "/Live";
        return appendQuery(url, params);
    }

    /**
     * The nickname is sent as given, without encryption, on the same base URL plus "/Live" path as
     * the other account edits.
     */
    public String buildModifyNickNameRequest(Context context, String username) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "modifyNickName"));
        params.add(new BasicNameValuePair("nickName", username));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));

        prepareParams(params);
        String url = ServerConfig.getInstance().getBaseUrl() + "/Live";
        return appendQuery(url, params);
    }
    /**
     * amout is sent as an integer in whatever unit the server expects. pwayType becomes "payMode",
     * and only a value of 2 adds "wxAppId".
     */
    public String buildPaySignRequest(String orderId,int amout,String prodName,int pwayType) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "getPaySign_new"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("source", "7"));
        params.add(new BasicNameValuePair("rebuild",String.valueOf(0)));
        params.add(new BasicNameValuePair("orderNo",orderId));
        params.add(new BasicNameValuePair("amount",String.valueOf(amout)));
        params.add(new BasicNameValuePair("prodName",prodName));
        params.add(new BasicNameValuePair("payMode",String.valueOf(pwayType)));
        // The WeChat app id is sent only for pay mode 2. Other modes omit it.
        if(pwayType == 2){
            params.add(new BasicNameValuePair("wxAppId","WX_APP_ID_PLACEHOLDER"));
        }
        return buildUrl(prepareParams(params));
    }
    /**
     * The rebind value is sent under the key "rebuild", and payType under "subcount". Map pairs
     * come first and varargs last, and a null varargs array throws.
     */
    public String buildAlipayQuickPayRequest(int payType,int rebind,Map<String, String> param, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(param));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "alipayQuickPay"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("source", "1"));
        params.add(new BasicNameValuePair("subcount",payType+""));
        params.add(new BasicNameValuePair("rebuild",String.valueOf(rebind)));
        params.addAll(Arrays.asList(nameValuePairs));
        return buildUrl(prepareParams(params));
    }
    /**
     * This always sends "rebuild" as 1 and carries a returnUrl so the payment app can route back
     * into this app's scheme.
     */
    public String buildAlipayContractRequest(int payType,Map<String, String> param, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(param));
        params.add(new BasicNameValuePair("ac", "pay"));
        params.add(new BasicNameValuePair("aliChannel", "ALIPAYAPP"));
        params.add(new BasicNameValuePair("f", "alipayContract"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("source", "1"));
        params.add(new BasicNameValuePair("subcount",payType+""));
        params.add(new BasicNameValuePair("returnUrl","sampletv.app://platformapi/startApp?clickType=2&clickparam=www.baidu.com"));
        params.add(new BasicNameValuePair("rebuild",String.valueOf(1)));
        params.addAll(Arrays.asList(nameValuePairs));
        return buildUrl(prepareParams(params));
    }

    /**
     * The phone number is always encrypted, and a null phone throws. The check number and the new
     * password are added only when they are non-empty, so the same method serves the verify step
     * and the set step.
     */
    public String buildResetPasswordRequest(Context context, String phone, String newPassword, String checkno) throws ApiException {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "resetUserPwd"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));

        params.add(new BasicNameValuePair("isEncrypt", "1"));
        params.add(new BasicNameValuePair("accountNo", Encryptor.encrypt(phone.getBytes())));
        if(!TextUtils.isEmpty(checkno)){
            params.add(new BasicNameValuePair("checkNo", checkno));
        }
        if(!TextUtils.isEmpty(newPassword)){
            params.add(new BasicNameValuePair("newPassword", Encryptor.encrypt(newPassword.getBytes())));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));


        prepareParams(params);
        String url = ServerConfig.getInstance().getBaseUrl() + "/Live";
        return appendQuery(url, params);
    }
}
