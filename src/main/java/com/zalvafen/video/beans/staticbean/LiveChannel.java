package com.zalvafen.video.beans.staticbean;

public class LiveChannel {
    private String cover;
    private String liveId;
    private String title;
    private String productId;

    public String getCover() {
        return cover;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public String getProductId() {
        return productId;
    }
}

