package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;

public class SubscriptionBean extends StaticClick {
    private int type;
    private String productId;
    private String productName;
    private String imgPath;
    private String description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getDescription() {
        return description;
    }
}

