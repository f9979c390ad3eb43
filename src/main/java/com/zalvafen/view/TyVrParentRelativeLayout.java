package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The parent of the VR player: a tap shows its tool bar and back button, which hide again a few
 * seconds later.
 */
public class TyVrParentRelativeLayout extends RelativeLayout {

    private static final long HIDE_DELAY = 5000;

    private View toolView;
    private View backView;
    private final Runnable hideTools = new Runnable() {
        @Override
        public void run() {
            setToolsVisible(false);
        }
    };

    public TyVrParentRelativeLayout(Context context) {
        super(context);
    }

    public TyVrParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyVrParentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSubToolView(RelativeLayout toolBar, ImageView backButton) {
        this.toolView = toolBar;
        this.backView = backButton;
    }

    /** Hides the tools after the delay. */
    public void delayHide() {
        removeCallbacks(hideTools);
        postDelayed(hideTools, HIDE_DELAY);
    }

    private void setToolsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (toolView != null) {
            toolView.setVisibility(visibility);
        }
        if (backView != null) {
            backView.setVisibility(visibility);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setToolsVisible(true);
            delayHide();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
