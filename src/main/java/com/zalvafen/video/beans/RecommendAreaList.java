package com.zalvafen.video.beans;

import java.util.List;

/** The entries of a recommend area, as the gateway sends them. */
public class RecommendAreaList {
    private List<RecommendData> data;

    public List<RecommendData> getData() {
        return data;
    }
}
