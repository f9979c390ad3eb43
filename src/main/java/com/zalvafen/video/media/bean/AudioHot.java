package com.zalvafen.video.media.bean;

public class AudioHot {
    private String cover_url;
    private String titile;

    public String getCover_url() {
        return cover_url;
    }

    public String getTitile() {
        return titile;
    }
}

