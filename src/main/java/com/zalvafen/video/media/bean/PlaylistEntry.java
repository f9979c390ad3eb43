package com.zalvafen.video.media.bean;

public class PlaylistEntry {
    private Track track;
    private Album album;

    public Track getTrack() {
        return track;
    }

    public Album getAlbum() {
        return album;
    }
}

