package com.zalvafen.video.beans;

import java.util.List;

public class LotteryListItemStatic {
    private List data;
    private String level;
    public List getData() {
        return data;
    }

    public String getLevel() {
        return level;
    }
}

