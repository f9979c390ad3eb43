package com.zalvafen.video.beans;

public class SubscribeStatusBean {
    private String contentId;
    private int isApoint;

    public String getContentId() {
        return contentId;
    }

    public int getIsApoint() {
        return isApoint;
    }
}

