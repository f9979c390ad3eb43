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
        private int id;
        private int price; // in fen
        private double marketprice; // in fen
        private double discount;
        private int count;
        private String unit;
        private String commodityurl;
        private String ruleurl;
        private String indextype;
        private String stockcode;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }

        public int getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public double getMarketprice() {
            return marketprice;
        }

        public double getDiscount() {
            return discount;
        }

        public int getCount() {
            return count;
        }

        public String getUnit() {
            return unit;
        }

        public String getCommodityurl() {
            return commodityurl;
        }

        public String getRuleurl() {
            return ruleurl;
        }

        public String getIndextype() {
            return indextype;
        }

        public String getStockcode() {
            return stockcode;
        }
    }

    public static class ExtActivityInfo {
        private AuctionActivityInfo.Rules rules;
        private AuctionActivityInfo.CommodityInfo commodityInfo;
        private double stepSize;
        private int frequency;
        private String range1;
        private String range2;
        private int priceMax;
        private int priceMin;
        private List<AuctionActivityInfo.BlockInfo> blockinfo;
        private String cmmurl;
        private String preTime;
        private String commitStartTime;
        private String commitEndTime;

        public AuctionActivityInfo.Rules getRules() {
            return rules;
        }

        public AuctionActivityInfo.CommodityInfo getCommodityInfo() {
            return commodityInfo;
        }

        public void setPreTime(String preTime) {
            this.preTime = preTime;
        }

        public double getStepSize() {
            return stepSize;
        }

        public int getFrequency() {
            return frequency;
        }

        public String getRange1() {
            return range1;
        }

        public String getRange2() {
            return range2;
        }

        public int getPriceMax() {
            return priceMax;
        }

        public int getPriceMin() {
            return priceMin;
        }

        public List<AuctionActivityInfo.BlockInfo> getBlockinfo() {
            return blockinfo;
        }

        public String getCmmurl() {
            return cmmurl;
        }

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

    /**
     * The auction page's tab rules. An inner class: pages build one on an AuctionActivityInfo
     * (info.new Rules()); gson fills it from the "rules" object all the same.
     */
    public class Rules {
        private String tab2;
        private String tab1;
        private String tab1url;
        private String tab2url;
        private String tabtitle;
        private String icon1url;
        private String icon3url;
        private String icon4url;

        public String getTab1() {
            return tab1;
        }

        public String getTab2() {
            return tab2;
        }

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

        public String getTabtitle() {
            return tabtitle;
        }

        public String getIcon1url() {
            return icon1url;
        }

        public String getIcon3url() {
            return icon3url;
        }

        public String getIcon4url() {
            return icon4url;
        }
    }

    public static class Notice {
        private List<NoticeData> data;
        private String name;

        public List<NoticeData> getData() {
            return data;
        }

        public String getName() {
            return name;
        }
    }

    /** One notice of an activity: its images, description, start hours and commodity list paths. */
    public static class NoticeData {
        private String cover;
        private String titlecover;
        private String description;
        private String startTime;
        private String startTime1;
        private String startTime2;
        private String commoditylist1;
        private String commoditylist2;
        private String commoditylist3;

        public String getCover() {
            return cover;
        }

        public String getTitlecover() {
            return titlecover;
        }

        public String getDescription() {
            return description;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartTime1() {
            return startTime1;
        }

        public String getStartTime2() {
            return startTime2;
        }

        public String getCommoditylist1() {
            return commoditylist1;
        }

        public String getCommoditylist2() {
            return commoditylist2;
        }

        public String getCommoditylist3() {
            return commoditylist3;
        }
    }
}
