package com.zalvafen.video.beans;

import java.util.Map;

public class PopupWindowInterActionResultBeans {
    private String avgScore;
    private String readCount;
    private Map<String, String> data;
    private String voteCountAll;

    public String getAvgScore() {
        return avgScore;
    }

    public String getReadCount() {
        return readCount;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getVoteCountAll() {
        return voteCountAll;
    }
}

