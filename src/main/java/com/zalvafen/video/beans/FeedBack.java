package com.zalvafen.video.beans;

public class FeedBack {
    private int code;

    public int getCode() {
        return code;
    }
}

