/*
 * Passes the worker thread's result to CreateOrderTask on the thread that built this handler: a
 * message with what 0 carries a Bundle that goes to onResult, and other codes are dropped.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CreateOrderHandler extends Handler {

    final CreateOrderTask task;

    CreateOrderHandler(CreateOrderTask task) {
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
