package com.zalvafen.video.d;

import android.content.Context;

import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;

import org.apache.http.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Blocking HTTP for background threads: a GET with the parameters in the query, returning the
 * reply text, or a form POST returning the reply body. Anything but HTTP 200, and any I/O
 * failure, throws {@link ApiException}.
 */
public class HttpRequester {

    private static final String TAG = "HttpRequester";
    private static final int TIMEOUT_MS = 15000;

    private static HttpRequester instance;

    protected final Context context;

    protected HttpRequester(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized HttpRequester getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequester(context);
        }
        return instance;
    }

    /** GETs url with params appended to its query and returns the reply text. */
    public String get(String url, List<NameValuePair> params) throws ApiException {
        try {
            return new String(read(open(withQuery(url, params), null)), "UTF-8");
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    /** POSTs params as a form to url and returns the reply body. */
    public InputStream post(String url, List<NameValuePair> params) throws ApiException {
        String form = params == null || params.isEmpty() ? "" : CommonUtils.buildQueryString(params, true);
        return new ByteArrayInputStream(read(open(url, form)));
    }

    private static String withQuery(String url, List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        String query = CommonUtils.buildQueryString(params, true);
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static HttpURLConnection open(String url, String form) throws ApiException {
        LogUtil.debug(TAG, (form == null ? "GET " : "POST ") + url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new ApiException(status);
            }
            return connection;
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    private static byte[] read(HttpURLConnection connection) throws ApiException {
        InputStream in = null;
        try {
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new ApiException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the body has been read
                }
            }
            connection.disconnect();
        }
    }
}
