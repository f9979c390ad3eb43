package com.zalvafen.video.beans;

/**
 * A prize of a lottery: its id, name and level (first prize ...), the token to claim it with and
 * how many are left.
 */
public class LotteryBeans {
    private int prizeid;
    private String name;
    private String level;
    private String prizeToken;
    private int nowCount;

    public LotteryBeans(int prizeid, String name, String level, String prizeToken, int nowCount) {
        this.prizeid = prizeid;
        this.name = name;
        this.level = level;
        this.prizeToken = prizeToken;
        this.nowCount = nowCount;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}
