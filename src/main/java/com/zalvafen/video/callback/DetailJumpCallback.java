package com.zalvafen.video.callback;

import android.os.Bundle;

/**
 * Opens the detail screen of an item.
 */
public interface DetailJumpCallback {
    void onJumpToDetail(Bundle bundle);
}
