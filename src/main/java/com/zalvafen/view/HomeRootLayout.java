package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of the home screen: it holds the tab pages, the tab bar and the floating parts.
 */
public class HomeRootLayout extends RelativeLayout {

    public HomeRootLayout(Context context) {
        super(context);
    }

    public HomeRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
