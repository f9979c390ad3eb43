package com.network.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.network.config.NetStat;

/**
 * Builds the report body and reads the server's answer; an instance is one page record (page name,
 * open time, close time).
 */
public class ReportJsonBuilder {
    /** Page name. */
    public String pageName;
    /** Page open time. */
    public String openTime;
    /** Page close time. */
    public String closeTime;

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** True when the answer is JSON whose "result" (or "code") is 0. */
    public static boolean isSuccess(String response) {
        if (response == null || response.length() == 0) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(response);
            return object.optInt(object.has("result") ? "result" : "code", -1) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * @param appUseInfos {@link BaseInfo} sessions, or null
     * @param appInfos    unused slot kept for the callers' argument order, or null
     * @param pages       page records, or null
     * @param events      {@link EventRecord}s, or null
     */
    public static String buildReportBody(List appUseInfos, List appInfos, List pages, List events) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", NetStat.appId).put("channel", NetStat.channel).put("deviceId", NetStat.deviceId);
            if (NetStat.appInfo != null) {
                body.put("deviceModel", NetStat.appInfo.deviceModel).put("manufacturer", NetStat.appInfo.manufacturer)
                        .put("osVersion", NetStat.appInfo.osVersion).put("operator", NetStat.appInfo.operator)
                        .put("deviceKey", NetStat.appInfo.deviceKey);
            }
            JSONArray uses = new JSONArray();
            if (appUseInfos != null) {
                for (Object o : appUseInfos) {
                    BaseInfo info = (BaseInfo) o;
                    uses.put(new JSONObject().put("startTime", info.runStartTime).put("endTime", info.runEndTime)
                            .put("netType", info.accessType).put("netName", info.subNetType)
                            .put("upFlow", info.upFlow).put("downFlow", info.downFlow).put("state", info.runFlag));
                }
            }
            JSONArray acts = new JSONArray();
            if (pages != null) {
                for (Object o : pages) {
                    ReportJsonBuilder page = (ReportJsonBuilder) o;
                    acts.put(new JSONObject().put("pageName", page.pageName).put("startTime", page.openTime)
                            .put("endTime", page.closeTime));
                }
            }
            JSONArray evs = new JSONArray();
            if (events != null) {
                for (Object o : events) {
                    EventRecord event = (EventRecord) o;
                    evs.put(new JSONObject().put("eventId", event.eventId).put("subEvent", event.subEvent)
                            .put("otherMsg", event.otherMsg).put("time", event.createTime));
                }
            }
            body.put("appUseInfo", uses).put("actInfo", acts).put("event", evs);
        } catch (JSONException e) {
            // values are strings and numbers only
        }
        return body.toString();
    }
}
