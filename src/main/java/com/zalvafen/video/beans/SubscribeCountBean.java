package com.zalvafen.video.beans;

public class SubscribeCountBean {
    private int count;
    private String id;

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }
}

