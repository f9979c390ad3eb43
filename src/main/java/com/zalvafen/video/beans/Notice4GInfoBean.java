package com.zalvafen.video.beans;

public class Notice4GInfoBean {
    private int isOpen;
    private String content;

    public int getIsOpen() {
        return isOpen;
    }

    public String getContent() {
        return content;
    }
}

