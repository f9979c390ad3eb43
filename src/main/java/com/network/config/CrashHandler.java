/*
 * Installed as the default uncaught-exception handler by NetStat.enableCrashReport. It turns the
 * throwable's stack trace into text, runs CrashReportTask on a new thread and waits for it, then
 * passes the same thread and throwable to the handler that was the default when this one was
 * constructed.
 */
package com.network.config;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.network.preference.SdkPreferences;

final class CrashHandler implements Thread.UncaughtExceptionHandler {   // 异常捕捉
    String uploadUrl = "http://upload.stats.example/statisGether/androidGzipEncodeGether.html";
    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    // 保存上下文并记录原有的异常处理器
    public CrashHandler(Context context) {
        this.context = context;
        // Captured at construction, before NetStat installs this instance, so chaining to it keeps
        // the previous crash handling after the report.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    // 获取未处理的异常
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);

        String crashLog = stringWriter.toString();
        printWriter.close();

        // CrashReportTask reads handler.uploadUrl, so the crash is posted to this configured base
        // URL.
        this.uploadUrl = SdkPreferences.getInstance(this.context).getBaseUrl();

        // With no base URL the crash is neither sent nor stored, because storing also happens
        // inside CrashReportTask.
        if (this.uploadUrl != null) {
            // The upload runs on its own thread and is awaited before the default handler ends
            // the process.
            Thread uploader = new Thread(new CrashReportTask(this, crashLog));
            uploader.start();
            try {
                uploader.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the default handler below still runs.
                Thread.currentThread().interrupt();
            }
        }

        this.defaultHandler.uncaughtException(thread, th);
    }
}
