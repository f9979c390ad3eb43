package com.zalvafen.video.beans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AuctionNameInfo {
    private List<AuctionUser> userInfo;

    public List<AuctionUser> getUserInfo() {
        return userInfo;
    }

    public static class AuctionUser {
        private List<String> headUrl;
        private String UITitle;
        private String commodityName;
        private String UIDes;
        private String praiseCount;
        private String ranking;
        private String UITime;

        public List<String> getHeadUrl() {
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

        /**
         * The server sends UITime as text, either epoch milliseconds or a
         * "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" date; the list shows it as a Date.
         * Returns null when it is missing or unreadable.
         */
        public Date getUITime() {
            if (UITime == null || UITime.trim().length() == 0) {
                return null;
            }
            String t = UITime.trim();
            if (t.matches("\\d{9,}")) {
                return new Date(Long.parseLong(t));
            }
            String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
            for (String pattern : patterns) {
                try {
                    return new SimpleDateFormat(pattern, Locale.CHINA).parse(t);
                } catch (ParseException ignored) {
                    // try the next pattern
                }
            }
            return null;
        }
    }
}

