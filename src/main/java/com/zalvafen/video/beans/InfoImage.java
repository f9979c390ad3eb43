package com.zalvafen.video.beans;

public class InfoImage {
    private String strIsVideo;
    private String image;

    public String getStrIsVideo() {
        return strIsVideo;
    }

    public String getImage() {
        return image;
    }
}

