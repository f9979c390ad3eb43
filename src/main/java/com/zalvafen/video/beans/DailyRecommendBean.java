package com.zalvafen.video.beans;

import java.util.ArrayList;

public class DailyRecommendBean extends RecommendData {
    private ArrayList<TodayJmdBean> jmd;
    private String liveId;
    private String extra;

    public ArrayList<TodayJmdBean> getJmd() {
        return jmd;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

