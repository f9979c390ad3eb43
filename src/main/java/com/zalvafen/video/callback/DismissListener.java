package com.zalvafen.video.callback;

/**
 * Called when a footer or area asks its host to close it.
 */
public interface DismissListener {
    void onDismiss();
}
