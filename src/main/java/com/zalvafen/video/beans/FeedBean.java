package com.zalvafen.video.beans;

import java.util.List;

public class FeedBean {
    private List<FeedbackBean> list_arr;

    public List<FeedbackBean> getList_arr() {
        return list_arr;
    }
}

