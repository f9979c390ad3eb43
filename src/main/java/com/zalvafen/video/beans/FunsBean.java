package com.zalvafen.video.beans;

public class FunsBean {
    private int state;
    private int count;
    private String contentId;

    public int getState() {
        return state;
    }

    public int getCount() {
        return count;
    }

    public String getContentId() {
        return contentId;
    }
}

