package com.zalvafen.video.beans.staticbean;

public class FreeLiveChannel {
    private String freeLiveId;
    private String title;
    private String liveId;

    public String getFreeLiveId() {
        return freeLiveId;
    }

    public String getTitle() {
        return title;
    }

    public String getLiveId() {
        return liveId;
    }
}

