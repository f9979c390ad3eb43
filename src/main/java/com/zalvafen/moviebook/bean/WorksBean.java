package com.zalvafen.moviebook.bean;

public class WorksBean {
    private String work_order_name;
    private String playUrl;
    private String imgM7;
    private String work_order_title;
    private String contentId;

    public String getWork_order_name() {
        return work_order_name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getImgM7() {
        return imgM7;
    }

    public String getWork_order_title() {
        return work_order_title;
    }

    public String getContentId() {
        return contentId;
    }
}

