package com.zalvafen.video.beans.staticbean;

/**
 * A static data item that stands for a live programme or live channel, with its start and end
 * times; liveType tells the kind of live content it opens.
 */
public class StaticLiveBean extends StaticBean {
    private int liveType;
    protected String startTime;
    protected String endTime;

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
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
}
