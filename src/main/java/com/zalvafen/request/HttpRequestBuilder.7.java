package com.zalvafen.request;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds request URLs for the video client's server API. Each method collects name/value pairs for
 * one call and returns the finished URL as a string; nothing is sent from here. Most methods add
 * the same appid, devid and, usually, clienttype "3" pairs, so a new call should copy that set to
 * match its neighbours.
 */
public class HttpRequestBuilder {

    public static final String TAG = "HttpRequestBuilder";

    //========================================================================
    // fields
    //========================================================================

    /**
     * 静态对象实例
     */
    private static HttpRequestBuilder instance;

    private final String serverUrl;

    private static final String KEY_LENGTH = "32";

    private FeedbackApi cacheStore = new FeedbackApiImpl();

    /**
     * Builds the count query for one content item, selected by contentId and flag.
     */
    public String getContentCount(String contentId, String flag) {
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

    /**
     * The count is sent as decimal text, e.g. 5 becomes "5". A negative value is passed through
     * unchanged.
     */
    public String addContentCount(String contentId, String flag, int count) {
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


    /**
     * Builds the write-log URL against the alternate query address, using a query string made from
     * the same pairs.
     */
    public String flowInfoLogUrl() {
        final List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("devid", "000001"));
        data.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        data.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        data.add(new BasicNameValuePair("clienttype", "3")); //clienttype=3
        data.add(new BasicNameValuePair("ac", "writelog")); // ac=writelog
        data.add(new BasicNameValuePair("f", "flowInfoLog "));
        prepareParams(data);

        // the query string carries the user token, so only the base address is logged
        LogUtil.info(TAG, "flowInfoLog url:" + ServerConfig.getInstance().getInternetQueryUrlAlt());

        // This URL is built from getInternetQueryUrlAlt and buildQueryString instead of buildUrl,
        // so it can point at a different host than the other calls.
        return ServerConfig.getInstance().getInternetQueryUrlAlt()
                + CommonUtils.buildQueryString(data, true);
    }

    /**
     * 积分查询
     */
    public String getIntegral() throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "integral"));
        params.add(new BasicNameValuePair("f", "integralQuery"));
        // The user token is read from AppState each time a URL is built, so a URL built before
        // login carries whatever value was stored then.
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // The consume time is taken when the URL is built, not when the request is sent. A URL
        // built early and sent later carries the earlier time.
        params.add(new BasicNameValuePair("consumeTime", TimeUtils.getCurrentTime()));//消耗积分时间
        params.add(new BasicNameValuePair("consumeValue", String.valueOf(value))); //消耗积分值
        // integralType is always 3 for a consume request.
        params.add(new BasicNameValuePair("integralType", String.valueOf(3))); //积分值类型
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取弹幕内容
     */
    public String getBarrage(int startTime, String contentId) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "getBarrage"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("contentId", contentId));
        // startTime is sent as decimal text of the int passed in.
        params.add(new BasicNameValuePair("startTime", String.valueOf(startTime)));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));


        return buildUrl(prepareParams(params));
    }

    /**
     * 发送弹幕
     */
    public String addBarrage(String contentId, String title, String type, int timePoint, String text, int color, int location) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "addBarrage"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("type", type));
        // The int arguments timePoint, color and location are each sent as decimal text.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "comment"));
        params.add(new BasicNameValuePair("f", "reportBarrage"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        // Only these four event codes add an eventCode pair. PLAYVIDEO and PLAYVIDEOINFLOW also
        // send contentId; SHAREVIDEO and LOGIN send the code alone. Any other value, including
        // null, sends neither pair, yet the request is still built.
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

        // eventSourceCode is always "3", whichever branch above was taken.
        params.add(new BasicNameValuePair("eventSourceCode", "3"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 获取IP地址
     */
    public String getIpExt(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "ip"));
        params.add(new BasicNameValuePair("f", "getIPExt"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        StringBuffer cplInfo = new StringBuffer();
        // The cpl string is positional and pipe-separated:
        // cpl=1|uid|token|contentId|id|mobileTotal|wifiTotal|retryCount|startTime|endTime. That is
        // ten fields with nine separators and no trailing pipe. Inserting, removing or reordering
        // a field shifts the meaning of every field after it.
        cplInfo.append("cpl=").append(1).append("|");
        // This needs a current user from AppState; getUser() returning null would fail here before
        // any URL is built.
        cplInfo.append(AppState.getInstance().getUser().getUid()).append("|");
        cplInfo.append(AppState.getInstance().getPhone2()).append("|");
        cplInfo.append(contentId).append("|").append(id).append("|");
        cplInfo.append(PreferencesUtils.getPlayMobileTotal(context)).append("|");
        cplInfo.append(PreferencesUtils.getPlayWifiTotal(context)).append("|");
        cplInfo.append(AppState.getInstance().getRetryCount()).append("|");
        cplInfo.append(PreferencesUtils.getPlayTrafficStartTime(context)).append("|");
        cplInfo.append(PreferencesUtils.getPlayTrafficEndTime(context));

        // The cpl string is appended directly to the base address without going through
        // prepareParams or buildUrl, so no pairs or encoding are added. A null value in any field
        // appears as the text "null".
        return ServerConfig.getInstance().getCplUrl() + cplInfo.toString();
    }


    /**
     * 多直播
     *
     * @return playurl
     */
    public String getMultiLivePlayInfo(String idList) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "mobileMultiLivePlayInfo"));
        // liveids is a comma-separated list of IDs that is passed through as given.
        params.add(new BasicNameValuePair("liveids", idList)); //例子：liveids=13101,13102,13103,13104
        // The APN category is turned into text by string concatenation. It is read from the
        // context held by StateViewManager, so that context must already be set.
        params.add(new BasicNameValuePair("netProvider", NetworkUtil.getApnCategory(StateViewManager.getInstance().getContext()) + ""));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 分享播放信息
     */
    public String sharePlayInfo(Context context, String contentId, String contentName, String live, String type, String list, String otherAttrs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "sharePlayInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("ac", "play"));
        postParams.add(new BasicNameValuePair("f", "videoShare"));
        postParams.add(new BasicNameValuePair("clienttype", "3"));
        postParams.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        postParams.add(new BasicNameValuePair("startTime", startTime));
        // The parameter name is spelled "sharedurion" and is sent exactly as written; the server
        // matches it by this name.
        postParams.add(new BasicNameValuePair("sharedurion", sharedDuration));
        postParams.add(new BasicNameValuePair("contentId", contentId));
        // An indexId of "0" leaves the pair out, so the server sees no index at all. Calling
        // equals on the argument means a null indexId throws a NullPointerException.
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
        final List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ac", "index"));
        params.add(new BasicNameValuePair("f", "getLivePics"));
        params.add(new BasicNameValuePair("liveIds", idlist));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        // Extra pairs from the caller go after the fixed ones. An empty varargs call adds nothing,
        // and a caller pair that repeats a fixed name is added as a second entry rather than
        // replacing it.
        params.addAll(Arrays.asList(dynNames));
        return buildUrl(prepareParams(params));
    }

    /**
     * 添加收藏
     */
    public String addFavProgram(String contentId, String contentType) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "addFavProgram"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("contentType", contentType));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // An empty or null contentId leaves the pair out instead of sending an empty value.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "delFavProgram"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // With no contentIds the pair is omitted and the request carries only the user token.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getFavProgram"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // An empty or null contentIds omits the pair.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getFavProgramList"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        // The list is requested as a single page of 100 starting at page 1. Favourites beyond the
        // first 100 are not covered by this URL.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getFavProgramCount"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // An empty or null contentIds omits the pair.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("ac", "pay"));
        params.add(new BasicNameValuePair("f", "queryIntegral"));
        // This call sends a merchant code and leaves out clienttype, unlike most other calls.
        params.add(new BasicNameValuePair("merCode", "YOUR_MERCHANT_CODE"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // An empty or null contentId omits the pair.
        if (!TextUtils.isEmpty(contentId)) {
            params.add(new BasicNameValuePair("contentId", contentId));
        }
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        // Same rule as the other subscription calls: registrationId is sent only when the push SDK
        // reports a non-empty ID.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "delSubInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // An empty or null contentIds omits the pair.
        if (!TextUtils.isEmpty(contentIds)) {
            params.add(new BasicNameValuePair("contentIds", contentIds));
        }
        // registrationId is optional here too and is left out while the push ID is still empty.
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
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // A null or empty page falls back to "1", since pages count from 1. Size and flag are
        // passed as given, even when empty.
        params.add(new BasicNameValuePair("page", (TextUtils.isEmpty(page)) ? "1" : page));//页数：从1开始
        params.add(new BasicNameValuePair("size", size));//一页记录数
        params.add(new BasicNameValuePair("flag", flag));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        // A registrationId pair is added only when the push SDK has already returned a non-empty
        // ID. Before push registration completes, the request goes out without it.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getFawatchingCount"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // An empty or null contentId omits the pair.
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
        // clienttype is not sent on this call.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "isUserSub"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // An empty or null contentIds omits the pair.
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
        // No token is sent, so the list does not depend on the logged-in user.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("f", "getTopicMoreDetail"));
        // The parameter name "topic_Id" is sent exactly as written.
        params.add(new BasicNameValuePair("topic_Id", topicId));
        return buildUrl(prepareParams(params));
    }

    /**
     * The token comes from the caller instead of AppState, so this works for a token other than
     * the stored one.
     */
    public String getNewVipUser(String token) {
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "isInvolved"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("hdId", hdId));
        return buildUrl(prepareParams(params));
    }

    /**
     * The token is supplied by the caller, and groupType is sent as its decimal text, e.g. 2
     * becomes "2".
     */
    public String queryUserGroup(String token, int groupType) {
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

    /**
     * This returns a fixed address with no parameters and throws nothing, even though ApiException
     * is declared.
     */
    public String getUserReqUrl() throws ApiException {
        return "http://club.example:80/service/userReq.php";
    }

    /**
     * This returns a fixed address with no parameters.
     */
    public String getQueryByPhoneUrl() throws ApiException {
        return "http://club.example:80/service/queryByPhone.php";
    }
}
