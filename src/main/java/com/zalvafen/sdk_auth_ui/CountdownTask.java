package com.zalvafen.sdk_auth_ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import java.util.TimerTask;

/**
 * Counts down the wait before another verification code may be asked for; each second it lets
 * CountdownRunnable update the button on the main thread.
 */
class CountdownTask extends TimerTask {

    private static final int WAIT_SECONDS = 60;

    final AuthDialog host;
    final Button button;
    int remainingSeconds = WAIT_SECONDS;
    private final Handler handler = new Handler(Looper.getMainLooper());

    CountdownTask(AuthDialog host, Button button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void run() {
        remainingSeconds--;
        handler.post(new CountdownRunnable(this));
    }
}
