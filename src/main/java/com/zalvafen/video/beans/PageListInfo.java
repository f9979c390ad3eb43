package com.zalvafen.video.beans;

public class PageListInfo<T> {
    private T info;

    public T getInfo() {
        return info;
    }
}

