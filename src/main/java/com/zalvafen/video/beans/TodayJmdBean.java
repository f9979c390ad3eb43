package com.zalvafen.video.beans;

public class TodayJmdBean implements Comparable<TodayJmdBean> {
    private String startTime;
    private String issue;
    private String contentId;
    private int cornerNum;
    private String clickParam;
    private String endTime;
    private String liveId;

    public String getStartTime() {
        return startTime;
    }

    public String getIssue() {
        return issue;
    }

    public String getContentId() {
        return contentId;
    }

    public int getCornerNum() {
        return cornerNum;
    }

    public String getClickParam() {
        return clickParam;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLiveId() {
        return liveId;
    }

    /** Airing order: by start time (fixed-width yyyyMMddHHmmss text), a missing time first. */
    @Override
    public int compareTo(TodayJmdBean other) {
        String a = startTime == null ? "" : startTime;
        String b = other.startTime == null ? "" : other.startTime;
        return a.compareTo(b);
    }
}
