package com.zalvafen.video.beans.staticbean;

public class JsonPath {
    private String path;
    private int index;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

