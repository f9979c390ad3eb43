package com.zalvafen.video.callback;

/**
 * The two actions of a trial-watch tip: the first (onNext) and the second (onPrevious) button.
 */
public interface TrackNavigationListener {
    void onNext();

    void onPrevious();
}
