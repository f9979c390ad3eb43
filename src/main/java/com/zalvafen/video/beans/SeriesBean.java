package com.zalvafen.video.beans;

import java.util.List;

/**
 * A page of the episodes of a series, and how many episodes there are.
 */
public class SeriesBean {
    private List<com.zalvafen.video.beans.VideoBeans> data;
    private int total;

    public List<com.zalvafen.video.beans.VideoBeans> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    /** An episode of the series. */
    public static class VideoBeans extends com.zalvafen.video.beans.VideoBeans {

    }
}
