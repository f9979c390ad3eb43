package com.zalvafen.video.beans;

import com.google.gson.stream.JsonReader;

public class InteractRecordEntity {
    private JsonReader ext;
    private String createTime;

    public JsonReader getExt() {
        return ext;
    }

    public String getCreateTime() {
        return createTime;
    }
}

