package com.zalvafen.video.callback;

import android.media.MediaPlayer;

/**
 * Player events with nothing done for any of them; a listener overrides only the events it needs.
 */
public class NoOpMediaPlayerListener {

    /** The player started (true) or stopped (false) waiting for data. */
    public void onLoopChanged(boolean active) {
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    public void onPrepared(MediaPlayer mp) {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onCompletion(MediaPlayer mp) {
    }
}
