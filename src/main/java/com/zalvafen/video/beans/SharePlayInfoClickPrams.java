package com.zalvafen.video.beans;

public class SharePlayInfoClickPrams {
    private String shareTitle;
    private String shareContent;
    private String shareConver;
    private String shareUrl;
    private String sharePlayType;
    private String playUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareConver() {
        return shareConver;
    }

    public void setShareConver(String shareConver) {
        this.shareConver = shareConver;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePlayType() {
        return sharePlayType;
    }

    public void setSharePlayType(String sharePlayType) {
        this.sharePlayType = sharePlayType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}

