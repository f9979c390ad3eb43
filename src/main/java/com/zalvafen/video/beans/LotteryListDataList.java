package com.zalvafen.video.beans;

public class LotteryListDataList {
    private String mobile;
    private String prizeName;

    public String getMobile() {
        return mobile;
    }

    public String getPrizeName() {
        return prizeName;
    }
}

