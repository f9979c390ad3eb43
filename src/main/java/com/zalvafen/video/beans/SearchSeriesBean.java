package com.zalvafen.video.beans;

import java.util.List;

public class SearchSeriesBean {
    private List data;
    public List getData() {
        return data;
    }

    public static class VideoItem {
        private String parentId;
        private List data;
        public String getParentId() {
            return parentId;
        }

        public List getData() {
            return data;
        }
    }
}

