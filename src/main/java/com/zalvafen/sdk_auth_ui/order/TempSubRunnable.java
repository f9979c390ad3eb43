package com.zalvafen.sdk_auth_ui.order;

import android.os.Bundle;

/**
 * The worker of a TempSubTask: runs its request and hands the result to its handler (what 0).
 */
class TempSubRunnable implements Runnable {

    final TempSubTask task;
    final Bundle params;

    TempSubRunnable(TempSubTask task, Bundle params) {
        this.task = task;
        this.params = params;
    }

    @Override
    public void run() {
        Bundle result = task.requestTempSub(params);
        task.handler.obtainMessage(0, result).sendToTarget();
    }
}
