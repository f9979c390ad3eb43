package com.welnelio;

import android.content.Context;

/** 发送本地缓存的历史记录。 */
class HistoryLogTask implements Runnable {
    private final Context context;

    HistoryLogTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (NetworkUtils.isNetworkConnected(context)) {
            LogManager.get(context).sendHistory();
        }
    }
}
