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

    private int isActiveAd;

    /** 1 when the block is an active ad block: its hidden entries are filtered out. */
    public int getIsActiveAd() {
        return isActiveAd;
    }
}
