package com.zalvafen.video.callback;

/**
 * An action that first checks its state (isReady) and then runs (prepare), such as following a
 * channel or adding a favourite.
 */
public interface ReadyStateCheck {
    void prepare();

    boolean isReady();
}
