package com.zalvafen.video.beans;

import java.util.List;

public class UpdateListBean {
    private List list;
    public List getList() {
        return list;
    }
}

