package com.zalvafen.video.beans;

public class HotTopicBean {
    private String title;
    private int joinNumber;
    private String contentId;

    public String getTitle() {
        return title;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public String getContentId() {
        return contentId;
    }
}

