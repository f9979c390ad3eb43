package com.zalvafen.video.beans.staticbean;

public class ChildrenIntelligenceStaticEntity<T> {
    private int autoRecommend;
    private T children;
    private String recommendParam;

    public int getAutoRecommend() {
        return autoRecommend;
    }

    public T getChildren() {
        return children;
    }

    public String getRecommendParam() {
        return recommendParam;
    }
}

