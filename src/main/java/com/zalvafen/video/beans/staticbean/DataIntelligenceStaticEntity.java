package com.zalvafen.video.beans.staticbean;

public class DataIntelligenceStaticEntity<T> {
    private String recommendParam;
    private T data;
    private int autoRecommend;
    private int areaCode;

    public String getRecommendParam() {
        return recommendParam;
    }

    public T getData() {
        return data;
    }

    public int getAutoRecommend() {
        return autoRecommend;
    }

    public int getAreaCode() {
        return areaCode;
    }
}

