package com.zalvafen.video.beans;

public class FawatchPersonCountBean {
    private String id;
    private int count;

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}

