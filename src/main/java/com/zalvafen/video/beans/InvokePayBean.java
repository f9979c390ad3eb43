package com.zalvafen.video.beans;

public class InvokePayBean extends AuthBean.Product {
    private String contentId;
    private String callback;
    private String webUrl;
    private String attach;
    private String source;
    private String channelId;
    private int rebuild;
    private String mercode;
    private String merorderno;
    private int payType;

    public String getContentId() {
        return contentId;
    }

    public String getCallback() {
        return callback;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getAttach() {
        return attach;
    }

    public String getSource() {
        return source;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getRebuild() {
        return rebuild;
    }

    public String getMercode() {
        return mercode;
    }

    public String getMerorderno() {
        return merorderno;
    }

    public int getPayType() {
        return payType;
    }
}

