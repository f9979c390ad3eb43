package com.zalvafen.video.beans.staticbean;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import com.zalvafen.video.beans.RecommendData;
import java.util.List;

public class DataStaticCategorysEntity extends StaticClick {
    private String categoryname;
    private int clickType;
    private String clickParam;
    private List<RecommendData> data;
    public String getCategoryname() {
        return categoryname;
    }

    public int getClickType() {
        return clickType;
    }

    public String getClickParam() {
        return clickParam;
    }

    public List<RecommendData> getData() {
        return data;
    }
}

