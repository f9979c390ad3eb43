package com.zalvafen.video.media.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tracks the audio player plays, in order, with the one selected and the way it moves on
 * (in order, shuffled, repeated). It travels in an Intent, so it is Serializable.
 */
public class Playlist implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
    private PlaylistEntry selectedTrack;
    private int selectedIndex = -1;
    private Playlist.PlaylistPlaybackMode playlistPlaybackMode = PlaylistPlaybackMode.NORMAL;

    public static enum PlaylistPlaybackMode {
        NORMAL, SHUFFLE, REPEAT, SHUFFLE_AND_REPEAT
    }

    /** Appends a track of the album (null when it belongs to none). */
    public void addTrack(Track track, Album album) {
        entries.add(new PlaylistEntry(track, album));
        if (selectedIndex < 0) {
            select(0);
        }
    }

    /** Appends every track of the album. */
    public void addTracks(Album album) {
        if (album == null || album.getTracks() == null) {
            return;
        }
        for (Track track : album.getTracks()) {
            addTrack(track, album);
        }
    }

    public PlaylistEntry getSelectedTrack() {
        return selectedTrack;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isLastTrackOnList() {
        return selectedIndex == entries.size() - 1;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public Playlist.PlaylistPlaybackMode getPlaylistPlaybackMode() {
        return playlistPlaybackMode;
    }

    public void setPlaylistPlaybackMode(Playlist.PlaylistPlaybackMode playlistPlaybackMode) {
        this.playlistPlaybackMode = playlistPlaybackMode;
    }

    /** Selects the entry at index when it is in the list. */
    public void select(int index) {
        if (index >= 0 && index < entries.size()) {
            selectedIndex = index;
            selectedTrack = entries.get(index);
        }
    }

    /** The next entry, wrapping from the last to the first. */
    public void selectNext() {
        if (!entries.isEmpty()) {
            select((selectedIndex + 1) % entries.size());
        }
    }

    /** The previous entry, wrapping from the first to the last. */
    public void selectPrev() {
        if (!entries.isEmpty()) {
            select(selectedIndex > 0 ? selectedIndex - 1 : entries.size() - 1);
        }
    }
}
