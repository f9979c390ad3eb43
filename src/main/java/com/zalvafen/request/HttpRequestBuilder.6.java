package com.zalvafen.request;

import android.content.Context;
import android.text.TextUtils;
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.URLUtil2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestBuilder {

    public static final String TAG = "HttpRequestBuilder";

    private static HttpRequestBuilder instance;

    private final String serverUrl;
    private final String appSecret;
    private FeedbackApi cacheStore = new FeedbackApiImpl();


    public String buildVoiceSearchUrl(String word, int pageIndex, int pg){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "voice"));
        params.add(new BasicNameValuePair("f", "voiceSearch"));
        // Page size falls back to "10" for any value of 1 or less, so a request for exactly 1 item
        // per page is sent as 10.
        params.add(new BasicNameValuePair("pageSize", pg>1?Integer.toString(pg):"10"));
        // Page number is clamped to "1" for 0 or negative input; 1 and up pass through, so
        // pageIndex 3 gives "3".
        params.add(new BasicNameValuePair("pageNo", pageIndex>1?Integer.toString(pageIndex):"1"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("q", word));
        return buildUrl(prepareParams(params));
    }

    public String buildHotListUrl(int categoryId, String condition, int pageIndex, int pg) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "voice"));
        params.add(new BasicNameValuePair("f", "hotList"));
        params.add(new BasicNameValuePair("condition", condition));
        // Same defaults as the voice search: pg of 1 or less gives "10" and pageIndex of 1 or less
        // gives "1".
        params.add(new BasicNameValuePair("pageSize", pg>1?Integer.toString(pg):"10"));
        params.add(new BasicNameValuePair("pageNo", pageIndex>1?Integer.toString(pageIndex):"1"));
        params.add(new BasicNameValuePair("categoryid", String.valueOf(categoryId)));
        // The device id comes from the StateViewManager context while the network label uses
        // BaseApplication, so both have to be ready at call time.
        params.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildActivityInfoUrl( String[] activityIds, int showCpsBuyLink ) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryActivityInfo"));
        // The ids are merged into one value by StringUtils.join, whose separator is defined there.
        params.add(new BasicNameValuePair("activityIds", StringUtils.join(activityIds)));
        // The int is sent in decimal, so 1 becomes "1" and 0 becomes "0".
        params.add(new BasicNameValuePair("needExt", String.valueOf(showCpsBuyLink)));
        params.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams( params));
    }

    public String buildNowLiveUrl(String liveId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryNowLiveInfo"));
        params.add(new BasicNameValuePair("liveId", liveId));
        params.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildAuctionUrl(String activityId, String auctionTime, String auctionFee,
                                  String commodityId, String commodityName, String liveName,
                                  String certificationCode, String certificationId, String userName,
                                  String playerToken) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "auction"));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("commodityId", commodityId));
        params.add(new BasicNameValuePair("auctiontime", auctionTime));
        params.add(new BasicNameValuePair("commodityName", commodityName));
        params.add(new BasicNameValuePair("activityName", liveName));
        // The coupon fields are filled from the certification arguments: certificationCode is sent
        // as "couponCode" and certificationId as "couponAmount"; userName is never added.
        params.add(new BasicNameValuePair("couponCode", certificationCode));
        params.add(new BasicNameValuePair("couponAmount", certificationId));
        params.add(new BasicNameValuePair("auctionFee", auctionFee));
        params.add(new BasicNameValuePair("scopeCode", playerToken));
        params.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }


    public String buildWeixinTokenUrl(String code) {
        // The code is joined in as is, with no URL encoding, so a code containing '&' or '=' would
        // change the query; the appid and secret are placeholder literals.
        return new StringBuilder().append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .append("appid=YOUR_WECHAT_APP_ID")
                .append("&secret=YOUR_WECHAT_APP_SECRET")
                .append("&code=" + code)
                .append("&grant_type=authorization_code").toString();
    }

    public String buildWeixinUserInfoUrl(String token, String openid) {
        // The token and openid are joined in unencoded, unlike the server builders that go through
        // URLUtil2.buildQueryString.
        StringBuilder urlBuilder = new StringBuilder("https://api.weixin.qq.com/sns/userinfo?");
        urlBuilder.append("access_token="+token)
                .append("&openid="+openid);
        return urlBuilder.toString();
    }


    // Yields an empty string when either the URL or the parameter list is empty.
    private String appendQuery(String url, List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(url) && !ListUtils.isEmpty(pairs)) {
            // A base URL that already has a '?' gets the query string appended directly, with no
            // '&' added here; any separator is left to URLUtil2.buildQueryString.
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
     * Every builder that goes through here shares the host from ServerConfig.getInternetUrl(), so
     * an empty host makes each of them return "".
     */
    private String buildUrl(List<NameValuePair> params) {
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), params);
    }


    public String buildTodayTopListUrl(List<NameValuePair> params, int refer) throws ApiException {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ac", "newRecommend"));
        pairs.add(new BasicNameValuePair("f", "todayTopList"));
        pairs.add(new BasicNameValuePair("appid", "115020310221"));
        pairs.add(new BasicNameValuePair("devid", "000001"));
        pairs.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // Caller pairs are appended after the fixed ones, so a caller key such as "ac" appears
        // twice in the list; how duplicates resolve depends on prepareParams and the server.
        pairs.addAll(params);
        return buildUrl(prepareParams(pairs));
    }

    public String buildLiveCounterUrl() throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "newRecommend"));
        params.add(new BasicNameValuePair("f", "liveCounter"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildDailyUrl(NameValuePair... params) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        pairs.add(new BasicNameValuePair("appid", "115020310221"));
        pairs.add(new BasicNameValuePair("devid", "000001"));
        pairs.add(new BasicNameValuePair("date", TimeUtils.getCurrentDate()));
        // The varargs pairs follow the fixed token, appid, devid and date, so a caller "date" pair
        // adds a second date instead of replacing the current one.
        pairs.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(pairs));
    }

    public String buildCreateAddressUrl(String province, String city, String address, String mobile, String receiver, String tag, int isDefault) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "createAddress"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("provinceName", province));
        params.add(new BasicNameValuePair("cityName", city));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("phone", mobile));
        // The receiver goes out as "areaName" and the tag as "username"; the server reads these
        // key names, so keep them when renaming arguments.
        params.add(new BasicNameValuePair("areaName",receiver));
        params.add(new BasicNameValuePair("username",tag));
        params.add(new BasicNameValuePair("isdefault",""+isDefault));
        params.add(new BasicNameValuePair("clienttype", "3"));
        return buildUrl(prepareParams(params));
    }

    public String buildQueryAddressUrl(int page, int pageSize) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "queryAddress"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("page", "" + page));
        params.add(new BasicNameValuePair("pageSize", "" + pageSize));
        return buildUrl(prepareParams(params));
    }

    public String buildUpdateAddressUrl(String province, String city, String address, String mobile, String receiver, String tag, int isDefault, String no) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "updateAddress"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("provinceName", province));
        params.add(new BasicNameValuePair("cityName", city));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("phone", mobile));
        // The update request has no "username" pair, unlike create; the tag argument is accepted
        // but never added.
        params.add(new BasicNameValuePair("areaName",receiver));
        params.add(new BasicNameValuePair("addressNo", no));
        params.add(new BasicNameValuePair("isdefault",""+isDefault));
        params.add(new BasicNameValuePair("clienttype", "3"));
        return buildUrl(prepareParams(params));
    }


    public String buildDeleteAddressUrl(String no) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "deleteAddress"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("addressNo", no));
        params.add(new BasicNameValuePair("clienttype", "3"));
        return buildUrl(prepareParams(params));
    }

    public String buildSearchCouponUrl(String state, int pageSize, int offset) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "searchCoupon"));
        params.add(new BasicNameValuePair("type", state));
        // A negative pageSize leaves out both "count" and "start", so the server's own paging
        // applies; with a page size given, a negative offset is raised to 0.
        if (pageSize>=0) {
            params.add(new BasicNameValuePair("count", ""+pageSize));
            if (offset<0) offset = 0;
            params.add(new BasicNameValuePair("start",""+offset));
        }
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildGetCouponUrl(String activityId, String orderlyId) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "getCoupon"));
        params.add(new BasicNameValuePair("couponType", activityId));
        params.add(new BasicNameValuePair("channelNo", orderlyId));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildShareCouponUrl(String couponCode) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "coupon"));
        params.add(new BasicNameValuePair("f", "shareCoupon"));
        params.add(new BasicNameValuePair("couponCode", couponCode));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildGetBandCouponUrl(String orderlyId) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "getBandCoupon"));
        params.add(new BasicNameValuePair("channelNo", orderlyId));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildBandCouponUrl(String lotteryCode) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "bandCoupon"));
        params.add(new BasicNameValuePair("couponCode", lotteryCode));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildUserActionUrl(int page, int pageSize) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryUserAction"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("ver", "1"));
        params.add(new BasicNameValuePair("page", ""+page));
        params.add(new BasicNameValuePair("psize", ""+pageSize));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildQueryCouponUrl(int page, int pageSize) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "coupon"));
        params.add(new BasicNameValuePair("f", "queryCoupon"));
        params.add(new BasicNameValuePair("page", ""+page));
        params.add(new BasicNameValuePair("size", ""+pageSize));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildUseCouponUrl(String code) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "coupon"));
        params.add(new BasicNameValuePair("f", "useCoupon"));
        params.add(new BasicNameValuePair("couponCode", code));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildSubscribeUrl(Context context) throws ApiException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "subScribe"));
        params.add(new BasicNameValuePair("f", "getUserSubInfoByImsi"));
        // "imsiid" is sent only when an IMSI can be read, so on a device without one the request
        // carries just ac, f, appid and devid.
        if(!TextUtils.isEmpty(CommonUtils.getImsi(context))){
            params.add(new BasicNameValuePair("imsiid", CommonUtils.getImsi(context)));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildStockIndexUrl(String stockCode) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "queryStockIndex"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("name", stockCode));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildAuctionForPriceUrl(String couponCode, int type, String basePrice, String priceForUp,
                                          String itemId, String itemName, NameValuePair... params) throws ApiException {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        pairs.add(new BasicNameValuePair("type", ""+type));
        pairs.add(new BasicNameValuePair("activityId", couponCode));
        pairs.add(new BasicNameValuePair("clienttype", "3"));
        // The empty-string checks mean blank values leave out "auctiontime" and "auctionFee"
        // entirely instead of sending them empty.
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
        // Extra pairs come last; passing none adds nothing, but a null array would make
        // Arrays.asList throw.
        pairs.addAll(Arrays.asList(params));
        return buildUrl(prepareParams(pairs));
    }

    public String buildAuctionPraiseUrl(String activityId, String couponCode, String activityName, String clickCount) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("ac", "liveActivity"));
        params.add(new BasicNameValuePair("f", "auctionForPraise"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("activityId", activityId));
        // The pairs use these key names whatever the argument names say: couponCode goes as
        // "praiseCount", activityName as "commodityId" and clickCount as "commodityName".
        params.add(new BasicNameValuePair("praiseCount", couponCode));
        params.add(new BasicNameValuePair("commodityId",activityName));
        params.add(new BasicNameValuePair("commodityName",clickCount));
        return buildUrl(prepareParams(params));
    }

    public String buildClientLogUrl(){
        final String appid= "115020310221";
        final String devid="000001";
        final String ac = "writelog";
        final String f="clientAppInfoLog";

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));

        params.add(new BasicNameValuePair("ac", ac));
        params.add(new BasicNameValuePair("f", f));

        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // The version name is read through the StateViewManager context, so that context has to be
        // set before this builder is called.
        params.add(new BasicNameValuePair("ver",  CommonUtils.getAppVersionName(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("type", "1"));

        // A new formatter is made on each call; SimpleDateFormat is not thread-safe, so sharing
        // one across callers would need synchronisation. The pattern gives a 14-digit stamp, such
        // as 20240131235959 for 23:59:59 on 31 January 2024.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        params.add(new BasicNameValuePair("reportTime", DateUtils2.getNowFormatted(formatter)));
        // This URL is built on the CPMS host with a fixed "/Internet?" path and
        // CommonUtils.toQueryString, not buildUrl, so it is still built when the internet URL is
        // empty.
        StringBuilder log = new StringBuilder(ServerConfig.getInstance().getCpmsHost());
        log.append("/Internet?");
        log.append(CommonUtils.toQueryString(prepareParams(params),true));
        return log.toString();
    }

    public String buildApiAccessLogUrl( String api, String recEvent2){

        final String appid= "115020310221";
        final String devid="000001";
        final String ac = "writelog";
        final String f="apiAccessAppendLog";

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));

        params.add(new BasicNameValuePair("ac", ac));
        params.add(new BasicNameValuePair("f", f));

        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

        params.add(new BasicNameValuePair("requestUrl", api));
        params.add(new BasicNameValuePair("recEvent2", recEvent2));

        // Unlike the client log, this access-log URL goes through buildUrl and so uses the
        // internet host.
        return buildUrl(prepareParams(params));
    }

    public String buildActivityAttendUrl(String instanceId, String userPhone){

        final String appid= "115020310221";
        final String devid="000001";
        final String ac = "activity";

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("devid", devid));

        params.add(new BasicNameValuePair("ac", ac));
        params.add(new BasicNameValuePair("activityId", instanceId));
        params.add(new BasicNameValuePair("activityCode",userPhone));
        params.add(new BasicNameValuePair("token",AppState.getInstance().getPhone2()));
        // "f" is added last here; the position of a pair in the list does not matter as long as
        // prepareParams handles the whole list.
        params.add(new BasicNameValuePair("f","userIsAttendActivity"));
        return buildUrl(prepareParams(params));
    }


    public String buildUnionOrderUrl(String content, Map<String, String> unionPaymentMap){
        final String appid="115020310221";
        final String devid="000001";
        final String ac="pay";

        List<NameValuePair> params=new ArrayList<>();
        // The map entries go first, so the fixed keys added after them (appid, token, f and the
        // rest) follow any same-named entries from the map.
        List<NameValuePair> fields= URLUtil2.toNameValuePairs(unionPaymentMap);

        params.addAll(fields);

        params.add(new BasicNameValuePair("appid",appid));
        params.add(new BasicNameValuePair("devid",devid));
        params.add(new BasicNameValuePair("ac",ac));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token",AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("f","unionOrder"));
        params.add(new BasicNameValuePair("rebuild",content));
        // The merchant code and "source" of 1 are fixed for every union order.
        params.add(new BasicNameValuePair("mercode","010200001370"));
        params.add(new BasicNameValuePair("source",String.valueOf(1)));

        return buildUrl(prepareParams(params));
    }

    public String buildUnionPayUrl(String orderId, String packageId, String appId){
        final String appid="115020310221";
        final String devid="000001";
        final String ac="pay";

        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("appid",appid));
        params.add(new BasicNameValuePair("devid",devid));
        params.add(new BasicNameValuePair("ac",ac));
        params.add(new BasicNameValuePair("token",AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("f","unionPay"));

        // The order id is sent as "vfcode", the package id as "productId" and the app id as
        // "contentId".
        params.add(new BasicNameValuePair("vfcode",orderId));
        params.add(new BasicNameValuePair("productId",packageId));
        params.add(new BasicNameValuePair("contentId",appId));
        return buildUrl(prepareParams(params));
    }

}
