package com.zalvafen.video.beans;

public class ThirdPaymentInfo {
    private ThirdPaymentInfo.PayInfo payinfo;
    private int type;

    public ThirdPaymentInfo.PayInfo getPayinfo() {
        return payinfo;
    }

    public int getType() {
        return type;
    }

    public static class PayInfo {

    }
}

