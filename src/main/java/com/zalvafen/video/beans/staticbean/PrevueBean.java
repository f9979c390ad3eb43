package com.zalvafen.video.beans.staticbean;

public class PrevueBean {
    private String contentId;
    private int seriesId;

    public String getContentId() {
        return contentId;
    }

    public int getSeriesId() {
        return seriesId;
    }
}

