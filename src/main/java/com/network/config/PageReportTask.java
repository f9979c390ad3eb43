/*
 * Sends or stores one page visit built by NetStat.pausePage. The records list goes out as the page
 * section of a report only under real-time policy 2, with loaded app info and an available
 * network. When no send is attempted or the response is not a success, the single page record is
 * saved to local activity storage instead.
 */
package com.network.config;

import android.util.Log;

import java.util.List;

import com.network.stat.http.HttpHelper;
import com.network.model.ReportJsonBuilder;
import com.network.preference.SdkPreferences;
import com.actionstat.storage.StatStorage;
import com.network.stat.util.DeviceInfo;

final class PageReportTask implements Runnable {
    private final List records;
    private final ReportJsonBuilder pageRecord;

    PageReportTask(List records, ReportJsonBuilder pageRecord) {
        this.records = records;
        this.pageRecord = pageRecord;
    }

    @Override
    public final void run() {

        try {
            boolean postSucceed = false;

            // reportPolicy and appInfo are read when the task runs, not when it was queued, so a
            // change in between affects whether it sends.
            if (NetStat.reportPolicy == 2 && NetStat.appInfo != null && DeviceInfo.isNetworkAvailable(NetStat.context)) {
                String postJsonHttp = HttpHelper.request(NetStat.context, SdkPreferences.getInstance(NetStat.context).getBaseUrl(),
                        ReportJsonBuilder.buildReportBody(null, null, this.records, null));

                postSucceed = ReportJsonBuilder.isSuccess(postJsonHttp);
            }

            if (!postSucceed) {
                // 发送失败则保存页面时间到本地数据库
                StatStorage.getInstance(NetStat.context).saveActivityData(this.pageRecord);
            }

        } catch (Exception ex) {
            if (NetStat.debugMode) {
                Log.e("NetStat", "" + ex.getMessage());
            }
        }
    }
}
