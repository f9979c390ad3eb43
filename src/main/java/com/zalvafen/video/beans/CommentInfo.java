package com.zalvafen.video.beans;

import java.util.List;

public class CommentInfo<T> {
    private int total;
    private List<Comment_v2> data;
    private int size;
    private int page;
    private String pagetotal;

    public int getTotal() {
        return total;
    }

    public List<Comment_v2> getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public int getPage() {
        return page;
    }

    public String getPagetotal() {
        return pagetotal;
    }
}

