package com.zalvafen.video.media.bean;

import java.io.Serializable;
import java.util.List;

public class Album implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Track> tracks;
    private String title;
    private int plays_count;
    private String tracks_count;
    private String last_uptrack_at;
    private String created_at;
    private String cover_url_middle;
    private String cover_url_small;
    private String cover_url_large;
    private int id;
    private String name;
    private String intro;

    public List<Track> getTracks() {
        return tracks;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlays_count() {
        return plays_count;
    }

    public String getTracks_count() {
        return tracks_count;
    }

    public String getLast_uptrack_at() {
        return last_uptrack_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCover_url_middle() {
        return cover_url_middle;
    }

    public String getCover_url_small() {
        return cover_url_small;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }
}

