package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;

public class FawatchBean extends StaticClick {
    private String contentId;
    private String categoryId;
    private String contentType;
    private String title;
    private String himgM8;
    private String himgM7;
    private String newChildrenTitle;
    private int nowseriesCount;
    private int seriesCount;
    private int vipSignal;
    private String imgM8;
    private String imgM7;
    private LiveContentBean liveContent;
    private String recEvent;
    private String parentId;

    public String getContentId() {
        return contentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getHimgM8() {
        return himgM8;
    }

    public String getHimgM7() {
        return himgM7;
    }

    public String getNewChildrenTitle() {
        return newChildrenTitle;
    }

    public void setNewChildrenTitle(String newChildrenTitle) {
        this.newChildrenTitle = newChildrenTitle;
    }

    public int getNowseriesCount() {
        return nowseriesCount;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public int getVipSignal() {
        return vipSignal;
    }

    public String getImgM8() {
        return imgM8;
    }

    public String getImgM7() {
        return imgM7;
    }

    public LiveContentBean getLiveContent() {
        return liveContent;
    }

    public void setRecEvent(String recEvent) {
        this.recEvent = recEvent;
    }

    public String getParentId() {
        return parentId;
    }
}

