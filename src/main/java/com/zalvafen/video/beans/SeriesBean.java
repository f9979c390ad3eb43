package com.zalvafen.video.beans;

import java.util.List;

public class SeriesBean {
    private List<VideoBeans> data;
    private int total;

    public List<VideoBeans> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}

