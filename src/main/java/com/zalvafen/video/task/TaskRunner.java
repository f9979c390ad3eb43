package com.zalvafen.video.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the pages' background tasks on the shared pool. A task is started only when no task of
 * the same tag is still running, so a double tap does not start it twice.
 */
public class TaskRunner {

    private static final Map<String, AsyncTask<?, ?, ?>> running = new HashMap<String, AsyncTask<?, ?, ?>>();

    public static synchronized boolean execute(Context context, AsyncTask<Bundle, ?, ?> task, Bundle params,
            String tag) {
        AsyncTask<?, ?, ?> old = tag == null ? null : running.get(tag);
        if (old != null && old.getStatus() != AsyncTask.Status.FINISHED) {
            return false;
        }
        if (tag != null) {
            running.put(tag, task);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return true;
    }

}
