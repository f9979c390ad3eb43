/*
 * Runs on the Timer thread and only posts empty message 10 to the activity's handler. Whatever
 * that message triggers therefore happens on the handler's thread rather than the timer's.
 */
package com.zalvafen.video;

import java.util.TimerTask;

class PushPlayTimerTask extends TimerTask {
    final AuthResultListener outer;

    PushPlayTimerTask(AuthResultListener authResultListener) {
        this.outer = authResultListener;
    }

    @Override
    public void run() {
        this.outer.activity.handler.sendEmptyMessage(10);
    }
}
