package com.zalvafen.request;

import android.content.Context;
import android.text.TextUtils;
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.config.VersionConstants;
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

/**
 * Builds request URLs for the video service. Each method fills a list of name/value pairs that
 * always ends with the fixed appid and devid, then turns the list into a URL through
 * prepareParams.
 */
public class HttpRequestBuilder {
    public static final String TAG = "HttpRequestBuilder";

    private final String serverUrl;
    /**
     * Receives the access log reports sent by buildIndexPageUrl.
     */
    private FeedbackApi cacheStore = new FeedbackApiImpl();


    /**
     * Builds the Alipay unsign request. All four arguments are sent as given.
     */
    public String buildAlipayUnContractUrl(String productCode,String scene,String alipayUserId,
                                               String externalSignNo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "pay"));
        params.add(new BasicNameValuePair("f", "alipayUnContract"));
        // Every request carries the phone value from AppState as its token.
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "queryAlipayContract"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("size", size + ""));
        // Product code and status are sent only when non-empty, so the server sees no key at all
        // instead of a blank value.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "order"));
        params.add(new BasicNameValuePair("f", "alipayWithholdQuery"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("size", size + ""));
        // Product code and result code are sent only when non-empty.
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Map entries are added first and the fixed keys after them, so a map key with the same
        // name as a fixed key gives two entries.
        params.addAll(URLUtil2.toNameValuePairs(otherparams));
        params.add(new BasicNameValuePair("ac", "user"));
        params.add(new BasicNameValuePair("f", "alipayQuickPay"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        // An empty source is sent as "1".
        params.add(new BasicNameValuePair("source", StringUtils.isEmpty(source)?"1":source));
        params.add(new BasicNameValuePair("subcount", subcount+""));
        params.add(new BasicNameValuePair("rebuild", rebuild));
        params.add(new BasicNameValuePair("mercode", mercode));
        params.add(new BasicNameValuePair("merorderno", merorderno));
        params.add(new BasicNameValuePair("webChannelId", webChannelId));
        // The varargs pairs are added last. Passing none adds nothing.
        params.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(params));
    }

   /**
    * Same result as buildIndexPageUrl; isV4 must not be null, because it is unboxed there.
    */
   public String buildIndexUrl(Map<String, String> otherparams, Boolean isV4) {
      return buildIndexPageUrl(otherparams,isV4);
   }

    /**
     * Builds a static index page URL from the "channelID", "path" and "recommendid" entries of the
     * map. It also reports the access when the conditions below are met.
     */
    public String buildIndexPageUrl(Map<String, String> otherparams, Boolean isV4) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.addAll(URLUtil2.toNameValuePairs(otherparams));
        String[] _idss = null;
        String channel = "0";
        String path = "";
        String _ids = "0";
        int group = 0;
        if (StateViewManager.getInstance().getContext() != null) {
            group = PreferencesUtils.getUserGroup(StateViewManager.getInstance().getContext());
        }
        // Walks the list from last to first, so when a name appears more than once the earliest
        // entry in the map-derived list is the one kept. For example, two "path" entries "a/b" and
        // "c" leave path as "a_b".
        for (int i = params.size() - 1; i > -1; i--) {
            NameValuePair nameValuePair = params.get(i);
            if (nameValuePair != null && nameValuePair.getName() != null && nameValuePair.getName().equals("channelID")) {
                channel = nameValuePair.getValue();
            }
            if (nameValuePair != null && nameValuePair.getName() != null && nameValuePair.getName().equals("path")) {
                path = nameValuePair.getValue();
                // Slashes become underscores so the path stays a single segment of the page URL.
                // For example, "home/tv" becomes "home_tv".
                path = path.replace("/", "_");
            }
            if (nameValuePair != null && nameValuePair.getName() != null && nameValuePair.getName().equals("recommendid")) {
                _ids = nameValuePair.getValue();
                // A recommend id of the form "12&34" is split here; the first part goes into the
                // URL and the second is passed along with the access log.
                if (_ids.indexOf("&") != -1) {
                    _idss = _ids.split("&");
                }
            }
        }
        // Channel ids loaded from the context replace any "channelID" from the caller, and the
        // last entry of that list wins. Without a context the caller's value, or "0", stays.
        Context context  = StateViewManager.getInstance().getContext();
        if (context != null) {
            List<NameValuePair> list = CommonUtils.loadChannelIds(context);
            for (NameValuePair nameValuePair : list) {
                channel = nameValuePair.getValue();
            }
        }
        String versionCode = VersionConstants.appVersionCode;
        String server_url = null;
        // The v4 form puts the path, channel and user group into the URL; the other forms put the
        // path and the recommend id in. Group is 0 when no context is set.
        if (isV4) {
            // The version code is added as the bzv query value, so each app version asks for its
            // own copy of the page.
            server_url = ServerConfig.getInstance().getCpmsHost() + "/index/v4/" + path + "/" + channel + "/" + group + "/115020310221.htm?bzv=" + versionCode;
        } else if (_idss != null) {
            server_url = ServerConfig.getInstance().getCpmsHost() + "/index/" + path + "/" + _idss[0] + "/115020310221.htm?bzv=" + versionCode;
        } else {
            server_url = ServerConfig.getInstance().getCpmsHost() + "/index/" + path + "/" + _ids + "/115020310221.htm?bzv=" + versionCode;
        }
        // The access log is sent only when a network type above 0 is reported and a phone value is
        // set. Otherwise the URL is still returned, just without the report.
        if (cacheStore != null && NetworkUtil.getNetworkType() > 0 && !TextUtils.isEmpty(AppState.getInstance().getPhone2())) {
            // The second part of a split recommend id rides along with the report. Without a
            // split, an empty string is sent instead.
            if (_idss != null && _idss[1] != null) {
                cacheStore.reportApiAccessLog(server_url,_idss[1]);
            }else {
                cacheStore.reportApiAccessLog(server_url,"");
            }
        }

        return server_url;
    }

    /**
     * Non-v4 form of the index URL.
     */
    public String buildDefaultIndexUrl(Map<String, String> otherparams) {
        return buildIndexUrl(otherparams, false);
    }

    /**
     * Same as buildIndexUrl.
     */
    public String getIndexUrl(Map<String, String> otherparams, Boolean isV4) {
       return buildIndexUrl(otherparams,isV4);
    }

    public String buildProgramListUrl(String program, String recordtype, int pageno, int pagesize,
                                      List<NameValuePair> orderparams, String[] otherAttrs, NameValuePair...otherNameValuePair) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        boolean isFirst = true;

        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", program));
        params.add(new BasicNameValuePair("pgw", "1"));
        params.add(new BasicNameValuePair("eggpain", "true"));
        params.add(new BasicNameValuePair("lan", CommonUtils.getLanguageCode(StateViewManager.getInstance().getContext())));
        params.add(new BasicNameValuePair("pcode", "4"));
            // Page size and page number fall back to defaults when the values are 1 or less. For
            // example, pagesize 0 sends "10", and pageno 0 or 1 sends "1".
            params.add(new BasicNameValuePair("psize", (pagesize > 1) ? Integer.toString(pagesize) : "10"));
        params.add(new BasicNameValuePair("pno", (pageno > 1) ? Integer.toString(pageno) : "1"));
        params.add(new BasicNameValuePair("ptype", recordtype));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        if (otherAttrs != null && otherAttrs.length > 0) {
            params.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));
        }

        // Caller order params are copied as given. If none is named "orderby", "createtime" is
        // added below, so the server always gets an order.
        if (orderparams != null && orderparams.size() > 0) {
            for (NameValuePair nameValuePair : orderparams) {
                params.add(nameValuePair);
                // Only the name is compared here, so a value of any kind, even an empty one, stops
                // the default from being added.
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
        // Extra pairs go last, after appid and devid. A repeated name therefore shows up twice in
        // the list rather than replacing the earlier one.
        params.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(params));
    }

    public String buildProgramSearchUrl(String searchtext, int pageno, int pagesize, List<NameValuePair> orderparams,
                                        String[] otherAttrs, NameValuePair...otherNameValuePair) {
        // Search reuses the list builder with "programSearch" as f. The search text takes the
        // ptype slot, so it is sent as ptype.
        return buildProgramListUrl("programSearch", searchtext, pageno, pagesize, orderparams, otherAttrs, otherNameValuePair);
    }

    public String buildKeywordSearchUrl(List<NameValuePair> extraParams, Map<String, String> otherparams) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Caller map entries and extra params come before the fixed keys. Fixed names such as "ac"
        // and "f" appear after them in the list.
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
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * The context argument is not read by this method.
     */
    public String buildProgramInfosUrl(Context context, String _ids, String[] otherAttrs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "getInfos"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("pcode", "4"));

        // _ids must not be null here, because toString is called on it directly.
        params.add(new BasicNameValuePair("contentids", _ids.toString()));
        if (otherAttrs != null && otherAttrs.length > 0) {
            params.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));
        }
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    public String buildDownloadInfoUrl(String mContentId, String mContentType) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "play"));
        params.add(new BasicNameValuePair("f", "DownLoadInfo"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("contentType", mContentType));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("contentid", mContentId));
        params.add(new BasicNameValuePair("optional", "1"));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        prepareParams(params);

        // These builders send their request to "/Internet?" on the CPMS host and join the query
        // through appendQuery, not through buildUrl.
        StringBuilder url = new StringBuilder(ServerConfig.getInstance().getCpmsHost());
        String internetAddr = url.append("/Internet?").toString();
        return appendQuery(internetAddr, params);
    }

    public String buildContentInteractQueryUrl(String mContentType, String mContentId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("contentId", mContentId));
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "getContentInteract"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("contentType", mContentType));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        prepareParams(params);
        StringBuilder url = new StringBuilder(ServerConfig.getInstance().getCpmsHost());
        String internetAddr = url.append("/Internet?").toString();
        return appendQuery(internetAddr, params);
    }

    public String buildAddContentInteractUrl(String mHdId, int mType, String mValue) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "action"));
        params.add(new BasicNameValuePair("f", "addContentInteract"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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

    public String buildScheduleUrl(String liveid, String date, String recommendid, NameValuePair...otherNameValuePairs)
            throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("recommendid", recommendid));
        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "schedule"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("liveid", liveid));

        // An empty date is replaced by the formatted "yyyyMMdd" date from TimeUtils with offset 0.
        // For example, "20240101" in that format.
        if (TextUtils.isEmpty(date)) {
            date = TimeUtils.formatDate("yyyyMMdd", 0);
        }

        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        params.addAll(Arrays.asList(otherNameValuePairs));
        return buildUrl(prepareParams(params));
    }

    /**
     * 按日期获取节目单
     */
    public String buildScheduleByDateUrl(Context context, String liveid, String date) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "schedule"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("liveid", liveid));

        // Same date fallback as buildScheduleUrl, with no recommend id and no extra pairs.
        if (TextUtils.isEmpty(date)) {
            date = TimeUtils.formatDate("yyyyMMdd", 0);
        }

        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        params.add(new BasicNameValuePair("appid", "115020310221"));
        params.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(params));
    }

    /**
     * 从开始播放至今的节目单
     */
    public String buildNowProgramUrl(Context context, String liveId, NameValuePair...otherNameValuePairs)
            throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "nowProgram"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("liveid", liveId));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", "newRecommend"));
        params.add(new BasicNameValuePair("f", "recommendForDetail"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

        params.add(new BasicNameValuePair("contentid", contentId));
        params.add(new BasicNameValuePair("productid", productId));
        params.add(new BasicNameValuePair("plat", "32"));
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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (extrasParams != null) {
            params.addAll(extrasParams);
        }
        params.add(new BasicNameValuePair("ac", "program"));
        params.add(new BasicNameValuePair("f", "likeProgram"));
        params.add(new BasicNameValuePair("eggpain", "true"));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));

        params.add(new BasicNameValuePair("lan", AppState.getInstance().getLanguageCode()));
        params.add(new BasicNameValuePair("contentid", contentId));
        params.add(new BasicNameValuePair("productId", productId));
        params.add(new BasicNameValuePair("psize", String.valueOf(count)));
        params.add(new BasicNameValuePair("pno", String.valueOf(offset)));
        if (otherAttrs != null && otherAttrs.length > 0) {
            params.add(new BasicNameValuePair("otherAttrs", StringUtils.join(otherAttrs)));
        }
        // An order of 0 or less is sent as 1. Offset is sent as the page number just as given.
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
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "favouritelist_v2"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        paras.add(new BasicNameValuePair("plat", "32"));
        paras.add(new BasicNameValuePair("contentType", contentType));
        // Empty page values default to page 1 with size 20. otherAttrs is sent as a null value
        // when no array is given.
        paras.add(new BasicNameValuePair("pno", TextUtils.isEmpty(pageNo) ? "1" : pageNo));
        paras.add(new BasicNameValuePair("psize", TextUtils.isEmpty(pageSize) ? "20" : pageSize));
        paras.add(new BasicNameValuePair("otherAttrs", otherAttrs != null ? StringUtils.join(otherAttrs) : null));
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(paras));
    }

    public String buildCheckCollectUrl(Context context, String contentids) {
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "checkProgramInCollect"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "addfavourite_v2"));
        paras.add(new BasicNameValuePair("clienttype", "3"));
        paras.add(new BasicNameValuePair("contentType", contentType));
        paras.add(new BasicNameValuePair("contentid", contentId));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // The category id is sent only when cpCode is non-empty, under the name "categoryId".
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
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "delfavourites_v2"));
        paras.add(new BasicNameValuePair("clienttype", "3"));
        // Content ids and content type are added only when non-empty.
        if (!TextUtils.isEmpty(cids)) {
            paras.add(new BasicNameValuePair("contentids", cids));
        }
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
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
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "addplayed_v2"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        paras.add(new BasicNameValuePair("plat", "32"));
        paras.add(new BasicNameValuePair("contentType", contentType));
        paras.add(new BasicNameValuePair("contentId", contentId));
        paras.add(new BasicNameValuePair("parentId", parentId));
        // Progress time is sent as plain decimal text. For example, 125 becomes "125".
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
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "playedlist_v3"));
        paras.add(new BasicNameValuePair("plat", "32"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        // Only the page number has a default of "1". The page size is sent as given.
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
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "playedTime_v2"));
        paras.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        paras.add(new BasicNameValuePair("contentType", contentType));
        paras.add(new BasicNameValuePair("contentIds", contentId));
        paras.add(new BasicNameValuePair("parentIds", parentId));
        // The episode number is sent under the name "indexid".
        paras.add(new BasicNameValuePair("indexid", String.valueOf(episodeNum)));
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        paras.addAll(Arrays.asList(otherNameValuePair));
        return buildUrl(prepareParams(paras));
    }

    public String buildDelPlayedUrl(String cids, String contentType) throws ApiException {
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ac", "action"));
        paras.add(new BasicNameValuePair("f", "delplayed_v2"));

        paras.add(new BasicNameValuePair("token", AppState.getInstance().getPhone2()));
        paras.add(new BasicNameValuePair("contentType", contentType));

        // Content ids are sent only when non-empty. The content type is always sent.
        if (!TextUtils.isEmpty(cids)) {
            paras.add(new BasicNameValuePair("contentids", cids));
        }
        paras.add(new BasicNameValuePair("appid", "115020310221"));
        paras.add(new BasicNameValuePair("devid", "000001"));
        return buildUrl(prepareParams(paras));
    }
}
