package com.zalvafen.video.beans;

/** A prize of a lottery as its prize set lists it: its level (first prize ...) and name. */
public class PrizeSetBeans {
    private String level;
    private String name;

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}
