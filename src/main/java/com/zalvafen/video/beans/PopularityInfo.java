package com.zalvafen.video.beans;

import java.util.List;

public class PopularityInfo {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class DataInfo {
        private long showscore;
        private StarInfo starInfo;
        private String clickParam;
        private int clickType;
        private int openType;
        private int trend;

        public long getShowscore() {
            return showscore;
        }

        public StarInfo getStarInfo() {
            return starInfo;
        }

        public String getClickParam() {
            return clickParam;
        }

        public int getClickType() {
            return clickType;
        }

        public int getOpenType() {
            return openType;
        }

        public int getTrend() {
            return trend;
        }

        public static class StarInfo {
            private String pic2;
            private String rank;
            private String name;

            public String getPic2() {
                return pic2;
            }

            public String getRank() {
                return rank;
            }

            public String getName() {
                return name;
            }
        }
    }

    public static class Info {
        private List<PopularityInfo.DataInfo> data;

        public List<PopularityInfo.DataInfo> getData() {
            return data;
        }
    }
}

