package com.zalvafen.mediaplayer;

/**
 * Told by the player's controls when the user starts or pauses playback, so the playing page can
 * follow (danmaku, ads, reports).
 */
public interface MediaPlayerListener {

    void onMediaPlay();

    void onMediaPause();
}
