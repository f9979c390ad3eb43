/*
 * Sends or stores one crash log as an event record with id crashReport. It is posted at once only
 * when the report policy is real-time (2), app info has been loaded by StartReportTask and the
 * network is available. Otherwise, or when the response is not a success, it is saved to local
 * event storage, from which StartReportTask uploads it in a later batch.
 */
package com.network.config;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import com.network.stat.http.HttpHelper;
import com.network.model.EventRecord;
import com.network.model.ReportJsonBuilder;
import com.actionstat.storage.StatStorage;
import com.network.stat.util.DeviceInfo;

final class CrashReportTask implements Runnable {
    private CrashHandler handler;
    private final String crashLog;

    CrashReportTask(CrashHandler crashHandler, String crashLog) {
        this.handler = crashHandler;
        this.crashLog = crashLog;
    }

    @Override
    public final void run() {
        try {
            // Starts as false, so the crash is stored unless a real-time send succeeds.
            boolean postSucceed = false;
            ArrayList<EventRecord> arrayList = new ArrayList<EventRecord>();

            EventRecord eventRecord = new EventRecord();
            eventRecord.createTime = ReportJsonBuilder.formatDate(new Date());
            eventRecord.eventId = "crashReport";
            eventRecord.subEvent = "error log";
            eventRecord.otherMsg = this.crashLog;
            arrayList.add(eventRecord);

            // Under policies 0 and 1 this branch is skipped, so the crash goes to storage and
            // waits for the next start or periodic report.
            if (NetStat.reportPolicy == 2 && NetStat.appInfo != null && DeviceInfo.isNetworkAvailable(this.handler.context)) {
                String uploadUrl = this.handler.uploadUrl;
                // Only the events slot of the report body is filled; the other three arguments are
                // null.
                String buildReportBody = ReportJsonBuilder.buildReportBody(null, null, null, arrayList);

                postSucceed = ReportJsonBuilder.isSuccess(HttpHelper.request(this.handler.context, uploadUrl, buildReportBody));
            }

            // A crash log that was not sent successfully is stored locally.
            if (!postSucceed) {
                StatStorage.getInstance(this.handler.context).saveEventData(eventRecord);
            }
        } catch (Exception e) {
            // Errors from building, sending or saving are only logged, and only in debug mode, so
            // the handler's join still returns.
            if (NetStat.debugMode) {
                Log.e("NetStat", "" + e.getMessage());
            }
        }
    }
}
