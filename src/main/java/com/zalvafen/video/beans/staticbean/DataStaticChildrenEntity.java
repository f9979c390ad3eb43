package com.zalvafen.video.beans.staticbean;

import com.zalvafen.video.beans.RecommendData;
import java.util.List;

public class DataStaticChildrenEntity {
    private int index;
    private List<RecommendData> data;
    private String indexname;

    public int getIndex() {
        return index;
    }

    public List<RecommendData> getData() {
        return data;
    }

    public String getIndexname() {
        return indexname;
    }
}

