package com.zalvafen.video.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking requests of the background tasks: each method builds its URL on the hosts of
 * {@link ServerConfig} (with {@link HttpRequestBuilder} where it has the request), fetches it and
 * returns the reply text. A failed request throws {@link ApiException} with the HTTP status or
 * the cause. Static pages (paths like "/clt4/...index.json") are also kept on disk, where
 * {@link #getCacheJson} finds them without the network.
 */
public class HttpActions2 {

    private static final String TAG = "HttpActions2";
    private static final int TIMEOUT_MS = 15000;
    private static final String CACHE_DIR = "pagecache";

    private final Context context;

    public HttpActions2(Context context) {
        this.context = context;
    }

    private HttpRequestBuilder builder() {
        return HttpRequestBuilder.getInstance();
    }

    // ---------------------------------------------------------------- static pages

    /** The static page at path, which is also kept on disk for getCacheJson. */
    public String getOmsIndexByPath(Context context, String path) throws ApiException {
        return getOmsCpsIndex(context, path, null);
    }

    /** The static page at path for the channel and recommendation id (may be null). */
    public String getOmsCpsIndex(Context context, String path, String recommendId) throws ApiException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        if (!TextUtils.isEmpty(recommendId)) {
            params.put("recommendid", recommendId);
        }
        String json = get(builder().buildIndexPageUrl(params, false));
        writeCache(context, path, json);
        return json;
    }

    /** The copy of the static page at path kept on disk by an earlier request, or null. */
    public String getCacheJson(Context context, String path) {
        File file = cacheFile(context, path);
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            LogUtil.error(TAG, "cannot read cache of " + path + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    // ---------------------------------------------------------------- programmes

    public String programSearch(Context context, String keyword, int pageNo, int pageSize,
            List<BasicNameValuePair> filter, String[] otherAttrs) throws ApiException {
        return get(builder().buildProgramSearchUrl(keyword, pageNo, pageSize,
                new ArrayList<NameValuePair>(filter == null ? new ArrayList<BasicNameValuePair>() : filter), otherAttrs));
    }

    public String getProgramInfo(Context context, String contentIds, String[] otherAttrs) throws ApiException {
        return get(builder().buildProgramInfosUrl(context, contentIds, otherAttrs));
    }

    /**
     * The play address of a programme as GetVideoInfoAsyncTask asks for it: its play type, product
     * and id, the platform ("1", or "32" on the retry) and the free flag (platform 1) or the
     * recommend id.
     */
    public String getPlayInfo(Context context, String playType, String productId, String contentId,
            String plat, String flag) throws ApiException {
        Map<String, String> params = new HashMap<String, String>();
        putIfSet(params, "productId", productId);
        putIfSet(params, "ptype", playType);
        putIfSet(params, "1".equals(plat) ? "freeflag" : "recommendid", flag);
        return get(builder().fetchPlayInfo(contentId, params));
    }

    public String getRelatedPrograms(Context context, String contentId, String productId, int offset, int count,
            String[] otherAttrs, int order) throws ApiException {
        return get(builder().buildRecommendForDetailUrl(contentId, productId, null, offset, count, otherAttrs, order));
    }

    public String getRelatedProgramsWithType(Context context, String contentId, String productId, String contentType,
            int offset, int count, String[] otherAttrs, int order) throws ApiException {
        return get(builder().buildRecommendForDetailUrl(contentId, productId, null, offset, count, otherAttrs, order,
                new BasicNameValuePair("contentType", contentType)));
    }

    public String getLikePrograms(Context context, List<BasicNameValuePair> filter, String contentId, String productId,
            int offset, int count, String[] otherAttrs, int order) throws ApiException {
        return get(builder().buildLikeProgramUrl(filter, contentId, productId, offset, count, otherAttrs, order));
    }

    // ---------------------------------------------------------------- live

    /** The programmes of the given live channels on the day (yyyyMMdd). */
    public String getLiveChannelPrograms(Context context, String[] liveIds, String day) throws ApiException {
        List<NameValuePair> params = actionParams("live", "getLiveProgram");
        params.add(new BasicNameValuePair("liveIds", join(liveIds)));
        params.add(new BasicNameValuePair("liveTime", day));
        return get(apiUrl(params));
    }

    /** The programmes now on air on the given live channels (comma-separated ids). */
    public String getNowProgramOfLive(Context context, String liveIds) throws ApiException {
        return get(builder().buildNowProgramUrl(context, liveIds));
    }

    // ---------------------------------------------------------------- history

    /** Reports how far the user has watched (the episode index) of a programme. */
    public String addPlayedTime(Context context, String contentType, String contentId, String parentId, int index)
            throws ApiException {
        return get(builder().buildPlayedTimeUrl(contentType, contentId, parentId, index));
    }

    /** Deletes the given (comma-separated) programmes from the watch history. */
    public String delPlayed(Context context, String contentIds, String contentType) throws ApiException {
        return get(builder().buildDelPlayedUrl(contentIds, contentType));
    }

    // ---------------------------------------------------------------- comments

    public String getCommentList(Context context, String contentId, int contentType, int page, int pageSize)
            throws ApiException {
        return get(builder().fetchCommentList(contentId, contentType, page, pageSize));
    }

    public String getCommentListV2(Context context, String contentId, int contentType, int page, int pageSize)
            throws ApiException {
        return get(builder().fetchCommentListNew(contentId, page, pageSize, 2));
    }

    /** Posts a comment (or a reply to replyId) on a programme. */
    public String postComment(Context context, String productId, String contentId, String comment, String title,
            int contentType, String replyId) throws ApiException {
        return post(builder().addComment(productId, contentId, comment, title, contentType, replyId), null);
    }

    // ---------------------------------------------------------------- interactive activities

    public String getActivityInfo(Context context, String activityId, String type) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "getActivityInfo");
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("type", type));
        return get(apiUrl(params));
    }

    public String getActivityIntroduce(Context context, String activityId) throws ApiException {
        return get(builder().fetchActivityIntroduce(activityId));
    }

    public String getActivityVoteInfo(Context context, String activityId) throws ApiException {
        return get(builder().getActivityVoteInfoUrl(activityId));
    }

    public String getActivityWinInfo(Context context, String activityId, String pageSize, int page) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "getWinInfo");
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("psize", pageSize));
        params.add(new BasicNameValuePair("pno", String.valueOf(page)));
        return get(apiUrl(params));
    }

    public String getAllPrizeSet(Context context, String activityId, int prizeType) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "getAllPrizeSet");
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("prizeType", String.valueOf(prizeType)));
        return get(apiUrl(params));
    }

    public String getLotteryList(Context context, String activityId, String pageSize, int page) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "getLotteryList");
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("psize", pageSize));
        params.add(new BasicNameValuePair("pno", String.valueOf(page)));
        return get(apiUrl(params));
    }

    /**
     * Signs the user up for an activity; extra carries the further answers of the form as a JSON
     * text. The values left null are not sent.
     */
    public String signUp(Context context, int activityId, String userId, int type, String phone, String email,
            String extra, String idCard, String address, String name, int sex, String nickname, String contact)
            throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "signUp");
        params.add(new BasicNameValuePair("activityId", String.valueOf(activityId)));
        addIfSet(params, "uid", userId);
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        addIfSet(params, "phone", phone);
        addIfSet(params, "email", email);
        addIfSet(params, "pages", extra);
        addIfSet(params, "idCard", idCard);
        addIfSet(params, "address", address);
        addIfSet(params, "name", name);
        params.add(new BasicNameValuePair("sex", String.valueOf(sex)));
        addIfSet(params, "nickName", nickname);
        addIfSet(params, "contact", contact);
        return post(apiBase(), params);
    }

    // ---------------------------------------------------------------- subscriptions

    public String getUserSubscribed(Context context) throws ApiException {
        return get(builder().fetchSubscribeInfo());
    }

    public String getRecommendSubscription(Context context) throws ApiException {
        return get(builder().fetchSubscribeList());
    }

    public String subscribe(Context context, String projectId) throws ApiException {
        return get(builder().subscribeProject(projectId));
    }

    public String unsubscribe(Context context, String projectId) throws ApiException {
        return get(builder().unsubscribeProject(projectId));
    }

    /** Orders a product for a programme with the given purchase type (callers give the product first). */
    public String subscribeProduct(Context context, String productId, String contentId, String purchaseType)
            throws ApiException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("contentId", contentId);
        params.put("productId", productId);
        params.put("purchaseType", purchaseType);
        return get(builder().buildSubscribeRequest(params));
    }

    // ---------------------------------------------------------------- account and push

    public String resetUserPwd(Context context, String phone, String newPassword, String checkCode)
            throws ApiException {
        return get(builder().buildResetPasswordRequest(context, phone, newPassword, checkCode));
    }

    /** Tells the push server that the message with this id was opened. */
    public String pushLogCallback(Context context, String pushId) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pushId", pushId));
        params.add(new BasicNameValuePair("token", token()));
        return get(withQuery(ServerConfig.getInstance().getPushUrl(), params));
    }

    // ---------------------------------------------------------------- further requests of the tasks

    /** The schedule of the live channel on the day (yyyyMMdd), for the recommendation id if given. */
    public String getSchedule(Context context, String liveId, String day, String recommendId) throws ApiException {
        return get(builder().buildScheduleUrl(liveId, day, recommendId));
    }

    /** Authorises playing the content with its product, free flag, free live id and recommendation id. */
    public String authWithFreeFlag(Context context, String contentId, String productId, String freeFlag,
            String freeLiveId, String recommendId) throws ApiException {
        Map<String, String> params = new HashMap<String, String>();
        putIfSet(params, "contentId", contentId);
        putIfSet(params, "productId", productId);
        putIfSet(params, "freeflag", freeFlag);
        params.put("freeliveId", freeLiveId == null ? "" : freeLiveId);
        putIfSet(params, "recommendid", recommendId);
        return get(builder().fetchServiceAuth(context, params));
    }

    /** The download address of the content (and episode index) in the given quality. */
    public String getDownloadInfo(Context context, String contentId, String contentType, String productId,
            String rate, String indexId) throws ApiException {
        String url = builder().buildDownloadInfoUrl(contentId, contentType);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        addIfSet(params, "productId", productId);
        addIfSet(params, "rate", rate);
        addIfSet(params, "indexId", indexId);
        if (!params.isEmpty()) {
            url = withQuery(url, params);
        }
        return get(url);
    }

    /** Sends the user's vote; the bundle's entries are the form fields. */
    public String userVote(Context context, android.os.Bundle vote) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "userVote");
        if (vote != null) {
            for (String key : vote.keySet()) {
                Object value = vote.get(key);
                if (value != null) {
                    params.add(new BasicNameValuePair(key, String.valueOf(value)));
                }
            }
        }
        return post(apiBase(), params);
    }

    /** Ends the user's subscription subId of the product. */
    public String unSubscribeProduct(Context context, String subId, String productId) throws ApiException {
        List<NameValuePair> params = actionParams("user", "unSubscribe");
        addIfSet(params, "subId", subId);
        addIfSet(params, "productId", productId);
        return get(apiUrl(params));
    }

    /** Reports a finished download of the app (the log text). */
    public String sendDownloadLog(Context context, String log) throws ApiException {
        List<NameValuePair> params = actionParams("writelog", "downloadLog");
        params.add(new BasicNameValuePair("data", log == null ? "" : log));
        return post(apiBase(), params);
    }

    /** Sends a check code of the given kind to the user's phone. */
    public String sendMessage(Context context, String phone, String codeType) throws ApiException {
        List<NameValuePair> params = actionParams("user", "sendMessage");
        addIfSet(params, "accessno", phone);
        addIfSet(params, "codeType", codeType);
        return get(apiUrl(params));
    }

    /** Creates the Alipay order for the product and returns what the Alipay client is started with. */
    public String alipayPay(Context context, String packageName, String productId, int count, int fee,
            String productName, String productDesc, String contentId, int rebind, String orderContentId)
            throws ApiException {
        Map<String, String> params = new HashMap<String, String>();
        putIfSet(params, "packageName", packageName);
        putIfSet(params, "productId", productId);
        params.put("count", String.valueOf(count));
        params.put("fee", String.valueOf(fee));
        putIfSet(params, "productName", productName);
        putIfSet(params, "productDesc", productDesc);
        putIfSet(params, "contentId", contentId);
        params.put("orderContentId", orderContentId == null ? "" : orderContentId);
        return get(builder().buildAlipayQuickPayRequest(1, rebind, params));
    }

    /** Orders the CCG product for the user. */
    public String subscribeCCG(Context context) throws ApiException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ccg", "1");
        return get(builder().buildSubscribeRequest(params));
    }

    /** Adds the content to the user's favourites. */
    public String addFavourite(Context context, String contentId, String contentType, String cpCode, String recommendId)
            throws ApiException {
        return get(builder().buildAddFavouriteUrl(contentType, contentId, cpCode, recommendId));
    }

    /** One page of the comments the user has written, of the comment type, in version v of the list. */
    public String getUserComments(Context context, int commentType, int pageSize, String version) throws ApiException {
        List<NameValuePair> params = actionParams("comment", "getUserComments");
        params.add(new BasicNameValuePair("commentType", String.valueOf(commentType)));
        params.add(new BasicNameValuePair("psize", String.valueOf(pageSize)));
        addIfSet(params, "v", version);
        return get(apiUrl(params));
    }

    /** Start-up values (src, end, phoneNum, RoundTime). */
    public String getInitData(Context context) throws ApiException {
        return get(builder().buildAppExtInfoRequest());
    }

    public String getUpgradeInfo(Context context) throws ApiException {
        return get(builder().buildUpdateAppRequest());
    }

    /** A page of the series list filtered by filter (e.g. contentid). */
    public String getSeriesList(Context context, String recordType, int pageNo, int pageSize,
            List<NameValuePair> filter, String[] otherAttrs) throws ApiException {
        return get(builder().buildProgramListUrl("programList", recordType, pageNo, pageSize, filter, otherAttrs));
    }

    public String getVideoDetail(Context context, String contentId, String[] otherAttrs, String recommendId)
            throws ApiException {
        return get(builder().fetchProgramInfoWithRecommend(contentId, otherAttrs, recommendId));
    }

    public String getContentDetail(Context context, String contentId, String[] otherAttrs) throws ApiException {
        return get(builder().fetchProgramInfo(contentId, otherAttrs));
    }

    public String getLiveSchedule(Context context, String liveId, String liveTime) throws ApiException {
        return get(builder().getLiveProgramUrl(context, liveId, liveTime));
    }

    public String getActivityInfo(Context context, String activityId) throws ApiException {
        return get(builder().fetchActivityInfo(activityId));
    }

    /** Sends a vote: activityid and voteinfo (the chosen options) from the bundle. */
    public String submitVote(Context context, android.os.Bundle vote) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "submitVote");
        params.add(new BasicNameValuePair("activityid", vote.getString("activityid")));
        params.add(new BasicNameValuePair("voteinfo", vote.getString("voteinfo")));
        return get(apiUrl(params));
    }

    public String getLotteryResult(Context context, String activityId, String lotteryId) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "getLotteryResult");
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("lotteryId", lotteryId));
        return get(apiUrl(params));
    }

    public String addIntegral(Context context, String code) throws ApiException {
        List<NameValuePair> params = actionParams("integral", "addIntegral");
        params.add(new BasicNameValuePair("code", code));
        return get(apiUrl(params));
    }

    /** Data kept for this SIM (by IMSI). */
    public String getImisData(Context context) throws ApiException {
        List<NameValuePair> params = actionParams("user", "getImisData");
        params.add(new BasicNameValuePair("imsi", CommonUtils.getImsi(context)));
        return get(apiUrl(params));
    }

    // ---------------------------------------------------------------- helpers

    private List<NameValuePair> actionParams(String ac, String f) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", ac));
        params.add(new BasicNameValuePair("f", f));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        params.add(new BasicNameValuePair("token", token()));
        return params;
    }

    private static String token() {
        String token = AppState.getInstance().getToken();
        return token == null ? "" : token;
    }

    private static String apiBase() {
        return ServerConfig.getInstance().getInternetUrl();
    }

    private static String apiUrl(List<NameValuePair> params) {
        return withQuery(apiBase(), params);
    }

    private static String withQuery(String base, List<NameValuePair> params) {
        return base + (base.contains("?") ? "&" : "?") + CommonUtils.buildQueryString(params, true);
    }

    private static void putIfSet(Map<String, String> params, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(name, value);
        }
    }

    private static void addIfSet(List<NameValuePair> params, String name, String value) {
        if (value != null) {
            params.add(new BasicNameValuePair(name, value));
        }
    }

    private static String join(String[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String v : values) {
                if (v == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /** GETs the URL and returns the body; anything but HTTP 200 throws with the status. */
    private String get(String url) throws ApiException {
        return request(url, null);
    }

    /** POSTs the form (empty when null) to the URL and returns the body. */
    private String post(String url, List<NameValuePair> form) throws ApiException {
        return request(url, form == null ? new ArrayList<NameValuePair>() : form);
    }

    private String request(String url, List<NameValuePair> form) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw new ApiException(ApiException.CODE_BAD_RESPONSE);
        }
        LogUtil.debug(TAG, (form == null ? "GET " : "POST ") + url);
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(encodeForm(form).getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiException(status);
            }
            in = connection.getInputStream();
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            throw new ApiException(e);
        } finally {
            close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encodeForm(List<NameValuePair> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : form) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }

    private File cacheFile(Context context, String path) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(ctx.getCacheDir(), CACHE_DIR);
        return new File(dir, path.replace('/', '_'));
    }

    private void writeCache(Context context, String path, String json) {
        File file = cacheFile(context, path);
        if (file == null || TextUtils.isEmpty(json)) {
            return;
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.error(TAG, "cannot cache " + path + ": " + e);
        } finally {
            close(out);
        }
    }
}
