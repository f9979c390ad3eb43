/*
 * Adapts PlayerControl onto a single BasePlayerEngine, forwarding playlist switching, track
 * selection, transport and queries to the engine. The playback mode is kept on the engine's
 * current Playlist, not in this class. Most methods check the engine for null and then either do
 * nothing or return false, 0 or null.
 */
package com.zalvafen.video.media;

import com.zalvafen.mediaplayer.engine.BasePlayerEngine;
import com.zalvafen.mediaplayer.engine.IjkPlayerEngine;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.utils.LogUtil;

/**
 * The engine is an IjkPlayerEngine from construction on, so play() never has to build one.
 */
public class PlayerControlImpl implements PlayerControl {
    /**
     * Set in the constructor and never set to null in this class, which is why seekForward and
     * seekBackward can use it without a check.
     */
    private BasePlayerEngine player;

    public PlayerControlImpl() {
        if (player == null) {
            player = new IjkPlayerEngine();
        }
    }

    @Override
    public void setPlaylist(Playlist playlist) {
        if (player != null) {
            player.switchPlaylist(playlist);
        }
    }

    @Override
    public void setPlaybackListener(ReadyStateCheck playbackListener) {

    }

    @Override
    public void setPlaylistListener(PlaylistListener playlistListener) {
        if (player != null) {
            player.setListener(playlistListener);
        }
    }

    @Override
    public void playNext() {
        if (player != null) {
            player.selectNext();
        }
    }

    @Override
    public void setIndex(int index) {
        if (player != null) {
            player.selectTrack(index);
        }
    }

    @Override
    public void play() {
        if (player == null) {
            player = new IjkPlayerEngine();
        }
        player.play();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    /**
     * An engine that is still loading counts as not playing, whatever its own isPlaying would
     * report.
     */
    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        if (player.loading) {
            return false;
        }
        return player.isPlaying();
    }

    /**
     * The argument is multiplied by 1000 before it reaches the engine, so seekTo(30) seeks to
     * 30000. seekForward and seekBackward do not scale; they add or subtract time as given.
     */
    @Override
    public void seekTo(int time) {
        if (player != null) {
            player.seekTo(time * 1000);
        }
    }

    @Override
    public void seekForward(int time) {
        // The target is the current position plus time, in engine units: with position 12000 and
        // time 5000 it seeks to 17000. The log line prints the same sum.
        LogUtil.info("MediaPlayer", "Time-->" + (player.getCurrentPosition() + time));
        player.seekTo(player.getCurrentPosition() + time);
    }


    @Override
    public void seekBackward(int time) {
        // Works like seekForward but subtracts the offset, so 12000 minus 5000 seeks to 7000.
        player.seekTo(player.getCurrentPosition() - time);
    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Without a playlist on the engine the mode is stored nowhere, and getPlaybackMode then
     * returns null.
     */
    @Override
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode mode) {
        if (player != null&&player.getPlaylist()!=null) {
            player.getPlaylist().setPlaylistPlaybackMode(mode);
        }
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        if (player != null&&player.getPlaylist()!=null) {
            return player.getPlaylist().getPlaylistPlaybackMode();
        }
        return null;
    }

    @Override
    public Playlist getPlaylist() {
        if (player != null) {
            return player.getPlaylist();
        }
        return null;
    }
}
