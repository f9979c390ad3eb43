package com.zalvafen.video.beans;

import java.util.List;

public class InteractRecordInfo {
    private List data;
    private int total;

    public List getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}

