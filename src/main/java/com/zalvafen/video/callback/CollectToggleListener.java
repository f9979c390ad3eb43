package com.zalvafen.video.callback;

/**
 * Adds or removes the shown item from the favourites.
 */
public interface CollectToggleListener {
    void toggle();

    boolean isCollected();
}
