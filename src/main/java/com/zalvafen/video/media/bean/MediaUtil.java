package com.zalvafen.video.media.bean;

/**
 * Building playlists for the audio player.
 */
public final class MediaUtil {
    private MediaUtil() {
    }

    /** A playlist of the single track, selected. */
    public static Playlist AutoCreatPlaylist(Track track) {
        Playlist playlist = new Playlist();
        if (track != null) {
            playlist.addTrack(track, null);
        }
        return playlist;
    }
}
