package com.zalvafen.video.beans;

import java.util.List;

public class InteractiveDetailEntity {
    private List<InteractiveDetailEntity.InteractiveDetailBean> data;

    public List<InteractiveDetailEntity.InteractiveDetailBean> getData() {
        return data;
    }

    public static class InteractiveDetailBean {
        private String cover;
        private String title;
        private String description;
        private String activityId;
        private String rulepath;
        private String winpath;
        private int isSign;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getRulepath() {
            return rulepath;
        }

        public String getWinpath() {
            return winpath;
        }

        public int getIsSign() {
            return isSign;
        }
    }
}

