package com.welnelio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台发送缓存的统计记录，完成后自行停止。
 */
public class BidataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new HistoryLogTask(BidataService.this).run();
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
