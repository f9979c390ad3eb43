package com.zalvafen.video.beans.staticbean;

import com.zalvafen.video.beans.RecommendData;
import java.util.List;

public class DataStaticCategorysEntity extends StaticClick {
    private String categoryname;
    private List<RecommendData> data;

    public String getCategoryname() {
        return categoryname;
    }

    public List<RecommendData> getData() {
        return data;
    }
}

