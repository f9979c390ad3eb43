package com.zalvafen.video.beans;

public class RuleInfo {
    private String introduce;

    public String getIntroduce() {
        return introduce;
    }
}

