package com.zalvafen.video.beans;

public class Pages<T> {
    private T result;
    private int totalPage;

    public T getResult() {
        return result;
    }

    public int getTotalPage() {
        return totalPage;
    }
}

