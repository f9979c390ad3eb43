package com.zalvafen.video.beans;

public class InteractRecordBean {
    private String type;
    private String guessInfo; // the guess, as JSON text
    private InteractRecordBean.GuessInfo guessBean;
    private String createTime;
    private String auctionTime;
    private int status;
    private String activityId;
    private double auctionFee;
    private String activityName;
    private String praiseCount;
    private String ranking;
    private long praiseTime;
    private long guessTime;
    private String commodityName;

    public String getType() {
        return type;
    }

    public String getGuessInfo() {
        return guessInfo;
    }

    public InteractRecordBean.GuessInfo getGuessBean() {
        return guessBean;
    }

    public void setGuessBean(InteractRecordBean.GuessInfo guessBean) {
        this.guessBean = guessBean;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAuctionTime() {
        return auctionTime;
    }

    public int getStatus() {
        return status;
    }

    public String getActivityId() {
        return activityId;
    }

    public double getAuctionFee() {
        return auctionFee;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getRanking() {
        return ranking;
    }

    public long getPraiseTime() {
        return praiseTime;
    }

    public long getGuessTime() {
        return guessTime;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public static class GuessInfo {
        private BlockBean blockBean;

        public BlockBean getBlockBean() {
            return blockBean;
        }
    }

    /** The block (answer) the user picked in a guess; value is its text. */
    public static class BlockBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}

