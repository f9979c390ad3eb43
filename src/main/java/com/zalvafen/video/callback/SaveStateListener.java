package com.zalvafen.video.callback;

import android.os.Bundle;

/**
 * Receives the play data of a chosen schedule entry or channel.
 */
public interface SaveStateListener {
    void onSaveState(Bundle bundle);
}
