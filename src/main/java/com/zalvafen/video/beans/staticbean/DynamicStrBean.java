package com.zalvafen.video.beans.staticbean;

public class DynamicStrBean {
    private String type;
    private String description;

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}

