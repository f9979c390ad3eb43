/*
 * Performs one report cycle on an executor thread. It loads or creates the stored AppInfo,
 * clearing stored data when the device id or key has changed, and turns the last saved app-use
 * record into an entry covering the time up to this session's start. If the network is up and
 * anything is pending, it posts stored page, event and app-use data in one body. A successful
 * response deletes the sent data, records the MD5 of the provider data, applies the platform flow
 * limit and saves the report time. Under policy 1 it then closes and restarts the traffic session.
 */
package com.network.config;

import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.network.stat.http.HttpHelper;
import com.network.stat.model.AppInfo;
import com.network.model.BaseInfo;
import com.network.model.EventRecord;
import com.network.model.ReportJsonBuilder;
import com.network.preference.SdkPreferences;
import com.actionstat.storage.StatStorage;
import com.network.stat.util.DeviceInfo;
import com.network.stat.util.Md5Util;
import com.network.stat.util.TrafficMonitor;

final class StartReportTask implements Runnable {
    /**
     * Report period in seconds chosen by NetStat.start; used only when creating AppInfo or
     * resetting its period.
     */
    private final int period;

    StartReportTask(int period) {
        this.period = period;
    }

    @Override
    public final void run() {
        try {
            NetStat.deviceKey = DeviceInfo.getDeviceKey(NetStat.context);
            // AppInfo is shared through NetStat.appInfo, and CrashReportTask and PageReportTask
            // send in real time only once it is non-null.
            NetStat.appInfo = StatStorage.getInstance(NetStat.context).queryBaseInfo();

            if (NetStat.appInfo == null) {
                NetStat.appInfo = new AppInfo();

                NetStat.appInfo.appId = NetStat.appId;
                NetStat.appInfo.deviceId = NetStat.deviceId;
                NetStat.appInfo.deviceModel = DeviceInfo.getDeviceModel(NetStat.context);
                NetStat.appInfo.manufacturer = DeviceInfo.getManufacturer();
                NetStat.appInfo.osVersion = "android" + Build.VERSION.RELEASE;
                NetStat.appInfo.deviceKey = NetStat.deviceKey;
                NetStat.appInfo.operator = DeviceInfo.getOperator(NetStat.context);
                // Default flow limit of 2 * 1024 * 1024 = 2,097,152 bytes, kept until a successful
                // report sets one from the platform.
                NetStat.appInfo.flowLimit = 2 * 1024 * 1024;

                // Period and report time are set only under periodic policy; a non-positive period
                // falls back to defaultPeriod, so 0 gives 86,400.
                if (NetStat.reportPolicy == 1) {
                    if (period > 0) {
                        NetStat.appInfo.reportPeriod = period;
                    } else {
                        NetStat.appInfo.reportPeriod = NetStat.defaultPeriod;
                    }
                    NetStat.appInfo.reportTime = System.currentTimeMillis();
                }
                StatStorage.getInstance(NetStat.context).saveBaseInfo(NetStat.appInfo);

            } else if ((NetStat.deviceId == null) || (!NetStat.deviceId.equals(NetStat.appInfo.deviceId))
                    || (NetStat.deviceKey == null) || (!NetStat.deviceKey.equals(NetStat.appInfo.deviceKey))) {
                // 设备ID变化，更新AppInfo并清除数据
                try {
                    NetStat.appInfo.deviceId = NetStat.deviceId;
                    NetStat.appInfo.deviceKey = NetStat.deviceKey;
                    StatStorage.getInstance(NetStat.context).saveBaseInfo(NetStat.appInfo);

                } catch (Exception e) {
                    if (NetStat.debugMode) {
                        Log.e("NetStat", "" + e.getMessage());
                    }
                }
                // Stored data is cleared even if saving the updated AppInfo failed, since the
                // inner catch only logs.
                StatStorage.getInstance(NetStat.context).clearData();
            } else {
                // Only a positive stored period is replaced, and only once for each time needReset
                // is set.
                if (NetStat.appInfo.reportPeriod > 0 && NetStat.needReset) {
                    NetStat.appInfo.reportPeriod = period;
                    StatStorage.getInstance(NetStat.context).saveBaseInfo(NetStat.appInfo);

                    NetStat.needReset = false;
                }
            }

            if (NetStat.debugMode) {
                Log.i("NetStat", "----- " + "Send data begin" + " -----");
            }

            // 上次保存的记录的 流量
            BaseInfo lastAppUseInfo = StatStorage.getInstance(NetStat.context).getLastAppUseInfo();
            if (lastAppUseInfo != null) {
                Map snapshot = TrafficMonitor.getTrafficSnapshot();
                long[] maxValue = TrafficMonitor.getDeltaValues(NetStat.trafficSnapshot, snapshot);

                // The entry now spans from the previous recorded end to this session's start.
                lastAppUseInfo.runStartTime = lastAppUseInfo.runEndTime;
                lastAppUseInfo.runEndTime = NetStat.sessionStart;
                lastAppUseInfo.accessType = DeviceInfo.getAccessType(NetStat.context);
                lastAppUseInfo.subNetType = "";

                if ("wifi".equals(lastAppUseInfo.accessType)) {
                    lastAppUseInfo.subNetType = DeviceInfo.getWifiInfo(NetStat.context);
                } else if ("2G".equals(lastAppUseInfo.accessType) || "3G".equals(lastAppUseInfo.accessType)
                        || "4G".equals(lastAppUseInfo.accessType) || "unknown".equals(lastAppUseInfo.accessType)) {
                    lastAppUseInfo.subNetType = DeviceInfo.getMobileSubType(NetStat.context);
                }

                // Flow is this session's starting counters minus those saved in the last record:
                // 10,000 now and 7,500 saved gives 2,500. Negatives become 0, and the saved
                // counters advance to the new start values.
                lastAppUseInfo.upFlow = NetStat.startUpBytes - lastAppUseInfo.curTxBytes;
                lastAppUseInfo.downFlow = NetStat.startDownBytes - lastAppUseInfo.curRxBytes;
                lastAppUseInfo.curTxBytes = NetStat.startUpBytes;
                lastAppUseInfo.curRxBytes = NetStat.startDownBytes;

                lastAppUseInfo.upFlow = lastAppUseInfo.upFlow > 0 ? lastAppUseInfo.upFlow : 0;
                lastAppUseInfo.downFlow = lastAppUseInfo.downFlow > 0 ? lastAppUseInfo.downFlow : 0;

                Log.d("NetStat", "@@...上报数据   sendData"
                        + " maxValue[0] : " + maxValue[0]
                        + "...  maxValue[1] :" + maxValue[1]);

                // The delta from NetStat.trafficSnapshot is added on top, and runFlag is set to 2
                // before the entry is saved through saveAppUseInfo.
                lastAppUseInfo.upFlow += maxValue[0];
                lastAppUseInfo.downFlow += maxValue[1];
                lastAppUseInfo.runFlag = 2;

                StatStorage.getInstance(NetStat.context).saveAppUseInfo(lastAppUseInfo);
            }

            if (DeviceInfo.isNetworkAvailable(NetStat.context)) {
                StatStorage statStorageHelper = StatStorage.getInstance(NetStat.context);
                List actInfoDataFromDB = statStorageHelper.getActInfoDataFromDB();
                List eventData = statStorageHelper.getEventDataFromDB();
                List appUseInfos = statStorageHelper.getAppUseInfos();

                // Nothing is posted unless at least one of the three stored lists is non-empty;
                // provider data alone does not trigger a report.
                if (actInfoDataFromDB.size() > 0 || eventData.size() > 0 || appUseInfos.size() > 0) {
                    String encode = "";
                    // Provider text is URL-encoded as UTF-8. With no provider, or a null result,
                    // encode stays empty, and its MD5 is still compared below.
                    if (NetStat.dataProvider != null) {
                        String data = NetStat.dataProvider.getData();
                        if (data != null) {
                            try {
                                encode = URLEncoder.encode(data, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                if (NetStat.debugMode) {
                                    Log.e("NetStat", "Error when encode data");
                                    Log.d("NetStat", data);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    List allAppsEvents = statStorageHelper.getAllAppsEvents();

                    String dataMd5 = Md5Util.md5(encode);
                    String lastMd5 = null;
                    // The first stored all-apps record's otherMsg holds the MD5 saved after the
                    // last successful report.
                    if (allAppsEvents.size() > 0) {
                        EventRecord eventRecord = (EventRecord) allAppsEvents.get(0);
                        lastMd5 = eventRecord.otherMsg;
                    }

                    // The encoded provider data is added as an event only when its MD5 differs
                    // from the saved one, so unchanged data is not sent again.
                    if (dataMd5 != null && !dataMd5.equals(lastMd5)) {
                        EventRecord allAppsEvent = new EventRecord();
                        allAppsEvent.eventId = "0180020517";
                        allAppsEvent.createTime = ReportJsonBuilder.formatDate(new Date());
                        allAppsEvent.subEvent = NetStat.truncate("all apps");
                        allAppsEvent.otherMsg = encode;

                        eventData.add(allAppsEvent);
                    }

                    Log.d("NetStat", "MD5KEY : " + lastMd5);
                    Log.d("NetStat", "APPKEY : " + dataMd5);

                    String baseUrl = SdkPreferences.getInstance(NetStat.context).getBaseUrl();
                    // Page records, events and app-use entries go into one body; the second slot
                    // is null.
                    String buildReportBody = ReportJsonBuilder.buildReportBody(appUseInfos, null, actInfoDataFromDB, eventData);
                    String response = HttpHelper.request(NetStat.context, baseUrl, buildReportBody);

                    // When the response is not a success nothing is deleted, so the same stored
                    // data is posted again on the next cycle.
                    if (ReportJsonBuilder.isSuccess(response)) {
                        statStorageHelper.deleteSendData();
                        // After trimAllAppsTable, a record holding the new MD5 is saved for the
                        // next cycle's comparison.
                        statStorageHelper.trimAllAppsTable();

                        EventRecord savedAppsEvent = new EventRecord();
                        savedAppsEvent.eventId = "0180020517";
                        savedAppsEvent.createTime = ReportJsonBuilder.formatDate(new Date());
                        savedAppsEvent.subEvent = NetStat.truncate("all apps");
                        savedAppsEvent.otherMsg = dataMd5;
                        statStorageHelper.saveEventToAllApps(savedAppsEvent);

                        int limit = 0;
                        try {
                            // A missing or unparsable flowLimit leaves limit at 0, which keeps the
                            // current limit.
                            limit = new JSONObject(response).optInt("flowLimit");
                        } catch (JSONException e) {
                            if (NetStat.debugMode) {
                                Log.e("NetStat", "Error when checking result : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        // Two 10-bit shifts multiply by 1,048,576, so a limit of 5 becomes
                        // 5,242,880 bytes.
                        if (limit > 0) {
                            // 平台下发的流量上限单位为 MB
                            NetStat.appInfo.flowLimit = (limit << 10 << 10);
                        }
                        NetStat.appInfo.reportTime = System.currentTimeMillis();

                        StatStorage.getInstance(NetStat.context).saveBaseInfo(NetStat.appInfo);
                    }
                }
                // The lists are cleared whether or not anything was sent.
                actInfoDataFromDB.clear();
                eventData.clear();
                appUseInfos.clear();
            }
            // Under periodic policy each cycle closes the session with reportExit, blocking this
            // worker for one second, then starts a new one with resetTraffic, so each period gets
            // its own app-use record.
            if (1 == NetStat.reportPolicy) {
                if (NetStat.debugMode) {
                    Log.d("NetStat", "@@...完成一次周期上报");
                }
                NetStat.reportExit();
                NetStat.resetTraffic();
            }
            if (NetStat.debugMode) {
                Log.i("NetStat", "@@----- " + "Send data end" + " -----");
            }
        } catch (Exception e) {
            if (NetStat.debugMode) {
                Log.e("NetStat", "Error when sending data : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
