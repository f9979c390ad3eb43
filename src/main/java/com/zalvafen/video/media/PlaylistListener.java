/*
 * Callbacks handed to the engine through PlayerControl.setPlaylistListener; hasNext is the only
 * one that returns a value to the caller.
 */
package com.zalvafen.video.media;

import com.zalvafen.video.media.bean.PlaylistEntry;

public interface PlaylistListener {
    void onStart();

    void onComplete();

    void onProgress(int progress);

    void onIndexChanged(int index);

    void onEntryChanged(PlaylistEntry entry);

    void onStop();

    boolean hasNext();
}
