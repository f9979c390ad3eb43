package com.zalvafen.video.media.bean;

public class Playlist {
    private PlaylistEntry selectedTrack;
    private Playlist.PlaylistPlaybackMode playlistPlaybackMode;
    private int selectedIndex;
    private boolean lastTrackOnList;
    private boolean empty;

    public PlaylistEntry getSelectedTrack() {
        return selectedTrack;
    }

    public Playlist.PlaylistPlaybackMode getPlaylistPlaybackMode() {
        return playlistPlaybackMode;
    }

    public void setPlaylistPlaybackMode(Playlist.PlaylistPlaybackMode playlistPlaybackMode) {
        this.playlistPlaybackMode = playlistPlaybackMode;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isLastTrackOnList() {
        return lastTrackOnList;
    }

    public boolean isEmpty() {
        return empty;
    }

    public static enum PlaylistPlaybackMode {
    }
}

