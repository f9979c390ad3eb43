/*
 * Gates a task so that run() executes once per cycle: a start moves the state from IDLE to RUNNING
 * and runs the task, finish fires the stored callback and marks the task DONE, and reset opens a
 * new cycle. A start while RUNNING does nothing except store the callback.
 */
package com.zalvafen.ptrframelayout.widget;

public abstract class DeferredRunnable implements Runnable {
    private static final byte STATE_IDLE = 0x00;
    private static final byte STATE_RUNNING = 0x01;
    private static final byte STATE_DONE = 0x02;

    private Runnable callback;
    private byte state = STATE_IDLE;

    public DeferredRunnable() {
    }

    public void start() {
        startWith(null);
    }

    // Runs the task on the first start; once finished, a further start only invokes the callback.
    public void startWith(Runnable callback) {
        // A null argument keeps the earlier callback; only setCallback can clear it.
        if (callback != null) {
            this.callback = callback;
        }
        switch (state) {
            case STATE_IDLE:
                state = STATE_RUNNING;
                run();
                break;
            case STATE_DONE:
                finish();
                break;
        }
    }

    public void reset() {
        state = STATE_IDLE;
    }

    public void finish() {
        if (callback != null) {
            callback.run();
        }
        state = STATE_DONE;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
