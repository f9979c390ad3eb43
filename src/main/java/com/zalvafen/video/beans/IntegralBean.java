package com.zalvafen.video.beans;

public class IntegralBean {
    private String total;

    public String getTotal() {
        return total;
    }
}

