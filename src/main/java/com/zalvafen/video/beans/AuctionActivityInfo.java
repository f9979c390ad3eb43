package com.zalvafen.video.beans;

import java.util.List;

public class AuctionActivityInfo {
    private int playType;
    private String serverTime;
    private AuctionActivityInfo.ExtActivityInfo ext;
    private int type;
    private String endTime;
    private String startTime;
    private String name;
    private String activityId;
    private Notice notice;
    public int getPlayType() {
        return playType;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public AuctionActivityInfo.ExtActivityInfo getExt() {
        return ext;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getName() {
        return name;
    }

    public String getActivityId() {
        return activityId;
    }

    public Notice getNotice() {
        return notice;
    }

    public static class BlockInfo {
        private String blockName;
        private List<AuctionActivityInfo.BlockOption> blockOption;
        private String blockId;

        public String getBlockName() {
            return blockName;
        }

        public List<AuctionActivityInfo.BlockOption> getBlockOption() {
            return blockOption;
        }

        public String getBlockId() {
            return blockId;
        }
    }

    public static class BlockOption {
        private String value;
        private String id;
        public String getValue() {
            return value;
        }

        public String getId() {
            return id;
        }
    }

    public static class CommodityInfo {
        private String name;
        private String description;
        private String pic;
        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }
    }

    public static class ExtActivityInfo {
        private String preTime;
        private String commitStartTime;
        private String commitEndTime;

        public String getPreTime() {
            return preTime;
        }

        public String getCommitStartTime() {
            return commitStartTime;
        }

        public String getCommitEndTime() {
            return commitEndTime;
        }
    }

    public static class Rules {
        private String tab1;
        private String tab1url;
        private String tab2url;

        public void setTab1(String tab1) {
            this.tab1 = tab1;
        }

        public String getTab1url() {
            return tab1url;
        }

        public void setTab1url(String tab1url) {
            this.tab1url = tab1url;
        }

        public String getTab2url() {
            return tab2url;
        }
    }

    public static class Notice {
    }
}

