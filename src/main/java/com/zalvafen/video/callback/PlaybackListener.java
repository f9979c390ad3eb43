package com.zalvafen.video.callback;

/**
 * Told when a conversion or playback pauses or fails.
 */
public interface PlaybackListener {
    void onPause();

    void onError(String message);
}
