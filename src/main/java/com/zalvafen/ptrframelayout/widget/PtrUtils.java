/*
 * Supplies a default pull-to-refresh check that allows a refresh only when the content view cannot
 * scroll further up, and leaves onRefreshBegin to subclasses.
 */
package com.zalvafen.ptrframelayout.widget;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public abstract class PtrUtils implements PtrHandler {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isRefreshAllowed(frame, content, header);
    }

    /**
     * Refresh is allowed only when the content view can't scroll up any further.
     */
    public static boolean isRefreshAllowed(PtrFrameLayout frame, View content, View header) {
        return canChildScrollUp(content) ? false : true;
    }

    public static boolean canChildScrollUp(View v) {
        // View.canScrollVertically arrived in API 14, so older devices check by hand.
        if (Build.VERSION.SDK_INT < 14) {
            if (v instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) v;
                // An empty list counts as not scrolled. Otherwise the list is scrolled when its
                // first visible position is above 0 or the first child's top sits above the top
                // padding, e.g. a top of -5 with padding 0.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return v.getScrollY() > 0;
            }
        } else {
            // The value -1 asks about scrolling toward the top.
            return v.canScrollVertically(-1);
        }
    }
}
