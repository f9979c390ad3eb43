package com.zalvafen.video.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Query-string helpers: "a=1&b=2" to name/value pairs and back, single parameters and image URL
 * checks.
 */
public class URLUtil2 {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * Reads the "&"-separated pairs of query and keeps those named in names, in the order they
     * first appear. A name given more than once gets its values joined with separator, e.g.
     * "productId=1&productId=2" with "," gives productId=1,2.
     */
    public static List<NameValuePair> parseQueryParams(String query, String separator, String[] names) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(query) && names != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1);
                if (!contains(names, key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                String old = values.get(key);
                values.put(key, old == null ? value : old + separator + value);
            }
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * Reads the "&"-separated pairs of query like parseQueryParams, but keeps every pair except
     * those named in ignored (a search filter without the fields sent on their own).
     */
    public static List<NameValuePair> parseQueryParamsExcept(String query, String separator, String[] ignored) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1);
                if ((ignored != null && contains(ignored, key)) || TextUtils.isEmpty(value)) {
                    continue;
                }
                String old = values.get(key);
                values.put(key, old == null ? value : old + separator + value);
            }
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    public static List<NameValuePair> toNameValuePairs(Map<String, String> map) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    public static String buildQueryString(List<NameValuePair> params, boolean urlEncode) {
        return CommonUtils.buildQueryString(params, urlEncode);
    }

    /** The value of name in the URL's query, null when it is absent. */
    public static String getQueryParam(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(pair.substring(0, eq))) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    /** Whether the URL's path ends in a picture file name. */
    public static boolean isImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        path = path.toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Client fields handed to the image downloader along with each picture request. */
    public static Map<String, String> buildAppParams() {
        Map<String, String> params = new HashMap<String, String>();
        Context context = StateViewManager.getInstance().getContext();
        if (context != null) {
            params.put("appv", CommonUtils.getAppVersionName(context));
            params.put("channelid", CommonUtils.getChannelId(context));
        }
        params.put("os", CommonUtils.getOsVersion());
        return params;
    }

    public static BitmapDisplayer createDisplayer() {
        return new SimpleBitmapDisplayer();
    }

    private static boolean contains(String[] names, String key) {
        for (String name : names) {
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The title's download limit flag: anything but empty or "0" forbids downloading. */
    public static boolean isDownloadLimited(String downloadLimit) {
        return !TextUtils.isEmpty(downloadLimit) && !"0".equals(downloadLimit.trim());
    }

    public static boolean isDownloadLimited(int downloadLimit) {
        return downloadLimit != 0;
    }
}
