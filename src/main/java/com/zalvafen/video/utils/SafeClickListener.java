package com.zalvafen.video.utils;

import android.view.View;

/**
 * A click listener that lets through one click per second, so a quick double tap does not run
 * the action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 1000;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick < MIN_INTERVAL_MS && now >= lastClick) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
