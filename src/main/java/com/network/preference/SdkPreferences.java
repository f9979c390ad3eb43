package com.network.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvafen.video.config.ServerConfig;

/**
 * The statistics settings kept on the device: where reports go, whether to log, and the report
 * priority, policy and period last fetched from the platform.
 */
public class SdkPreferences {
    private static final String NAME = "netstat_sdk";
    private static final String KEY_BASE_URL = "baseUrl";
    private static final String KEY_SHOW_LOG = "showLog";
    private static final String KEY_PRIORITY = "reportPriority";
    private static final String KEY_POLICY = "reportPolicys";
    private static final String KEY_PERIOD = "reportPeriod";
    private static SdkPreferences instance;

    private final SharedPreferences prefs;

    private SdkPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context);
        }
        return instance;
    }

    /** The report address: a stored one, else the statistics host of the server settings. */
    public String getBaseUrl() {
        return prefs.getString(KEY_BASE_URL, ServerConfig.getInstance().getStatsUrl());
    }

    public boolean isShowLog() {
        return prefs.getBoolean(KEY_SHOW_LOG, false);
    }

    /** "0" local settings win, "1" the platform's win; "0" until the platform has answered. */
    public String getReportPriority() {
        return prefs.getString(KEY_PRIORITY, "0");
    }

    public String getReportPolicy() {
        return prefs.getString(KEY_POLICY, "0");
    }

    public String getReportPeriod() {
        return prefs.getString(KEY_PERIOD, "0");
    }

    /** Saves the value; source names who set it and is kept beside it. */
    public void setReportPriority(String value, String source) {
        save(KEY_PRIORITY, value, source);
    }

    public void setReportPolicy(String value, String source) {
        save(KEY_POLICY, value, source);
    }

    public void setReportPeriod(String value, String source) {
        save(KEY_PERIOD, value, source);
    }

    private void save(String key, String value, String source) {
        prefs.edit().putString(key, value).putString(key + ".source", source).commit();
    }
}
