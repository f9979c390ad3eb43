package com.zalvafen.video.beans;

public class CouponInfo {
    private Integer status;
    private String subCount;
    private String receiveDate;
    private String endDate;
    private String productId;
    private String isDonate;
    private String coupnNo;

    public Integer getStatus() {
        return status;
    }

    public String getSubCount() {
        return subCount;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getProductId() {
        return productId;
    }

    public String getIsDonate() {
        return isDonate;
    }

    public String getCoupnNo() {
        return coupnNo;
    }
}

