package com.zalvafen.video.beans;

import java.util.List;

public class FawatchInfoBean {
    private List<FawatchBean> data;

    public List<FawatchBean> getData() {
        return data;
    }
}

