package com.zalvafen.video.beans;

public class UserSubInfo {
    private String subjectIds;
    private String provinceId;
    private String favouriteId;

    public String getSubjectIds() {
        return subjectIds;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getFavouriteId() {
        return favouriteId;
    }
}

