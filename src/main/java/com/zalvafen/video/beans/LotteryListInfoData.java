package com.zalvafen.video.beans;

import java.util.List;

public class LotteryListInfoData {
    private List dataList;
    private int total;

    public List getDataList() {
        return dataList;
    }

    public int getTotal() {
        return total;
    }
}

