package com.zalvafen.video.beans;

public class LiveSeriesBean {
    private String startTime;
    private String endTime;
    private int seriesId;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getSeriesId() {
        return seriesId;
    }
}

