package com.zalvafen.video.utils;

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
}
