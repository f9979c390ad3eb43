package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture of a live recommendation that the user may drag to reorder; it loads like MyImageView
 * and lifts while pressed.
 */
public class MyDragImageView extends MyImageView {

    public MyDragImageView(Context context) {
        super(context);
    }

    public MyDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDragImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.7f : 1.0f);
    }
}
