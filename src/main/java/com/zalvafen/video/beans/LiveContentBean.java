package com.zalvafen.video.beans;

import java.util.List;

public class LiveContentBean {
    private List<LiveSeriesBean> liveSeries;

    public List<LiveSeriesBean> getLiveSeries() {
        return liveSeries;
    }
}

