/*
 * Timer task scheduled by NetStat.start under policy 1. Each tick re-queues the shared
 * StartReportTask on the executor instead of running it on the timer thread.
 */
package com.network.config;

import android.util.Log;

import java.util.TimerTask;

final class PeriodicReportTask extends TimerTask {
    @Override
    public final void run()
    {
        if (NetStat.debugMode)
        {
            Log.d("NetStat", "@@... 周期上报 >>>>>");
        }
        if ((NetStat.executor != null) && (NetStat.reportTask != null))
        {
            NetStat.executor.execute(NetStat.reportTask);
        }
    }
}
