package com.zalvafen.video.utils;

import java.util.Timer;

/**
 * Holds the one count-down timer the auction and guess views share. A view leaving its page
 * cancels the timer and drops the instance, so the next page starts from a fresh one.
 */
public class CountDownManager {
    private static CountDownManager instance;

    private Timer timer;

    public static synchronized CountDownManager getInstance() {
        if (instance == null) {
            instance = new CountDownManager();
        }
        return instance;
    }

    /** The running timer, made on first use. */
    public synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer("CountDownManager", true);
        }
        return timer;
    }

    /** Cancels all scheduled ticks. */
    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Cancels the timer and forgets the shared instance. */
    public static synchronized void release() {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
    }
}
