package com.zalvafen.video.beans;

public class SearchResultBean {
    private ResultInfo info;
    public ResultInfo getInfo() {
        return info;
    }

    public static class ResultInfo {
    
        public static class ResultItem {
        }
}
}

