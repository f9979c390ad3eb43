package com.zalvafen.video.callback;

import android.os.Bundle;

/**
 * Starts the player with the play data of an item.
 */
public interface PlayerStateListener {
    void onPlayerStart(Bundle params);
}
