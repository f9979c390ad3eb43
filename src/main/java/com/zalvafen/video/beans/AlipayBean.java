package com.zalvafen.video.beans;

public class AlipayBean {
    private String outTradeNo;
    private String sign;
    private String partner;
    private String seller;
    private String notifyUrl;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getSign() {
        return sign;
    }

    public String getPartner() {
        return partner;
    }

    public String getSeller() {
        return seller;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}

