/*
 * Passes a temporary-subscription result back to the thread that built this handler: a what-0
 * message's Bundle goes to TempSubTask.onResult, and other codes are dropped.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class TempSubHandler extends Handler {

    final TempSubTask task;

    TempSubHandler(TempSubTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle bundle = (Bundle) msg.obj;
                task.onResult(bundle);
                break;
        }
    }

}
