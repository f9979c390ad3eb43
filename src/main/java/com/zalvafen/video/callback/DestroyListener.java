package com.zalvafen.video.callback;

/**
 * Called when the view that was given this listener is destroyed.
 */
public interface DestroyListener {
    void onDestroy();
}
