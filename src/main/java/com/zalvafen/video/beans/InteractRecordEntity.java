package com.zalvafen.video.beans;

public class InteractRecordEntity {
    private String ext;
    private String createTime;

    public String getExt() {
        return ext;
    }

    public String getCreateTime() {
        return createTime;
    }
}
