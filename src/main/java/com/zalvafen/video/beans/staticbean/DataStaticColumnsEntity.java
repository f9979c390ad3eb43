package com.zalvafen.video.beans.staticbean;

import android.support.v4.app.FragmentActivity;
import java.util.List;

public class DataStaticColumnsEntity extends StaticClick {
    private String icon;
    private String columnname;
    private List data;
    public String getIcon() {
        return icon;
    }

    public String getColumnname() {
        return columnname;
    }

    public List getData() {
        return data;
    }
}

