package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import java.util.List;

public class InteractiveEntity {
    private List data;
    public List getData() {
        return data;
    }

    public static class InteractiveBean extends StaticClick {

        private String endTime;
        private String cover;
        private String title;
        private Bundle description;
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

        public Bundle getDescription() {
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
        private List<InteractiveEntity.InteractiveBean> data; // CHECK {'List<InteractiveEntity.InteractiveBean>': 2, 'List': 1, '?obj': 0.3}
        private CharSequence name;

        public List<InteractiveEntity.InteractiveBean> getData() {
            return data;
        }

        public CharSequence getName() {
            return name;
        }
    }
}

