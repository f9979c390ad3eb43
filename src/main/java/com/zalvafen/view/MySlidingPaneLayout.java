package com.zalvafen.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * A sliding pane used by the lock screen: sliding the page aside dismisses it.
 */
public class MySlidingPaneLayout extends SlidingPaneLayout {

    public MySlidingPaneLayout(Context context) {
        super(context);
    }

    public MySlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
