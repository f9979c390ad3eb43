package com.zalvafen.video.beans;

public class SubscribeRecommendData extends RecommendData {
    private boolean subsCribed;
    private boolean playing;
    private String playUrl;
    private boolean selected;
    private String horizonCover;
    private long startTimeInMill;
    private boolean authFail;
    public boolean isSubsCribed() {
        return subsCribed;
    }

    public void setSubsCribed(boolean subsCribed) {
        this.subsCribed = subsCribed;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHorizonCover() {
        return horizonCover;
    }

    public long getStartTimeInMill() {
        return startTimeInMill;
    }

    public void setStartTimeInMill(long startTimeInMill) {
        this.startTimeInMill = startTimeInMill;
    }

    public boolean isAuthFail() {
        return authFail;
    }

    public void setAuthFail(boolean authFail) {
        this.authFail = authFail;
    }
}

