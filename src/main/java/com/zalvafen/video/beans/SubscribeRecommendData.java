package com.zalvafen.video.beans;

public class SubscribeRecommendData extends RecommendData {
    private boolean subsCribed;
    private boolean playing;
    private String playUrl;
    private boolean selected;
    private String horizonCover;
    private long startTimeInMill;
    private boolean authFail;
    private String subscribeCount; // the "N人已预约" text shown under the programme
    private String onLineId; // the content id the prevue is published under once on line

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

    public boolean isPlaying() {
        return playing;
    }

    public String getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(String subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public String getOnLineId() {
        return onLineId;
    }

    public void setOnLineId(String onLineId) {
        this.onLineId = onLineId;
    }
}
