package com.zalvafen.video.beans;

public class ShareInfo {
    private String title;
    private String content;
    private String cover;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}

