package com.zalvafen.video.callback;

/**
 * Called when the data behind a list has changed.
 */
public interface SeekStartListener {
    void onSeekStart();
}
