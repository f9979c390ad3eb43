package com.zalvafen.video.beans;

import java.util.List;

public class AuctionNameInfo {
    private List userInfo;
    public List getUserInfo() {
        return userInfo;
    }

    public static class AuctionUser {
        private List headUrl;
        private String UITitle;
        private String commodityName;
        private String UIDes;
        private String praiseCount;
        private String ranking;
        private String UITime;
        public List getHeadUrl() {
            return headUrl;
        }

        public String getUITitle() {
            return UITitle;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public String getUIDes() {
            return UIDes;
        }

        public String getPraiseCount() {
            return praiseCount;
        }

        public String getRanking() {
            return ranking;
        }

        public String getUITime() {
            return UITime;
        }
    }
}

