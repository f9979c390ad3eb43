package com.support.fun.net;

import android.util.Pair;

import com.support.fun.Tools.RequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * GET requests with query parameters; HTTPS goes through {@link TrustAllManager}.
 */
class Http {
    private static Http instance;

    static synchronized Http getInstance() {
        if (instance == null) {
            instance = new Http();
        }
        return instance;
    }

    /**
     * @return the body of a 200 answer
     * @throws RequestException when the request fails or answers with another status
     */
    String get(String url, List<Pair<String, String>> params, int connectTimeout, int readTimeout)
            throws RequestException {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Pair<String, String> p : params) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(p.first, "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.second, "UTF-8"));
            }
            String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(full).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{new TrustAllManager()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RequestException("HTTP " + status, status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                body.write(chunk, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            throw new RequestException(e.getMessage(), 0);
        } catch (java.security.GeneralSecurityException e) {
            throw new RequestException(e.getMessage(), 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
