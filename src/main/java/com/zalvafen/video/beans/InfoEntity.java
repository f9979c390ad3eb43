package com.zalvafen.video.beans;

import java.util.List;

public class InfoEntity {
    private List<Info> data;
    private int pageType;
    private int total;

    public List<Info> getData() {
        return data;
    }

    public int getPageType() {
        return pageType;
    }

    public int getTotal() {
        return total;
    }
}
