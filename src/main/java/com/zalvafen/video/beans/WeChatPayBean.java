package com.zalvafen.video.beans;

public class WeChatPayBean {
    private int code;
    private String outTradeNo;
    private String prePayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;

    public int getCode() {
        return code;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}

