package com.zalvafen.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds request URLs for the video service; each public method assembles an ordered list of
 * name/value pairs and turns it into a URL string without sending anything.
 */
public class HttpRequestBuilder {
    private FeedbackApi cacheStore = new FeedbackApiImpl();
    public static final String TAG = "HttpRequestBuilder";
    private static HttpRequestBuilder instance;
    private final String serverUrl;
    private final String appSecret;
    /**
     * Sent as the plat value "32" by several requests; nothing shown uses it as a length.
     */
    private static final String KEY_LENGTH = "32";

    public String fetchJsonPath(Context context) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "index"));
        params.add(new BasicNameValuePair("f", "getJsonPath"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("lan", CommonUtils.getLanguage(context)));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("terminal", CommonUtils.getTerminal()));
        params.add(new BasicNameValuePair("playerVer", CommonUtils.getPlayerVersion()));
        return buildUrl(prepareParams(params));
    }

    /**
     * Builds a zone-server URL with device and network details; unlike the ac/f requests, it is
     * not passed through prepareParams and uses appendQuery with the zone server base.
     */
    public String fetchAsyncPhone(Context context) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("channelId", CommonUtils.getChannelId(context)));
        params.add(new BasicNameValuePair("time", DateUtils2.formatTime(System.currentTimeMillis())));
        String provinceId = PreferencesUtils.getProvinceId(context);
        // Province and city are sent only when a province is stored and it is not "0"; cityId is
        // added without its own check once a province qualifies.
        if (!StringUtils.isEmpty(provinceId) && !"0".equals(provinceId)) {
            params.add(new BasicNameValuePair("provinceId", provinceId));
            params.add(new BasicNameValuePair("cityId", PreferencesUtils.getCityId(context)));
        }
        // userId is left out for a signed-out user, so these requests also work before login.
        if (AppState.getInstance().getUser() != null) {
            params.add(new BasicNameValuePair("userId", AppState.getInstance().getUser().getUid()));
        }
        params.add(new BasicNameValuePair("vendor", CommonUtils.getVendor()));
        params.add(new BasicNameValuePair("model", CommonUtils.getModel()));
        params.add(new BasicNameValuePair("osv", Build.VERSION.RELEASE));
        // Device fields read from the StateViewManager context, while network uses the passed
        // context; the two can differ.
        params.add(new BasicNameValuePair("deviceId", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("appv", CommonUtils.getAppVersion(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("mac", CommonUtils.getMacAddress(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("androidId", CommonUtils.getAndroidId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("carrier", CommonUtils.getCarrier(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("network", NetworkUtil.getNetworkType(context)));
        params.add(new BasicNameValuePair("selfUserAgent", "1"));
        String url = ServerConfig.getInstance().getZoneServerUrl() + "asyncPhone";
        return appendQuery(url, params);
    }


    /**
     * 获取热点推荐位内容
     */
    public String fetchZoneInfo(Context context, String zoneNos, String pageName, String contentId) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("channelId", CommonUtils.getChannelId(context)));
        params.add(new BasicNameValuePair("zoneNos", zoneNos));
        String provinceId = PreferencesUtils.getProvinceId(context);
        // Same province rule as fetchAsyncPhone: nothing about location is sent for an empty or
        // "0" province.
        if (!StringUtils.isEmpty(provinceId) && !"0".equals(provinceId)) {
            params.add(new BasicNameValuePair("provinceId", provinceId));
            params.add(new BasicNameValuePair("cityId", PreferencesUtils.getCityId(context)));
        }
        // contentId is optional; an empty or null value leaves the key out altogether.
        if (!StringUtils.isEmpty(contentId)) {
            params.add(new BasicNameValuePair("contentId", contentId));
        }
        params.add(new BasicNameValuePair("time", DateUtils2.formatTime(System.currentTimeMillis())));
        if (AppState.getInstance().getUser() != null) {
            params.add(new BasicNameValuePair("userId", AppState.getInstance().getUser().getUid()));
        }
        params.add(new BasicNameValuePair("vendor", CommonUtils.getVendor()));
        params.add(new BasicNameValuePair("model", CommonUtils.getModel()));
        params.add(new BasicNameValuePair("osv", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("deviceId", CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("appv", CommonUtils.getAppVersion(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("mac", CommonUtils.getMacAddress(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("androidId", CommonUtils.getAndroidId(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("carrier", CommonUtils.getCarrier(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("network", NetworkUtil.getNetworkType(context)));
        params.add(new BasicNameValuePair("selfUserAgent", "1"));
        String url = ServerConfig.getInstance().getZoneServerUrl() + "getZoneInfo";
        return appendQuery(url, params);
    }

    /**
     * Unlike the other methods, this sends no ac/f pairs and goes through buildIndexPageUrl with a
     * fixed JSON path; the context argument is not used.
     */
    public String fetchZmjlIndex(Context context) {
        Map map = new HashMap();
        map.put("path", "/clt4/4G/ak4goct/qt/zmjl/index.json");
        return buildIndexPageUrl(map, false);
    }

    public String fetchServiceAuth(Context context, Map<String, String> urlParams, NameValuePair... additionParams) {
        List params = new ArrayList();
        // urlParams go in before the fixed pairs; a caller key such as token is sent alongside the
        // builder's own copy, not in place of it.
        params.addAll(URLUtil2.toNameValuePairs(urlParams));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "tysxServiceAuth"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("imsiid2", CommonUtils.getSecondImsi(context)));
        int netProvider = NetworkUtil.getNetProvider(context);
        params.add(new BasicNameValuePair("netProvider", netProvider + ""));
        String name = NetworkUtil.getCarrierName(context);
        // The carrier name is skipped only when it is the literal text "null", not when it is a
        // Java null.
        if (!"null".equals(name)) {
            // The key is spelled CarrirName as written; the server side reads this exact name, so
            // changing the spelling changes the request.
            params.add(new BasicNameValuePair("CarrirName", name));
        }
        params.add(new BasicNameValuePair("netCode", CommonUtils.getNetCode(context)));
        params.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkType(context)));
        params.add(new BasicNameValuePair("isTryLook", "1"));
        // Caller pairs go last, after the fixed ones, so a repeated key ends up in the query twice
        // instead of replacing the earlier value.
        params.addAll(Arrays.asList(additionParams));  // 加入可变参数
        return buildUrl(prepareParams(params));
    }

    /**
     * Try-look play info for a whole item; the ByIndex variant adds indexid for a single episode.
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

    public String fetchTryLookPlayInfoByIndex(String contentId, int indexId) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "tryLookPlayInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("contentid", contentId));
        params.add(new BasicNameValuePair("ptype", "1"));
        params.add(new BasicNameValuePair("pcode", "4"));
        // indexId is sent as its decimal string, e.g. 3 becomes "3"; it is not range-checked.
        params.add(new BasicNameValuePair("indexid", String.valueOf(indexId)));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取节目（点播，直播）信息
     */
    public String fetchProgramInfoWithRecommend(String id, String[] otherAttrs, String column, NameValuePair... params) throws ApiException {
        List nValues = new ArrayList();

        nValues.add(new BasicNameValuePair("ac", "program"));
        nValues.add(new BasicNameValuePair("f", "pinfo"));
        nValues.add(new BasicNameValuePair("clienttype", "3"));
        nValues.add(new BasicNameValuePair("contentid", id));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        nValues.add(new BasicNameValuePair("pcode", "4"));
        nValues.add(new BasicNameValuePair("recommendid", column));
        // otherAttrs is sent only when the array has at least one entry; null and empty arrays
        // both leave the key out.
        if (otherAttrs != null && otherAttrs.length > 0) {
            nValues.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));

        }
        nValues.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        nValues.add(new BasicNameValuePair("devid", "000001"));
        // The varargs pairs go last; passing none adds nothing.
        nValues.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(nValues));
    }

    /**
     * 获取节目（点播，直播）信息
     */
    public String fetchProgramInfo(String id, String[] otherAttrs, NameValuePair... params) throws ApiException {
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
        // plat KEY_LENGTH ("32") with clienttype "3".
        if (flag) {
            return fetchScheduleInfo(id, beginPlayTime, endPlayTime, urlParameter, params);
        }
        // KEY_LENGTH is used here only as the plat value "32", not as a length.
        return buildScheduleRequest(id, beginPlayTime, endPlayTime, KEY_LENGTH, urlParameter, "3", params);

    }

    /**
     * 获取点移动号段
     *
     * @param beginPlayTime 开始时间
     * @param endPlayTime   结束时间
     */
    public String fetchScheduleInfo(String id, String beginPlayTime, String endPlayTime, Map<String, String> urlParameter, NameValuePair... params) {
        return buildScheduleRequest(id, beginPlayTime, endPlayTime, "1", urlParameter, "2", params);

    }

    /**
     * Shared builder for schedule info. playseek joins the two times with '-', e.g. begin
     * "20240101080000" and end "20240101090000" give "20240101080000-20240101090000". urlParameter
     * is accepted but never added to the query here, unlike the live and play builders.
     */
    private String buildScheduleRequest(String id, String beginPlayTime, String endPlayTime, String i, Map<String, String> urlParameter, String clottype, NameValuePair... params) {
        List nValues = new ArrayList();
        nValues.add(new BasicNameValuePair("ac", "play"));
        nValues.add(new BasicNameValuePair("f", "mobileScheduleInfo"));
        nValues.add(new BasicNameValuePair("playseek", beginPlayTime + '-' + endPlayTime));
        nValues.add(new BasicNameValuePair("liveid", id));
        nValues.add(new BasicNameValuePair("plat", i));
        nValues.add(new BasicNameValuePair("clienttype", clottype));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        int netProvider = NetworkUtil.getNetProvider(StateViewManager.getInstance().getContext());
        nValues.add(new BasicNameValuePair("netProvider", netProvider + ""));
        nValues.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkType(StateViewManager.getInstance().getContext())));
        nValues.add(new BasicNameValuePair("pcode", "4"));

        // Reading and clearing the temporary-subscription flag here means only the first request
        // built after it is set carries tempSub=1; any later schedule, live or play request gets
        // no tempSub until the flag is set again.
        if (AppState.getInstance().isTempSub()) {
            nValues.add(new BasicNameValuePair("tempSub", "1"));
            // The flag is cleared while the URL is being built, not after a request succeeds, so a
            // URL that is built but never sent still uses up the flag.
            AppState.getInstance().setTempSub(false);
        }
        nValues.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        nValues.add(new BasicNameValuePair("devid", "000001"));
        nValues.add(new BasicNameValuePair("pvv", PlayerFactory.getPlayerVersion()));
        nValues.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(nValues));
    }

    /**
     * 获取直播播放信息
     */
    public String fetchLivePlayInfoWithFlag(String id, boolean flag, Map<String, String> urlParameter, NameValuePair... params) {
        // Same split as the schedule call: flag true gives plat "1" and clienttype "2", flag false
        // gives plat "32" and clienttype "3".
        if (flag) {
            return fetchLivePlayInfo(id, urlParameter, params);
        }
        return buildLivePlayRequest(id, KEY_LENGTH, urlParameter, "3", params);

    }

    /**
     * 获取直播播放信息
     */
    public String fetchLivePlayInfo(String id, Map<String, String> urlParameter, NameValuePair... params) {
        return buildLivePlayRequest(id, "1", urlParameter, "2", params);

    }

    /**
     * 获取点播播放信息
     */
    public String fetchPushPlayInfo(String id, Map<String, String> params, NameValuePair... nameValuePairs) {
        return buildPlayInfoRequest(id, KEY_LENGTH, params, true, nameValuePairs);

    }

    /**
     * Shared builder for live play info. i becomes plat and clientType becomes clienttype; the
     * shown callers pass ("1", "2") or (KEY_LENGTH, "3").
     */
    private String buildLivePlayRequest(String id, String i, Map<String, String> urlParameter, String clientType, NameValuePair... additionParams) {
        List nValues = new ArrayList();
        nValues.addAll(URLUtil2.toNameValuePairs(urlParameter));
        nValues.add(new BasicNameValuePair("ac", "play"));
        nValues.add(new BasicNameValuePair("f", "mobileLivePlayInfo"));
        nValues.add(new BasicNameValuePair("liveid", id));
        nValues.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkType(StateViewManager.getInstance().getContext())));
        int netProvider = NetworkUtil.getNetProvider(StateViewManager.getInstance().getContext());
        nValues.add(new BasicNameValuePair("netProvider", netProvider + ""));
        nValues.add(new BasicNameValuePair("clienttype", clientType));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        nValues.add(new BasicNameValuePair("pcode", "4"));
        nValues.add(new BasicNameValuePair("plat", i));

        // Same consume-once rule as the schedule request: the first live-play URL built after the
        // flag is set takes tempSub=1 and clears it.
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
     * Shared builder for on-demand play info. Caller pairs from urlParameter go first and the
     * fixed pairs follow, so a key present in both appears twice in the query.
     */
    private String buildPlayInfoRequest(String id, String i, Map<String, String> urlParameter, boolean isPush, NameValuePair... additionParams) {
        List nValues = new ArrayList();
        nValues.addAll(URLUtil2.toNameValuePairs(urlParameter));
        nValues.add(new BasicNameValuePair("ac", "play"));
        nValues.add(new BasicNameValuePair("f", "mobilePlayInfo"));
        nValues.add(new BasicNameValuePair("contentid", id));
        // plat is left out when i is null or empty; both shown callers pass KEY_LENGTH, so today
        // it is always sent as "32".
        if (!TextUtils.isEmpty(i)) {
            nValues.add(new BasicNameValuePair("plat", i));
        }
        nValues.add(new BasicNameValuePair("clienttype", "3"));
        int netProvider = NetworkUtil.getNetProvider(StateViewManager.getInstance().getContext());
        nValues.add(new BasicNameValuePair("netProvider", netProvider + ""));
        nValues.add(new BasicNameValuePair("NetType", NetworkUtil.getNetworkType(StateViewManager.getInstance().getContext())));
        nValues.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        nValues.add(new BasicNameValuePair("pcode", "4"));

        // A push request always sends tempSub=1 whatever the stored flag says.
        if (isPush) {
            nValues.add(new BasicNameValuePair("isPush", "1"));
            nValues.add(new BasicNameValuePair("tempSub", "1"));
        }
        // When isPush is true and the stored flag is also set, tempSub is added a second time, so
        // the query holds two tempSub=1 pairs; the flag is still cleared either way.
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

    public String fetchPlayInfo(String id, Map<String, String> params, NameValuePair... additionParams) {
        return buildPlayInfoRequest(id, KEY_LENGTH, params, false, additionParams);

    }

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
        // The list returned by prepareParams is thrown away, and the original list goes to
        // appendQuery; the other methods keep the returned list, so this one only matches them if
        // prepareParams changes the list in place.
        prepareParams(params);
        // Unsubscribing goes to the /Live path on the base URL through appendQuery, not through
        // buildUrl like the other instantSubscribe-style calls.
        return appendQuery(ServerConfig.getInstance().getBaseUrl() + "/Live", params);
    }

    public String fetchSubscribeInfo() throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "getInfoByUID"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("uid", AppState.getInstance().getUid()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params = prepareParams(params);

        return buildUrl(params);
    }

    /**
     * 获取可订阅栏目列表
     */
    public String fetchSubscribeList() throws ApiException {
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

    public String subscribeProject(String projectId) throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "toSubscribe"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("uid", AppState.getInstance().getUid()));
        params.add(new BasicNameValuePair("projectid", projectId));
        // getUser() is dereferenced without a null check, so this needs a signed-in user, unlike
        // the zone requests that test for one.
        params.add(new BasicNameValuePair("phone", AppState.getInstance().getUser().getPhone()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params = prepareParams(params);

        return buildUrl(params);
    }

    public String unsubscribeProject(String projectId) throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "unSubscribe"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("uid", AppState.getInstance().getUid()));
        params.add(new BasicNameValuePair("projectid", projectId));
        // As in subscribeProject, a signed-out user makes getUser() return null here.
        params.add(new BasicNameValuePair("phone", AppState.getInstance().getUser().getPhone()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params = prepareParams(params);

        return buildUrl(params);
    }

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
        // Despite the name, postLiveRequest only builds a query URL on the /Live path; the comment
        // text goes into the query string.
        return postLiveRequest(params);
    }

    /**
     * Puts every pair on the query string of the /Live path under the base server URL.
     */
    private String postLiveRequest(List<NameValuePair> params) {
        return appendQuery(ServerConfig.getInstance().getBaseUrl() + "/Live", params);
    }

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
        params.add(new BasicNameValuePair("plat", KEY_LENGTH));
        // The v=2 value goes with the getCommentList_v2 function name.
        params.add(new BasicNameValuePair("v", String.valueOf(2)));
        params = prepareParams(params);
        return buildUrl(params);
    }

    public String fetchCommentListNew(String rid, int page, int pageSize, int version) throws ApiException {

        List params = new ArrayList();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("f", "getCommentList_new"));
        params.add(new BasicNameValuePair("plat", KEY_LENGTH));
        params.add(new BasicNameValuePair("rid", rid));
        params.add(new BasicNameValuePair("psize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        // ver is sent only for version 0 or above; pass -1 to leave it out.
        if (version > -1)
            params.add(new BasicNameValuePair("ver", String.valueOf(version)));
        return buildUrl(prepareParams(params));
    }


    public String addComment(String productId, String rid, String mobile, String phone, int contentType, String replyId)
            throws ApiException {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getToken()));
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "addComment_v2"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("productId", productId));
        // rid is optional; it is left out when null or empty.
        if (!TextUtils.isEmpty(rid)) {
            params.add(new BasicNameValuePair("rid", rid));
        }
        // The argument named mobile holds the comment text and phone holds rname; the parameter
        // names do not match what is sent.
        params.add(new BasicNameValuePair("comment", mobile));
        params.add(new BasicNameValuePair("rname", phone));
        params.add(new BasicNameValuePair("commentType", String.valueOf(contentType)));
        params.add(new BasicNameValuePair("plat", KEY_LENGTH));
        // parentId is sent only for a non-null replyId, so top-level comments have no parent; an
        // empty string is still sent.
        if (replyId != null)
            params.add(new BasicNameValuePair("parentId", String.valueOf(replyId)));
        params.add(new BasicNameValuePair("v", String.valueOf(2)));
        params = prepareParams(params);

        return buildUrl(params);
    }
}
