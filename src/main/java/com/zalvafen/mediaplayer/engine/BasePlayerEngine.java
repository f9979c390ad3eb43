/*
 * Keeps the playlist state and selection logic shared by player engines and leaves the actual
 * playback to subclasses. Each selection method moves the playlist's cursor and then calls the
 * subclass's play(), so play() must start whatever entry the playlist has selected at that moment.
 * The engine holds the current playlist and one previous playlist, which revertPlaylist can swap
 * back to. Subclasses are left to maintain the public flags loading, playPending and playing.
 */
package com.zalvafen.mediaplayer.engine;

import android.os.Handler;

import com.zalvafen.video.media.PlaylistListener;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.media.bean.PlaylistEntry;

public abstract class BasePlayerEngine{
    protected Handler handler;
    protected PlaylistListener listener;
    protected Playlist playlist = null;
    protected Playlist previousPlaylist = null;
    /**
     * Set by subclasses to the entry they last prepared, so they can compare it with the
     * playlist's selected track.
     */
    public PlaylistEntry currentEntry;
    public boolean loading = false;
    public boolean playPending = false;
    public boolean playing = false;

    public abstract void start();
    public abstract void stop();
    public abstract void pause();
    public abstract boolean isSeekable();
    public abstract  void seekTo(int msec);
    public abstract  void play();
    public  abstract boolean isPlaying();
    /**
     * Does nothing without a playlist; otherwise it moves the selection to index and hands off to
     * play().
     */
    public void selectTrack(int index) {
        if (playlist!=null) {
            playlist.select(index);
            play();
        }
    }
    public abstract void reset();
    public abstract void release();
    public abstract int getCurrentPosition();
    public abstract int getDuration();
    public abstract void prepareEntry(PlaylistEntry e);

    public void selectNext() {
        if (playlist!=null) {
            playlist.selectNext();
            play();
        }
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Only a non-empty playlist is remembered, and the outgoing playlist becomes previousPlaylist.
     * An empty p clears the current playlist and leaves previousPlaylist as it was, so
     * revertPlaylist can still go back to it. p must not be null.
     */
    public void switchPlaylist(Playlist p) {
        if (!p.isEmpty()) {
            previousPlaylist = this.playlist;
            this.playlist = p;
        } else {
            this.playlist = null;
        }
    }

    // Revert to previous playlist
    public void revertPlaylist() {
        if (previousPlaylist != null) {
            // Switching back stores the playlist being left as previousPlaylist, so two calls in a
            // row toggle between the two playlists. If the current playlist was null,
            // previousPlaylist becomes null.
            switchPlaylist(previousPlaylist);
            play();
        }
    }


    /**
     * Sets the playlist directly, with no history, unlike switchPlaylist.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public Playlist getPreviousPlaylist() {
        return previousPlaylist;
    }

    public void setPreviousPlaylist(Playlist previousPlaylist) {
        this.previousPlaylist = previousPlaylist;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public PlaylistListener getListener() {
        return listener;
    }

    public void setListener(PlaylistListener listener) {
        this.listener = listener;
    }

    public void selectPrevious() {
        if (playlist!=null) {
            playlist.selectPrev();
            play();
        }
    }
}
