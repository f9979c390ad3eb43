package com.zalvafen.ptrframelayout.widget;

import com.zalvafen.ptrframelayout.indicator.PtrIndicator;

/**
 * Callbacks for each UI phase of a pull-to-refresh cycle and for every position change while
 * pulling; status carries the frame's current state byte.
 */
public interface PtrUIHandler {
    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * prepare for refresh
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * perform refresh UI
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * perform UI after refresh
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * Called when the position of the pulled content changes.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
