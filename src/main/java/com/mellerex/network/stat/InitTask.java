package com.mellerex.network.stat;

import android.content.Context;

import com.mellerex.network.db.ActionStatService;
import com.mellerex.network.model.BaseInfo;

/**
 * 初始化任务：读取或创建手机流量重要信息，再按上传策略决定是否立即上传统计数据。
 */
final class InitTask implements Runnable {
    private final Context context;
    private final short statMode;
    private final int uploadPolicy;
    private final int period;

    InitTask(Context context, short statMode, int uploadPolicy, int period) {
        this.context = context;
        this.statMode = statMode;
        this.uploadPolicy = uploadPolicy;
        this.period = period;
    }

    @Override
    public void run() {
        if (statMode == 0) {
            return;
        }
        try {
            ActionStatService service = ActionStatService.getInstance(context);
            NetStat.baseInfo = service.getBaseInfo();
            if (NetStat.baseInfo == null) {
                BaseInfo info = new BaseInfo();
                info.imsi = NetStat.imsi;
                info.appKey = NetStat.appKey;
                info.flowLimit = 2 * 1024 * 1024;
                info.reportPeriod = period > 0 ? period : NetStat.reportPeriod;
                NetStat.baseInfo = info;
                service.updateBaseInfo(info);
            } else if (!NetStat.imsi.equals(NetStat.baseInfo.imsi)) {
                NetStat.updateBaseInfo();
            }
            if (uploadPolicy == 1) {
                // 周期策略：距上次上传未满一个周期时不上传
                NetStat.setPeriodUploadPolicy(period);
                if (period > 0) {
                    NetStat.reportPeriod = period;
                }
                long periodSeconds = NetStat.baseInfo.reportPeriod > 0 ? NetStat.baseInfo.reportPeriod : NetStat.reportPeriod;
                if (System.currentTimeMillis() - NetStat.baseInfo.lastReportTime < periodSeconds * 1000L) {
                    return;
                }
            }
            NetStat.uploadStatData();
        } catch (Exception ignore) {
        }
    }
}
