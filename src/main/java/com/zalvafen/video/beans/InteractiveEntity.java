package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;
import java.util.List;

public class InteractiveEntity {
    private List<InteractiveBean> data;

    public List<InteractiveBean> getData() {
        return data;
    }

    public static class InteractiveBean extends StaticClick {
        private String endTime;
        private String cover;
        private String title;
        private String description;
        private String liveName;
        private String startTime;
        private String activityjoin;

        public String getEndTime() {
            return endTime;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLiveName() {
            return liveName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getActivityjoin() {
            return activityjoin;
        }
    }

    public static class InteractiveListEntity {
        private List<InteractiveEntity.InteractiveBean> data;
        private String name;

        public List<InteractiveBean> getData() {
            return data;
        }

        public String getName() {
            return name;
        }
    }
}

