package com.zalvafen.video.beans;

public class PgwTempBean {
    private int code;

    public int getCode() {
        return code;
    }
}

