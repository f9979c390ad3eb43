/*
 * Records one app-use entry when a session ends. It combines the session start and end times, the
 * current access type and sub-network type, and the app uid's upload and download bytes since
 * resetTraffic, then saves the result to local storage. NetStat.reportExit queues it on the shared
 * executor, and StartReportTask later uploads saved entries.
 */
package com.network.config;

import android.util.Log;

import java.util.Map;

import com.network.model.BaseInfo;
import com.actionstat.storage.StatStorage;
import com.network.stat.util.DeviceInfo;
import com.network.stat.util.TrafficMonitor;

final class ExitReportTask implements Runnable {   //  关闭任务
    private final String startTime;
    private final String endTime;

    ExitReportTask(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        try {
            Map snapshot = TrafficMonitor.getTrafficSnapshot();
            // Delta between the snapshot taken at session start and now; index 0 is added to the
            // upload flow and index 1 to the download flow below.
            long[] maxValue = TrafficMonitor.getDeltaValues(NetStat.trafficSnapshot, snapshot);

            BaseInfo baseInfo = new BaseInfo();

            baseInfo.runStartTime = startTime;
            baseInfo.runEndTime = endTime;
            baseInfo.accessType = DeviceInfo.getAccessType(NetStat.context);
            baseInfo.subNetType = "";

            // Only wifi and the mobile types 2G, 3G, 4G and unknown get a sub-type; any other
            // access type leaves it empty.
            if ("wifi".equals(baseInfo.accessType)) {
                baseInfo.subNetType = DeviceInfo.getWifiInfo(NetStat.context);
            } else if ("2G".equals(baseInfo.accessType) || "3G".equals(baseInfo.accessType)
                    || "4G".equals(baseInfo.accessType) || "unknown".equals(baseInfo.accessType)) {
                baseInfo.subNetType = DeviceInfo.getMobileSubType(NetStat.context);
            }

            baseInfo.curTxBytes = TrafficMonitor.getUidTxBytes(NetStat.uid);
            baseInfo.curRxBytes = TrafficMonitor.getUidRxBytes(NetStat.uid);

            // Flow is the current uid byte count minus the value saved by resetTraffic: for
            // example, 5,000 sent now and 3,000 at start gives an upFlow of 2,000. A negative
            // difference is clamped to 0 below.
            baseInfo.upFlow = baseInfo.curTxBytes - NetStat.startUpBytes;
            baseInfo.downFlow = baseInfo.curRxBytes - NetStat.startDownBytes;

            baseInfo.upFlow = baseInfo.upFlow > 0 ? baseInfo.upFlow : 0;
            baseInfo.downFlow = baseInfo.downFlow > 0 ? baseInfo.downFlow : 0;

            if (NetStat.debugMode) {
                Log.d("NetStat", "@@...关闭应用   close"
                        + " maxValue[0] : " + maxValue[0]
                        + "...  maxValue[1] :" + maxValue[1]);
            }

            // The snapshot delta is added on top of the uid delta, so the stored flow is the sum
            // of both measurements.
            baseInfo.upFlow += maxValue[0];
            baseInfo.downFlow += maxValue[1];
            StatStorage.getInstance(NetStat.context).saveAppUseInfo(baseInfo);
        } catch (Exception ex) {
            if (NetStat.debugMode) {
                Log.e("NetStat", "Error when exiting : " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
}
