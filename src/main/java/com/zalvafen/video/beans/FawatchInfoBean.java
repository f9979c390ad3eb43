package com.zalvafen.video.beans;

import java.util.List;
public class FawatchInfoBean {
    private List<FawatchBean> data; // CHECK {'List<FawatchBean>': 6, 'List': 5, '?obj': 0.6}

    public List<FawatchBean> getData() {
        return data;
    }
}

