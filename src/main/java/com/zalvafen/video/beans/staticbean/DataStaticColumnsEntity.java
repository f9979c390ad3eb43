package com.zalvafen.video.beans.staticbean;

import com.zalvafen.video.beans.RecommendData;

import java.util.List;

public class DataStaticColumnsEntity extends StaticClick {
    private String icon;
    private String columnname;
    private List<RecommendData> data;

    public String getIcon() {
        return icon;
    }

    public String getColumnname() {
        return columnname;
    }

    public List<RecommendData> getData() {
        return data;
    }
}

