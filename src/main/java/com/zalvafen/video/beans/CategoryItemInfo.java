package com.zalvafen.video.beans;

public class CategoryItemInfo {
    private String productName;
    private String productId;

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }
}

