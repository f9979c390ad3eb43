package com.zalvafen.moviebook.bean;

public class InfoBean<T> {
    private T info;

    public T getInfo() {
        return info;
    }
}

