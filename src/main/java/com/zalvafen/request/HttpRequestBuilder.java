/*
 * Builds the query-string URLs for the app's server requests. Each public method collects
 * name/value pairs, usually an ac/f pair that picks the server function plus appid, devid, the
 * AppState token and request-specific values. Most pass the list through prepareParams, which is
 * signParams: it merges channel ids, fills NetType, initKey, bzv and cliver, applies the token
 * rules, drops blank values, sorts by name, and appends time and sign. The two login builders that
 * sign differently use signLoginParams. buildUrl or appendQuery then joins the pairs onto a
 * ServerConfig base address. A few methods return fixed or hand-joined URLs and skip signing
 * altogether.
 */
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
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.config.VersionConstants;
import android.os.Build;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.CommonUtils;
import java.util.HashMap;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import com.support.fun.Tools.TyTools;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.Hasher;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;
import java.util.Collections;
import java.util.Comparator;
import com.zalvafen.video.beans.AuthBean;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalvafen.video.utils.ListUtils;
import java.text.SimpleDateFormat;
import java.util.Locale;
import cn.jpush.android.api.JPushInterface;

public class HttpRequestBuilder {
    public static final String TAG = "HttpRequestBuilder";
    private final String serverUrl;
    private final String appSecret;
    /**
     * Used only by buildIndexPageUrl, which reports each index URL it builds through
     * reportApiAccessLog when a network and a token are present.
     */
    private FeedbackApi feedbackApi = new FeedbackApiImpl();
    /**
     * Sent as the plat value "32" by several requests.
     */
    private static final String PLAT = "32";
    private static final String ENABLED_FLAG = "1";

    //========================================================================
    // fields
    //========================================================================

    /**
     * 静态对象实例
     */
    private static HttpRequestBuilder instance;

