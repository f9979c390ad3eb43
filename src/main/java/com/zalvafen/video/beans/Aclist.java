package com.zalvafen.video.beans;

public class Aclist {
    private String name;
    private String content;
    private int areatype;
    private String contenttype;
    private int type;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getAreatype() {
        return areatype;
    }

    public String getContenttype() {
        return contenttype;
    }

    public int getType() {
        return type;
    }
}

