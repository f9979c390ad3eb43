// Stand-in for the China Telecom account SDK's ReportManager (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import cn.com.chinatelecom.account.lib.request.AccountApi;

import org.json.JSONObject;

/**
 * Reports the answers of the SDK's requests (interface, result code, message and the user) to the
 * account service's response log, one after another on a worker thread started by start().
 */
public class ReportManager {

    private final Context context;
    private final String appId;
    private final String appSecret;
    private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
    private Thread worker;

    public ReportManager(Context context, String appId, String appSecret, JSONObject userInfo) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Object[] item = queue.take();
                        AccountApi.uploadResponseLog(context, appId, appSecret, (String) item[0],
                                (String) item[1], (String) item[2], (JSONObject) item[3]);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "ct-report");
        worker.setDaemon(true);
        worker.start();
    }

    public void report(String url, String result, String msg, JSONObject userInfo) {
        if (worker != null) {
            queue.offer(new Object[]{url, result, msg, userInfo});
        }
    }
}
