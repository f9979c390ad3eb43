package com.zalvafen.video.beans;

import java.util.List;

public class UpdateListBean {
    private List<UpdateBean> list;

    public List<UpdateBean> getList() {
        return list;
    }
}

