package com.welnelio;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捕获此后未处理的异常：保存为 "error" 记录（随历史记录发送），再交给原有的处理器。
 */
class ErrorReportTask implements Runnable {
    private final Context context;

    ErrorReportTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                try {
                    LogManager.get(context).store(new JSONObject().put("type", "error")
                            .put("appKey", BiAgent.appKey).put("time", System.currentTimeMillis())
                            .put("error", trace.toString()));
                } catch (JSONException ignore) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
