package com.zalvafen.video.beans;

public class NotificationListEntity {
    private String data;
    public String getData() {
        return data;
    }
}

