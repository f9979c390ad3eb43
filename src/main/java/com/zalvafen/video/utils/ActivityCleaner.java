package com.zalvafen.video.utils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Keeps the one decoder that the in-list video players (hot spot, self media) and their full
 * screen page share, so a video goes on playing when it moves between them. The app start page
 * frees it when the app closes.
 */
public class ActivityCleaner {

    private static IMediaPlayer sharedPlayer;

    /** The shared decoder, made on first use. */
    public static synchronized IMediaPlayer getMediaPlayer() {
        if (sharedPlayer == null) {
            sharedPlayer = new IjkMediaPlayer();
        }
        return sharedPlayer;
    }

    /** The shared decoder if one exists, else null. */
    public static synchronized IMediaPlayer getCachedPlayer() {
        return sharedPlayer;
    }

    /** Stops and frees the shared decoder; the next getMediaPlayer makes a new one. */
    public static synchronized void releasePlayer() {
        if (sharedPlayer != null) {
            try {
                sharedPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.error("ActivityCleaner", "stop failed: " + e);
            }
            sharedPlayer.release();
            sharedPlayer = null;
        }
    }
}
