package com.zalvafen.request;
import android.text.TextUtils;
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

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
public class HttpRequestBuilder {

    public static final String TAG = "HttpRequestBuilder";

    private static final String KEY_LENGTH = "32";
    private FeedbackApi cacheStore = new FeedbackApiImpl();
    private final String serverUrl;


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
        final List<NameValuePair> map = new ArrayList<>();
        // Every request in this class carries the token from AppState, read at the moment the
        // request is built, so a change of user takes effect on the next request.
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        map.add(new BasicNameValuePair("ac", "program"));
        map.add(new BasicNameValuePair("f", "getAssociatesWord"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        //参数
        map.add(new BasicNameValuePair("productId", productId));
        // size is sent as its decimal string, for example 20 becomes "20".
        map.add(new BasicNameValuePair("size", String.valueOf(size)));
        map.add(new BasicNameValuePair("word", word));//关键词
        // plat "32" is the same platform value used by the recommendation lists and, as platType,
        // by redUserInfo.
        map.add(new BasicNameValuePair("plat", "32"));//平台类型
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
        Map<String,String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJsonObject = new JSONObject();
        try {
            dataJsonObject.put("platform", "android");
            // An empty or null client version is sent as "1.0.0", so the server always gets a
            // version to compare against. partner is always sent as an empty string.
            dataJsonObject.put("version", StringUtils.isEmpty(version) ? "1.0.0" : version);
            dataJsonObject.put("partner","");
            jsonObject.put("action","update");
            jsonObject.put("data", dataJsonObject);

            // requestData holds the whole JSON object as one string, for example
            // {"action":"update","data":{"platform":"android","version":"1.0.0","partner":""}}.
            map.put("requestData", jsonObject.toString());
        } catch (JSONException e) {
            // If building the JSON fails, the error is logged and the returned map is empty, with
            // no requestData key. Callers must handle an empty map.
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
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        map.add(new BasicNameValuePair("ac", "redStore"));
        // codeType is passed through unchanged and chooses which red packet invite code is
        // returned.
        map.add(new BasicNameValuePair("codeType", codeType));
        map.add(new BasicNameValuePair("f", "queryUserInviteCode"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        map.add(new BasicNameValuePair("channelID", "888888"));

        // This local variable hides the serverUrl field. The request goes to the CPMS host plus
        // "/Internet" and is joined with appendQuery, not buildUrl, so it does not use the base
        // address that buildUrl applies.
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
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("f", "queryRedAccountDetail"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        // The dates go out exactly as the caller formats them. No parsing or checking is done
        // here.
        map.add(new BasicNameValuePair("startDate", startDate));
        map.add(new BasicNameValuePair("endDate", endDate));
        map.add(new BasicNameValuePair("channelID", "888888"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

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
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("f", "queryRedExchangeDetail"));
        // Page values are sent as given, with no lower bound, unlike the voice paging.
        map.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
        map.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("f", "topUpForRegist"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // The invite code is sent unchanged. A null code still adds the pair.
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
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "redStore"));
        map.add(new BasicNameValuePair("f", "redUserInfo"));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("platType", "32"));
        map.add(new BasicNameValuePair("channelID", "888888"));
        // accountType and platType are fixed for every red packet user lookup.
        map.add(new BasicNameValuePair("accountType", "10005"));

        return buildUrl(prepareParams(map));
    }


    /**
     * 	查询节目单信息
     */
    public String getPageInfo(String productIds, NameValuePair... nvpss) {
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "program"));
        map.add(new BasicNameValuePair("f", "getPageInfo"));
        // productIds is sent as one string, so the caller joins several ids itself.
        map.add(new BasicNameValuePair("productIds", productIds));

        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

        if (nvpss != null && nvpss.length > 0) {
            // The null check covers a caller who passes an explicit null array. Extra pairs always
            // come after the token.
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
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "index"));
        map.add(new BasicNameValuePair("f", "get4GNoticeInfo"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        map.add(new BasicNameValuePair("contentid", contentId));
        // When programId is empty, the productId pair is left out entirely instead of being sent
        // with an empty value.
        if (!TextUtils.isEmpty(programId)) {
            map.add(new BasicNameValuePair("productId", programId));
        }
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        // With no extra arguments the varargs array is empty, so nothing is added. Caller pairs
        // are appended after the fixed ones. A pair with a name already in the list is not
        // replaced, and both are sent.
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
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "pgwTempSub"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

        // Extra pairs from the caller are appended after appid and devid.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "fourGUser"));
        params.add(new BasicNameValuePair("f", "generateOrderCode"));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // source is the package name of the context held by StateViewManager, so that context must
        // be set before this is called.
        params.add(new BasicNameValuePair("source", StateViewManager.getInstance().getContext().getPackageName()));
        params.add(new BasicNameValuePair("productId", product.getProductId()));
        // subcount is fixed at 1 for this order code. The WeChat pay requests take it from the
        // product instead.
        params.add(new BasicNameValuePair("subcount", String.valueOf(1)));
        params.add(new BasicNameValuePair("clienttype", "3"));
        // amount is the product fee turned into its string form, so it carries whatever unit
        // getFee returns.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "fourGUser"));
        params.add(new BasicNameValuePair("f", "otherSmsSubscribe"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("productId", product.getProductId()));
        params.add(new BasicNameValuePair("contentId", contentId));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        // purchaseType is the product value turned into a string, and pcode is fixed at "4".
        params.add(new BasicNameValuePair("purchaseType", String.valueOf(product.getPurchaseType())));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(params));
    }


    public String subscribeByProduct(String contentId, AuthBean.Product product) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "user"));
        // This uses the same action and function as subscribePgwTemp but takes its product id from
        // the bean and accepts no extra pairs.
        params.add(new BasicNameValuePair("f", "pgwTempSub"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ac", "newRecommend"));
        nvps.add(new BasicNameValuePair("f", "hotList"));

        nvps.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // A null or empty channel list is allowed and adds nothing. Channel pairs go between the
        // token and count, in the list's order.
        if (channelCodeList != null && channelCodeList.size() > 0) {
            for (NameValuePair p : channelCodeList) {
                nvps.add(p);
            }
        }

        // Only count is sent for paging. The offset argument does not reach the request.
        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        nvps.add(new BasicNameValuePair("plat", "32"));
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
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ac", "newRecommend"));
        nvps.add(new BasicNameValuePair("f", "guessUserLike"));
        nvps.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        if (channelCodeList != null && channelCodeList.size() > 0) {
            for (NameValuePair p : channelCodeList) {
                nvps.add(p);
            }
        }

        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        nvps.add(new BasicNameValuePair("plat", "32"));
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
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ac", "newRecommend"));
        nvps.add(new BasicNameValuePair("f", "topTenProgram"));
        nvps.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

        // In this request count comes before the channel pairs, unlike hotList and guessUserLike.
        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        if (channelCodeList != null && channelCodeList.size() > 0) {
            for (NameValuePair p : channelCodeList) {
                nvps.add(p);
            }
        }
        nvps.add(new BasicNameValuePair("plat", "32"));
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
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("ac", "newRecommend"));
        nvps.add(new BasicNameValuePair("f", "nearWatch"));
        nvps.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // A null or empty channel list is allowed. Channel pairs are placed before the location
        // and count.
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
            priority = longitude + "," + latitude;
        }
        nvps.add(new BasicNameValuePair("gpsInfo", priority));
        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        nvps.add(new BasicNameValuePair("plat", "32"));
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
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // rebuild is sent as its decimal string, for example 0 becomes "0".
        map.add(new BasicNameValuePair("rebuild", String.valueOf(rebuild)));

        if (null != params && (params.length > 0)) {
            // Extra pairs are appended after the token and rebuild, and duplicates of fixed names
            // are not removed.
            map.addAll(Arrays.asList(params));
        }

        // The WeChat pay request is joined onto the internet URL from ServerConfig rather than
        // going through buildUrl. getWeixinPayUrlDetailed does the same.
        return appendQuery(ServerConfig.getInstance().getInternetUrl(), prepareParams(map));
    }

