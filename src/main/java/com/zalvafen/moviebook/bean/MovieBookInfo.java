package com.zalvafen.moviebook.bean;

public class MovieBookInfo<T> {
    private T data;
    private int total;

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}

