package com.zalvafen.video.beans;

import java.util.List;

public class LiveContentBean {
    private List liveSeries;
    public List getLiveSeries() {
        return liveSeries;
    }
}

