package com.zalvafen.video.media.bean;

/**
 * Building playlists for the audio player.
 */
public final class MediaUtil {
    private MediaUtil() {
    }

    /** A playlist of the single track, selected, under the album the track names (the player shows its title). */
    public static Playlist AutoCreatPlaylist(Track track) {
        Playlist playlist = new Playlist();
        if (track != null) {
            Album album = new Album();
            album.setTitle(track.getAlbum_title());
            playlist.addTrack(track, album);
        }
        return playlist;
    }
}
