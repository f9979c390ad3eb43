package com.zalvafen.video.beans;

import java.util.List;

public class LotteryListItemStatic {
    private List<ItemDataStatic> data;
    private String level;

    public List<ItemDataStatic> getData() {
        return data;
    }

    public String getLevel() {
        return level;
    }
}

