package com.zalvafen.mediaplayer.gif;

import java.io.File;

/**
 * Told how a GIF made by {@link GifCreator} goes; both calls come on the creator's own thread.
 */
public interface GifCreateListener {

    /** {@code done} of {@code total} frames are written. */
    void onProgress(int done, int total);

    /** The GIF is written to {@code file}, or failed when {@code successFlag} is false. */
    void onGifCreated(boolean successFlag, File file);
}
