package com.zalvafen.video.beans;

import java.util.List;

public class PopupWindowInteractionBean {
    private List<PopupWindowInteractionBean.InteractionBeanInFo> info;

    public List<PopupWindowInteractionBean.InteractionBeanInFo> getInfo() {
        return info;
    }

    public static class InteractionBeanInFo {
        private int endTime;
        private String id;
        private int startTime;
        private String title;
        private int readCount;
        private int type;
        private List<PopupWindowInteractionBean.data> data;
        private boolean involved;
        private float avgScore;
        private int showTime;
        /** Not from the server: the play position (ms, as text) at which the user closed this popup. */
        private String mUserCloseTime;

        public int getEndTime() {
            return endTime;
        }

        public String getId() {
            return id;
        }

        public int getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public int getType() {
            return type;
        }

        public List<PopupWindowInteractionBean.data> getData() {
            return data;
        }

        public boolean getInvolved() {
            return involved;
        }

        public void setInvolved(boolean involved) {
            this.involved = involved;
        }

        public float getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(float avgScore) {
            this.avgScore = avgScore;
        }

        public int getShowTime() {
            return showTime;
        }

        public String getmUserCloseTime() {
            return mUserCloseTime;
        }

        public void setmUserCloseTime(String mUserCloseTime) {
            this.mUserCloseTime = mUserCloseTime;
        }
    }

    public static class data {
        private String text;
        private int voteCount;
        private int voteCountAll;
        private String id;

        public String getText() {
            return text;
        }

        public int getVoteCount() {
            return voteCount;
        }

        public int getVoteCountAll() {
            return voteCountAll;
        }

        public String getId() {
            return id;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }

        public void setVoteCountAll(int voteCountAll) {
            this.voteCountAll = voteCountAll;
        }
    }
}

