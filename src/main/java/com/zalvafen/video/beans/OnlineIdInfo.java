package com.zalvafen.video.beans;

public class OnlineIdInfo {
    private String prevue;
    private String online;

    public String getPrevue() {
        return prevue;
    }

    public String getOnline() {
        return online;
    }
}

