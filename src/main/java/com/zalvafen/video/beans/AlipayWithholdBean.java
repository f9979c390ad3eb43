package com.zalvafen.video.beans;

public class AlipayWithholdBean {
    private String createTime;
    private String totalFee;
    private String resultCode;
    private String detailErrorDesc;

    public String getCreateTime() {
        return createTime;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getDetailErrorDesc() {
        return detailErrorDesc;
    }
}

