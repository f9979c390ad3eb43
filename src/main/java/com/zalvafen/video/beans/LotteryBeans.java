package com.zalvafen.video.beans;

public class LotteryBeans {
    private boolean level;
    private String name;
    public boolean getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}

