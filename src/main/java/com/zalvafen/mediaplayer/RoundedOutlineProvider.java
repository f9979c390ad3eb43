package com.zalvafen.mediaplayer;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of a video view with round corners, for clipping the picture (API 21 and later).
 */
@TargetApi(21)
public class RoundedOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public RoundedOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
