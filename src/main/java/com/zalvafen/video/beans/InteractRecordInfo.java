package com.zalvafen.video.beans;

import java.util.List;

public class InteractRecordInfo {
    private List<InteractRecordEntity> data;
    private int total;

    public List<InteractRecordEntity> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}

