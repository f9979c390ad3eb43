package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that remembers which of its children took the last press (down event), so the owner can
 * send the rest of the gesture to the same child.
 */
public class MyFrameLayout extends FrameLayout {

    private int whichChildDispatchedActionDown = -1;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWhichChildDispatchedActionDown(int which) {
        this.whichChildDispatchedActionDown = which;
    }

    public int getWhichChildDispatchedActionDown() {
        return whichChildDispatchedActionDown;
    }

    public void resetDispatchedChild() {
        whichChildDispatchedActionDown = -1;
    }
}
