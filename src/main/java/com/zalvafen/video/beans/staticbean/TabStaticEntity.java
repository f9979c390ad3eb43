package com.zalvafen.video.beans.staticbean;

public class TabStaticEntity<T> {
    private int areaCode;
    private T tabs;

    public int getAreaCode() {
        return areaCode;
    }

    public T getTabs() {
        return tabs;
    }
}

