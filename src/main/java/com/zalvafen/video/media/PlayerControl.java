/*
 * Declares the controls the app uses to drive playback: playlist selection, transport, seeking,
 * position and duration queries, playback mode and listener hooks. The default methods hold no
 * state and only forward to the abstract ones, so every implementation gets them without writing
 * them.
 */
package com.zalvafen.video.media;

import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.media.bean.PlaylistEntry;

public interface PlayerControl {

    void setPlaylist(Playlist playlist);

    void playNext();

    void setIndex(int index);

    void play();

    void pause();

    void release();

    void stop();

    void reset();

    boolean isPlaying();

    void seekTo(int time);

    void seekForward(int time);

    void seekBackward(int time);

    void setPlaybackListener(ReadyStateCheck playbackListener);

    void setPlaylistListener(PlaylistListener playlistListener);

    long getCurrentPosition();

    long getDuration();

    void setPlaybackMode(Playlist.PlaylistPlaybackMode mode);

    Playlist.PlaylistPlaybackMode getPlaybackMode();

    Playlist getPlaylist();

    /** Hands the saved playlist to the player again, e.g. when the app starts. */
    default void init() {
        Playlist playlist = getPlaylist();
        if (playlist != null) {
            setPlaylist(playlist);
        }
    }

    /**
     * resume is exactly play, so an implementation that needs a different resume step must
     * override this default.
     */
    default void resume() {
        play();
    }

    default void close() {
        release();
    }

    /**
     * An alias of getPlaybackMode, so it returns null whenever that method does.
     */
    default Playlist.PlaylistPlaybackMode getPlaylistPlaybackMode() {
        return getPlaybackMode();
    }

    /** The entry playing now, or null without a playlist. */
    default PlaylistEntry getCurrentPlaying() {
        Playlist playlist = getPlaylist();
        return playlist == null ? null : playlist.getSelectedTrack();
    }
}
