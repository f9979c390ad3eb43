package com.mellerex.network.stat;

import com.mellerex.network.db.ActionStatService;
import com.mellerex.network.model.AppUseInfo;
import com.mellerex.network.util.MyTrafficStats;
import com.mellerex.network.util.PhoneUtil;

/**
 * 退出时保存本次使用记录（state 1）：起止时间、网络与本次流量，以及当前的TX/RX计数，
 * 下次启动时据此补全退出后的流量。
 */
final class ExitTask implements Runnable {
    private final String startTime;
    private final String exitTime;

    ExitTask(String startTime, String exitTime) {
        this.startTime = startTime;
        this.exitTime = exitTime;
    }

    @Override
    public void run() {
        try {
            AppUseInfo info = new AppUseInfo();
            info.lastStartTime = startTime;
            info.startTime = exitTime;
            info.netType = PhoneUtil.getNetConectionType(NetStat.appContext);
            info.netName = "wifi".equals(info.netType) ? PhoneUtil.getWifiSSID(NetStat.appContext)
                    : PhoneUtil.getApnType(NetStat.appContext);
            info.txBase = MyTrafficStats.getUidTxBytes(NetStat.appUid);
            info.rxBase = MyTrafficStats.getUidRxBytes(NetStat.appUid);
            info.txBytes = Math.max(0L, info.txBase - NetStat.txBytesBase);
            info.rxBytes = Math.max(0L, info.rxBase - NetStat.rxBytesBase);
            info.state = 1;
            ActionStatService.getInstance(NetStat.appContext).saveAppUseInfo(info);
        } catch (Exception ignore) {
        }
    }
}