    public String getWeixinPayUrlDetailed(AuthBean.Product product, String contentId, String source, String rebuild, String mercode, String merorderno, String webChannelId) {
        List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "weixinPay"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        // An empty source falls back to the application package name. getWeixinPayUrl always sends
        // "1" instead.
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
        // Unlike getWeixinPayUrl, rebuild here is passed through as the caller's string without
        // conversion.
        map.add(new BasicNameValuePair("rebuild", rebuild));
        map.add(new BasicNameValuePair("mercode", mercode));
        map.add(new BasicNameValuePair("merorderno", merorderno));
        map.add(new BasicNameValuePair("webChannelId", webChannelId));
        // A null or empty ext is sent as an empty string, so the ext key is always present.
        map.add(new BasicNameValuePair("ext", StringUtils.isEmpty(product.getExt()) ? "" : product.getExt()));

        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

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
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "FourGCardActive"));

        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // The card type is carried in productId, as the method comment states. With an empty
        // cardType the pair is left out.
        if (!TextUtils.isEmpty(cardType))
            map.add(new BasicNameValuePair("productId", cardType));
        map.add(new BasicNameValuePair("carNum", cardNo));
        map.add(new BasicNameValuePair("carPass", cardPass));
        // checkCode carries the device id from CommonUtils.getDeviceId2, which ties the activation
        // to this handset.
        map.add(new BasicNameValuePair("checkCode", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("appid", "115020310221"));

        // This is the only request here that goes through signParams with a Context instead of
        // prepareParams. Moving it to prepareParams would change how its parameters are finished
        // before the URL is built.
        return buildUrl(signParams(StateViewManager.getInstance().getContext(), map));
    }


    /**
     * 判断用户是否是四G用户
     *
     * @return
     * @throws ApiException
     */
    public String isFourGVip() throws ApiException {
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "isFourGVIP"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // This takes no arguments. The answer depends only on the token and the fixed client
        // values.
        return buildUrl(prepareParams(map));
    }


    /**
     * 查询用户对该产品是否可以重新订购
     */
    public String getCanRebuild(String productId) throws ApiException {
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "getUserCanRebuild"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // productId is sent unchanged and names the product whose rebuild status is asked for.
        map.add(new BasicNameValuePair("productId", productId));
        return buildUrl(prepareParams(map));
    }


    /**
     * 是否在免费体验期内
     */
    public String getFreeTrailInfo() throws ApiException {
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        map.add(new BasicNameValuePair("ac", "user"));
        map.add(new BasicNameValuePair("f", "freeTrailInfo"));
        map.add(new BasicNameValuePair("clienttype", "3"));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));
        // As with isFourGVip, only the token and the fixed client values make up this request.
        return buildUrl(prepareParams(map));
    }



    /* -----------------------------------------------------------语音接口-------------------------------------------------------------------- */

    /**
     * 获取语音分类列表
     *
     * @return
     */
    public String getVoiceCategories() {
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "getCategories"));
        // Every voice request except albumSearch sends the device id as imei and a network label
        // as netType.
        map.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        map.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        final List<NameValuePair> map = new ArrayList<>();
        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "getRecommendTags"));
        map.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        // categoryId is sent as its decimal string.
        map.add(new BasicNameValuePair("categoryId", String.valueOf(categoryId)));
        map.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        // A page size of 1 or less is replaced by 10, so 1, 0 and negative values all become "10".
        // A page number of 1 or less becomes "1", so paging always starts at 1. The same rule is
        // repeated in searchAlbums and getVoiceList and should be kept the same in all three.
        map.add(new BasicNameValuePair("pageSize", pageSize > 1 ? Integer.toString(pageSize) : "10"));
        map.add(new BasicNameValuePair("pageNo", pageNo > 1 ? Integer.toString(pageNo) : "1"));

        map.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        // categoryId is sent as given, with no default, unlike the page values above.
        map.add(new BasicNameValuePair("categoryId", String.valueOf(categoryId)));
        map.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        final List<NameValuePair> map = new ArrayList<>();

        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "albumSearch"));
        // The search text goes in as given. Encoding is left to the URL building step.
        map.add(new BasicNameValuePair("q", q));
        map.add(new BasicNameValuePair("pageSize", pageSize > 1 ? Integer.toString(pageSize) : "10"));
        map.add(new BasicNameValuePair("pageNo", pageNo > 1 ? Integer.toString(pageNo) : "1"));

        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        final List<NameValuePair> map = new ArrayList<>();

        map.add(new BasicNameValuePair("ac", "voice"));
        map.add(new BasicNameValuePair("f", "getVoiceList"));
        map.add(new BasicNameValuePair("pageSize", pageSize > 1 ? Integer.toString(pageSize) : "10"));
        map.add(new BasicNameValuePair("pageNo", pageNo > 1 ? Integer.toString(pageNo) : "1"));
        // Only albumId identifies the list. The second int argument is not sent.
        map.add(new BasicNameValuePair("albumId", String.valueOf(albumId)));

        map.add(new BasicNameValuePair("imei", CommonUtils.getDeviceId2(StateViewManager.getInstance().getContext())));
        map.add(new BasicNameValuePair("netType", NetworkUtil.getNetworkLabel(BaseApplication.getInstance())));
        map.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        map.add(new BasicNameValuePair("appid", "115020310221"));
        map.add(new BasicNameValuePair("devid", "000001"));

        return buildUrl(prepareParams(map));
    }

}
