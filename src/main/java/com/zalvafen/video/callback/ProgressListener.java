package com.zalvafen.video.callback;

/**
 * Progress of a play on another device (DLNA): whether it can seek, the position and the length.
 */
public interface ProgressListener {
    void onSeekable(boolean seekable);

    void onProgress(int seekTime);

    void onBufferUpdate(int maxTime);
}
