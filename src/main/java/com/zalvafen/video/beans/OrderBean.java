package com.zalvafen.video.beans;

public class OrderBean {
    private String productName;
    private String pendWithHourMin;
    private long pendLong;
    private int purchaseType;
    private int payMode;
    private int fee;
    private int subcount;
    private String pstart;
    private String pend;
    private int unsubscribed;
    private long unsubscribedTime;
    private String payModeName;
    private String subId;
    private String productId;
    private String smsUnsubCode;

    public String getProductName() {
        return productName;
    }

    public String getPendWithHourMin() {
        return pendWithHourMin;
    }

    public long getPendLong() {
        return pendLong;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public int getPayMode() {
        return payMode;
    }

    public int getFee() {
        return fee;
    }

    public int getSubcount() {
        return subcount;
    }

    public String getPstart() {
        return pstart;
    }

    public String getPend() {
        return pend;
    }

    public int getUnsubscribed() {
        return unsubscribed;
    }

    public void setUnsubscribed(int unsubscribed) {
        this.unsubscribed = unsubscribed;
    }

    public long getUnsubscribedTime() {
        return unsubscribedTime;
    }

    public String getPayModeName() {
        return payModeName;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getProductId() {
        return productId;
    }

    public String getSmsUnsubCode() {
        return smsUnsubCode;
    }
}

