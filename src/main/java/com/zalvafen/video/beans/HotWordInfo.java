package com.zalvafen.video.beans;

public class HotWordInfo {
    private String ppvid;
    private String keyword;

    public String getPpvid() {
        return ppvid;
    }

    public String getKeyword() {
        return keyword;
    }
}

