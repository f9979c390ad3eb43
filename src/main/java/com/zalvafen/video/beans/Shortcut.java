package com.zalvafen.video.beans;

public class Shortcut {
    private String id;
    private int version;

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

