package com.zalvafen.video.media.bean;

import java.io.Serializable;

public class Track implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String url;
    private String play_url_32;
    private String play_url_64;
    private String cover_url_middle;
    private String album_title;
    private int plays_count;
    private int duration;
    private String cover_url_small;
    private String created_at;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlay_url_32(String play_url_32) {
        this.play_url_32 = play_url_32;
    }

    public String getPlay_url_32() {
        return play_url_32;
    }

    public String getPlay_url_64() {
        return play_url_64;
    }

    public void setPlay_url_64(String play_url_64) {
        this.play_url_64 = play_url_64;
    }

    public String getCover_url_middle() {
        return cover_url_middle;
    }

    public void setCover_url_middle(String cover_url_middle) {
        this.cover_url_middle = cover_url_middle;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public int getPlays_count() {
        return plays_count;
    }

    public int getDuration() {
        return duration;
    }

    public String getCover_url_small() {
        return cover_url_small;
    }

    public String getCreated_at() {
        return created_at;
    }
}

