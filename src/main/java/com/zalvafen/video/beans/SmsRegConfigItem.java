package com.zalvafen.video.beans;

public class SmsRegConfigItem {
    private String spon;
    private int mnc;
    private int period;
    private int repeatTotal;
    private String businessCode;

    public String getSpon() {
        return spon;
    }

    public int getMnc() {
        return mnc;
    }

    public int getPeriod() {
        return period;
    }

    public int getRepeatTotal() {
        return repeatTotal;
    }

    public String getBusinessCode() {
        return businessCode;
    }
}

