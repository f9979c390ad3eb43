package com.zalvafen.mediaplayer.controller;

import android.content.Context;
import android.view.Gravity;

/**
 * The control bar of the VR player in portrait. It can hide by itself a few seconds after it
 * shows, and has a newer look with the title hidden.
 */
public class PortraitMediaController extends MediaPlayerManager {

    private static final int AUTO_HIDE_MS = 5000;
    private static PortraitMediaController instance;

    private boolean autoHide;
    private boolean newStyle;

    public static PortraitMediaController getInstance(Context context) {
        if (instance == null) {
            instance = new PortraitMediaController();
        }
        return instance;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    /** The newer look shows the bar without the title line. */
    public void setNewStyle(boolean newStyle) {
        this.newStyle = newStyle;
        if (titleView != null) {
            titleView.setVisibility(newStyle ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        setNewStyle(newStyle);
    }

    /** In portrait the bar sits at the top of the page's video. */
    @Override
    protected int barGravity() {
        return Gravity.TOP;
    }

    private final Runnable hideBar = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        handler.removeCallbacks(hideBar);
        if (autoHide) {
            handler.postDelayed(hideBar, AUTO_HIDE_MS);
        }
    }
}
