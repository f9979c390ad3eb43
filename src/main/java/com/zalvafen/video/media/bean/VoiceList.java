package com.zalvafen.video.media.bean;

public class VoiceList {
    private Album album;
    private int total;

    public Album getAlbum() {
        return album;
    }

    public int getTotal() {
        return total;
    }
}

