package com.zalvafen.video.beans;

import java.util.ArrayList;

public class DailyRecommendBean extends RecommendData {
    private int cornerNum;
    private String subscript;
    private ArrayList<TodayJmdBean> jmd;
    private String startTime;
    private String endTime;
    private String liveId;
    private String extra;
    private String recEvent;

    public int getCornerNum() {
        return cornerNum;
    }

    public void setCornerNum(int cornerNum) {
        this.cornerNum = cornerNum;
    }

    public String getSubscript() {
        return subscript;
    }

    public ArrayList<TodayJmdBean> getJmd() {
        return jmd;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRecEvent(String recEvent) {
        this.recEvent = recEvent;
    }
}

