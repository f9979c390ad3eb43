package com.zalvafen.video.beans;

public class FawatchStatusBean {
    private long contentId;
    private int isSub;

    public long getContentId() {
        return contentId;
    }

    public int getIsSub() {
        return isSub;
    }
}

