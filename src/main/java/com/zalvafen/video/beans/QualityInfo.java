package com.zalvafen.video.beans;

public class QualityInfo {
    private String isopen;

    public String getIsopen() {
        return isopen;
    }
}