    /**
     * Lazily creates one shared instance under the class lock, so concurrent first calls still get
     * the same object. The constructor is public as well, so this sharing is by convention only.
     */
    public static synchronized HttpRequestBuilder getInstance() {
        if (instance == null) {
            instance = new HttpRequestBuilder();
        }
        return instance;
    }
    /**
     * Public, so callers can also make their own instances besides the shared one from
     * getInstance.
     */
    public HttpRequestBuilder() {
        this.serverUrl = "3";
        this.appSecret = "4";
    }
    /**
     * Builds a login URL for the caller's f value. It first adds device, screen, network and
     * client pairs, then the caller's extras, then an encrypted uuid when one can be made, then
     * the extra fields that only surfinglogin sends. The f value also decides which signer runs. f
     * must not be null, because equalsIgnoreCase is called on it.
     */
    public String buildLoginRequest(Context context, String f, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", f));
        params.add(new BasicNameValuePair("terminal", CommonUtils.getDeviceModel()));
        // The "resolution" value joins screen width and screen height with "*", for example 3 and 1
        // give "3*1".
        params.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getScreenWidth() + "*"
                + StateViewManager.getInstance().getScreenHeight()));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        params.add(new BasicNameValuePair("os", CommonUtils.getOsVersion()));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("accessType", "20"));
        params.add(new BasicNameValuePair("pcode", "4"));
        // flogin is "2" once PreferencesUtils reports an earlier login on this device and "1"
        // before that.
        params.add(new BasicNameValuePair("flogin", PreferencesUtils.isNotFirstLogin(context) ? "2" : "1"));
        params.add(new BasicNameValuePair("pgw","1"));
        params.add(new BasicNameValuePair("isNew","2"));
        // Caller pairs come after the fixed ones. Both signers sort stably by name, so a caller
        // pair that shares a name with a fixed pair is sent after it rather than replacing it.
        if (nameValuePairs != null && nameValuePairs.length > 0) {
            params.addAll(Arrays.asList(nameValuePairs));
        }
        // The uuid is added only when both the stored uuid and the stored user id are non-empty.
        // For example, user id "u1", current time "t" and uuid "x" give "u1tx", which is encrypted
        // from its default-charset bytes. The time part makes the value differ on each call.
        if (!TextUtils.isEmpty(PreferencesUtils.getUuid(context)) && !TextUtils.isEmpty(PreferencesUtils.getUserId(context))) {
            String uuid = PreferencesUtils.getUserId(context) + TimeUtils.getCurrentTime() + PreferencesUtils.getUuid(context);
            params.add(new BasicNameValuePair("uuid", Encryptor.encrypt(uuid.getBytes())));
        }
        // Matched without regard to case, so "SurfingLogin" also adds these four pairs. AppState
        // must hold a user, because getPhone and getUid are called on it without a check.
        if (f.equalsIgnoreCase("surfinglogin")) {
            params.add(new BasicNameValuePair("IsSurfingAccount", "true"));
            params.add(new BasicNameValuePair("SurfingUserID", AppState.getInstance().getUser().getPhone()));
            params.add(new BasicNameValuePair("SurfingID", AppState.getInstance().getUser().getUid()));
            params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        // Only an f that equals "mobilelogin_v2" (ignoring case) reaches signLoginParams. Every
        // other value, including "mobilelogin", goes through prepareParams and the token rules of
        // signParams. For example, f "MOBILELOGIN_V2" takes the second branch and f "mobilelogin"
        // takes the first.
        if("mobilelogin".equalsIgnoreCase(f) || !"mobilelogin_v2".equalsIgnoreCase(f)) {
            return buildUrl(prepareParams(params));
        } else {
            return buildUrl(signLoginParams(StateViewManager.getInstance().getContext(), params, true));
        }
    }
    /**
     * Same device and network pairs as buildLoginRequest, plus carrier name and app version. It
     * has no uuid or surfing fields and always signs through prepareParams, so the caller's f
     * alone sets the tokenCheck class there.
     */
    public String buildCarrierLoginRequest(Context context, String f, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", f));
        params.add(new BasicNameValuePair("terminal", CommonUtils.getDeviceModel()));
        params.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getScreenWidth() + "*"
                + StateViewManager.getInstance().getScreenHeight()));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        String carrirName = NetworkUtil.getNetworkDisplayName(context);
        // The text "null" from getNetworkDisplayName counts as no carrier, so CarrirName is left
        // out rather than sent as that word.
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
        // With f "mobilelogin_v2" signParams uses tokenCheck 0, so an empty token is dropped
        // silently. Any other f except userlogin, userRegister and resetUserPwd uses tokenCheck 1,
        // where an empty token with nothing stored stops signing and prompts a login.
        return buildUrl(prepareParams(params));
    }
    /**
     * Builds the silent-login URL, sending both imsiid and imsiid2. It signs with signLoginParams,
     * which has no token check, so this request is built even when no token exists.
     */
    public String buildSilentLoginRequest(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", "silentLogin"));
        params.add(new BasicNameValuePair("terminal", CommonUtils.getDeviceModel()));
        params.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getScreenWidth() + "*"
                + StateViewManager.getInstance().getScreenHeight()));
        params.add(new BasicNameValuePair("imsiid", CommonUtils.getImsi(context)));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        params.add(new BasicNameValuePair("os", CommonUtils.getOsVersion()));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("accessType", "20"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("pgw","1"));
        // A blank AppState token is simply removed by the cleanup in signLoginParams. It is not
        // swapped for the stored token as signParams would do.
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(PreferencesUtils.getUuid(context)) && !TextUtils.isEmpty(PreferencesUtils.getUserId(context))) {
            String uuid = PreferencesUtils.getUserId(context) + TimeUtils.getCurrentTime() + PreferencesUtils.getUuid(context);
            params.add(new BasicNameValuePair("uuid", Encryptor.encrypt(uuid.getBytes())));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        // The signer gets the context from StateViewManager, not the context argument, so channel
        // ids and initKey come from that shared context.
        return buildUrl(signLoginParams(StateViewManager.getInstance().getContext(), params, true));
    }

    /**
     * Builds the account-and-password login. f "userlogin" puts signParams in tokenCheck 2. There,
     * a blank token with no stored token opens an error dialog that offers to exit the app, and
     * the method returns the result of buildUrl on a null list.
     */
    public String buildUserLoginRequest(String accessNum, String password, Context context) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", "userlogin"));
        params.add(new BasicNameValuePair("pgw", "1"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("isNew","2"));
        params.add(new BasicNameValuePair("imsiid2",CommonUtils.getSimSubscriberId(context)));
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(context) + ""));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("isEncrypt", "1"));
        // Both values are encrypted from their default-charset bytes and isEncrypt=1 is sent with
        // them. Neither argument may be null, because getBytes is called directly.
        params.add(new BasicNameValuePair("uname", Encryptor.encrypt(accessNum.getBytes())));
        params.add(new BasicNameValuePair("upass", Encryptor.encrypt(password.getBytes())));
        return buildUrl(prepareParams(params));
    }

    /**
     * Builds a login for an account from another app, passing that app's id as appnId and the user
     * id as userid.
     */
    public String buildOtherUserLoginRequest(Context context, String appid, String userid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", "otheruserlogin"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        // A null appid or userid becomes "". Empty values are then removed by signParams, so the
        // pair is left out of the URL rather than sent empty.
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

    /**
     * Requests update information for this app. appName is the package name from the
     * StateViewManager context, which must be set.
     */
    public String buildUpdateAppRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "update"));
        params.add(new BasicNameValuePair("f", "updateApp"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        // The fixed app id is sent twice, as appid and as appids, and each is signed as its own
        // pair.
        params.add(new BasicNameValuePair("appName", StateViewManager.getInstance().getContext().getPackageName()));
        params.add(new BasicNameValuePair("appids", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * The language comes from AppState here. The subscription, program-list and json-path builders
     * read it from CommonUtils with a context instead.
     */
    public String buildNoticeRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "getNotice"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("lan", AppState.getInstance().getLanguageCode()));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }
    /**
     * f "appExtInfo" is one of the two values that set tokenCheck 0 in signParams. This request
     * therefore works before login, and a blank token is dropped instead of prompting a login.
     */
    public String buildAppExtInfoRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "appExtInfo"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        return buildUrl(prepareParams(params));
    }

    /**
     * f "userloginout" falls in tokenCheck 1. If neither AppState nor PreferencesUtils holds a
     * token, signing stops with the login prompt and no signed list comes back.
     */
    public String buildLogoutRequest(Context context) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "login"));
        params.add(new BasicNameValuePair("f", "userloginout"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 查询用户订购信息
     */
    public String buildUserSubscriptionRequest(Context context) throws ApiException {
        // The context is used only to look up the language code.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "getUserSubscription"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(context)));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 创建订单
     */
    public String buildCreateOrderRequest(Context context, int contentId, int bid, String activityId,String cn) throws ApiException {
        // bid is sent as bidamount and cn as contentname. A null activityId or cn is dropped
        // during signing, because blank values are removed.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "createOrder"));
        params.add(new BasicNameValuePair("contentid", String.valueOf(contentId)));
        params.add(new BasicNameValuePair("bidamount", String.valueOf(bid)));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("contentname",cn));
        params.add(new BasicNameValuePair("source", "7"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 查看订单
     */
    public String buildQueryPayOrderRequest(Context context, int status, int page, int pageSize, String orderId) throws ApiException {
        // The order number goes out under the name oderNo, and only when it is non-empty. The
        // source value here is "1", unlike the "7" used by createOrder.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "queryPayOrder"));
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
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Marks one order finished. The order number is sent as orderNo and is dropped if blank,
     * leaving the request without it.
     */
    public String buildFinishPayOrderRequest(String orderId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("f", "finishPayOrder"));
        params.add(new BasicNameValuePair("orderNo", orderId));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        return buildUrl(prepareParams(params));
    }
    /**
     * 更新订单状况
     */
    public String buildUpdatePayOrderRequest(String orderId, List<NameValuePair> customParams) throws ApiException {
        // Custom pairs come first. After the stable sort, a custom pair with the same name as a
        // fixed one, such as orderNo, is sent right before the fixed pair, and both appear in the
        // URL.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(customParams != null){
            params.addAll(customParams);
        }
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "updatePayOrder"));
        params.add(new BasicNameValuePair("orderNo", orderId));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 取消订单
     */
    public String buildClosePayOrderRequest(Context context, String orderId) throws ApiException {
        // Closes one order. The context argument is not read here.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "closePayOrder"));
        params.add(new BasicNameValuePair("orderNo", orderId));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Pairs from the map come first, then the fixed ones, then the varargs. The varargs array must
     * not be an explicit null, because Arrays.asList is called on it.
     */
    public String buildSubscribeRequest(Map<String, String> param, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(param));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f","Subscribe"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ccg","1"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.addAll(Arrays.asList(nameValuePairs));
        return buildUrl(prepareParams(params));
    }

    /**
     * f "userRegister" sets tokenCheck 3. An empty token is replaced by the stored one if there is
     * one, and otherwise just dropped, so a signed-out user can register. Account number and
     * password are sent encrypted.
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
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("isEncrypt", "1"));
        params.add(new BasicNameValuePair("accountNo", Encryptor.encrypt(accessno.getBytes())));
        params.add(new BasicNameValuePair("password", Encryptor.encrypt(password.getBytes())));
        // prepareParams changes the list in place, appending NetType, initKey, bzv, cliver, time
        // and sign. appendQuery can therefore use the same list while the returned value is
        // ignored.
        prepareParams(params);
        // Registration and the password and nickname changes go to the base URL plus "/Live", not
        // to the internet URL that buildUrl uses.
        String url = ServerConfig.getInstance().getBaseUrl() + "/Live";
        return appendQuery(url, params);
    }

    /**
     * The old password is sent as password and the new one as newPassword, both encrypted. Neither
     * may be null.
     */
    public String buildModifyPasswordRequest(Context context, String oldpassword, String newpassword) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "modifyUserPwd"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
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
     * The nickname is sent in plain form, with no isEncrypt flag, unlike the password requests.
     */
    public String buildModifyNickNameRequest(Context context, String username) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "modifyNickName"));
        params.add(new BasicNameValuePair("nickName", username));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));

        prepareParams(params);
        String url = ServerConfig.getInstance().getBaseUrl() + "/Live";
        return appendQuery(url, params);
    }
    /**
     * Requests a payment signature for an existing order. rebuild is fixed at "0", the amount is
     * the integer amout as text, and pwayType becomes payMode.
     */
    public String buildPaySignRequest(String orderId,int amout,String prodName,int pwayType) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "getPaySign_new"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("source", "7"));
        params.add(new BasicNameValuePair("rebuild",String.valueOf(0)));
        params.add(new BasicNameValuePair("orderNo",orderId));
        params.add(new BasicNameValuePair("amount",String.valueOf(amout)));
        params.add(new BasicNameValuePair("prodName",prodName));
        params.add(new BasicNameValuePair("payMode",String.valueOf(pwayType)));
        // wxAppId is added only when payMode is 2. Other modes send no such pair.
        if(pwayType == 2){
            params.add(new BasicNameValuePair("wxAppId","WX_APP_ID_PLACEHOLDER"));
        }
        return buildUrl(prepareParams(params));
    }
    /**
     * Map pairs come first. payType is sent as subcount and rebind as rebuild. The varargs array
     * must not be an explicit null.
     */
    public String buildAlipayQuickPayRequest(int payType,int rebind,Map<String, String> param, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(param));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "alipayQuickPay"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("source", "1"));
        params.add(new BasicNameValuePair("subcount",payType+""));
        params.add(new BasicNameValuePair("rebuild",String.valueOf(rebind)));
        params.addAll(Arrays.asList(nameValuePairs));
        return buildUrl(prepareParams(params));
    }
    /**
     * Unlike the quick-pay request, ac is "pay", rebuild is fixed at "1", and a fixed returnUrl
     * deep link is added. payType is sent as subcount.
     */
    public String buildAlipayContractRequest(int payType,Map<String, String> param, NameValuePair... nameValuePairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(param));
        params.add(new BasicNameValuePair("ac", "pay"));
        params.add(new BasicNameValuePair("aliChannel", "ALIPAYAPP"));
        params.add(new BasicNameValuePair("f", "alipayContract"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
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
     * f "resetUserPwd" sets tokenCheck 3, like registration. The reset can therefore run without a
     * token, and the empty token pair is then dropped.
     */
    public String buildResetPasswordRequest(Context context, String phone, String newPassword, String checkno) throws ApiException {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "resetUserPwd"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));

        params.add(new BasicNameValuePair("isEncrypt", "1"));
        params.add(new BasicNameValuePair("accountNo", Encryptor.encrypt(phone.getBytes())));
        // checkNo and newPassword are each added only when non-empty. One builder can therefore
        // make both the code-check step and the new-password step, depending on which values the
        // caller passes.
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



    /**
     * Cancels a contract. All four contract values are sent as given, and any null or blank one is
     * removed during signing.
     */
    public String buildAlipayUnContractUrl(String productCode,String scene,String alipayUserId,
                                               String externalSignNo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "pay"));
        params.add(new BasicNameValuePair("f", "alipayUnContract"));
        // Every request carries the AppState token.
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("productCode", productCode));
        params.add(new BasicNameValuePair("scene",scene));
        params.add(new BasicNameValuePair("alipayUserId", alipayUserId));
        params.add(new BasicNameValuePair("externalSignNo",externalSignNo));
        return buildUrl(prepareParams(params));
    }
    /**
     * 支付宝签约查询
     */
    public String buildAlipayContractQueryUrl(int page, int size, String productCode, String status) {
        // page and size are always sent, even when 0, while productCode and status are optional
        // filters added only when non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "queryAlipayContract"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("size", size + ""));
        if(!StringUtils.isEmpty(productCode)){
            params.add(new BasicNameValuePair("productCode", productCode));
        }
        if(!StringUtils.isEmpty(status)){
            params.add(new BasicNameValuePair("status", status));
        }
        return buildUrl(prepareParams(params));
    }
    /**
     * 支付宝无线代扣查询
     */
    public String buildAlipayWithholdQueryUrl(int page, int size, String productCode, String resultCode) {
        // Same paging as the contract query, with resultCode as the second optional filter.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "alipayWithholdQuery"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("size", size + ""));
        if(!StringUtils.isEmpty(productCode)){
            params.add(new BasicNameValuePair("productCode", productCode));
        }
        if(!StringUtils.isEmpty(resultCode)){
            params.add(new BasicNameValuePair("resultCode", resultCode));
        }
        return buildUrl(prepareParams(params));
    }
    /**
     * 支付宝无线快捷支付
     */
    public String buildAlipayQuickPayUrl(int subcount, String source, String rebuild, String mercode, String merorderno,
            String webChannelId, Map<String, String> otherparams,
            NameValuePair... otherNameValuePair){
        // The map pairs go in first, then the fixed and argument pairs, then the varargs. rebuild,
        // mercode and merorderno are sent as given.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.addAll(URLUtil2.toNameValuePairs(otherparams));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "alipayQuickPay"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        // An empty or null source becomes "1".
        params.add(new BasicNameValuePair("source", StringUtils.isEmpty(source)?"1":source));
        params.add(new BasicNameValuePair("subcount", subcount+""));
        params.add(new BasicNameValuePair("rebuild", rebuild));
        params.add(new BasicNameValuePair("mercode", mercode));
        params.add(new BasicNameValuePair("merorderno", merorderno));
        // signParams turns webChannelId into channelID. It removes this pair and adds channelID
        // with the same value, as long as CommonUtils.loadChannelIds returns at least one pair.
        // With no loaded channel ids, webChannelId stays as its own pair.
        params.add(new BasicNameValuePair("webChannelId", webChannelId));
        params.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(params));
    }

   /**
    * Same result as buildIndexPageUrl, which does the work.
    */
   public String buildIndexUrl(Map<String, String> otherparams, Boolean isV4) {
      return buildIndexPageUrl(otherparams,isV4);
   }

    /**
     * Builds a static index-page URL on the CPMS host from the path, channel, user group and
     * recommend id found in the map. It is not signed. As a side effect it may report an access
     * log through feedbackApi.
     */
    public String buildIndexPageUrl(Map<String, String> otherparams, Boolean isV4) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(otherparams));
        String[] recommendIdParts = null;
        // Defaults used when the map lacks the key: channel "0", an empty path and recommend id
        // "0".
        String channel = "0";
        String path = "";
        String recommendId = "0";
        int group = 0;
        // The user group stays 0 when StateViewManager has no context yet.
        if (StateViewManager.getInstance().getContext() != null) {
            group = PreferencesUtils.getUserGroup(StateViewManager.getInstance().getContext());
        }
        // The scan runs from the end, so each match overwrites the one found before. When a name
        // appears twice, the earliest entry in list order wins.
        for (int i = params.size() - 1; i > -1; i--) {
            NameValuePair nameValuePair = params.get(i);
            if (nameValuePair != null && nameValuePair.getName() != null && nameValuePair.getName().equals("channelID")) {
                channel = nameValuePair.getValue();
            }
            if (nameValuePair != null && nameValuePair.getName() != null && nameValuePair.getName().equals("path")) {
                path = nameValuePair.getValue();
                // Every slash becomes an underscore so the path fits in a single URL segment. For
                // example, "/a/b" becomes "_a_b".
                path = path.replace("/", "_");
            }
            // A page opened without a recommend id passes null; the id then stays "0".
            if (nameValuePair != null && nameValuePair.getName() != null && nameValuePair.getName().equals("recommendid") && nameValuePair.getValue() != null) {
                recommendId = nameValuePair.getValue();
                // A recommend id holding "&" is split into parts. For example, "12&xyz" gives
                // ["12","xyz"]: "12" goes into the URL and "xyz" is sent with the access log.
                if (recommendId.indexOf("&") != -1) {
                    recommendIdParts = recommendId.split("&");
                }
            }
        }
        Context context  = StateViewManager.getInstance().getContext();
        if (context != null) {
            // Channel ids loaded for the context replace whatever channelID the map gave. The
            // value of the last loaded pair wins, so with loaded values "a" and "b" the channel is
            // "b".
            List<NameValuePair> list = CommonUtils.loadChannelIds(context);
            for (NameValuePair nameValuePair : list) {
                channel = nameValuePair.getValue();
            }
        }
        String versionCode = VersionConstants.appVersionCode;
        String server_url = null;
        // isV4 is a Boolean that is unboxed here, so it must not be null. The v4 form uses channel
        // and group; the other forms use the recommend id.
        if (isV4) {
            // For example, path "_a_b", channel "9" and group 2 give cpmsHost +
            // "/index/v4/_a_b/9/2/" + the app id + ".htm?bzv=" + the version code.
            server_url = ServerConfig.getInstance().getCpmsHost() + "/index/v4/" + path + "/" + channel + "/" + group + "/115020310221.htm?bzv=" + versionCode;
        } else if (recommendIdParts != null) {
            // Only the part before the first "&" goes into the URL, so "12&xyz" puts "12" in the
            // id segment.
            server_url = ServerConfig.getInstance().getCpmsHost() + "/index/" + path + "/" + recommendIdParts[0] + "/115020310221.htm?bzv=" + versionCode;
        } else {
            server_url = ServerConfig.getInstance().getCpmsHost() + "/index/" + path + "/" + recommendId + "/115020310221.htm?bzv=" + versionCode;
        }
        // The access log is sent only when a network type above 0 is reported and a token is
        // set. Otherwise the URL is still returned, just without the report.
        if (feedbackApi != null && NetworkUtil.getNetworkType() > 0 && !TextUtils.isEmpty(AppState.getInstance().getToken())) {
            // When the recommend id was split, its second part is reported with the URL. Otherwise
            // the report carries an empty string.
            if (recommendIdParts != null && recommendIdParts[1] != null) {
                feedbackApi.reportApiAccessLog(server_url,recommendIdParts[1]);
            }else {
                feedbackApi.reportApiAccessLog(server_url,"");
            }
        }

        return server_url;
    }

    /**
     * Same as buildIndexUrl with isV4 false, so the recommend-id form of the URL is built.
     */
    public String buildDefaultIndexUrl(Map<String, String> otherparams) {
        return buildIndexUrl(otherparams, false);
    }

    /**
     * Another name for buildIndexUrl with the same arguments and result.
     */
    public String getIndexUrl(Map<String, String> otherparams, Boolean isV4) {
       return buildIndexUrl(otherparams,isV4);
    }

    /**
     * Builds a paged program list for the f value given. It adds the caller's order pairs and puts
     * in orderby=createtime only when none of them is named orderby. Extra varargs go last.
     */
    public String buildProgramListUrl(String program, String recordtype, int pageno, int pagesize,
                                      List<NameValuePair> orderparams, String[] otherAttrs, NameValuePair...otherNameValuePair) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Stays true until an orderby pair is seen. It then decides whether the createtime default
        // is added.
        boolean isFirst = true;

        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", program));
        params.add(new BasicNameValuePair("pgw", "1"));
        params.add(new BasicNameValuePair("eggpain", "true"));
        params.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("pcode", "4"));
            // Page sizes of 1 or below become "10". For example, pagesize 1 sends psize=10 and
            // pagesize 25 sends psize=25.
            params.add(new BasicNameValuePair("psize", (pagesize > 1) ? Integer.toString(pagesize) : "10"));
        // Page numbers of 1 or below become "1", so 0 or a negative value asks for the first page.
        params.add(new BasicNameValuePair("pno", (pageno > 1) ? Integer.toString(pageno) : "1"));
        params.add(new BasicNameValuePair("ptype", recordtype));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (otherAttrs != null && otherAttrs.length > 0) {
            params.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));
        }

        // Every order pair is added as given. Each must have a non-null name, because
        // getName().equals is called on it.
        if (orderparams != null && orderparams.size() > 0) {
            for (NameValuePair nameValuePair : orderparams) {
                params.add(nameValuePair);
                if (nameValuePair.getName().equals("orderby")) {
                    isFirst = false;
                }
            }
        }
        if (isFirst) {
            params.add(new BasicNameValuePair("orderby", "createtime"));
        }

        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(params));
    }

    /**
     * Reuses the list builder with f "programSearch". The search text is passed in the recordtype
     * position, so it is sent as ptype.
     */
    public String buildProgramSearchUrl(String searchtext, int pageno, int pagesize, List<NameValuePair> orderparams,
                                        String[] otherAttrs, NameValuePair...otherNameValuePair) {
        return buildProgramListUrl("programSearch", searchtext, pageno, pagesize, orderparams, otherAttrs, otherNameValuePair);
    }

    /**
     * The map pairs come first, then the caller's list, then the fixed pairs. A null map is handed
     * to URLUtil2.toNameValuePairs as is.
     */
    public String buildKeywordSearchUrl(List<NameValuePair> extraParams, Map<String, String> otherparams) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(otherparams));
        if (extraParams != null) {
            params.addAll(extraParams);
        }

        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "keywordSearchPoint_new"));
        params.add(new BasicNameValuePair("eggpain", "true"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Asks for details on several contents at once. contentIds is sent under one contentids pair,
     * and otherAttrs is joined by StringUtils.join when present.
     */
    public String buildProgramInfosUrl(Context context, String contentIds, String[] otherAttrs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "getInfos"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("pcode", "4"));

        // contentIds must not be null here, because toString is called on it directly.
        params.add(new BasicNameValuePair("contentids", contentIds.toString()));
        if (otherAttrs != null && otherAttrs.length > 0) {
            params.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * The address is the CPMS host plus "/Internet?". Because it already holds "?", appendQuery
     * adds the query directly without a second separator.
     */
    public String buildDownloadInfoUrl(String mContentId, String mContentType) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "DownLoadInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("contentType", mContentType));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("contentid", mContentId));
        params.add(new BasicNameValuePair("optional", "1"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        prepareParams(params);

        StringBuilder url = new StringBuilder(ServerConfig.getInstance().getCpmsHost());
        String internetAddr = url.append("/Internet?").toString();
        return appendQuery(internetAddr, params);
    }

    /**
     * Reads interaction data for one content. The pairs are signed in place and appended to the
     * CPMS "/Internet?" address.
     */
    public String buildContentInteractQueryUrl(String mContentType, String mContentId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("contentId", mContentId));
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getContentInteract"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("contentType", mContentType));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        prepareParams(params);
        StringBuilder url = new StringBuilder(ServerConfig.getInstance().getCpmsHost());
        String internetAddr = url.append("/Internet?").toString();
        return appendQuery(internetAddr, params);
    }

    /**
     * mType goes out as its decimal text. The value is dropped during signing when it is null or
     * blank.
     */
    public String buildAddContentInteractUrl(String mHdId, int mType, String mValue) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "addContentInteract"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("hdId", mHdId));
        params.add(new BasicNameValuePair("type", mType + ""));
        params.add(new BasicNameValuePair("value", mValue));
        prepareParams(params);
        StringBuilder url = new StringBuilder(ServerConfig.getInstance().getCpmsHost());
        String internetAddr = url.append("/Internet?").toString();
        return appendQuery(internetAddr, params);
    }

    /**
     * Builds the schedule for one live channel and day, including a recommend id. Extra varargs go
     * last, and the array must not be an explicit null.
     */
    public String buildScheduleUrl(String liveid, String date, String recommendid, NameValuePair...otherNameValuePairs)
            throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("recommendid", recommendid));
        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "schedule"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("liveid", liveid));

        // An empty date becomes today in yyyyMMdd form, from TimeUtils.
        if (TextUtils.isEmpty(date)) {
            date = TimeUtils.formatNow("yyyyMMdd", 0);
        }

        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.addAll(Arrays.asList(otherNameValuePairs));
        return buildUrl(prepareParams(params));
    }

    /**
     * 按日期获取节目单
     */
    public String buildScheduleByDateUrl(Context context, String liveid, String date) throws ApiException {
        // Same schedule request without a recommend id or extra pairs. The context argument is not
        // read.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "schedule"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("liveid", liveid));

        if (TextUtils.isEmpty(date)) {
            date = TimeUtils.formatNow("yyyyMMdd", 0);
        }

        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 从开始播放至今的节目单
     */
    public String buildNowProgramUrl(Context context, String liveId, NameValuePair...otherNameValuePairs)
            throws ApiException {
        // The program currently on air for one live id, with optional extra pairs appended last.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "nowProgram"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("liveid", liveId));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.addAll(Arrays.asList(otherNameValuePairs));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取详情页推荐
     *
     * @param contentId 内容ID
     * @param productId 产品包ID
     * @param count     个数
     */
    public String buildRecommendForDetailUrl(String contentId, String productId, String commId, int offset, int count,
                                             String[] otherAttrs, int order, NameValuePair...otherNameValuePair) throws ApiException {
        // Builds detail-page recommendations. Only contentid, productid, count, the plat value and
        // the varargs come from the arguments; commId, offset, otherAttrs and order do not appear
        // in the request.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "newRecommend"));
        params.add(new BasicNameValuePair("f", "recommendForDetail"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        params.add(new BasicNameValuePair("contentid", contentId));
        params.add(new BasicNameValuePair("productid", productId));
        params.add(new BasicNameValuePair("plat", PLAT));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取相关节目推荐列表
     */
    public String buildLikeProgramUrl(List<BasicNameValuePair> extrasParams, String contentId, String productId,
                                      int offset, int count, String[] otherAttrs, int order,
                                      NameValuePair...otherNameValuePair) throws ApiException {
        // Extra pairs come first. offset is sent as pno and count as psize, both as plain numbers.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (extrasParams != null) {
            params.addAll(extrasParams);
        }
        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "likeProgram"));
        params.add(new BasicNameValuePair("eggpain", "true"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        params.add(new BasicNameValuePair("lan", AppState.getInstance().getLanguageCode()));
        params.add(new BasicNameValuePair("contentid", contentId));
        params.add(new BasicNameValuePair("productId", productId));
        params.add(new BasicNameValuePair("psize", String.valueOf(count)));
        params.add(new BasicNameValuePair("pno", String.valueOf(offset)));
        if (otherAttrs != null && otherAttrs.length > 0) {
            params.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));
        }
        // An order of 0 or below is sent as 1.
        params.add(new BasicNameValuePair("order", String.valueOf(order > 0 ? order : 1)));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(params));
    }

    /**
     * 从网上读取收藏列表
     *
     * @param contentType 内容的类型
     * @param pageNo      分页的页号
     * @param pageSize    分页的页面大小
     * @param otherAttrs  其它扩展属性
     */
    public String buildFavouriteListUrl(Context context, String contentType, String pageNo, String pageSize,
                                        String[] otherAttrs) throws ApiException {
        // Reads the favourites list page by page.
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "favouritelist_v2"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        paras.add(new BasicNameValuePair("plat", PLAT));
        paras.add(new BasicNameValuePair("contentType", contentType));
        // An empty page number becomes "1" and an empty page size becomes "20".
        paras.add(new BasicNameValuePair("pno", TextUtils.isEmpty(pageNo) ? "1" : pageNo));
        paras.add(new BasicNameValuePair("psize", TextUtils.isEmpty(pageSize) ? "20" : pageSize));
        // With otherAttrs null the value is null, so signParams removes the pair and the request
        // goes out without otherAttrs.
        paras.add(new BasicNameValuePair("otherAttrs", otherAttrs != null ? StringUtils.join(otherAttrs) : null));
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(paras));
    }

    /**
     * Asks whether contents are in the collection. The ids are sent as contentid exactly as the
     * caller gives them.
     */
    public String buildCheckCollectUrl(Context context, String contentids) {
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "checkProgramInCollect"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        paras.add(new BasicNameValuePair("contentid", contentids));
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(paras));
    }

    /**
     * 添加收藏
     */
    public String buildAddFavouriteUrl(String contentType, String contentId, String cpCode, String sourceName,
                                       NameValuePair...otherNameValuePair) throws ApiException {
        // Adds one favourite. Varargs are appended last, and the array must not be an explicit
        // null.
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "addfavourite_v2"));
        paras.add(new BasicNameValuePair("clienttype", "3"));
        paras.add(new BasicNameValuePair("contentType", contentType));
        paras.add(new BasicNameValuePair("contentid", contentId));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        // cpCode is sent as categoryId, and only when it is non-empty.
        if (!TextUtils.isEmpty(cpCode)) {
            paras.add(new BasicNameValuePair("categoryId", cpCode));
        }

        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        paras.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(paras));
    }

    public String buildDelFavouritesUrl(Context context, String cids, String contentType,
                                        NameValuePair...otherNameValuePair) throws ApiException {
        // contentids and contentType are each added only when non-empty, so the request can go out
        // with neither.
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "delfavourites_v2"));
        paras.add(new BasicNameValuePair("clienttype", "3"));
        if (!TextUtils.isEmpty(cids)) {
            paras.add(new BasicNameValuePair("contentids", cids));
        }
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentType)) {
            paras.add(new BasicNameValuePair("contentType", contentType));
        }
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        paras.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(paras));
    }

    /**
     * 添加一条播放时间到播放列表中
     *
     * @throws ApiException
     */
    public String buildAddPlayedUrl(String contentType, String contentId, String parentId, int progressTime,
                                    String episodeNum, NameValuePair...otherNameValuePair) throws ApiException {
        // Records playback progress. progressTime goes out as whole-number text and episodeNum as
        // indexid.
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "addplayed_v2"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        paras.add(new BasicNameValuePair("plat", PLAT));
        paras.add(new BasicNameValuePair("contentType", contentType));
        paras.add(new BasicNameValuePair("contentId", contentId));
        paras.add(new BasicNameValuePair("parentId", parentId));
        paras.add(new BasicNameValuePair("playedtime", Integer.toString(progressTime)));
        paras.add(new BasicNameValuePair("indexid", episodeNum));
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        paras.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(paras));
    }

    /**
     * 从网上获取播放列表
     *
     * @throws ApiException
     */
    public String buildPlayedListUrl(String pageno, String pagesize, String[] otherAtrrs) throws ApiException {
        // An empty page number becomes "1", while pagesize is sent as given and dropped if blank.
        // otherAtrrs is always passed to StringUtils.join.
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "playedlist_v3"));
        paras.add(new BasicNameValuePair("plat", PLAT));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        paras.add(new BasicNameValuePair("pno", TextUtils.isEmpty(pageno) ? "1" : pageno));
        paras.add(new BasicNameValuePair("psize", pagesize));
        paras.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAtrrs)));
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(paras));
    }

    /**
     * 多条最近播放
     *
     * @throws ApiException
     */
    public String buildPlayedTimeUrl(String contentType, String contentId, String parentId, int episodeNum,
                                     NameValuePair...otherNameValuePair) throws ApiException {
        // The single content and parent ids are sent under the plural names contentIds and
        // parentIds, and episodeNum as indexid.
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "playedTime_v2"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        paras.add(new BasicNameValuePair("contentType", contentType));
        paras.add(new BasicNameValuePair("contentIds", contentId));
        paras.add(new BasicNameValuePair("parentIds", parentId));
        paras.add(new BasicNameValuePair("indexid", String.valueOf(episodeNum)));
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        paras.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(paras));
    }

    /**
     * contentids is added only when non-empty. contentType is always added but is dropped during
     * signing when it is blank.
     */
    public String buildDelPlayedUrl(String cids, String contentType) throws ApiException {
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "delplayed_v2"));

        paras.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        paras.add(new BasicNameValuePair("contentType", contentType));

        if (!TextUtils.isEmpty(cids)) {
            paras.add(new BasicNameValuePair("contentids", cids));
        }
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(paras));
    }


    /**
     * Asks for the json path, sending the terminal model and the media player version with the
     * usual client pairs.
     */
    public String fetchJsonPath(Context context) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "index"));
        params.add(new BasicNameValuePair("f", "getJsonPath"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(context)));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("terminal", CommonUtils.getDeviceModel()));
        params.add(new BasicNameValuePair("playerVer", CommonUtils.getMediaPlayerVersion()));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取字符串列表: the start-up list of strings, asked for beside getJsonPath; LoadingActivity
     * reads the advert code from its second entry.
     */
    public String getStringListUrl(Context context) {
        // Asks for the string list. The request carries only the standard client, language and
        // token pairs.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "index"));
        params.add(new BasicNameValuePair("f", "getStringList"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(context)));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Builds the request for the zone server's asyncPhone endpoint. It is not signed: the raw
     * pairs are joined straight onto the address, so empty values stay in and no time or sign pair
     * is added.
     */
    public String fetchAsyncPhone(Context context) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("channelId", CommonUtils.getChannelId(context)));
        params.add(new BasicNameValuePair("time", DateUtils2.formatDateTime(System.currentTimeMillis())));
        String provinceId = PreferencesUtils.getProvinceId(context);
        // Province and city are sent only when a province id is stored and is not "0". The city id
        // is sent without its own check.
        if (!StringUtils.isEmpty(provinceId) && !"0".equals(provinceId)) {
            params.add(new BasicNameValuePair("provinceId", provinceId));
            params.add(new BasicNameValuePair("cityId", PreferencesUtils.getCityId(context)));
        }
        // userId is added only when AppState holds a user. Without one, the request has no user
        // pair.
        if (AppState.getInstance().getUser() != null) {
            params.add(new BasicNameValuePair("userId", AppState.getInstance().getUser().getUid()));
        }
        params.add(new BasicNameValuePair("vendor", CommonUtils.getVendor()));
        params.add(new BasicNameValuePair("model", CommonUtils.getDeviceModel()));
        params.add(new BasicNameValuePair("osv", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("deviceId", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("appv", CommonUtils.getAppVersionName(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("mac", CommonUtils.getMacAddress(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("androidId", CommonUtils.getAndroidId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("carrier", CommonUtils.getCarrier(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("network", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("selfUserAgent", "1"));
        // The endpoint name is appended straight to the zone server URL. appendQuery then adds "?"
        // unless that URL already holds one.
        String url = ServerConfig.getInstance().getZoneServerUrl() + "asyncPhone";
        return appendQuery(url, params);
    }


    /**
     * 获取热点推荐位内容
     */
    public String fetchZoneInfo(Context context, String zoneNos, String pageName, String contentId) {
        // Asks the zone server for the content of the zones in zoneNos. It is unsigned, like
        // fetchAsyncPhone, and additionally sends contentId when one is given.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("channelId", CommonUtils.getChannelId(context)));
        params.add(new BasicNameValuePair("zoneNos", zoneNos));
        String provinceId = PreferencesUtils.getProvinceId(context);
        if (!StringUtils.isEmpty(provinceId) && !"0".equals(provinceId)) {
            params.add(new BasicNameValuePair("provinceId", provinceId));
            params.add(new BasicNameValuePair("cityId", PreferencesUtils.getCityId(context)));
        }
        // contentId is optional and added only when non-empty.
        if (!StringUtils.isEmpty(contentId)) {
            params.add(new BasicNameValuePair("contentId", contentId));
        }
        params.add(new BasicNameValuePair("time", DateUtils2.formatDateTime(System.currentTimeMillis())));
        if (AppState.getInstance().getUser() != null) {
            params.add(new BasicNameValuePair("userId", AppState.getInstance().getUser().getUid()));
        }
        params.add(new BasicNameValuePair("vendor", CommonUtils.getVendor()));
        params.add(new BasicNameValuePair("model", CommonUtils.getDeviceModel()));
        params.add(new BasicNameValuePair("osv", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("deviceId", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("appv", CommonUtils.getAppVersionName(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("mac", CommonUtils.getMacAddress(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("androidId", CommonUtils.getAndroidId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("carrier", CommonUtils.getCarrier(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("network", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("selfUserAgent", "1"));
        String url = ServerConfig.getInstance().getZoneServerUrl() + "getZoneInfo";
        return appendQuery(url, params);
    }

    /**
     * Routes a fixed path through buildIndexPageUrl, so the path becomes its underscore form in
     * the URL and no signing happens. The context argument is not read.
     */
    public String fetchZmjlIndex(Context context) {
        Map map = new HashMap();
        map.put("path", "/clt4/4G/ak4goct/qt/zmjl/index.json");
        return buildIndexPageUrl(map, false);
    }

    /**
     * Builds the service-auth request from the map, device network details and the varargs. It
     * also sends isTryLook=1 and the operator code as netCode.
     */
    public String fetchServiceAuth(Context context, Map<String, String> urlParams, NameValuePair... additionParams) {
        List params = new ArrayList();
        params.addAll(URLUtil2.toNameValuePairs(urlParams));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "tysxServiceAuth"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSimSubscriberId(context)));
        int netProvider = NetworkUtil.getApnCategory(context);
        params.add(new BasicNameValuePair("netProvider", netProvider + ""));
        String name = NetworkUtil.getNetworkDisplayName(context);
        // The text "null" means no carrier name, so CarrirName is left out.
        if (!"null".equals(name)) {
            params.add(new BasicNameValuePair("CarrirName", name));
        }
        params.add(new BasicNameValuePair("netCode", CommonUtils.getNetworkOperatorCode(context)));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        params.add(new BasicNameValuePair("isTryLook", "1"));
        params.addAll(Arrays.asList(additionParams));  // 加入可变参数
        return buildUrl(prepareParams(params));
    }

    /**
     * Asks for trial-play info on one content, with ptype fixed at 1.
     */
    public String fetchTryLookPlayInfo(String contentId) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "tryLookPlayInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("contentid", contentId));
        params.add(new BasicNameValuePair("ptype", "1"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("pcode", "4"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Same trial-play request for one episode, whose number is sent as indexid.
     */
    public String fetchTryLookPlayInfoByIndex(String contentId, int indexId) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "tryLookPlayInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("contentid", contentId));
        params.add(new BasicNameValuePair("ptype", "1"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("indexid", String.valueOf(indexId)));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取节目（点播，直播）信息
     */
    public String fetchProgramInfoWithRecommend(String id, String[] otherAttrs, String column, NameValuePair... params) throws ApiException {
        // Same as fetchProgramInfo plus a recommendid, which takes the column argument.
        List nValues = new ArrayList();

        nValues.add(new BasicNameValuePair("ac", "program"));
        nValues.add(new BasicNameValuePair("f", "pinfo"));
        nValues.add(new BasicNameValuePair("clienttype", "3"));
        nValues.add(new BasicNameValuePair("contentid", id));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        nValues.add(new BasicNameValuePair("pcode", "4"));
        nValues.add(new BasicNameValuePair("recommendid", column));
        if (otherAttrs != null && otherAttrs.length > 0) {
            nValues.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));

        }
        nValues.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        nValues.add(new BasicNameValuePair("devid", "000001"));
        nValues.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(nValues));
    }

    /**
     * 获取节目（点播，直播）信息
     */
    public String fetchProgramInfo(String id, String[] otherAttrs, NameValuePair... params) throws ApiException {
        // Asks for program info on one content. otherAttrs is joined only when it has entries, and
        // varargs go last.
        List nValues = new ArrayList();
        nValues.add(new BasicNameValuePair("ac", "program"));
        nValues.add(new BasicNameValuePair("f", "pinfo"));
        nValues.add(new BasicNameValuePair("clienttype", "3"));
        nValues.add(new BasicNameValuePair("contentid", id));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        nValues.add(new BasicNameValuePair("pcode", "4"));
        if (otherAttrs != null && otherAttrs.length > 0) {
            nValues.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));

        }
        nValues.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        nValues.add(new BasicNameValuePair("devid", "000001"));
        nValues.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(nValues));
    }

    /**
     * 获取点移动号段
     */
    public String fetchScheduleInfoWithFlag(String id, String beginPlayTime, String endPlayTime, boolean flag, Map<String, String> urlParameter, NameValuePair... params) {
        // When flag is true this takes the plat "1" / clienttype "2" form; when false it sends
        // plat PLAT ("32") with clienttype "3".
        if (flag) {
            return fetchScheduleInfo(id, beginPlayTime, endPlayTime, urlParameter, params);
        }
        return buildScheduleRequest(id, beginPlayTime, endPlayTime, PLAT, urlParameter, "3", params);

    }

    /**
     * 获取点移动号段
     *
     * @param beginPlayTime 开始时间
     * @param endPlayTime   结束时间
     */
    public String fetchScheduleInfo(String id, String beginPlayTime, String endPlayTime, Map<String, String> urlParameter, NameValuePair... params) {
        // Takes the plat "1" and clienttype "2" form of the schedule-info request.
        return buildScheduleRequest(id, beginPlayTime, endPlayTime, "1", urlParameter, "2", params);

    }

    /**
     * Shared builder for schedule info. It sends the seek range, network details, the plat and
     * client type given, the player version, and a one-shot tempSub flag.
     */
    private String buildScheduleRequest(String id, String beginPlayTime, String endPlayTime, String plat, Map<String, String> urlParameter, String clientType, NameValuePair... params) {
        List nValues = new ArrayList();
        nValues.add(new BasicNameValuePair("ac", "play"));
        nValues.add(new BasicNameValuePair("f", "mobileScheduleInfo"));
        // The two times are joined with a hyphen. For example, "100" and "200" give
        // playseek=100-200.
        nValues.add(new BasicNameValuePair("playseek", beginPlayTime + '-' + endPlayTime));
        nValues.add(new BasicNameValuePair("liveid", id));
        nValues.add(new BasicNameValuePair("plat", plat));
        nValues.add(new BasicNameValuePair("clienttype", clientType));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        int netProvider = NetworkUtil.getApnCategory(StateViewManager.getInstance().getContext());
        nValues.add(new BasicNameValuePair("netProvider", netProvider + ""));
        nValues.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(StateViewManager.getInstance().getContext())));
        nValues.add(new BasicNameValuePair("pcode", "4"));

        // tempSub is one-shot. It is sent once and cleared at once, so only the next play-info or
        // schedule request built after it was set carries tempSub=1.
        if (AppState.getInstance().isTempSub()) {
            nValues.add(new BasicNameValuePair("tempSub", "1"));
            AppState.getInstance().setTempSub(false);
        }
        nValues.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        nValues.add(new BasicNameValuePair("devid", "000001"));
        // pvv carries the player version reported by PlayerFactory.
        nValues.add(new BasicNameValuePair("pvv", PlayerFactory.getPlayerVersion()));
        nValues.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(nValues));
    }

    /**
     * 获取直播播放信息
     */
    public String fetchLivePlayInfoWithFlag(String id, boolean flag, Map<String, String> urlParameter, NameValuePair... params) {
        // When flag is true this takes the plat "1" / clienttype "2" form of live play info. When
        // false it sends PLAT with clienttype "3".
        if (flag) {
            return fetchLivePlayInfo(id, urlParameter, params);
        }
        return buildLivePlayRequest(id, PLAT, urlParameter, "3", params);

    }

    /**
     * 获取直播播放信息
     */
    public String fetchLivePlayInfo(String id, Map<String, String> urlParameter, NameValuePair... params) {
        // The plat "1", clienttype "2" form of live play info.
        return buildLivePlayRequest(id, "1", urlParameter, "2", params);

    }

    /**
     * 获取点播播放信息
     */
    public String fetchPushPlayInfo(String id, Map<String, String> params, NameValuePair... nameValuePairs) {
        // Push form of play info. isPush=1 and tempSub=1 are always added, with plat set to PLAT.
        return buildPlayInfoRequest(id, PLAT, params, true, nameValuePairs);

    }

    /**
     * Shared builder for live play info. plat and clientType become plat and clienttype; the
     * shown callers pass ("1", "2") or (PLAT, "3").
     */
    private String buildLivePlayRequest(String id, String plat, Map<String, String> urlParameter, String clientType, NameValuePair... additionParams) {
        // Map pairs come first, then the live id, network details, client type and plat, the
        // one-shot tempSub, the player version and finally the varargs.
        List nValues = new ArrayList();
        nValues.addAll(URLUtil2.toNameValuePairs(urlParameter));
        nValues.add(new BasicNameValuePair("ac", "play"));
        nValues.add(new BasicNameValuePair("f", "mobileLivePlayInfo"));
        nValues.add(new BasicNameValuePair("liveid", id));
        nValues.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(StateViewManager.getInstance().getContext())));
        int netProvider = NetworkUtil.getApnCategory(StateViewManager.getInstance().getContext());
        nValues.add(new BasicNameValuePair("netProvider", netProvider + ""));
        nValues.add(new BasicNameValuePair("clienttype", clientType));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        nValues.add(new BasicNameValuePair("pcode", "4"));
        nValues.add(new BasicNameValuePair("plat", plat));

        // Reading the flag also clears it, so two requests built in a row send tempSub only in the
        // first.
        if (AppState.getInstance().isTempSub()) {
            nValues.add(new BasicNameValuePair("tempSub", "1"));
            AppState.getInstance().setTempSub(false);
        }
        nValues.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        nValues.add(new BasicNameValuePair("devid", "000001"));
        nValues.add(new BasicNameValuePair("pvv", PlayerFactory.getPlayerVersion()));
        nValues.addAll(Arrays.asList(additionParams));
        return buildUrl(prepareParams(nValues));
    }

    /**
     * Shared builder for on-demand play info. The push form always adds isPush and tempSub.
     */
    private String buildPlayInfoRequest(String id, String plat, Map<String, String> urlParameter, boolean isPush, NameValuePair... additionParams) {
        List nValues = new ArrayList();
        nValues.addAll(URLUtil2.toNameValuePairs(urlParameter));
        nValues.add(new BasicNameValuePair("ac", "play"));
        nValues.add(new BasicNameValuePair("f", "mobilePlayInfo"));
        nValues.add(new BasicNameValuePair("contentid", id));
        // plat is left out when it is null or empty; both shown callers pass PLAT, so today
        // it is always sent as "32".
        if (!TextUtils.isEmpty(plat)) {
            nValues.add(new BasicNameValuePair("plat", plat));
        }
        nValues.add(new BasicNameValuePair("clienttype", "3"));
        int netProvider = NetworkUtil.getApnCategory(StateViewManager.getInstance().getContext());
        nValues.add(new BasicNameValuePair("netProvider", netProvider + ""));
        nValues.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(StateViewManager.getInstance().getContext())));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        nValues.add(new BasicNameValuePair("pcode", "4"));

        // A push request that finds the AppState flag set too sends tempSub=1 twice and clears the
        // flag.
        if (isPush) {
            nValues.add(new BasicNameValuePair("isPush", "1"));
            nValues.add(new BasicNameValuePair("tempSub", "1"));
        }
        if (AppState.getInstance().isTempSub()) {
            nValues.add(new BasicNameValuePair("tempSub", "1"));
            AppState.getInstance().setTempSub(false);
        }
        nValues.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        nValues.add(new BasicNameValuePair("devid", "000001"));
        nValues.add(new BasicNameValuePair("pvv", PlayerFactory.getPlayerVersion()));
        nValues.addAll(Arrays.asList(additionParams));
        return buildUrl(prepareParams(nValues));
    }

    /**
     * Non-push play info with plat PLAT. tempSub is sent only if AppState has it set.
     */
    public String fetchPlayInfo(String id, Map<String, String> params, NameValuePair... additionParams) {
        return buildPlayInfoRequest(id, PLAT, params, false, additionParams);

    }

    /**
     * Cancels a live subscription and goes to the "/Live" address. prepareParams changes the list
     * in place, so its return value can be ignored here.
     */
    public String unsubscribeLive(Context context, String subId, String productId) throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "instantSubscribe"));
        params.add(new BasicNameValuePair("f", "unSubscribe"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("subId", subId));
        params.add(new BasicNameValuePair("productId", productId));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        prepareParams(params);
        return appendQuery(ServerConfig.getInstance().getBaseUrl() + "/Live", params);
    }

    /**
     * uid comes from AppState next to the token.
     */
    public String fetchSubscribeInfo() throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "getInfoByUID"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("uid", AppState.getInstance().getUid()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        // params now refers to the list that prepareParams returned. That is null when signing
        // stopped at the token check.
        params = prepareParams(params);

        return buildUrl(params);
    }

    /**
     * 获取可订阅栏目列表
     */
    public String fetchSubscribeList() throws ApiException {
        // Lists the subscribable columns. It needs only the token and client pairs.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "getList"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params = prepareParams(params);

        return buildUrl(params);
    }

    /**
     * Subscribes to one project. AppState must hold a user, because getPhone is called on it.
     */
    public String subscribeProject(String projectId) throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "toSubscribe"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("uid", AppState.getInstance().getUid()));
        params.add(new BasicNameValuePair("projectid", projectId));
        params.add(new BasicNameValuePair("phone", AppState.getInstance().getUser().getPhone()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params = prepareParams(params);

        return buildUrl(params);
    }

    /**
     * Mirror of subscribeProject with f "unSubscribe". It has the same need for a user in
     * AppState.
     */
    public String unsubscribeProject(String projectId) throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "unSubscribe"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("uid", AppState.getInstance().getUid()));
        params.add(new BasicNameValuePair("projectid", projectId));
        params.add(new BasicNameValuePair("phone", AppState.getInstance().getUser().getPhone()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params = prepareParams(params);

        return buildUrl(params);
    }

    /**
     * Reads an activity's introduction for one activity id.
     */
    public String fetchActivityIntroduce(String activityId) throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "liveInteractive"));
        params.add(new BasicNameValuePair("f", "getActivityIntroduce"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("activityid", activityId));
        params = prepareParams(params);

        return buildUrl(params);
    }

    /**
     * Reads an activity's info. Only the f value differs from fetchActivityIntroduce.
     */
    public String fetchActivityInfo(String activityId) throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "liveInteractive"));
        params.add(new BasicNameValuePair("f", "getActivityInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("activityid", activityId));
        params = prepareParams(params);

        return buildUrl(params);
    }


    /**
     * Sends user feedback with the user id from AppState. It goes to the "/Live" address, not the
     * internet URL.
     */
    public String submitProblemBack(String comment) throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "problemBack"));
        params.add(new BasicNameValuePair("f", "problemBacks"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("uid", AppState.getInstance().getUid()));
        params.add(new BasicNameValuePair("comment", comment));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params = prepareParams(params);
        // The comment text goes into the query string.
        return buildLiveUrl(params);
    }

    /**
     * The base URL plus "/Live" is the address shared by the feedback, registration and
     * account-change requests.
     */
    private String buildLiveUrl(List<NameValuePair> params) {
        return appendQuery(ServerConfig.getInstance().getBaseUrl() + "/Live", params);
    }

    /**
     * contentType is sent under the name commentType, and v is fixed at 2.
     */
    public String fetchCommentList(String rid, int contentType, int pageIndex, int pageSize)
            throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "getCommentList_v2"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("rid", rid));
        params.add(new BasicNameValuePair("page", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("psize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("commentType", String.valueOf(contentType)));
        params.add(new BasicNameValuePair("plat", PLAT));
        params.add(new BasicNameValuePair("v", String.valueOf(2)));
        params = prepareParams(params);
        return buildUrl(params);
    }

    /**
     * A version of -1 or below leaves ver out.
     */
    public String fetchCommentListNew(String rid, int page, int pageSize, int version) throws ApiException {

        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("f", "getCommentList_new"));
        params.add(new BasicNameValuePair("plat", PLAT));
        params.add(new BasicNameValuePair("rid", rid));
        params.add(new BasicNameValuePair("psize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (version > -1)
            params.add(new BasicNameValuePair("ver", String.valueOf(version)));
        return buildUrl(prepareParams(params));
    }


    /**
     * The mobile argument is sent as comment and phone as rname. An empty rid is left out.
     */
    public String addComment(String productId, String rid, String mobile, String phone, int contentType, String replyId)
            throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "addComment_v2"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("productId", productId));
        if (!TextUtils.isEmpty(rid)) {
            params.add(new BasicNameValuePair("rid", rid));
        }
        params.add(new BasicNameValuePair("comment", mobile));
        params.add(new BasicNameValuePair("rname", phone));
        params.add(new BasicNameValuePair("commentType", String.valueOf(contentType)));
        params.add(new BasicNameValuePair("plat", PLAT));
        // replyId is checked only for null. An empty string is still added but then removed during
        // signing.
        if (replyId != null)
            params.add(new BasicNameValuePair("parentId", String.valueOf(replyId)));
        params.add(new BasicNameValuePair("v", String.valueOf(2)));
        params = prepareParams(params);

        return buildUrl(params);
    }


    /**
     * 请求url参数进行签名(评论)
     */
    public String addComment(String pid, String rid, String rname, String comment, int commentType,
                             String parentId, String img, String audios, String grade, int ver) {
        // Builds the newer comment request. It has optional ver, img and audios pairs and sends
        // the parent id twice.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "comment"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("f", "addComment_new"));
        list.add(new BasicNameValuePair("plat", PLAT));
        list.add(new BasicNameValuePair("commentType", String.valueOf(commentType)));
        list.add(new BasicNameValuePair("rid", rid));
        list.add(new BasicNameValuePair("rname", rname));
        list.add(new BasicNameValuePair("comment", comment));
        list.add(new BasicNameValuePair("productId", pid));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (ver > -1)
            list.add(new BasicNameValuePair("ver", String.valueOf(ver)));
        if (!TextUtils.isEmpty(img))
            list.add(new BasicNameValuePair("img", img));
        if (!TextUtils.isEmpty(audios))
            list.add(new BasicNameValuePair("audios", audios));
        // A non-empty parentId is sent both as parentId and as commentId.
        if (!TextUtils.isEmpty(parentId)) {
            list.add(new BasicNameValuePair("parentId", String.valueOf(parentId)));
            list.add(new BasicNameValuePair("commentId", String.valueOf(parentId)));
        }
        // A null grade becomes "1". An empty string stays and is then removed during signing.
        list.add(new BasicNameValuePair("grade", (grade == null) ? "1" : grade));
        return buildUrl(prepareParams(list));
    }

    /**
     * Builds the client action-log URL on the alternate internet query base. The query is built
     * with CommonUtils.buildQueryString, not URLUtil2, and is built twice: once for the log line
     * and once for the result.
     */
    public String getActionReportUrl() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("ac", "writelog"));
        list.add(new BasicNameValuePair("f", "clientActionLog"));
        prepareParams(list);
        // The full URL, token included, goes into the info log.
        LogUtil.info(TAG, "actionReport url:" + ServerConfig.getInstance().getInternetQueryUrlAlt()
                + CommonUtils.buildQueryString(list, true));
        return ServerConfig.getInstance().getInternetQueryUrlAlt()
                + CommonUtils.buildQueryString(list, true);
    }

    /**
     * Builds the player error-log URL. It carries the IMSI as imisiId, the error time, the app
     * version and the device and screen details.
     */
    public String getPlayerErrorLogUrl() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("f", "playerErrorLog"));
        list.add(new BasicNameValuePair("ac", "writelog"));
        list.add(new BasicNameValuePair("imisiId", CommonUtils.getImsi(BaseApplication.getInstance())));
        // errorTime has second precision here, while getErrorLogUrl sends only the day.
        list.add(new BasicNameValuePair("errorTime", TimeUtils.formatNow("yyyyMMddHHmmss")));
        list.add(new BasicNameValuePair("ver", CommonUtils.getAppVersionName(BaseApplication.getInstance())));
        list.add(new BasicNameValuePair("terminalType", CommonUtils.getDeviceModel()));
        // resolution is sent as "<screenWidth>*<screenHeight>" from StateViewManager. For example, 3
        // and 1 give "3*1".
        list.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getScreenWidth()+"*"+StateViewManager.getInstance().getScreenHeight()));
        list.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        // The signed list is turned into a query string with no "?" check, which is why the
        // address spells out "/Internet?" itself.
        String path = ServerConfig.getInstance().getCpmsHost() + "/Internet?" + CommonUtils.buildQueryString(prepareParams(list), true);
        LogUtil.info(TAG, "playerErrorLog ,actionReport url:"+ path);
        return path;
    }

    /**
     * 上传头像用户信息
     */
    public String getUploadAvatarUrl() throws ApiException {
        // Builds the avatar-upload URL. The query string is appended straight to
        // getInternetQueryUrl, with none of the "?" handling that appendQuery does.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "user"));
        list.add(new BasicNameValuePair("f", "uploadAvatar"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        prepareParams(list);
        return ServerConfig.getInstance().getInternetQueryUrl() + CommonUtils.buildQueryString(list, true);
    }

    /**
     * 查询用户信息
     * ac=user&f=queryUserInfo
     */
    public String getUserInfoUrl() throws ApiException {
        // Builds the user-info URL. Like the avatar upload, it appends to getInternetQueryUrl
        // directly.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "user"));
        list.add(new BasicNameValuePair("f", "queryUserInfo"));
        list.add(new BasicNameValuePair("pcode", "4"));
        list.add(new BasicNameValuePair("clienttype", "3"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        prepareParams(list);
        return ServerConfig.getInstance().getInternetQueryUrl() + CommonUtils.buildQueryString(list, true);
    }

    /**
     * 上传捕获到的崩溃日志
     * ac=writelog&f=clientErrorLog
     */
    public String getErrorLogUrl() throws ApiException {
        // Crash-log URL. It sends the app id as appId, with a capital I, so no appid pair is
        // present. errorTime has only the day.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "writelog"));
        list.add(new BasicNameValuePair("f", "clientErrorLog"));
        list.add(new BasicNameValuePair("imisiId", CommonUtils.getImsi(BaseApplication.getInstance())));
        list.add(new BasicNameValuePair("errorTime", TimeUtils.formatNow("yyyyMMdd")));
        list.add(new BasicNameValuePair("appId", "115020310221"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("ver", CommonUtils.getAppVersionName(BaseApplication.getInstance())));
        list.add(new BasicNameValuePair("terminalType", CommonUtils.getDeviceModel()));
        list.add(new BasicNameValuePair("resolution", StateViewManager.getInstance().getScreenWidth()+"*"+StateViewManager.getInstance().getScreenHeight()));
        list.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        String path = ServerConfig.getInstance().getCpmsHost() + "/Internet?" + CommonUtils.buildQueryString(prepareParams(list), true);
        LogUtil.info(TAG, "Exception Log ,actionReport url:"+ path);
        return path;
    }

    /**
     * 获取问卷调查
     * ac=liveInteractive&f=getActivityVoteInfo
     *
     * @param activityId
     */
    public String getActivityVoteInfoUrl(String activityId) throws ApiException {
        // Reads the vote or questionnaire info for one activity.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "liveInteractive"));
        list.add(new BasicNameValuePair("f", "getActivityVoteInfo"));
        list.add(new BasicNameValuePair("clienttype", "3"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("activityid", activityId));
        return buildUrl(prepareParams(list));
    }


    /**
     * 推送的参数
     */
    public String buildCommonUrl(Context context) {
        // Builds the push URL from short one-letter keys. It is not signed: the pairs are joined
        // onto getPushUrl as they are, so empty values stay in.
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("a", "115020310221"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("u", PreferencesUtils.getUserUid()));
        // An IMSI that is null or is the text "null" is sent as "0". The device id on the next
        // line follows the same rule.
        params.add(new BasicNameValuePair("b", (CommonUtils.getImsi(context) != null && !CommonUtils.getImsi(context).equals("null")) ? CommonUtils.getImsi(context) : "0"));
        params.add(new BasicNameValuePair("c", (CommonUtils.getDeviceId(context) != null && !CommonUtils.getDeviceId(context).equals("null")) ? CommonUtils.getDeviceId(context) : "0"));
        params.add(new BasicNameValuePair("g", PreferencesUtils.getUserGroupId()));
        // getUserSubInfo must return an object. Null subject, province and favourite ids are each
        // sent as "0".
        params.add(new BasicNameValuePair("s", (AppState.getInstance().getUserSubInfo().getSubjectIds() == null) ? "0" : AppState.getInstance().getUserSubInfo().getSubjectIds()));
        params.add(new BasicNameValuePair("v", ((CommonUtils.getAppVersionName(context) != null) ? CommonUtils.getAppVersionName(context) : "0")));
        params.add(new BasicNameValuePair("p", (AppState.getInstance().getUserSubInfo().getProvinceId() == null) ? "0" : AppState.getInstance().getUserSubInfo().getProvinceId()));
        params.add(new BasicNameValuePair("id", PreferencesUtils.getLastPushId()));
        params.add(new BasicNameValuePair("f", (AppState.getInstance().getUserSubInfo().getFavouriteId() == null) ? "0" : AppState.getInstance().getUserSubInfo().getFavouriteId()));
        return appendQuery(ServerConfig.getInstance().getPushUrl(), params);
    }


    //对请求参数进行签名
    private List<NameValuePair> prepareParams(List<NameValuePair> list) {
        // Signs with the context held by StateViewManager, so callers do not pass one.
        return signParams(StateViewManager.getInstance().getContext(), list);
    }

    /**
     * 请求url参数进行签名
     */
    private List<NameValuePair> signParams(Context context, List<NameValuePair> params) {
        // Merges channel ids and adds the fixed client pairs. It classifies the request by f for
        // the token rules and removes blank pairs. It then sorts by name and appends time and
        // sign. The list is changed in place and also returned, except that when a required token
        // is missing it returns null after prompting the user.
        String time = TimeUtils.currentTimestamp();
        String key = "";
        String value = "";
        String value_NetType = "";
        String value_f="";
        int tokenCheck=1;
        // Runs once per loaded channel pair. With no loaded pairs, the whole block is skipped and
        // any channelID or webChannelId from the caller stays as given.
        for (NameValuePair pair : CommonUtils.loadChannelIds(context)) {

            for (int i = params.size() - 1; i > -1; i--) {
                NameValuePair pair_old = params.get(i);
                if (pair_old != null && pair_old.getName() != null
                        && pair_old.getName().equals("channelID")) {
                    // Every existing channelID is removed on each pass, including one added by an
                    // earlier pass. If the loaded pairs are named channelID, only the last one
                    // survives. For example, loaded a then b leaves channelID=b.
                    params.remove(pair_old);
                }
                if (pair_old != null && pair_old.getName() != null
                        && pair_old.getName().equals("webChannelId")) {
                    // key and value outlive the inner loop. Once a webChannelId has been found,
                    // every later pass also adds channelID with that value.
                    key = pair_old.getName();
                    value = pair_old.getValue();
                    params.remove(pair_old);
                }
            }
            // Without a webChannelId the loaded pair is added. With one, the caller's value takes
            // the name channelID; for example, webChannelId=w ends as channelID=w.
            if (TextUtils.isEmpty(key)) {
                params.add(pair);
            } else {
                BasicNameValuePair pair_new = new BasicNameValuePair("channelID", value);
                params.add(pair_new);
            }

        }

        // tokenCheck: 0 = no token needed, 1 = token required, 2 = user login, 3 = token sent
        // when there is one (registration and password reset, which a signed-out user takes)
        for (int i = params.size() - 1; i > -1; i--) {
            // The scan runs from the end, so when the list holds several f pairs or a matching
            // path, the one at the lowest index sets tokenCheck last and wins. Any pair with a
            // null name would throw here.
            NameValuePair pair = params.get(i);
            if (pair.getName().equals("f") && ("mobilelogin_v2".equalsIgnoreCase(pair.getValue())
                    ||"appExtInfo".equalsIgnoreCase(pair.getValue()))) {
                value_f=pair.getValue();
                tokenCheck=0;
            }
            else if (pair.getName().equals("f") && ("userRegister".equalsIgnoreCase(pair.getValue())
                    ||"resetUserPwd".equalsIgnoreCase(pair.getValue()))) {
                // Registration and password reset are tested before the general branch below. That
                // branch does not exclude them, so this order is what keeps them at 3.
                value_f=pair.getValue();
                tokenCheck=3;
            }
            else if(pair.getName().equals("f") && !"mobilelogin_v2".equalsIgnoreCase(pair.getValue()) && !"appExtInfo".equalsIgnoreCase(pair.getValue()) && !"userlogin".equalsIgnoreCase(pair.getValue()))
            {
                // Every other f value lands here, tokenCheck 1. A list with no f pair at all also
                // keeps the default of 1.
                value_f = pair.getValue();
                tokenCheck = 1;
            }else if(pair.getName().equals("f") && "userlogin".equalsIgnoreCase(pair.getValue())){
                // Only userlogin reaches this branch, because the earlier branch excludes it.
                value_f = pair.getValue();
                tokenCheck = 2;
            }else if (pair.getName().equals("path") && "/clt4/4G/ak4goct/qt/zmjl/index.json".equalsIgnoreCase(pair.getValue())){
                // The path check runs only for pairs not named f.
                value_f = pair.getValue();
                tokenCheck = 0;
            }
            if ("NetType".equals(pair.getName())) {
                value_NetType = pair.getValue();
            }
        }
        // NetType is matched by exact name. A list that carries only the lower-case netType
        // therefore gets a NetType pair added as well.
        if(TextUtils.isEmpty(value_NetType))
        {
            params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkLabel(context)));
        }
        // initKey is derived from the context and the same timestamp that is later sent as time.
        // The two must come from this one call.
        String ik = TyTools.getIk(context, time);
        BasicNameValuePair ik_pair = new BasicNameValuePair("initKey", ik);
        params.add(ik_pair);
        // bzv and cliver are added before the cleanup, so a blank version name is removed there.
        params.add(new BasicNameValuePair("bzv", VersionConstants.appVersionCode));
        params.add(new BasicNameValuePair("cliver", CommonUtils.getAppVersionName(context)));


        // The loop runs backwards so that removing the pair at i does not shift the pairs still to
        // be visited.
        for (int i = params.size() - 1; i > -1; i--) {
            NameValuePair pair = params.get(i);
            // Under tokenCheck 1, 2 or 3, a blank token is replaced with the stored token
            // when one exists. The replacement goes to the end of the list, so pair is re-read from
            // index i before the checks below.
            if ((tokenCheck==1||tokenCheck==2||tokenCheck==3) && pair.getName().equals("token") && TextUtils.isEmpty(pair.getValue())&& !TextUtils.isEmpty(PreferencesUtils.getToken(StateViewManager.getInstance().getContext()))){
                params.remove(i);
                params.add(new BasicNameValuePair("token",PreferencesUtils.getToken(StateViewManager.getInstance().getContext())));
                // The refreshed token is appended past i, so this downward pass never visits it
                // again.
                pair = params.get(i);
            }

            // A token that is empty or only whitespace, with no stored token to fall back on, ends
            // signing under tokenCheck 1. For example, getTokenLoginUrl made while signed out
            // lands here.
            if (tokenCheck==1 && pair.getName().equals("token")
                    && (TextUtils.isEmpty(pair.getValue())
                    || (!TextUtils.isEmpty(pair.getValue()) && TextUtils.isEmpty(pair.getValue()
                    .trim())))) {
                LogUtil.debug(TAG,"f = "+value_f+"--------"+"token="+pair.getValue());
                try {
                    // With no top activity nothing is shown, but null is still returned below.
                    if (ActivityStack.getInstance().getTopActivity() != null) {
                        ActivityStack.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    MessageToast toast = new MessageToast(ActivityStack.getInstance().getTopActivity());
                                    toast.show("token失效，请重新登录", 1);
                                    // The login screen is started only when it is not already the
                                    // top activity. Repeated failures while it is open therefore
                                    // show the toast without stacking screens.
                                    Intent intent = new Intent(StateViewManager.getInstance().getContext(),
                                            LoginAndRegisterActivity.class);
                                    //跳转登录页面
                                    if(!ActivityStack.getInstance().getTopActivity().getClass().equals(LoginAndRegisterActivity.class)){
                                        ActivityStack.getInstance().getTopActivity().startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Callers pass this null on to buildUrl or appendQuery. Callers that ignore the
                // return value keep a list that has been only partly processed.
                return null;
            }
            else if (tokenCheck==2 && pair.getName().equals("token")
                    && (TextUtils.isEmpty(pair.getValue())
                            || (!TextUtils.isEmpty(pair.getValue()) && TextUtils.isEmpty(pair
                                    .getValue().trim())))) {
                // Under tokenCheck 2 the user sees an error dialog whose button calls exitApp on
                // the top activity. The top activity must be a BaseActivity and a FragmentActivity
                // for those casts.
                try {
                    // The top activity is not null-checked here. A null one throws inside this try
                    // and the exception is only printed.
                    ActivityStack.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // The message fills the error_no_refresh string with a fixed text
                                // and the code "000".
                                String msg = String.format(ActivityStack.getInstance().getTopActivity()
                                        .getString(R.string.error_no_refresh), "token异常，请退出重启应用", "" + "000");
                                // The dialog is shown with the tag "login" on the top activity's
                                // support fragment manager.
                                new DialogFragment()
                                        .setTitle(ActivityStack.getInstance().getTopActivity().getResources()
                                                .getString(R.string.dialog_title_error))
                                        .setContent(msg)
                                        .setButton(1, "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {

                                                            ((BaseActivity)ActivityStack.getInstance().getTopActivity()).exitApp();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).show(((FragmentActivity)ActivityStack.getInstance().getTopActivity()).getSupportFragmentManager(), "login");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As under tokenCheck 1, null goes back to the builder instead of a list.
                return null;
            }
            else if( pair!=null){
                // Null, empty and whitespace-only values are removed. Under tokenCheck 0, and
                // under 3 with no stored token, a blank token simply disappears this way.
                if (TextUtils.isEmpty(pair.getValue())
                        || (!TextUtils.isEmpty(pair.getValue()) && TextUtils.isEmpty(pair.getValue()
                        .trim()))) {
                    params.remove(pair);
                }
            }
            else {
                // Reached only for a null entry, which is then removed.
                params.remove(pair);
            }
        }

        LogUtil.debug(TAG, "before sort: " + params.toString());
        // String.compareTo orders by character code, so upper-case names such as NetType and
        // CarrirName come before lower-case ones such as ac. Collections.sort is stable, so pairs
        // with the same name keep their order.
        Collections.sort(params, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareEntries((NameValuePair) o1, (NameValuePair) o2);
            }

            public int compareEntries(NameValuePair e1, NameValuePair e2) {
                return e1.getName().compareTo(e2.getName());
            }
        });
        LogUtil.debug(TAG, "after sort: " + params.toString());
        // The sorted pairs are copied into android.util.Pair objects, the form that TyTools.getSn
        // takes.
        List list = new ArrayList();
        for (int i = 0; i < params.size(); i++) {
            list.add(new Pair(params.get(i).getName(), params.get(i).getValue()));
        }
        // The signature covers the sorted list plus the timestamp, before time and sign exist.
        // Those two are therefore not part of what is signed.
        String sn = TyTools.getSn(list, time);
        // time and sign are appended after sorting, so they always end the list in that order.
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", sn));
        LogUtil.debug(TAG, "the final list:" + params.toString());
        return params;

    }


    /**
     * 请求url参数进行签名
     */
    private List<NameValuePair> signLoginParams(Context context, List<NameValuePair> params,
            boolean isNewApp) {
        // Signs the login-style requests. It adds a loginKey, merges channel ids, adds bzv and
        // cliver, and removes blank values. Then it appends initKey, sorts by name, and appends
        // time and sign. Unlike signParams it never checks the token or adds NetType, and it never
        // returns null.
        String time = TimeUtils.currentTimestamp();
        // loginKey is the Hasher hash of TyTools.getSt() followed by a fixed digit string and the
        // same timestamp that is later sent as time.
        String loginKey = Hasher.hash(String.valueOf(TyTools.getSt() + "11150203102211" + time));
        params.add(new BasicNameValuePair("loginKey", loginKey));
        // Only channelID pairs are replaced here. A webChannelId is left as it is, and the loaded
        // pair is always added.
        for (NameValuePair pair : CommonUtils.loadChannelIds(context)) {

            for (int i = params.size() - 1; i > -1; i--) {
                NameValuePair pair_old = params.get(i);
                if (params.get(i).getName().equals("channelID")) {
                    params.remove(pair_old);
                }
            }
            params.add(pair);
        }
        params.add(new BasicNameValuePair("bzv", VersionConstants.appVersionCode));
        params.add(new BasicNameValuePair("cliver", CommonUtils.getAppVersionName(context)));

        // Blank values, a blank token among them, are removed without any prompt.
        for (int i = params.size() - 1; i > -1; i--) {
            NameValuePair pair = params.get(i);
            if ((TextUtils.isEmpty(pair.getValue())
                    || (!TextUtils.isEmpty(pair.getValue()) && TextUtils
                    .isEmpty(pair.getValue().trim())))) {
                params.remove(pair);
            }
        }
        // initKey is added after the cleanup, so it is kept even when empty. In signParams an
        // empty one would have been removed.
        String ik = TyTools.getIk(context, time);
        BasicNameValuePair ik_pair = new BasicNameValuePair("initKey", ik);
        params.add(ik_pair);
        LogUtil.debug(TAG, "before sort: " + params.toString());
        // Same stable name order as signParams, so the signature input is built the same way.
        Collections.sort(params, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareEntries((NameValuePair) o1, (NameValuePair) o2);
            }

            public int compareEntries(NameValuePair e1, NameValuePair e2) {
                return e1.getName().compareTo(e2.getName());
            }
        });
        LogUtil.debug(TAG, "after sort: " + params.toString());
        List list = new ArrayList();
        for (int i = 0; i < params.size(); i++) {
            list.add(new Pair(params.get(i).getName(), params.get(i).getValue()));
        }
        // As in signParams, the signature covers the sorted pairs and the timestamp, and time and
        // sign are appended after it.
        String sn = TyTools.getSn(list, time);
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", sn));
        LogUtil.debug(TAG, "the final list:" + params.toString());
        return params;

    }


    /**
     * 拼装liveprogram的url
     *
     * @param liveId
     * @param liveTime
     */
    public String getLiveProgramUrl(Context context, String liveId, String liveTime,
                                    NameValuePair... addParams) throws ApiException {
        // An empty liveTime becomes today in yyyyMMdd form. The context argument is not read.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ac", "program"));
        list.add(new BasicNameValuePair("f",
                "liveProgramInfo"));
        list.add(new BasicNameValuePair("liveid", liveId));
        list.add(new BasicNameValuePair("livetime",
                TextUtils.isEmpty(liveTime) ? TimeUtils.formatNow("yyyyMMdd", 0) : liveTime));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.addAll(Arrays.asList(addParams));
        return buildUrl(prepareParams(list));
    }

    /**
     * 获取lan语言代码
     */
    public String getLanguageUrl(Context context) throws ApiException {
        // This list has no f pair, so signParams keeps tokenCheck 1. Without any token it prompts
        // a login and signs nothing.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("clienttype", "3"));
        list.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(context)));
        list.add(new BasicNameValuePair("pcode", "4"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        prepareParams(list);
        // The signed list is appended to the SMS-registration config URL rather than the internet
        // URL.
        return appendQuery(ServerConfig.getInstance().getSmsRegConfigUrl(), list);
    }

    /**
     * token登录
     * ac=login&f=clientLoginByToken
     *
     * @param context
     */
    public String getTokenLoginUrl(Context context) throws ApiException {
        // f "clientLoginByToken" is in tokenCheck 1. An empty AppState token is replaced by the
        // stored one when there is one, and otherwise signing stops.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac", "login"));
        list.add(new BasicNameValuePair("f", "clientLoginByToken"));
        list.add(new BasicNameValuePair("clienttype", "3"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("isNew", "2"));
        return buildUrl(prepareParams(list));
    }

    /**
     * 增加点赞数
     */
    public String getAddTopCountUrl(Context context, String contentId) throws ApiException {
        // Sends flag "top" to add one to the top count. The down and score variants below differ
        // only in flag and extra pairs.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac",
                "program"));
        list.add(new BasicNameValuePair("f", "addcount"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("contentid", contentId));
        list.add(new BasicNameValuePair("flag",
                "top"));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    /**
     * 增加踩数
     */
    public String getAddDownCountUrl(Context context, String contentId) throws ApiException {
        // Same as the top-count request, but with flag "down".
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac",
                "program"));
        list.add(new BasicNameValuePair("f", "addcount"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("contentid", contentId));
        list.add(new BasicNameValuePair("flag",
                "down"));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    /**
     * 获取点赞数
     */
    public String getTopDownCountUrl(Context context, String contentId) throws ApiException {
        // f "getcount" with flag "topdown" reads both counts in one request.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac",
                "program"));
        list.add(new BasicNameValuePair("f", "getcount"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("contentid", contentId));
        list.add(new BasicNameValuePair("flag",
                "topdown"));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    /**
     * flag "score" plus the score as given. The score is dropped during signing if it is null or
     * blank.
     */
    public String getAddScoreUrl(String contentId, String score) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac", "program"));
        list.add(new BasicNameValuePair("f", "addcount"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("contentid", contentId));
        list.add(new BasicNameValuePair("flag", "score"));
        list.add(new BasicNameValuePair("score", score));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    /**
     * Sends a score once for one pid. Unlike getAddScoreUrl it uses ac "comment".
     */
    public String getAddScoreOnceUrl(String pid, String score) throws ApiException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("ac", "comment"));
        list.add(new BasicNameValuePair("f", "addScoreOnce"));
        list.add(new BasicNameValuePair("appid", "115020310221"));
        list.add(new BasicNameValuePair("devid", "000001"));
        list.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        list.add(new BasicNameValuePair("pid", pid));
        list.add(new BasicNameValuePair("flag", "score"));
        list.add(new BasicNameValuePair("score", score));
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(list));
    }

    /**
     * 此类中所限定的接口包括以下类别:
     * -------------------------
     * 搜索接口
     * 红包
     * 订购 + 4G + 语音
     * -------------------------
     *
     * 使用与后端交互的一些参数
     * <ul>
     *     <li>appid : 常量 115020310221</li>
     *     <li>devid : 常量 000001</li>
     * </ul>
     *
     */


    /**
     *
     * 搜索提示词
     *
     * @param productId 产品编号
     * @param size 返回条数
     * @param word 关键词
     * @return
     *
     * @throws ApiException
     */
    public String fetchAssociatedWords(String productId, int size, String word) throws ApiException {
        // Builds the search-suggestion request. size goes out as text, and version is fixed at
        // "2".
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("ac", "program"));
        map.add(new BasicNameValuePair("f", "getAssociatesWord"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        //参数
        map.add(new BasicNameValuePair("productId", productId));
        map.add(new BasicNameValuePair("size", String.valueOf(size)));
        map.add(new BasicNameValuePair("word", word));//关键词
        map.add(new BasicNameValuePair("plat", PLAT));//平台类型
        map.add(new BasicNameValuePair("version", "2"));//版本

        return buildUrl(prepareParams(map));
    }


    /**
     * 根据当前客户端版本,获取应用最新版本信息
     *
     * @param version
     * @return
     */
    public Map<String,String> buildAlipayUpdateParams( String version ){
        // Builds form parameters, not a URL. The map has one key, requestData, whose value is JSON
        // with action "update" and a data object holding platform, version and an empty partner.
        Map<String,String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJsonObject = new JSONObject();
        try {
            dataJsonObject.put("platform", "android");
            // An empty or null version is sent as "1.0.0".
            dataJsonObject.put("version", StringUtils.isEmpty(version) ? "1.0.0" : version);
            dataJsonObject.put("partner","");
            jsonObject.put("action","update");
            jsonObject.put("data", dataJsonObject);

            map.put("requestData", jsonObject.toString());
        } catch (JSONException e) {
            // On a JSON error the map is returned empty, without requestData.
            e.printStackTrace();
            LogUtil.error(TAG, e, " build alipay update params fail");
        }
        return map;
    }



    /**
     * 获取邀请码
     *
     * @param codeType 红包类别
     *
     * @return
     */
    public String queryInviteCode( String codeType ) throws ApiException {
        // Asks for an invite code of the given type. The result goes to the CPMS "/Internet"
        // address, to which appendQuery adds "?".
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("codeType", codeType));
        map.add(new BasicNameValuePair("f", "queryUserInviteCode"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        // This fixed channelID is kept only when no channel ids are loaded. Otherwise signParams
        // removes it and adds the loaded pair instead.
        map.add(new BasicNameValuePair("channelID", "888888"));

        String serverUrl = ServerConfig.getInstance().getCpmsHost() + "/Internet";

        return appendQuery(serverUrl, prepareParams(map));
    }

    /**
     * 查询帐户流水明细
     *
     * @param startDate
     *
     * @param endDate
     *
     * @return
     */
    public String queryRedAccountDetail( String startDate, String endDate ){
        // Reads account entries between the two dates, which are sent as given. A blank date is
        // left out.
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("f", "queryRedAccountDetail"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        map.add(new BasicNameValuePair("startDate", startDate));
        map.add(new BasicNameValuePair("endDate", endDate));
        map.add(new BasicNameValuePair("channelID", "888888"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        return buildUrl(prepareParams(map));
    }

    /**
     * 查询兑换记录
     *
     * @param pageNum
     * @param pageSize
     *
     * @return
     */
    public String queryRedExchangeDetail( int pageNum, int pageSize ){
        // Reads exchange records by page. The page number and size are sent as plain numbers.
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("f", "queryRedExchangeDetail"));
        map.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
        map.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("channelID", "888888"));

        return buildUrl(prepareParams(map));
    }


    /**
     * 用户红包注册并充值
     *
     * @param inviteCode
     *  <p/>
     *  邀请码
     *
     * @return
     */
    public String topUpForRegist( String inviteCode ){
        // Registers with an invite code and tops up, using the same fixed channelID as the other
        // redStore requests.
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("f", "topUpForRegist"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("inviteCode", inviteCode));
        map.add(new BasicNameValuePair("channelID", "888888"));

        return buildUrl(prepareParams(map));
    }


    /**
     * 查询用户红包有关信息
     *
     * @return
     */
    public String getRedUserInfo() throws ApiException {
        // Reads red-packet user info with the fixed platType and accountType values.
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("f", "redUserInfo"));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("platType", "32"));
        map.add(new BasicNameValuePair("channelID", "888888"));
        map.add(new BasicNameValuePair("accountType", "10005"));

        return buildUrl(prepareParams(map));
    }


    /**
     * 	查询节目单信息
     */
    public String getPageInfo(String productIds, NameValuePair... nvpss) {
        // Reads page info for the product ids given. Extra pairs are added only when the array is
        // non-empty.
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "program"));
        map.add(new BasicNameValuePair("f", "getPageInfo"));
        map.add(new BasicNameValuePair("productIds", productIds));

        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        if (nvpss != null && nvpss.length > 0) {
            map.addAll(Arrays.asList(nvpss));
        }

        return buildUrl(prepareParams(map));
    }


    /**
     * 获取播放页一些信息
     *
     * @return
     */
    public String get4GNoticeInfo(String contentId, String programId, NameValuePair... nvpss) {
        // Asks for notice info for one content. programId is sent as productId when non-empty, and
        // the array must not be an explicit null.
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "index"));
        map.add(new BasicNameValuePair("f", "get4GNoticeInfo"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("contentid", contentId));
        if (!TextUtils.isEmpty(programId)) {
            map.add(new BasicNameValuePair("productId", programId));
        }
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        map.addAll(Arrays.asList(nvpss));

        return buildUrl(prepareParams(map));
    }



    /**
     * 全网订单
     *
     * @param contentId
     * @param productId
     * @param nvpss
     * @return
     * @throws ApiException
     */
    public String subscribePgwTemp(String contentId, String productId, NameValuePair... nvpss) throws ApiException {
        // Creates a temporary subscription for one content and product. Extra pairs go last.
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "pgwTempSub"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        map.add(new BasicNameValuePair("contentId", contentId));
        map.add(new BasicNameValuePair("productId", productId));

        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        map.addAll(Arrays.asList(nvpss));
        return buildUrl(prepareParams(map));
    }

    /***
     * 生成订购订单号
     *
     * @param product
     * @param contentId
     * @return
     * @throws ApiException
     */
    public String generateOrderCode(AuthBean.Product product, String contentId) throws ApiException {
        // Asks for an order code. The product id and fee come from product, which must not be
        // null, and source is the app's package name.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "fourGUser"));
        params.add(new BasicNameValuePair("f", "generateOrderCode"));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("source", StateViewManager.getInstance().getContext().getPackageName()));
        params.add(new BasicNameValuePair("productId", product.getProductId()));
        params.add(new BasicNameValuePair("subcount", String.valueOf(1)));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("amount", String.valueOf(product.getFee())));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(params));
    }


    /**
     * 短信订购接口
     *
     * @param contentId
     * @param product
     * @return
     * @throws ApiException
     */
    public String subscribeOtherSms(String contentId, AuthBean.Product product) throws ApiException {
        // Subscribes by SMS, sending the product's purchaseType as text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "fourGUser"));
        params.add(new BasicNameValuePair("f", "otherSmsSubscribe"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("productId", product.getProductId()));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("purchaseType", String.valueOf(product.getPurchaseType())));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(params));
    }


    /**
     * Sends the same f as subscribePgwTemp, but takes the product id from an AuthBean.Product and
     * has no extra pairs.
     */
    public String subscribeByProduct(String contentId, AuthBean.Product product) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "pgwTempSub"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("productId", product.getProductId()));
        params.add(new BasicNameValuePair("contentId", contentId));

        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(params));

    }


    /**
     *
     * 获取热播排行榜
     *
     * @return
     * @throws ApiException
     */
    public String getHotList(List<NameValuePair> channelCodeList, int offset, int count) throws ApiException {
        // Builds the hot list. The channel code pairs are copied in after the token; offset is not
        // sent.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ac", "newRecommend"));
        nvps.add(new BasicNameValuePair("f", "hotList"));

        nvps.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (channelCodeList != null && channelCodeList.size() > 0) {
            for (NameValuePair p : channelCodeList) {
                nvps.add(p);
            }
        }

        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        nvps.add(new BasicNameValuePair("plat", PLAT));
        nvps.add(new BasicNameValuePair("appid", "115020310221"));
        nvps.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(nvps));
    }


    /**
     *
     * 获取用户猜你喜欢榜单列表
     *
     * @param channelCodeList
     * @param count
     * @return
     * @throws ApiException
     */
    public String getGuessLikeList(List<NameValuePair> channelCodeList, int count) throws ApiException {
        // Builds the guess-you-like list with the same layout as getHotList.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ac", "newRecommend"));
        nvps.add(new BasicNameValuePair("f", "guessUserLike"));
        nvps.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (channelCodeList != null && channelCodeList.size() > 0) {
            for (NameValuePair p : channelCodeList) {
                nvps.add(p);
            }
        }

        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        nvps.add(new BasicNameValuePair("plat", PLAT));
        nvps.add(new BasicNameValuePair("appid", "115020310221"));
        nvps.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(nvps));
    }


    /**
     * 	热门节目列表
     *
     * @param channelCodeList
     * @param count
     * @return
     * @throws ApiException
     */
    public String getTopTenProgram(List<NameValuePair> channelCodeList, int count) throws ApiException {
        // Builds the top-ten list. The count comes before the channel codes, which after sorting
        // matters only for duplicate names.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ac", "newRecommend"));
        nvps.add(new BasicNameValuePair("f", "topTenProgram"));
        nvps.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        if (channelCodeList != null && channelCodeList.size() > 0) {
            for (NameValuePair p : channelCodeList) {
                nvps.add(p);
            }
        }
        nvps.add(new BasicNameValuePair("plat", PLAT));
        nvps.add(new BasicNameValuePair("appid", "115020310221"));
        nvps.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(nvps));
    }

    /**
     * 身边的人在看列表
     *
     * @param channelCodeList
     * @param count
     * @return
     * @throws ApiException
     */
    public String getNearWatch(List<NameValuePair> channelCodeList, int count) throws ApiException {
        // Builds the list of what nearby users watch. The stored GPS position is sent as
        // "longitude,latitude" when both values are known.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ac", "newRecommend"));
        nvps.add(new BasicNameValuePair("f", "nearWatch"));
        nvps.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (channelCodeList != null && channelCodeList.size() > 0) {
            for (NameValuePair p : channelCodeList) {
                nvps.add(p);
            }
        }
        String longitude = PreferencesUtils.getGpsLongitude();
        String latitude = PreferencesUtils.getGpsLatitude();
        String priority = "";
        // "-1" 表示没有定位信息
        if (!(latitude.equals("-1")) && !(longitude.equals("-1"))) {
            // For example, longitude "1.5" and latitude "2.5" give gpsInfo=1.5,2.5. Both stored
            // values must be non-null, because equals is called on them.
            priority = longitude + "," + latitude;
        }
        // Without a position gpsInfo is empty, so signParams removes it and the request goes out
        // with no gpsInfo pair.
        nvps.add(new BasicNameValuePair("gpsInfo", priority));
        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        nvps.add(new BasicNameValuePair("plat", PLAT));
        nvps.add(new BasicNameValuePair("appid", "115020310221"));
        nvps.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(nvps));
    }

    /**
     * 微信支付
     *
     * @param product
     * @param contentId
     * @param params
     * @return
     */
    public String getWeixinPayUrl(AuthBean.Product product, int rebuild, String contentId, NameValuePair... params) {
        // Builds a pay request. Its product fields come from product, which must not be null, and
        // the caller's extra pairs follow.
        List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "weixinPay"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("source", "1"));
        map.add(new BasicNameValuePair("subcount", product.getSubcount() + ""));
        map.add(new BasicNameValuePair("productId", product.getProductId()));//产品编码
        map.add(new BasicNameValuePair("amount", String.valueOf(product.getFee())));//产品价格
        map.add(new BasicNameValuePair("contentId", contentId));//节目号
        map.add(new BasicNameValuePair("contentName", product.getContentName()));//影片名
        map.add(new BasicNameValuePair("productName", product.getProductName()));//产品名称
        map.add(new BasicNameValuePair("wxAppId", "YOUR_WX_APP_ID"));
        map.add(new BasicNameValuePair("productDesc", product.getProductDesc()));
        map.add(new BasicNameValuePair("purchaseType", String.valueOf(product.getPurchaseType())));

        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("rebuild", String.valueOf(rebuild)));

        // Extra pairs are added only when the array is non-null and non-empty.
        if (null != params && (params.length > 0)) {
            map.addAll(Arrays.asList(params));
        }

        // getInternetUrl is the same base that buildUrl uses, so this equals buildUrl on the
        // signed list.
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(map));
    }

    public String getWeixinPayUrlDetailed(AuthBean.Product product, String contentId, String source, String rebuild, String mercode, String merorderno, String webChannelId) {
        // The detailed pay request. It adds rebuild, merchant code, merchant order number,
        // webChannelId and the product's ext value.
        List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "weixinPay"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        // An empty source becomes the app's package name.
        map.add(new BasicNameValuePair("source", StringUtils.isEmpty(source) ? StateViewManager.getInstance().getContext().getPackageName() : source));
        map.add(new BasicNameValuePair("subcount", product.getSubcount() + ""));
        map.add(new BasicNameValuePair("productId", product.getProductId()));
        map.add(new BasicNameValuePair("amount", String.valueOf(product.getFee())));
        map.add(new BasicNameValuePair("contentId", contentId));
        map.add(new BasicNameValuePair("contentName", product.getContentName()));
        map.add(new BasicNameValuePair("productName", product.getProductName()));
        map.add(new BasicNameValuePair("wxAppId", "YOUR_WX_APP_ID"));
        map.add(new BasicNameValuePair("productDesc", product.getProductDesc()));
        map.add(new BasicNameValuePair("purchaseType", String.valueOf(product.getPurchaseType())));
        map.add(new BasicNameValuePair("rebuild", rebuild));
        map.add(new BasicNameValuePair("mercode", mercode));
        map.add(new BasicNameValuePair("merorderno", merorderno));
        // As in buildAlipayQuickPayUrl, signParams turns this webChannelId into channelID when
        // channel ids are loaded.
        map.add(new BasicNameValuePair("webChannelId", webChannelId));
        // An empty ext is sent as "", so signParams removes the pair.
        map.add(new BasicNameValuePair("ext", StringUtils.isEmpty(product.getExt()) ? "" : product.getExt()));

        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(map));
    }


    /**
     * 4G卡激活,卡类型通过productId传递
     *
     * @param cardType
     * @param cardNo
     * @param cardPass
     * @throws ApiException
     */
    public String activateFourGCard(String cardType, String cardNo, String cardPass) throws ApiException {
        // Activates a card. cardType is sent as productId, but only when non-empty.
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "FourGCardActive"));

        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(cardType))
            map.add(new BasicNameValuePair("productId", cardType));
        map.add(new BasicNameValuePair("carNum", cardNo));
        map.add(new BasicNameValuePair("carPass", cardPass));
        // checkCode carries the device id from CommonUtils.getDeviceId, which ties the activation
        // to this handset.
        map.add(new BasicNameValuePair("checkCode", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        // Calls signParams directly with the StateViewManager context, which is what prepareParams
        // does too.
        return buildUrl(signParams(StateViewManager.getInstance().getContext(), map));
    }


    /**
     * 判断用户是否是四G用户
     *
     * @return
     * @throws ApiException
     */
    public String isFourGVip() throws ApiException {
        // Asks whether the user holds the VIP status named in f. The request carries only the
        // standard pairs.
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "isFourGVIP"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        return buildUrl(prepareParams(map));
    }


    /**
     * 查询用户对该产品是否可以重新订购
     */
    public String getCanRebuild(String productId) throws ApiException {
        // Asks whether this product can be bought again. productId is dropped if it is blank.
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "getUserCanRebuild"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("productId", productId));
        return buildUrl(prepareParams(map));
    }


    /**
     * 是否在免费体验期内
     */
    public String getFreeTrailInfo() throws ApiException {
        // Asks about the free trial. The request carries only the standard pairs.
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "freeTrailInfo"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(map));
    }



    /* -----------------------------------------------------------语音接口-------------------------------------------------------------------- */

    /**
     * 获取语音分类列表
     *
     * @return
     */
    public String getVoiceCategories() {
        // Reads the voice categories. The device id is sent as imei and the network label as the
        // lower-case netType, so signParams also adds NetType.
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "getCategories"));
        map.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        map.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(map));
    }

    /**
     * 获取语音标签
     *
     * @return
     */
    public String getRecommendTags(int categoryId) {
        // Reads the recommended tags for one category.
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "getRecommendTags"));
        map.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        map.add(new BasicNameValuePair("categoryId", String.valueOf(categoryId)));
        map.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(map));
    }


    /**
     * 获取语音专辑列表
     *
     * @param categoryId
     * @param tag
     * @param pageNo
     * @param pageSize
     * @return
     */
    public String getAlbumList(int categoryId, String tag, int pageNo, int pageSize) {
        final List<NameValuePair> map = new ArrayList<>();

        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "getAlbumList"));
        map.add(new BasicNameValuePair("tag", tag));
        // A page size of 1 or below becomes "10" and a page number of 1 or below becomes "1". For
        // example, pageNo 0 with pageSize 0 asks for page 1 of 10.
        map.add(new BasicNameValuePair("pageSize", pageSize > 1 ? Integer.toString(pageSize) : "10"));
        map.add(new BasicNameValuePair("pageNo", pageNo > 1 ? Integer.toString(pageNo) : "1"));

        map.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        map.add(new BasicNameValuePair("categoryId", String.valueOf(categoryId)));
        map.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(map));
    }

    /**
     * 搜索语音专辑
     *
     * @param q
     * @param pageNo
     * @param pageSize
     * @return
     */
    public String searchAlbums(String q, int pageNo, int pageSize) {
        // Searches albums by q with the same paging defaults. It sends no imei or netType.
        final List<NameValuePair> map = new ArrayList<>();

        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "albumSearch"));
        map.add(new BasicNameValuePair("q", q));
        map.add(new BasicNameValuePair("pageSize", pageSize > 1 ? Integer.toString(pageSize) : "10"));
        map.add(new BasicNameValuePair("pageNo", pageNo > 1 ? Integer.toString(pageNo) : "1"));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(map));
    }

    /**
     * 获取语音播放列表
     *
     * @param albumId
     * @param pageNo
     * @param pageSize
     * @return
     */
    public String getVoiceList(int albumId, int unusedParam, int pageNo, int pageSize) {
        // Reads one album's voice list with the same paging defaults as getAlbumList.
        final List<NameValuePair> map = new ArrayList<>();

        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "getVoiceList"));
        map.add(new BasicNameValuePair("pageSize", pageSize > 1 ? Integer.toString(pageSize) : "10"));
        map.add(new BasicNameValuePair("pageNo", pageNo > 1 ? Integer.toString(pageNo) : "1"));
        map.add(new BasicNameValuePair("albumId", String.valueOf(albumId)));

        map.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        map.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(map));
    }


    /**
     * Voice search with the same paging defaults. pg is the page size.
     */
    public String buildVoiceSearchUrl(String word, int pageIndex, int pg){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "voice"));
        params.add(new BasicNameValuePair("f", "voiceSearch"));
        params.add(new BasicNameValuePair("pageSize", pg>1?Integer.toString(pg):"10"));
        params.add(new BasicNameValuePair("pageNo", pageIndex>1?Integer.toString(pageIndex):"1"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("q", word));
        return buildUrl(prepareParams(params));
    }

    /**
     * Reads the voice hot list for one category. The category goes out under the lower-case name
     * categoryid.
     */
    public String buildHotListUrl(int categoryId, String condition, int pageIndex, int pg) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "voice"));
        params.add(new BasicNameValuePair("f", "hotList"));
        params.add(new BasicNameValuePair("condition", condition));
        params.add(new BasicNameValuePair("pageSize", pg>1?Integer.toString(pg):"10"));
        params.add(new BasicNameValuePair("pageNo", pageIndex>1?Integer.toString(pageIndex):"1"));
        params.add(new BasicNameValuePair("categoryid", String.valueOf(categoryId)));
        params.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Reads info for several activities at once. The ids are joined by StringUtils.join, and
     * showCpsBuyLink is sent as needExt.
     */
    public String buildActivityInfoUrl( String[] activityIds, int showCpsBuyLink ) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryActivityInfo"));
        params.add(new BasicNameValuePair("activityIds", StringUtils.join(activityIds)));
        params.add(new BasicNameValuePair("needExt", String.valueOf(showCpsBuyLink)));
        params.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams( params));
    }

    /**
     * Reads what is live now on one live id.
     */
    public String buildNowLiveUrl(String liveId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryNowLiveInfo"));
        params.add(new BasicNameValuePair("liveId", liveId));
        params.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildAuctionUrl(String activityId, String auctionTime, String auctionFee,
                                  String commodityId, String commodityName, String liveName,
                                  String certificationCode, String certificationId, String userName,
                                  String playerToken) {
        // Places a bid. certificationCode is sent as couponCode, certificationId as couponAmount
        // and playerToken as scopeCode.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "auction"));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("commodityId", commodityId));
        params.add(new BasicNameValuePair("auctiontime", auctionTime));
        params.add(new BasicNameValuePair("commodityName", commodityName));
        params.add(new BasicNameValuePair("activityName", liveName));
        params.add(new BasicNameValuePair("couponCode", certificationCode));
        params.add(new BasicNameValuePair("couponAmount", certificationId));
        params.add(new BasicNameValuePair("auctionFee", auctionFee));
        params.add(new BasicNameValuePair("scopeCode", playerToken));
        params.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }


    public String buildWeixinTokenUrl(String code) {
        // Builds the weixin OAuth token URL by plain concatenation. It is not signed, and the code
        // is appended exactly as given.
        return new StringBuilder().append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .append("appid=YOUR_WECHAT_APP_ID")
                .append("&secret=YOUR_WECHAT_APP_SECRET")
                .append("&code=" + code)
                .append("&grant_type=authorization_code").toString();
    }

    public String buildWeixinUserInfoUrl(String token, String openid) {
        // Builds the weixin user-info URL from the access token and openid by concatenation,
        // without signing.
        StringBuilder urlBuilder = new StringBuilder("https://api.weixin.qq.com/sns/userinfo?");
        urlBuilder.append("access_token="+token)
                .append("&openid="+openid);
        return urlBuilder.toString();
    }


    // Yields an empty string when either the URL or the parameter list is empty.
    private String appendQuery(String url, List<NameValuePair> pairs) {
        // For example, "h/Internet?" and [a=1] give "h/Internet?" plus the query, while "h/Live"
        // gives "h/Live?" plus the query. A null list from a failed token check is passed to
        // ListUtils.isEmpty.
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(url) && !ListUtils.isEmpty(pairs)) {
            if (url.contains("?")) {
                sb.append(url);
                sb.append(URLUtil2.buildQueryString(pairs, true));
            } else {
                sb.append(url);
                sb.append("?");
                sb.append(URLUtil2.buildQueryString(pairs, true));
            }
        }
        return sb.toString();
    }

    /**
     * Most builders end here. The signed pairs go onto ServerConfig's internet URL.
     */
    private String buildUrl(List<NameValuePair> params) {
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), params);
    }


    public String buildTodayTopListUrl(List<NameValuePair> params, int refer) throws ApiException {
        // The caller's list must not be null, because addAll is called on it. Its pairs follow the
        // fixed ones.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ac", "newRecommend"));
        pairs.add(new BasicNameValuePair("f", "todayTopList"));
        pairs.add(new BasicNameValuePair("appid", "115020310221"));
        pairs.add(new BasicNameValuePair("devid", "000001"));
        pairs.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        pairs.addAll(params);
        return buildUrl(prepareParams(pairs));
    }

    /**
     * Reads the live counter. The request carries only the standard pairs.
     */
    public String buildLiveCounterUrl() throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "newRecommend"));
        params.add(new BasicNameValuePair("f", "liveCounter"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * The only fixed pairs are token, appid, devid and today's date. A caller that passes no f
     * keeps tokenCheck 1 in signParams.
     */
    public String buildDailyUrl(NameValuePair... params) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        pairs.add(new BasicNameValuePair("appid", "115020310221"));
        pairs.add(new BasicNameValuePair("devid", "000001"));
        pairs.add(new BasicNameValuePair("date", TimeUtils.todayDate()));
        pairs.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(pairs));
    }

    /**
     * Creates an address. receiver is sent as areaName and tag as username, and isDefault goes out
     * as its number text.
     */
    public String buildCreateAddressUrl(String province, String city, String address, String mobile, String receiver, String tag, int isDefault) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "createAddress"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("provinceName", province));
        params.add(new BasicNameValuePair("cityName", city));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("phone", mobile));
        params.add(new BasicNameValuePair("areaName",receiver));
        params.add(new BasicNameValuePair("username",tag));
        params.add(new BasicNameValuePair("isdefault",""+isDefault));
        params.add(new BasicNameValuePair("clienttype", "3"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Reads saved addresses page by page.
     */
    public String buildQueryAddressUrl(int page, int pageSize) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "queryAddress"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("page", "" + page));
        params.add(new BasicNameValuePair("pageSize", "" + pageSize));
        return buildUrl(prepareParams(params));
    }

    /**
     * Updates the address named by no, sent as addressNo. It uses the same field names as create
     * but sends no username.
     */
    public String buildUpdateAddressUrl(String province, String city, String address, String mobile, String receiver, String tag, int isDefault, String no) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "updateAddress"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("provinceName", province));
        params.add(new BasicNameValuePair("cityName", city));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("phone", mobile));
        params.add(new BasicNameValuePair("areaName",receiver));
        params.add(new BasicNameValuePair("addressNo", no));
        params.add(new BasicNameValuePair("isdefault",""+isDefault));
        params.add(new BasicNameValuePair("clienttype", "3"));
        return buildUrl(prepareParams(params));
    }


    /**
     * Deletes the address whose number is sent as addressNo.
     */
    public String buildDeleteAddressUrl(String no) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "deleteAddress"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("addressNo", no));
        params.add(new BasicNameValuePair("clienttype", "3"));
        return buildUrl(prepareParams(params));
    }

    /**
     * state is sent as type.
     */
    public String buildSearchCouponUrl(String state, int pageSize, int offset) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "searchCoupon"));
        params.add(new BasicNameValuePair("type", state));
        // A negative pageSize leaves out both count and start. Otherwise a negative offset becomes
        // 0; for example, pageSize 20 with offset -5 sends count=20 and start=0.
        if (pageSize>=0) {
            params.add(new BasicNameValuePair("count", ""+pageSize));
            if (offset<0) offset = 0;
            params.add(new BasicNameValuePair("start",""+offset));
        }
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * activityId is sent as couponType and orderlyId as channelNo.
     */
    public String buildGetCouponUrl(String activityId, String orderlyId) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "getCoupon"));
        params.add(new BasicNameValuePair("couponType", activityId));
        params.add(new BasicNameValuePair("channelNo", orderlyId));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Shares one coupon by its code.
     */
    public String buildShareCouponUrl(String couponCode) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "coupon"));
        params.add(new BasicNameValuePair("f", "shareCoupon"));
        params.add(new BasicNameValuePair("couponCode", couponCode));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * orderlyId is sent as channelNo.
     */
    public String buildGetBandCouponUrl(String orderlyId) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "getBandCoupon"));
        params.add(new BasicNameValuePair("channelNo", orderlyId));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Binds the coupon whose code is sent as couponCode.
     */
    public String buildBandCouponUrl(String lotteryCode) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "bandCoupon"));
        params.add(new BasicNameValuePair("couponCode", lotteryCode));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * ver is fixed at "1". The page number and size go out as page and psize.
     */
    public String buildUserActionUrl(int page, int pageSize) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryUserAction"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("ver", "1"));
        params.add(new BasicNameValuePair("page", ""+page));
        params.add(new BasicNameValuePair("psize", ""+pageSize));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Here the page size is sent as size, not psize.
     */
    public String buildQueryCouponUrl(int page, int pageSize) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "coupon"));
        params.add(new BasicNameValuePair("f", "queryCoupon"));
        params.add(new BasicNameValuePair("page", ""+page));
        params.add(new BasicNameValuePair("size", ""+pageSize));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Uses one coupon by its code.
     */
    public String buildUseCouponUrl(String code) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "coupon"));
        params.add(new BasicNameValuePair("f", "useCoupon"));
        params.add(new BasicNameValuePair("couponCode", code));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * Asks for subscription info by IMSI. There is no token pair, so signParams never prompts here
     * even under tokenCheck 1.
     */
    public String buildSubscribeUrl(Context context) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "getUserSubInfoByImsi"));
        // imsiid is added only when CommonUtils returns a non-empty IMSI.
        if(!TextUtils.isEmpty(CommonUtils.getImsi(context))){
            params.add(new BasicNameValuePair("imsiid", CommonUtils.getImsi(context)));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * The stock code is sent under the name name.
     */
    public String buildStockIndexUrl(String stockCode) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryStockIndex"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("name", stockCode));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildAuctionForPriceUrl(String couponCode, int type, String basePrice, String priceForUp,
                                          String itemId, String itemName, NameValuePair... params) throws ApiException {
        // couponCode is sent as activityId, basePrice as auctiontime and priceForUp as auctionFee.
        // The last two are added only when non-empty.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        pairs.add(new BasicNameValuePair("type", ""+type));
        pairs.add(new BasicNameValuePair("activityId", couponCode));
        pairs.add(new BasicNameValuePair("clienttype", "3"));
        if (!TextUtils.isEmpty(basePrice)) {
            pairs.add(new BasicNameValuePair("auctiontime", basePrice));
        }
        if (!TextUtils.isEmpty(priceForUp)) {
            pairs.add(new BasicNameValuePair("auctionFee", priceForUp));
        }
        pairs.add(new BasicNameValuePair("commodityId", itemId));
        pairs.add(new BasicNameValuePair("commodityName", itemName));
        pairs.add(new BasicNameValuePair("ac", "liveActivity"));
        pairs.add(new BasicNameValuePair("f", "auctionForPrice"));
        pairs.add(new BasicNameValuePair("appid", "115020310221"));
        pairs.add(new BasicNameValuePair("devid", "000001"));
        pairs.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(pairs));
    }

    public String buildAuctionPraiseUrl(String activityId, String couponCode, String activityName, String clickCount) {
        // activityId is sent as is, couponCode as praiseCount, activityName as commodityId and
        // clickCount as commodityName.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "auctionForPraise"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("praiseCount", couponCode));
        params.add(new BasicNameValuePair("commodityId",activityName));
        params.add(new BasicNameValuePair("commodityName",clickCount));
        return buildUrl(prepareParams(params));
    }

    public String buildClientLogUrl(){
        // Builds the app-info log URL on the CPMS "/Internet?" address.
        final String appid= "115020310221";
        final String devid="000001";
        final String ac = "writelog";
        final String f="clientAppInfoLog";

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));

        params.add(new BasicNameValuePair("ac", ac));
        params.add(new BasicNameValuePair("f", f));

        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ver",  CommonUtils.getAppVersionName(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("type", "1"));

        // reportTime uses the default locale with second precision.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        params.add(new BasicNameValuePair("reportTime", DateUtils2.getNowFormatted(formatter)));
        StringBuilder log = new StringBuilder(ServerConfig.getInstance().getCpmsHost());
        log.append("/Internet?");
        log.append(CommonUtils.buildQueryString(prepareParams(params),true));
        return log.toString();
    }

    public String buildApiAccessLogUrl( String api, String recEvent2){

        final String appid= "115020310221";
        final String devid="000001";
        final String ac = "writelog";
        final String f="apiAccessAppendLog";

        // Builds the access-log URL for one request URL. A blank recEvent2, such as the "" that
        // buildIndexPageUrl reports, is removed during signing.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));

        params.add(new BasicNameValuePair("ac", ac));
        params.add(new BasicNameValuePair("f", f));

        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));

        params.add(new BasicNameValuePair("requestUrl", api));
        params.add(new BasicNameValuePair("recEvent2", recEvent2));

        return buildUrl(prepareParams(params));
    }

    public String buildActivityAttendUrl(String activityId, String activityCode){

        final String appid= "115020310221";
        final String devid="000001";
        final String ac = "activity";

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));

        params.add(new BasicNameValuePair("ac", ac));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("activityCode",activityCode));
        params.add(new BasicNameValuePair("token",AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("f","userIsAttendActivity"));
        return buildUrl(prepareParams(params));
    }


    public String buildUnionOrderUrl(String content, Map<String, String> unionPaymentMap){
        final String appid="115020310221";
        final String devid="000001";
        final String ac="pay";

        // The map fields come first. content is sent as rebuild, next to a fixed merchant code and
        // source "1".
        List<NameValuePair> params=new ArrayList<>();
        List<NameValuePair> fields= URLUtil2.toNameValuePairs(unionPaymentMap);

        params.addAll(fields);

        params.add(new BasicNameValuePair("appid",appid));
        params.add(new BasicNameValuePair("devid",devid));
        params.add(new BasicNameValuePair("ac",ac));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token",AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("f","unionOrder"));
        params.add(new BasicNameValuePair("rebuild",content));
        params.add(new BasicNameValuePair("mercode","010200001370"));
        params.add(new BasicNameValuePair("source",String.valueOf(1)));

        return buildUrl(prepareParams(params));
    }

    public String buildUnionPayUrl(String orderId, String packageId, String appId){
        final String appid="115020310221";
        final String devid="000001";
        final String ac="pay";

        // orderId is sent as vfcode, packageId as productId and appId as contentId.
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("appid",appid));
        params.add(new BasicNameValuePair("devid",devid));
        params.add(new BasicNameValuePair("ac",ac));
        params.add(new BasicNameValuePair("token",AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("f","unionPay"));

        params.add(new BasicNameValuePair("vfcode",orderId));
        params.add(new BasicNameValuePair("productId",packageId));
        params.add(new BasicNameValuePair("contentId",appId));
        return buildUrl(prepareParams(params));
    }


    public String getContentCount(String contentId, String flag) {
        // Reads a count by flag for one content. There is no token pair, so no login prompt can
        // come from signing.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getcount"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("flag", flag));
        params.add(new BasicNameValuePair("contentId", contentId));

        return buildUrl(prepareParams(params));
    }

    public String addContentCount(String contentId, String flag, int count) {
        // Adds count to the counter named by flag.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "addcount"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("flag", flag));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));

        return buildUrl(prepareParams(params));
    }


    public String flowInfoLogUrl() {
        // Builds the flow-info log URL on the alternate internet query base. The query is built
        // with CommonUtils after signing in place.
        final List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("devid", "000001"));
        data.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        data.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        data.add(new BasicNameValuePair("clienttype", "3")); //clienttype=3
        data.add(new BasicNameValuePair("ac", "writelog")); // ac=writelog
        data.add(new BasicNameValuePair("f", "flowInfoLog "));
        prepareParams(data);

        // the query string carries the user token, so only the base address is logged
        LogUtil.info(TAG, "flowInfoLog url:" + ServerConfig.getInstance().getInternetQueryUrlAlt());

        return ServerConfig.getInstance().getInternetQueryUrlAlt()
                + CommonUtils.buildQueryString(data, true);
    }

    /**
     * 积分查询
     */
    public String getIntegral() throws ApiException {
        // Queries the user's points.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "integral"));
        params.add(new BasicNameValuePair("f", "integralQuery"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 积分抵扣
     */
    public String consumeIntegral(int value) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "integral"));
        params.add(new BasicNameValuePair("f", "consumeIntegral"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        // consumeTime is the current time from TimeUtils, and integralType is fixed at 3.
        params.add(new BasicNameValuePair("consumeTime", TimeUtils.getCurrentTime()));//消耗积分时间
        params.add(new BasicNameValuePair("consumeValue", String.valueOf(value))); //消耗积分值
        params.add(new BasicNameValuePair("integralType", String.valueOf(3))); //积分值类型
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取弹幕内容
     */
    public String getBarrage(int startTime, String contentId) throws ApiException {
        // Reads the bullet comments for one content, starting at startTime.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "getBarrage"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("startTime", String.valueOf(startTime)));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));


        return buildUrl(prepareParams(params));
    }

    /**
     * 发送弹幕
     */
    public String addBarrage(String contentId, String title, String type, int timePoint, String text, int color, int location) throws ApiException {
        // Sends one bullet comment. timePoint, color and location go out as their number text.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "addBarrage"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("timePoint", String.valueOf(timePoint)));
        params.add(new BasicNameValuePair("text", text));
        params.add(new BasicNameValuePair("color", String.valueOf(color)));
        params.add(new BasicNameValuePair("location", String.valueOf(location)));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 举报弹幕
     */
    public String reportBarrage(String id) throws ApiException {
        // Reports the bullet comment with this id.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "reportBarrage"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 积分申请
     */
    public String applyIntegral(String contentId, String eventCode) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "integral"));
        params.add(new BasicNameValuePair("f", "integralApply"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        // Only four event codes are sent, and contentId only with PLAYVIDEO and PLAYVIDEOINFLOW.
        // Any other code sends no eventCode at all.
        if ("PLAYVIDEO".equals(eventCode)) {
            params.add(new BasicNameValuePair("eventCode", eventCode));
            params.add(new BasicNameValuePair("contentId", contentId));
        } else if ("SHAREVIDEO".equals(eventCode)) {
            params.add(new BasicNameValuePair("eventCode", eventCode));
        } else if ("PLAYVIDEOINFLOW".equals(eventCode)) {
            params.add(new BasicNameValuePair("eventCode", eventCode));
            params.add(new BasicNameValuePair("contentId", contentId));
        } else if ("LOGIN".equals(eventCode)) {
            params.add(new BasicNameValuePair("eventCode", eventCode));
        }

        // eventSourceCode is fixed at "3".
        params.add(new BasicNameValuePair("eventSourceCode", "3"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取IP地址
     */
    public String getIpExt(Context context) {
        // Asks for IP info. The context argument is not read.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "ip"));
        params.add(new BasicNameValuePair("f", "getIPExt"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 生成cpl地址
     *
     * @return String
     */
    public String buildCplUrl(Context context, String contentId, String id) {
        // Builds a pipe-separated record: cpl=1, then uid, token, contentId, id, mobile total,
        // wifi total, retry count, and traffic start and end. It is appended to the cpl URL
        // unsigned. AppState must hold a user.
        StringBuffer cplInfo = new StringBuffer();
        cplInfo.append("cpl=").append(1).append("|");
        cplInfo.append(AppState.getInstance().getUser().getUid()).append("|");
        cplInfo.append(AppState.getInstance().getToken()).append("|");
        cplInfo.append(contentId).append("|").append(id).append("|");
        cplInfo.append(PreferencesUtils.getPlayMobileTotal(context)).append("|");
        cplInfo.append(PreferencesUtils.getPlayWifiTotal(context)).append("|");
        cplInfo.append(AppState.getInstance().getRetryCount()).append("|");
        cplInfo.append(PreferencesUtils.getPlayTrafficStartTime(context)).append("|");
        cplInfo.append(PreferencesUtils.getPlayTrafficEndTime(context));

        return ServerConfig.getInstance().getCplUrl() + cplInfo.toString();
    }


    /**
     * 多直播
     *
     * @return playurl
     */
    public String getMultiLivePlayInfo(String idList) {
        // idList is sent as liveids in one pair.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "mobileMultiLivePlayInfo"));
        params.add(new BasicNameValuePair("liveids", idList)); //例子：liveids=13101,13102,13103,13104
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(StateViewManager.getInstance().getContext()) + ""));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 分享播放信息
     */
    public String sharePlayInfo(Context context, String contentId, String contentName, String live, String type, String list, String otherAttrs) {
        // Builds the play-info share request. Empty fields are removed during signing.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "sharePlayInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("contentName", contentName));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("live", live));
        params.add(new BasicNameValuePair("list", list));
        params.add(new BasicNameValuePair("otherAttrs", otherAttrs));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 视频分享
     */
    public String videoShare(Context context, String startTime, String sharedDuration, String contentId, String indexId, String otherAttrs) {
        // sharedDuration is sent under the name sharedurion.
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("ac", "play"));
        postParams.add(new BasicNameValuePair("f", "videoShare"));
        postParams.add(new BasicNameValuePair("clienttype", "3"));
        postParams.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        postParams.add(new BasicNameValuePair("startTime", startTime));
        postParams.add(new BasicNameValuePair("sharedurion", sharedDuration));
        postParams.add(new BasicNameValuePair("contentId", contentId));
        // An indexId of "0" is left out. indexId must not be null, because equals is called on it.
        if (!indexId.equals("0")) {
            postParams.add(new BasicNameValuePair("indexId", indexId));
        }
        postParams.add(new BasicNameValuePair("otherAttrs", otherAttrs));
        postParams.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        postParams.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(postParams));
    }


    /**
     * 直播的海报
     */
    public String getLivePics(String idlist, NameValuePair... dynNames) {
        // Reads posters for the live ids in idlist. The extra pairs go last.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ac", "index"));
        params.add(new BasicNameValuePair("f", "getLivePics"));
        params.add(new BasicNameValuePair("liveIds", idlist));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.addAll(Arrays.asList(dynNames));
        return buildUrl(prepareParams(params));
    }

    /**
     * 添加收藏
     */
    public String addFavProgram(String contentId, String contentType) throws ApiException {
        // contentId is added only when non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "addFavProgram"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("contentType", contentType));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentId)) {
            params.add(new BasicNameValuePair("contentId", contentId));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 删除收藏
     */
    public String delFavProgram(String contentIds) throws ApiException {
        // Deletes favourites. contentIds is added only when non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "delFavProgram"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentIds)) {
            params.add(new BasicNameValuePair("contentIds", contentIds));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 批量查询收藏
     */
    public String getFavProgram(String contentIds) throws ApiException {
        // Checks several favourites at once. contentIds is added only when non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getFavProgram"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentIds)) {
            params.add(new BasicNameValuePair("contentIds", contentIds));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取收藏列表
     *
     * @return uri
     */
    public String getFavProgramList() throws ApiException {
        // Always asks for the first page of 100 favourites.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getFavProgramList"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("psize", "100"));
        params.add(new BasicNameValuePair("pno", "1"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取收藏数量
     *
     * @return uri
     */
    public String getFavProgramCount(String contentIds) throws ApiException {
        // Counts favourites. contentIds is added only when non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getFavProgramCount"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentIds)) {
            params.add(new BasicNameValuePair("contentIds", contentIds));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 查询积分
     */
    public String queryIntegral() {
        // Queries points with a fixed merCode. It sends no clienttype.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("ac", "pay"));
        params.add(new BasicNameValuePair("f", "queryIntegral"));
        params.add(new BasicNameValuePair("merCode", "YOUR_MERCHANT_CODE"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        return buildUrl(prepareParams(params));
    }


    /**
     * 添加订阅
     */
    public String addSubInfo(String contentId) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "addSubInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentId)) {
            params.add(new BasicNameValuePair("contentId", contentId));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        // The JPush registration id is added only when non-empty, so the server can link the
        // subscription to this device's pushes.
        final String id = JPushInterface.getRegistrationID(StateViewManager.getInstance().getContext());
        if (!TextUtils.isEmpty(id)) {
            params.add(new BasicNameValuePair("registrationId", id));
        }
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 取消订阅
     */
    public String delSubInfo(String contentIds) throws ApiException {
        // Cancels subscriptions. The same registration id rule applies.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "delSubInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentIds)) {
            params.add(new BasicNameValuePair("contentIds", contentIds));
        }
        final String id = JPushInterface.getRegistrationID(StateViewManager.getInstance().getContext());
        if (!TextUtils.isEmpty(id)) {
            params.add(new BasicNameValuePair("registrationId", id));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 分页接口查询用户的订阅
     */
    public String getSubInfoByUid(String page, String size, String flag) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "getSubInfoByUid"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        // An empty page becomes "1".
        params.add(new BasicNameValuePair("page", (TextUtils.isEmpty(page)) ? "1" : page));//页数：从1开始
        params.add(new BasicNameValuePair("size", size));//一页记录数
        params.add(new BasicNameValuePair("flag", flag));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        final String id = JPushInterface.getRegistrationID(StateViewManager.getInstance().getContext());
        if (!TextUtils.isEmpty(id)) {
            params.add(new BasicNameValuePair("registrationId", id));
        }
        return buildUrl(prepareParams(params));
    }

    /**
     * 查询订阅人数
     */
    public String getFawatchingCount(String contentId) throws ApiException {
        // Counts the subscribers of one content.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getFawatchingCount"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentId)) {
            params.add(new BasicNameValuePair("contentId", contentId));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 栏目列表查询订阅
     */
    public String isUserSub(String contentIds) throws ApiException {
        // Checks subscription state for several ids at once.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "isUserSub"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        if (!TextUtils.isEmpty(contentIds)) {
            params.add(new BasicNameValuePair("contentIds", contentIds));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 人气列表
     */
    public String getPopularityList() {
        // Sends no token, so signParams has no token pair to check and this works signed out.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("f", "getPopularityList"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 专题更多内容接口
     */
    public String getTopicMoreDetail(String topicId) {
        // Sends no token. topicId goes out as topic_Id.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("f", "getTopicMoreDetail"));
        params.add(new BasicNameValuePair("topic_Id", topicId));
        return buildUrl(prepareParams(params));
    }

    public String getNewVipUser(String token) {
        // The token comes from the argument, not AppState. Under tokenCheck 1 a blank one is
        // replaced by the stored token, or else signing stops.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "getNewVipUser"));
        params.add(new BasicNameValuePair("token", token));
        return buildUrl(prepareParams(params));
    }

    public String isInvolved(String hdId) {
        // Asks whether the user took part in the activity hdId.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "isInvolved"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("hdId", hdId));
        return buildUrl(prepareParams(params));
    }

    public String queryUserGroup(String token, int groupType) {
        // Queries the user's group with the caller's token and group type.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "queryUserGroup"));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupType", String.valueOf(groupType)));
        return buildUrl(prepareParams(params));
    }

    // intentionally empty
    private void noOp() {}

    public String getUserReqUrl() throws ApiException {
        // Returns a fixed address. There are no parameters and no signing.
        return "http://club.example:80/service/userReq.php";
    }

    public String getQueryByPhoneUrl() throws ApiException {
        // Returns a fixed address, like getUserReqUrl.
        return "http://club.example:80/service/queryByPhone.php";
    }

    /**
     * The programmes on air now on every channel (queryNowLiveInfo without a liveId), as a list of
     * recommend entries.
     */
    public String getLiveUrl() throws ApiException {
        // Sends no liveId, unlike buildNowLiveUrl.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryNowLiveInfo"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /** The hot search keywords, as a list of words. */
    public String getKeywordUrl() {
        // Reads the hot keywords. The request carries only the standard pairs.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "newRecommend"));
        params.add(new BasicNameValuePair("f", "hotKeywords"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * A request about the reservations (预约) of coming programmes: f names it (getCounts,
     * getStatus, getOnlineIds, appoint, cancelAppoint) and contentIds is a comma-separated id list.
     */
    public String buildPrevueUrl(String f, String contentIds) {
        // Any f is accepted. Values such as userlogin or userRegister would change how signParams
        // treats the token.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "prevue"));
        params.add(new BasicNameValuePair("f", f));
        params.add(new BasicNameValuePair("contentIds", contentIds));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }
}
