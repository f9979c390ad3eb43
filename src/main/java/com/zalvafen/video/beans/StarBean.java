package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;

public class StarBean extends StaticClick {
    private String recEvent;
    private long hotNumber;
    private String cover;
    private String ranking;
    private String name;
    private int uptrend;

    public void setRecEvent(String recEvent) {
        this.recEvent = recEvent;
    }

    public long getHotNumber() {
        return hotNumber;
    }

    public void setHotNumber(long hotNumber) {
        this.hotNumber = hotNumber;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUptrend() {
        return uptrend;
    }

    public void setUptrend(int uptrend) {
        this.uptrend = uptrend;
    }
}

