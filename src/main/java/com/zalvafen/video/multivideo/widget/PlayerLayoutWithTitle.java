package com.zalvafen.video.multivideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A video frame with the video's title over its top edge.
 */
public class PlayerLayoutWithTitle extends VideoPlayerFrameLayout {

    private TextView titleView;

    public PlayerLayoutWithTitle(Context context) {
        super(context);
        init(context);
    }

    public PlayerLayoutWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setPadding(8, 4, 8, 4);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }
}
