/*
 * Saves one event record from NetStat.recordEvent to local storage on an executor thread, where
 * StartReportTask later uploads it; storage errors are only logged in debug mode.
 */
package com.network.config;

import android.util.Log;

import com.network.model.EventRecord;
import com.actionstat.storage.StatStorage;

final class RecordSaveTask implements Runnable {     // 事件记录
    private final EventRecord record;

    RecordSaveTask(EventRecord record) {
        this.record = record;
    }

    @Override
    public final void run() {
        try {
            StatStorage.getInstance(NetStat.context).saveEventData(this.record);
        } catch (Exception e) {
            if (NetStat.debugMode) {
                Log.e("NetStat", "" + e.getMessage());
            }
        }
    }
}
