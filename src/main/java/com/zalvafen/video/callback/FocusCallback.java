package com.zalvafen.video.callback;

/**
 * Called when the focused page of an image gallery changes.
 */
public interface FocusCallback {
    void onPageSelected(int position);
}
