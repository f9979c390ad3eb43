package com.zalvafen.video.beans;

import java.util.List;

public class RecommendChildren {
    private List<RecommendData> data;
    private String categoryname;
    private int clickType;
    private String clickParam;
    private String indexname;
    private String name;
    private String path;
    private int areaType;

    public List<RecommendData> getData() {
        return data;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public int getClickType() {
        return clickType;
    }

    public String getClickParam() {
        return clickParam;
    }

    public String getIndexname() {
        return indexname;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getAreaType() {
        return areaType;
    }
}

