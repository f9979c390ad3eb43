package com.zalvafen.video.beans.staticbean;

public class StaticData {
    private String type;
    private String staticData;

    public void setType(String type) {
        this.type = type;
    }

    public void setStaticData(String staticData) {
        this.staticData = staticData;
    }
}

