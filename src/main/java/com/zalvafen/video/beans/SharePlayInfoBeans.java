package com.zalvafen.video.beans;

public class SharePlayInfoBeans {
    private String sharePath;
    private String playUrl;

    public String getSharePath() {
        return sharePath;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}

