package com.zalvafen.video.beans;

public class SearchHistory {
    private String context;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}

