package com.zalvafen.video.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Remembers, for the running app, which floating ad windows the user already clicked, so each
 * kind is offered once.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;

    /** Told when the user closes a floating ad window. */
    public interface OnCloseListener {
        void onClose();
    }

    private boolean float1Clicked;
    private boolean float2Clicked;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void setFloat1Clicked(boolean clicked) {
        float1Clicked = clicked;
    }

    public boolean isFloat1Clicked() {
        return float1Clicked;
    }

    public void setFloat2Clicked(boolean clicked) {
        float2Clicked = clicked;
    }

    public boolean isFloat2Clicked() {
        return float2Clicked;
    }

    /**
     * While the player floats in its own window, the screen under it stays in portrait: only the
     * full-screen player turns to landscape.
     */
    public static void updateOrientation(Activity activity) {
        if (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
