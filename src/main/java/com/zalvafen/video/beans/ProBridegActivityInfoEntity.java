package com.zalvafen.video.beans;

public class ProBridegActivityInfoEntity {
    private String date;

    public void setDate(String date) {
        this.date = date;
    }
}

