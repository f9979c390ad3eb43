package com.zalvafen.video.beans;

public class NotificationBean {
    private String createTime;
    private String title;
    private String description;

    public String getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

