package com.zalvafen.video.beans;

public class CanRenewBean {
    private int isTrdRebuild;
    private String isOpenWindow;
    private String effectiveEndDays;

    public int getIsTrdRebuild() {
        return isTrdRebuild;
    }

    public String getIsOpenWindow() {
        return isOpenWindow;
    }

    public String getEffectiveEndDays() {
        return effectiveEndDays;
    }
}

