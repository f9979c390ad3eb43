/*
 * Fetches the platform's reporting configuration on a worker thread and stores it. It posts the
 * initBasicData request to the base URL and, when the response is a success, parses
 * reportPriority, reportPolicys and reportPeriod. It writes these into the SdkPreferences store
 * passed in by NetStat.start, which reads them back from preferences. Because start reads them
 * right after queuing this task, freshly fetched values may only take effect on a later start.
 */
package com.network.config;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.network.stat.http.HttpHelper;
import com.network.model.ReportJsonBuilder;
import com.network.preference.SdkPreferences;

/**
 * 拉取平台上报配置
 */
final class ConfigFetchTask implements Runnable {
    private final SdkPreferences store;

    ConfigFetchTask(SdkPreferences store) {
        this.store = store;
    }

    @Override
    public final void run() {
        try {

            // The base URL comes from a fresh SdkPreferences instance for NetStat.context rather
            // than from the store field. Any exception from the request lands in the outer catch,
            // and then nothing is stored.
            String response = HttpHelper.request(NetStat.context, SdkPreferences.getInstance(NetStat.context).getBaseUrl(),
                    "method=initBasicData");

            if (!ReportJsonBuilder.isSuccess(response)) {
                return;
            }

            String reportPriority;
            String reportPolicys;
            String reportPeriod;

            // These "0" defaults survive only if JSON parsing throws. optString returns an empty
            // string, not "0", for a missing key, so an absent field is stored as empty.
            reportPeriod = reportPolicys = reportPriority = "0";

            try {
                JSONObject jsonObject = new JSONObject(response);

                reportPriority = jsonObject.optString("reportPriority");
                reportPolicys = jsonObject.optString("reportPolicys");
                reportPeriod = jsonObject.optString("reportPeriod");
            } catch (JSONException e) {
                if (NetStat.debugMode) {
                    Log.e("NetStat", e.toString());
                }
            }

            if (NetStat.debugMode) {
                Log.d("NetStat", "@@... 平台配置"
                        + " reportPriority = " + reportPriority
                        + "... reportPolicys = " + reportPolicys
                        + "... reportPeriod = " + reportPeriod);
            }

            // All three values are written even if parsing failed, so a successful but malformed
            // response stores "0" for each, which NetStat.start treats as local priority.
            this.store.setReportPriority(reportPriority, "PREFS_KEY_PLACEHOLDER");
            this.store.setReportPolicy(reportPolicys, "PREFS_KEY_PLACEHOLDER");
            this.store.setReportPeriod(reportPeriod, "PREFS_KEY_PLACEHOLDER");

        } catch (Exception e) {
            if (NetStat.debugMode) {
                Log.e("NetStat", "" + e.getMessage());
            }
        }
    }
}
