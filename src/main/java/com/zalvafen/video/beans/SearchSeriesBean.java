package com.zalvafen.video.beans;

import java.util.List;

public class SearchSeriesBean {
    private List<VideoItem> data;

    public List<VideoItem> getData() {
        return data;
    }

    public static class VideoItem {
        private String parentId;
        private List<VideoBeans> data;

        public String getParentId() {
            return parentId;
        }

        public List<VideoBeans> getData() {
            return data;
        }
    }
}

