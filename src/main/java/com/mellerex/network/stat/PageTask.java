package com.mellerex.network.stat;

import com.mellerex.network.db.ActionStatService;
import com.mellerex.network.model.ActInfo;
import com.network.stat.http.HttpHelper;
import com.mellerex.network.util.JsonTool;
import com.mellerex.network.util.PhoneUtil;
import com.mellerex.network.util.UrlTool;
import com.zalvafen.video.config.ServerConfig;

import java.util.List;

/**
 * 页面记录：实时策略（2）且网络可用时立即上传，否则或失败时保存到本地，随下次批量上传。
 */
final class PageTask implements Runnable {
    private final List<ActInfo> actList;
    private final ActInfo actInfo;

    PageTask(List<ActInfo> actList, ActInfo actInfo) {
        this.actList = actList;
        this.actInfo = actInfo;
    }

    @Override
    public void run() {
        try {
            boolean sent = false;
            if (NetStat.uploadPolicy == 2 && PhoneUtil.isNetworkOk(NetStat.appContext)) {
                String response = HttpHelper.request(NetStat.appContext, ServerConfig.getInstance().getStatsUrl(),
                        UrlTool.getReportAllBatchParams(null, null, actList, null));
                sent = JsonTool.isSuccess(response);
            }
            if (!sent) {
                ActionStatService.getInstance(NetStat.appContext).saveActInfo(actInfo);
            }
        } catch (Exception ignore) {
        }
    }
}
