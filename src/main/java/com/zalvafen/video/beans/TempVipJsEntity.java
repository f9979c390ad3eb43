package com.zalvafen.video.beans;

import java.io.Serializable;

public class TempVipJsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String contentId;
    private String productId;
    private int userType;
    private int subCount;
    private String chanelId;
    private int clientType;
    private String token;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public void setChanelId(String chanelId) {
        this.chanelId = chanelId;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

