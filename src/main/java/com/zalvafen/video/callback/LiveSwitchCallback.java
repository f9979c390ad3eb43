package com.zalvafen.video.callback;

import android.os.Bundle;

/**
 * Switches the playing live channel.
 */
public interface LiveSwitchCallback {
    void onLiveSwitch(Bundle bundle);
}
