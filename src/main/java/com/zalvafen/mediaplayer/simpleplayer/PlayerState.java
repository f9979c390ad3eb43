package com.zalvafen.mediaplayer.simpleplayer;

/**
 * States of the small auto-play player, following those of the system MediaPlayer.
 */
public enum PlayerState {
    IDLE, PREPARING, PREPARED, STARTING, STARTED, PAUSING, PAUSED, STOPPED, ERROR, END
}
