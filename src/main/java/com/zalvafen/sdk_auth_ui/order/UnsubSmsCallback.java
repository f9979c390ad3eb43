/*
 * Links the result of the unsubscribe SMS send to the follow-up API call: retry runs the owning
 * task with the prepared Bundle, and onSendFailed reports failure to the task's listener.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.os.AsyncTask;
import android.os.Bundle;

class UnsubSmsCallback implements SmsSendCallback {

    final UnsubscribeTask task;
    final Bundle bundle;

    UnsubSmsCallback(UnsubscribeTask task, Bundle bundle) {
        this.task = task;
        this.bundle = bundle;
    }

    // Starts the unsubscribe request with the SMS parameters
    @Override
    public void retry() {
        // An AsyncTask instance can be executed only once, so a second retry on the same task
        // throws IllegalStateException.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);
    }

    @Override
    public void onSendFailed() {
        if (task.listener != null) {
            task.listener.onFail(-1, "退订短信发送失败！");
        }
    }

}
