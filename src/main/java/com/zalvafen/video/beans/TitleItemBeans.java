package com.zalvafen.video.beans;

public class TitleItemBeans {
    private String name;
    private int clickType;
    private String clickParam;
    private int sortId;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getClickParam() {
        return clickParam;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setType(int type) {
        this.type = type;
    }
}

