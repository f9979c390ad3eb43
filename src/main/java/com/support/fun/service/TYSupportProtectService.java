/*
 * Keeps one background thread running for the life of the service. onCreate starts it and
 * onDestroy interrupts it, and in between the thread logs a message every ten seconds. Binding
 * returns null, and the start callbacks only log.
 */
package com.support.fun.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.support.fun.Tools.Logger;
import com.support.fun.net.HttpActions;

public class TYSupportProtectService extends Service implements Runnable {
    String TAG = TYSupportProtectService.class.getSimpleName();
    HttpActions httpActions;

    /**
     * Creates httpActions first, because run only works while that field is non-null. It then
     * interrupts any live worker before starting a new one, so an earlier loop ends at its next
     * sleep or check.
     */
    private void startWorkerThread() {
        if (httpActions == null) {
            httpActions = new HttpActions();
        }
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.interrupt();
            workerThread = null;
        }
        workerThread = new Thread(this);
        workerThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log(TAG + "   onCreate");
        super.onCreate();
        startWorkerThread();
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG + "   onDestroy");
        // The interrupt wakes the worker's sleep with InterruptedException, which makes run
        // return; clearing the field lets a later onCreate start fresh.
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.log(TAG + "   onStart");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG + "   onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    private Thread workerThread;

    @Override
    public void run() {
        // The loop runs until the thread is interrupted; an interrupt during the sleep ends the
        // loop.
        while (!Thread.currentThread().isInterrupted()) {
            // startWorkerThread sets httpActions before the thread starts, and nothing shown
            // clears it, so this branch is taken on every pass.
            if (httpActions != null) {
                try {
                    Logger.log("please do some things");
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // Returning is required because catching InterruptedException clears the
                    // interrupt flag, so the while condition alone would not stop the loop.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
