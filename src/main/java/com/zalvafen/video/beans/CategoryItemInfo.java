package com.zalvafen.video.beans;

/**
 * A category to filter search results by: its name and the product id it stands for.
 */
public class CategoryItemInfo {
    private String productName;
    private String productId;

    public CategoryItemInfo() {
    }

    public CategoryItemInfo(String productName, String productId) {
        this.productName = productName;
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }
}

