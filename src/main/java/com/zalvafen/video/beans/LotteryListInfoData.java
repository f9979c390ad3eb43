package com.zalvafen.video.beans;

import java.util.List;

public class LotteryListInfoData {
    private List<LotteryListItem> dataList;
    private int total;

    public List<LotteryListItem> getDataList() {
        return dataList;
    }

    public int getTotal() {
        return total;
    }
}

