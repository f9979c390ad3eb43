// Stand-in for the "actionstat" statistics store (com.actionstat.storage), which no registry serves.
// It keeps the records of the app's own stats code (com.network.*) in memory until they are sent:
// base info, app-use sessions, page (activity) records, events, and the "all apps" events, of which
// only the newest few are kept after a send.
package com.actionstat.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.network.model.BaseInfo;
import com.network.model.EventRecord;
import com.network.model.ReportJsonBuilder;
import com.network.stat.model.AppInfo;

public class StatStorage {
    private static final int ALL_APPS_KEPT = 1;
    private static StatStorage instance;

    private AppInfo baseInfo;
    private final List<BaseInfo> appUseInfos = new ArrayList<BaseInfo>();
    private final List<ReportJsonBuilder> activityData = new ArrayList<ReportJsonBuilder>();
    private final List<EventRecord> events = new ArrayList<EventRecord>();
    private final List<EventRecord> allAppsEvents = new ArrayList<EventRecord>();

    public static synchronized StatStorage getInstance(Context context) {
        if (instance == null) {
            instance = new StatStorage();
        }
        return instance;
    }

    public synchronized AppInfo queryBaseInfo() {
        return baseInfo;
    }

    public synchronized void saveBaseInfo(AppInfo info) {
        baseInfo = info;
    }

    /** Forgets everything stored. */
    public synchronized void clearData() {
        baseInfo = null;
        appUseInfos.clear();
        activityData.clear();
        events.clear();
        allAppsEvents.clear();
    }

    public synchronized void saveAppUseInfo(BaseInfo info) {
        appUseInfos.add(info);
    }

    /** Takes the newest app-use session out of the store (null when none), to be saved again updated. */
    public synchronized BaseInfo getLastAppUseInfo() {
        return appUseInfos.isEmpty() ? null : appUseInfos.remove(appUseInfos.size() - 1);
    }

    public synchronized List<BaseInfo> getAppUseInfos() {
        return new ArrayList<BaseInfo>(appUseInfos);
    }

    public synchronized void saveActivityData(ReportJsonBuilder record) {
        activityData.add(record);
    }

    public synchronized List<ReportJsonBuilder> getActInfoDataFromDB() {
        return new ArrayList<ReportJsonBuilder>(activityData);
    }

    public synchronized void saveEventData(EventRecord record) {
        events.add(record);
    }

    public synchronized List<EventRecord> getEventDataFromDB() {
        return new ArrayList<EventRecord>(events);
    }

    /** Newest first. */
    public synchronized List<EventRecord> getAllAppsEvents() {
        return new ArrayList<EventRecord>(allAppsEvents);
    }

    public synchronized void saveEventToAllApps(EventRecord record) {
        allAppsEvents.add(0, record);
    }

    /** Drops what a successful report has sent: sessions, page records and events. */
    public synchronized void deleteSendData() {
        appUseInfos.clear();
        activityData.clear();
        events.clear();
    }

    /** Keeps only the newest "all apps" event. */
    public synchronized void trimAllAppsTable() {
        while (allAppsEvents.size() > ALL_APPS_KEPT) {
            allAppsEvents.remove(allAppsEvents.size() - 1);
        }
    }
}
