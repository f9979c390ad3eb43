package com.zalvafen.video.beans;

public class CempSubscribeBean {
    private String payCode;
    private String state;

    public String getPayCode() {
        return payCode;
    }

    public String getState() {
        return state;
    }
}

