package com.zalvafen.video.beans;

public class PopularityInfo {
    private Info info;
    public Info getInfo() {
        return info;
    }

    public static class DataInfo {
        private String showscore;
        private StarInfo starInfo;
        private String clickParam;
        private String clickType;
        private String openType;
        private String trend;
        public String getShowscore() {
            return showscore;
        }

        public StarInfo getStarInfo() {
            return starInfo;
        }

        public String getClickParam() {
            return clickParam;
        }

        public String getClickType() {
            return clickType;
        }

        public String getOpenType() {
            return openType;
        }

        public String getTrend() {
            return trend;
        }

        public static class StarInfo {
        }
    }

    public static class Info {
    }
}

