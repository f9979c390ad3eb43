package com.zalvafen.video.beans;

public class VipProductBean {
    private int vipLevel;
    private String effectiveEndTime;

    public int getVipLevel() {
        return vipLevel;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }
}

