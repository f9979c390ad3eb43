package com.mellerex.network.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellerex.network.model.ActInfo;
import com.mellerex.network.model.AppUseInfo;
import com.mellerex.network.model.BaseInfo;
import com.mellerex.network.model.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据的本地存储：每条记录按类别（base、appuse、act、event）以 JSON 保存，上报成功后删除。
 */
public class ActionStatService extends SQLiteOpenHelper {
    private static final String TABLE = "stat_record";
    private static final String KIND_BASE = "base";
    private static final String KIND_APP_USE = "appuse";
    private static final String KIND_ACT = "act";
    private static final String KIND_EVENT = "event";
    private static ActionStatService instance;

    private ActionStatService(Context context) {
        super(context.getApplicationContext(), "action_stat.db", null, 1);
    }

    public static synchronized ActionStatService getInstance(Context context) {
        if (instance == null) {
            instance = new ActionStatService(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized BaseInfo getBaseInfo() {
        List<JSONObject> rows = query(KIND_BASE);
        if (rows.isEmpty()) {
            return null;
        }
        JSONObject o = rows.get(rows.size() - 1);
        BaseInfo info = new BaseInfo();
        info.imsi = o.optString("imsi", null);
        info.appKey = o.optString("appKey", null);
        info.flowLimit = o.optInt("flowLimit");
        info.reportPeriod = o.optLong("reportPeriod");
        info.lastReportTime = o.optLong("lastReportTime");
        return info;
    }

    /** 重要信息只保留一条。 */
    public synchronized void updateBaseInfo(BaseInfo info) {
        try {
            getWritableDatabase().delete(TABLE, "kind = ?", new String[]{KIND_BASE});
            insert(KIND_BASE, new JSONObject().put("imsi", info.imsi).put("appKey", info.appKey)
                    .put("flowLimit", info.flowLimit).put("reportPeriod", info.reportPeriod)
                    .put("lastReportTime", info.lastReportTime));
        } catch (JSONException ignore) {
        }
    }

    public synchronized void saveAppUseInfo(AppUseInfo info) {
        try {
            insert(KIND_APP_USE, new JSONObject().put("lastStartTime", info.lastStartTime)
                    .put("startTime", info.startTime).put("netType", info.netType).put("netName", info.netName)
                    .put("txBytes", info.txBytes).put("rxBytes", info.rxBytes).put("txBase", info.txBase)
                    .put("rxBase", info.rxBase).put("state", info.state));
        } catch (JSONException ignore) {
        }
    }

    /**
     * 最近一条退出时保存（state 1）、尚未补全的使用记录；没有时返回 null。该记录随即标为已补全
     * （state 0）并保留待上报，调用方据其保存新的补全记录。
     */
    public synchronized AppUseInfo getLastAppUseInfo() {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id", "json"}, "kind = ?",
                new String[]{KIND_APP_USE}, null, null, "_id DESC");
        try {
            while (c.moveToNext()) {
                JSONObject json = parse(c.getString(1));
                AppUseInfo info = toAppUseInfo(json);
                if (info.state == 1) {
                    ContentValues values = new ContentValues();
                    values.put("json", json.put("state", 0).toString());
                    getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(c.getLong(0))});
                    return info;
                }
            }
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            c.close();
        }
    }

    public synchronized List<AppUseInfo> getAppUseInfos() {
        List<AppUseInfo> list = new ArrayList<AppUseInfo>();
        for (JSONObject o : query(KIND_APP_USE)) {
            list.add(toAppUseInfo(o));
        }
        return list;
    }

    public synchronized void saveActInfo(ActInfo info) {
        try {
            insert(KIND_ACT, new JSONObject().put("pageName", info.pageName).put("startTime", info.startTime)
                    .put("endTime", info.endTime));
        } catch (JSONException ignore) {
        }
    }

    public synchronized List<ActInfo> getActInfoDataFromDB() {
        List<ActInfo> list = new ArrayList<ActInfo>();
        for (JSONObject o : query(KIND_ACT)) {
            ActInfo info = new ActInfo();
            info.pageName = o.optString("pageName");
            info.startTime = o.optString("startTime");
            info.endTime = o.optString("endTime");
            list.add(info);
        }
        return list;
    }

    public synchronized void saveEvent(Event event) {
        try {
            insert(KIND_EVENT, new JSONObject().put("eventId", event.eventId).put("time", event.time)
                    .put("index", event.index).put("attachment", event.attachment));
        } catch (JSONException ignore) {
        }
    }

    public synchronized List<Event> getEventDataFromDB() {
        List<Event> list = new ArrayList<Event>();
        for (JSONObject o : query(KIND_EVENT)) {
            Event event = new Event();
            event.eventId = o.optString("eventId");
            event.time = o.optString("time");
            event.index = o.optString("index");
            event.attachment = o.optString("attachment");
            list.add(event);
        }
        return list;
    }

    /** 删除已上报的使用、页面与事件记录。 */
    public synchronized void deleteSendData() {
        getWritableDatabase().delete(TABLE, "kind IN (?, ?, ?)", new String[]{KIND_APP_USE, KIND_ACT, KIND_EVENT});
    }

    private static AppUseInfo toAppUseInfo(JSONObject o) {
        AppUseInfo info = new AppUseInfo();
        info.lastStartTime = o.optString("lastStartTime", null);
        info.startTime = o.optString("startTime", null);
        info.netType = o.optString("netType");
        info.netName = o.optString("netName");
        info.txBytes = o.optLong("txBytes");
        info.rxBytes = o.optLong("rxBytes");
        info.txBase = o.optLong("txBase");
        info.rxBase = o.optLong("rxBase");
        info.state = o.optInt("state");
        return info;
    }

    private void insert(String kind, JSONObject json) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("json", json.toString());
        getWritableDatabase().insert(TABLE, null, values);
    }

    private List<JSONObject> query(String kind) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"json"}, "kind = ?", new String[]{kind},
                null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                rows.add(parse(c.getString(0)));
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
