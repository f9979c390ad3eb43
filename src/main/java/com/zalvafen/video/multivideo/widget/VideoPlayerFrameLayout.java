package com.zalvafen.video.multivideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Frame of one video of the multi-view player: its surface, and a highlight border while it is the
 * selected one (the one heard).
 */
public class VideoPlayerFrameLayout extends FrameLayout {

    private static final int BORDER = 4;

    private VideoSurfaceView surfaceView;

    public VideoPlayerFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        surfaceView = new VideoSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setPadding(BORDER, BORDER, BORDER, BORDER);
        setSelectedBackground(false);
    }

    public VideoSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSelectedBackground(boolean selected) {
        setBackgroundColor(selected ? Color.rgb(0x2a, 0x9b, 0xf0) : Color.BLACK);
    }
}
