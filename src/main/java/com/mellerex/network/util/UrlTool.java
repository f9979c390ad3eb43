package com.mellerex.network.util;

import com.mellerex.network.model.ActInfo;
import com.mellerex.network.model.AppUseInfo;
import com.mellerex.network.model.Event;
import com.mellerex.network.stat.NetStat;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装批量上报的请求体。
 */
public class UrlTool {

    /**
     * @param appUseInfos 使用记录，可为 null
     * @param baseInfos   未使用，可为 null
     * @param actInfos    页面记录，可为 null
     * @param events      事件，可为 null
     */
    public static String getReportAllBatchParams(List appUseInfos, List baseInfos, List actInfos, List events) {
        JSONObject body = new JSONObject();
        try {
            body.put("imsi", NetStat.imsi).put("appKey", NetStat.appKey).put("statMode", NetStat.statMode)
                    .put("sceneType", NetStat.sceneType);
            JSONArray uses = new JSONArray();
            if (appUseInfos != null) {
                for (Object o : appUseInfos) {
                    AppUseInfo info = (AppUseInfo) o;
                    uses.put(new JSONObject().put("lastStartTime", info.lastStartTime).put("startTime", info.startTime)
                            .put("netType", info.netType).put("netName", info.netName).put("txBytes", info.txBytes)
                            .put("rxBytes", info.rxBytes).put("state", info.state));
                }
            }
            JSONArray acts = new JSONArray();
            if (actInfos != null) {
                for (Object o : actInfos) {
                    ActInfo info = (ActInfo) o;
                    acts.put(new JSONObject().put("pageName", info.pageName).put("startTime", info.startTime)
                            .put("endTime", info.endTime));
                }
            }
            JSONArray evs = new JSONArray();
            if (events != null) {
                for (Object o : events) {
                    Event event = (Event) o;
                    evs.put(new JSONObject().put("eventId", event.eventId).put("time", event.time)
                            .put("index", event.index).put("attachment", event.attachment));
                }
            }
            body.put("appUseInfo", uses).put("actInfo", acts).put("event", evs);
        } catch (JSONException e) {
            // 只含字符串与数字
        }
        return body.toString();
    }
}
