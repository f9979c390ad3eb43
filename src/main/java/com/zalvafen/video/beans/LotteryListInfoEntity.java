package com.zalvafen.video.beans;

import java.util.List;

public class LotteryListInfoEntity {
    private int total;
    private List<LotteryListDataList> dataList;

    public int getTotal() {
        return total;
    }

    public List<LotteryListDataList> getDataList() {
        return dataList;
    }
}

