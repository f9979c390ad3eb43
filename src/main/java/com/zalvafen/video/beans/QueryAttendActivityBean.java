package com.zalvafen.video.beans;

public class QueryAttendActivityBean {
    private int isAttendActivity;

    public int getIsAttendActivity() {
        return isAttendActivity;
    }
}

