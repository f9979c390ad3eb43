package com.zalvafen.ptrframelayout.widget;

import android.view.View;

/**
 * This interface is used for PtrFrameLayout to communicate with its users.
 */
public interface PtrHandler {

    /**
     * Decides whether the current pull may start a refresh; PtrUtils gives a default check.
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final PtrFrameLayout frame);
}
