package com.zalvafen.video.beans.staticbean;

public class AreaPath<T> {
    private T data;
    private String path;

    public T getData() {
        return data;
    }

    public String getPath() {
        return path;
    }
}

