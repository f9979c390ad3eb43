package com.zalvafen.video.beans;

public class DataStaticItem120Entity<T> {
    private T data;
    private int showNumber;
    private int isActiveAd;

    public T getData() {
        return data;
    }

    public int getShowNumber() {
        return showNumber;
    }

    /** 1 when the block is an active ad block: its hidden entries are filtered out. */
    public int getIsActiveAd() {
        return isActiveAd;
    }
}
