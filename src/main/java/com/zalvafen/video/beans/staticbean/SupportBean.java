package com.zalvafen.video.beans.staticbean;

public class SupportBean {
    private String contentId;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}

