package com.zalvafen.video.beans;

import java.util.List;

public class DataStaticItem120Entity<T> {
    private T data;
    private int showNumber;

    public T getData() {
        return data;
    }

    public int getShowNumber() {
        return showNumber;
    }
}

