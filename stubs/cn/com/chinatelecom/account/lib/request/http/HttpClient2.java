// Stand-in for the China Telecom account SDK's HttpClient2 (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.request.http;

import android.content.Context;
import android.net.Network;

import com.zalvafen.video.config.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * The account SDK's HTTP client. The service's host is taken from the setting "account" of
 * ServerConfig when it is set (the request keeps its path); the answer's status and text come
 * back, or null when the service can't be reached.
 */
public class HttpClient2 {

    private static final int TIMEOUT = 15000;

    /** Posts the body with the header fields, on the given network when there is one. */
    public static HttpResult post(String url, Map headers, String body, Network network) {
        return send("POST", url, headers, body, network);
    }

    /** Posts on the mobile data network (the number is only known there) when one is given. */
    public static HttpResult requestOnDataNetwork(Context context, String url, Map headers, String body,
                                                  boolean useDataNetwork, Network network) {
        return send("POST", url, headers, body, useDataNetwork ? network : null);
    }

    public static HttpResult requestOnNetwork(String url, Network network) {
        return send("GET", url, null, null, network);
    }

    static String onServiceHost(String url) {
        String host = ServerConfig.getInstance().get("account");
        int scheme = url.indexOf("://");
        if (host.length() == 0 || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        return base + (path < 0 ? "" : url.substring(path));
    }

    private static HttpResult send(String method, String url, Map headers, String body, Network network) {
        HttpURLConnection conn = null;
        try {
            URL target = new URL(onServiceHost(url));
            conn = (HttpURLConnection) (network != null ? network.openConnection(target) : target.openConnection());
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Iterator it = headers.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (entry.getValue() != null) {
                        conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new HttpResult(status, in == null ? "" : read(in));
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
