package com.zalvafen.sdk_auth_ui.request;

import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.BundleFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The SDK's HTTP client: posts signed form parameters to the sign-in and billing server and
 * returns the answer's text. A network failure or an HTTP error becomes an ApiException (5960,
 * or the HTTP status).
 */
public class HttpClient2 {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final int NETWORK_ERROR = 5960;

    private static HttpClient2 instance;

    private SSLContext sslContext;

    public static synchronized HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    /** Posts the parameters as a form. */
    public String request(String url, List params) throws ApiException {
        return requestWithTimeout(url, params, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public String requestWithTimeout(String url, List params, int connectTimeout, int readTimeout) throws ApiException {
        return send("POST", url, BundleFormatter.formatBundle(params, true), connectTimeout, readTimeout);
    }

    /** Posts the form parameters to a URL that already carries the signed query. */
    public String requestWithBody(String url, List formParams) throws ApiException {
        return send("POST", url, BundleFormatter.formatBundle(formParams, true), CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    /** Gets the URL with the parameters as its query. */
    public String execute(String url, List params) throws ApiException {
        String query = BundleFormatter.formatBundle(params, true);
        String full = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        return send("GET", full, null, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    private String send(String method, String url, String body, int connectTimeout, int readTimeout) throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext().getSocketFactory());
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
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
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiException("HTTP " + status, status);
            }
            return read(conn.getInputStream());
        } catch (IOException e) {
            throw new ApiException(String.valueOf(e.getMessage()), NETWORK_ERROR);
        } catch (GeneralSecurityException e) {
            throw new ApiException(String.valueOf(e.getMessage()), NETWORK_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private synchronized SSLContext sslContext() throws GeneralSecurityException {
        if (sslContext == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new TrustAllManager(this)}, null);
            sslContext = context;
        }
        return sslContext;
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
