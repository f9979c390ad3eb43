package com.zalvafen.video.callback;

/**
 * Called when a step (such as an authorisation) has finished.
 */
public interface CompletionListener {
    void onComplete();
}
