package com.zalvafen.video.media.bean;

import java.util.List;

public class AlbumList<T0,T1> {
    private List info;
    private int total;

    public List getInfo() {
        return info;
    }

    public int getTotal() {
        return total;
    }
}

