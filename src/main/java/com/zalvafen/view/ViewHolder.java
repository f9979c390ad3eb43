package com.zalvafen.view;

import android.view.View;

/**
 * An item view of a home list that its list tells when it shows, hides, pauses and goes away, and
 * whose parts can be found by name, label or key.
 */
public interface ViewHolder {

    void onViewShow();

    void onViewHide();

    void showSubViews();

    void hideSubViews();

    void release();

    View findViewByName(String name);

    View findViewByLabel(String label);

    View findViewByKey(String key);

    /** The list has finished loading. */
    void onFinish2();

    void onPause();
}
