package com.zalvafen.video.utils;

import com.android.volley.RequestQueue;

/**
 * Access to the app's request tasks. Requests carry an Integer tag per page (e.g. 17, 59); a page
 * that closes cancels the requests of its tag.
 */
public class CatalogController {
    private static CatalogController instance;

    private final TaskManager taskManager = new TaskManager();

    public static synchronized CatalogController getInstance() {
        if (instance == null) {
            instance = new CatalogController();
        }
        return instance;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    /** Cancels queued requests by tag on the app's shared request queue. */
    public static class TaskManager {
        public void cancelTasks(Object tag) {
            RequestQueue queue = AppState.getInstance().getRequestQueue();
            if (queue != null && tag != null) {
                queue.cancelAll(tag);
            }
        }
    }
}
