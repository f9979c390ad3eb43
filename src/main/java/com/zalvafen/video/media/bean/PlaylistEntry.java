package com.zalvafen.video.media.bean;

import java.io.Serializable;

/**
 * A track of a playlist with the album it comes from (null when it belongs to none).
 */
public class PlaylistEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private Track track;
    private Album album;

    public PlaylistEntry(Track track, Album album) {
        this.track = track;
        this.album = album;
    }

    public Track getTrack() {
        return track;
    }

    public Album getAlbum() {
        return album;
    }
}
