package com.zalvafen.video.callback;

import android.os.Bundle;

/**
 * Receives the jump or play data of a tapped item.
 */
public interface StateRestoreListener {
    void onRestoreState(Bundle bundle);
}
