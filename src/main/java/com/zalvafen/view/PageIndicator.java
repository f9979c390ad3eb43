package com.zalvafen.view;

import android.support.v4.view.ViewPager;

/**
 * A tab or dot row bound to a pager: it follows the pager's page and moves it when tapped.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** Rebuilds the indicator after the pager's pages changed. */
    void populateTabs();
}
