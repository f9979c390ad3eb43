package com.zalvafen.video.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Hasher;
import com.zalvafen.video.utils.LogUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking requests of the old background tasks: each builds its URL (mostly with
 * {@link HttpRequestBuilder}, on the hosts of {@link ServerConfig}), fetches it and returns the
 * reply text. A failed request throws {@link ApiException} with the HTTP status or the cause.
 * CMS pages (paths like "/clt4/...index.json") are also kept on disk for
 * {@link #readCachedData}.
 */
public class ServerRequest {

    private static final String TAG = "ServerRequest";
    private static final int TIMEOUT_MS = 15000;

    private final Context context;

    public ServerRequest(Context context) {
        this.context = context;
    }

    private HttpRequestBuilder builder() {
        return HttpRequestBuilder.getInstance();
    }

    // ---------------------------------------------------------------- CMS pages

    /** The CMS page at path (e.g. "/clt4/home/clt4/zb/zblb/index.json"). */
    public String getPathData(Context context, String path) throws ApiException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", path);
        String json = httpGet(builder().buildIndexPageUrl(params, false));
        writeCache(context, path, json);
        return json;
    }

    /** The last reply kept for path, or null when it was never fetched. */
    public String readCachedData(Context context, String path) {
        File file = cacheFile(context, path);
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            LogUtil.error(TAG, "read cache failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    // ---------------------------------------------------------------- app

    /** Start-up values (src, end, phoneNum, RoundTime). */
    public String getInitData(Context context) throws ApiException {
        return httpGet(builder().buildAppExtInfoRequest());
    }

    public String getUpgradeInfo(Context context) throws ApiException {
        return httpGet(builder().buildUpdateAppRequest());
    }

    // ---------------------------------------------------------------- programmes

    public String searchVideos(Context context, String keyword, int pageNo, int pageSize, String productId,
            String[] otherAttrs) throws ApiException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(productId)) {
            params.add(new BasicNameValuePair("productId", productId));
        }
        return httpGet(builder().buildProgramSearchUrl(keyword, pageNo, pageSize, params, otherAttrs));
    }

    /** The info of a booking title's content id, asking for its video content id. */
    public String getContentId(Context context, String bookingContentId) throws ApiException {
        return httpGet(builder().buildProgramInfosUrl(context, bookingContentId, new String[] { "contentId" }));
    }

    /** A page of the series list filtered by filter (e.g. contentid). */
    public String getSeriesList(Context context, String recordType, int pageNo, int pageSize,
            List<NameValuePair> filter, String[] otherAttrs) throws ApiException {
        return httpGet(builder().buildProgramListUrl("programList", recordType, pageNo, pageSize, filter, otherAttrs));
    }

    public String getVideoDetail(Context context, String contentId, String[] otherAttrs, String recommendId)
            throws ApiException {
        return httpGet(builder().fetchProgramInfoWithRecommend(contentId, otherAttrs, recommendId));
    }

    public String getContentDetail(Context context, String contentId, String[] otherAttrs) throws ApiException {
        return httpGet(builder().fetchProgramInfo(contentId, otherAttrs));
    }

    /** Recommendations beside a title. */
    public String getVideoInfo(Context context, String contentId, String productId, String contentType, int offset,
            int count, String[] otherAttrs, int order) throws ApiException {
        return httpGet(builder().buildRecommendForDetailUrl(contentId, productId, contentType, offset, count,
                otherAttrs, order));
    }

    /** Titles like this one, filtered by the extra pairs (e.g. contentType). */
    public String getVideoInfoByType(Context context, List<BasicNameValuePair> filter, String contentId,
            String productId, int offset, int count, String[] otherAttrs, int order) throws ApiException {
        return httpGet(builder().buildLikeProgramUrl(filter, contentId, productId, offset, count, otherAttrs, order));
    }

    public String addFavorite(Context context, String contentType, String contentId, String cpCode,
            String sourceName) throws ApiException {
        return httpGet(builder().buildAddFavouriteUrl(contentType, contentId, cpCode, sourceName));
    }

    // ---------------------------------------------------------------- live

    public String getLiveSchedule(Context context, String liveId, String liveTime) throws ApiException {
        return httpGet(builder().getLiveProgramUrl(context, liveId, liveTime));
    }

    /** The programmes now on for the comma-separated live ids. */
    public String getScheduleByIds(Context context, String liveIds) throws ApiException {
        return httpGet(builder().buildNowProgramUrl(context, liveIds));
    }

    // ---------------------------------------------------------------- interaction

    public String getActivityInfo(Context context, String activityId) throws ApiException {
        return httpGet(builder().fetchActivityInfo(activityId));
    }

    public String getVoteInfo(Context context, String activityId) throws ApiException {
        return httpGet(builder().getActivityVoteInfoUrl(activityId));
    }

    /** Sends a vote: activityid and voteinfo (the chosen options) from the bundle. */
    public String submitVote(Context context, Bundle vote) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "submitVote");
        params.add(new BasicNameValuePair("activityid", vote.getString("activityid")));
        params.add(new BasicNameValuePair("voteinfo", vote.getString("voteinfo")));
        return httpGet(internetUrl(params));
    }

    public String getLotteryResult(Context context, String activityId, String lotteryId) throws ApiException {
        List<NameValuePair> params = actionParams("liveInteractive", "getLotteryResult");
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("lotteryId", lotteryId));
        return httpGet(internetUrl(params));
    }

    public String addIntegral(Context context, String code) throws ApiException {
        List<NameValuePair> params = actionParams("integral", "addIntegral");
        params.add(new BasicNameValuePair("code", code));
        return httpGet(internetUrl(params));
    }

    /** Data kept for this SIM (by IMSI). */
    public String getImisData(Context context) throws ApiException {
        List<NameValuePair> params = actionParams("user", "getImisData");
        params.add(new BasicNameValuePair("imsi", CommonUtils.getImsi(context)));
        return httpGet(internetUrl(params));
    }

    private List<NameValuePair> actionParams(String ac, String f) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ac", ac));
        params.add(new BasicNameValuePair("f", f));
        params.add(new BasicNameValuePair("clienttype", "3"));
        params.add(new BasicNameValuePair("pcode", "4"));
        String token = AppState.getInstance().getPhone2();
        params.add(new BasicNameValuePair("token", token == null ? "" : token));
        return params;
    }

    private String internetUrl(List<NameValuePair> params) {
        String base = ServerConfig.getInstance().getInternetUrl();
        return base + (base.contains("?") ? "&" : "?") + CommonUtils.buildQueryString(params, true);
    }

    // ---------------------------------------------------------------- transport

    /** GETs the URL and returns the body; anything but HTTP 200 throws with the status. */
    private String httpGet(String url) throws ApiException {
        LogUtil.debug(TAG, "GET " + url);
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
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
            }
        }
    }

    private File cacheFile(Context context, String path) {
        Context c = context != null ? context : this.context;
        if (c == null || TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(new File(c.getCacheDir(), "cms"), Hasher.hash(path));
    }

    private void writeCache(Context context, String path, String json) {
        File file = cacheFile(context, path);
        if (file == null || json == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.error(TAG, "write cache failed: " + e);
        } finally {
            close(out);
        }
    }
}
