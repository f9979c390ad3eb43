package com.zalvafen.video.beans;

import java.util.List;

public class RecommendArea {
    private int areaCode;
    private List<RecommendData> data;
    private List<RecommendChildren> children;
    private List<RecommendChildren> categorys;
    private RecommendData label;
    private RecommendData link;
    private List<RecommendData> tags;
    private RecommendData more;
    private String areaName;

    public int getAreaCode() {
        return areaCode;
    }

    public List<RecommendData> getData() {
        return data;
    }

    public void setData(List<RecommendData> data) {
        this.data = data;
    }

    public List<RecommendChildren> getChildren() {
        return children;
    }

    public List<RecommendChildren> getCategorys() {
        return categorys;
    }

    public RecommendData getLabel() {
        return label;
    }

    public RecommendData getLink() {
        return link;
    }

    public List<RecommendData> getTags() {
        return tags;
    }

    public RecommendData getMore() {
        return more;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}

