package com.zalvafen.video.beans;

public class CCG {
    private int isCCG;
    private String title;
    private int price;
    private String introduce;

    public int getIsCCG() {
        return isCCG;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getIntroduce() {
        return introduce;
    }
}

