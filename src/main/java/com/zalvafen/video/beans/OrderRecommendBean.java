package com.zalvafen.video.beans;

public class OrderRecommendBean {
    private int purchaseType;
    private String productName;
    private String description;

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getProductName() {
        return productName;
    }

    public String getDescription() {
        return description;
    }
}

