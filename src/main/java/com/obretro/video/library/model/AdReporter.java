package com.obretro.video.library.model;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an ad's show and click tracking requests: each is a URL the ad server handed out, called
 * once on a thread of its own.
 */
public class AdReporter {

    private static final Map<String, AdReporter> reporters = new HashMap<String, AdReporter>();

    private final String serverUrl;

    private AdReporter(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized AdReporter getInstance(String serverUrl) {
        AdReporter reporter = reporters.get(serverUrl);
        if (reporter == null) {
            reporter = new AdReporter(serverUrl);
            reporters.put(serverUrl, reporter);
        }
        return reporter;
    }

    public void reportShow(String trackingUrl) {
        send(trackingUrl);
    }

    public void reportClick(String trackingUrl) {
        send(trackingUrl);
    }

    /** A relative tracking path is taken against the ad server. */
    private void send(final String trackingUrl) {
        if (trackingUrl == null || trackingUrl.length() == 0) {
            return;
        }
        final String url = trackingUrl.startsWith("http") ? trackingUrl : serverUrl + trackingUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    Log.d("vca", "report " + url + ": " + connection.getResponseCode());
                } catch (Exception e) {
                    Log.e("vca", "report " + url + " failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "AdReporter").start();
    }
}
