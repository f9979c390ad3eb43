/*
 * Describes one scheduled live program: its ids, duration, image, record and edit flags, and the
 * activity, lottery and rating fields tied to it, on top of the title and start time inherited
 * from StaticLiveBean. It flattens into Android parcels: writeToParcel writes twenty-one values in
 * a fixed order, and CREATOR rebuilds an item through the no-argument constructor and setters in
 * exactly that order. compareTo lets lists of schedules be sorted by start time, and getContentId
 * exposes liveid as the content id.
 */
package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.video.beans.staticbean.StaticLiveBean;

import java.util.List;

public class LiveScheduleInfo extends StaticLiveBean implements Parcelable, Comparable<LiveScheduleInfo> {
    private String pid;
    /**
     * liveName is not written to the parcel, so an unparcelled copy has it null.
     */
    private String liveName;
    private String liveid;
    private String freeliveid;
    private String duration;
    private String imgM4;
    private String productTag;
    /**
     * Defaults to 1 for a freshly constructed item; unparcelling replaces it with whatever value
     * was written.
     */
    private int isrecord = 1;
    private int isedit;
    private int state;// 1表示无评分任务 2有幸运评分任务
    private String lmessageid;// 幸运评选活动id
    private String messagename;// 幸运评选活动名称
    private String lotteryid;// 抽奖活动ID
    private String lotteryname;// 抽奖活动名称
    private String activityid;// 直播互动活动ID
    /**
     * activityId is a separate field from activityid above; both are parceled and each has its own
     * accessor pair, so setting one leaves the other unchanged.
     */
    private String activityId;
    private String activityname;// 直播互动活动名称
    private String remindFlag;// 直播预约标志
    private String aclist;
    /**
     * activityVersion is not parceled and comes back as 0 after unparcelling.
     */
    private int activityVersion;
    private int isShield;//是否屏蔽节目（0：不屏蔽 1：屏蔽）

    private String productid;//内容所属专区

    /**
     * activityInfo is not parceled either, so it is null on an unparcelled copy.
     */
    private List<ActivityAuctionInfo> activityInfo;

    public int getActivityVersion() {
        return activityVersion;
    }

    public void setActivityVersion(int activityVersion) {
        this.activityVersion = activityVersion;
    }

    //用来定义动态数据中的TV 系列的
    public String tvDuration = null;
    /**
     * tvDuration and selected are public and left out of writeToParcel, so they survive only on
     * the original object.
     */
    public String selected = null;

    /**
     * Inner, non-static class: creating an ActivityAuctionInfo needs an enclosing LiveScheduleInfo
     * instance, and none of its fields travel with the outer item's parcel.
     */
    public class ActivityAuctionInfo{
        private String activityId;
        private int type;
        private String description;
        private String name;
        private String startTime;
        private String endTime;
        private int status;

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    public String getPid() {
        return pid;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    /**
     * Overrides the inherited content id to return liveid, so code asking the base type for a
     * content id gets the value set through setLiveid.
     */
    @Override
    public String getContentId() {
        return liveid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getRemindFlag() {
        return remindFlag;
    }

    public void setRemindFlag(String remindFlag) {
        this.remindFlag = remindFlag;
    }

    public String getLmessageid() {
        return lmessageid;
    }

    public void setLmessageid(String lmessageid) {
        this.lmessageid = lmessageid;
    }

    public String getMessagename() {
        return messagename;
    }

    public void setMessagename(String messagename) {
        this.messagename = messagename;
    }

    public String getLotteryid() {
        return lotteryid;
    }

    public void setLotteryid(String lotteryid) {
        this.lotteryid = lotteryid;
    }

    public String getLotteryname() {
        return lotteryname;
    }

    public void setLotteryname(String lotteryname) {
        this.lotteryname = lotteryname;
    }

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getProductTag() {
        return productTag;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

    public int getIsedit() {
        return isedit;
    }

    public void setIsedit(int isedit) {
        this.isedit = isedit;
    }

    public int getIsrecord() {
        return isrecord;
    }

    public void setIsrecord(int isrecord) {
        this.isrecord = isrecord;
    }

    /**
     * getpId and setpId are aliases of getPid and setPid over the same pid field; CREATOR restores
     * pid through setpId.
     */
    public String getpId() {
        return pid;
    }

    public void setpId(String pId) {
        this.pid = pId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImgM4() {
        return imgM4;
    }

    public void setImgM4(String imgM4) {
        this.imgM4 = imgM4;
    }

    public String getFreeliveid() {
        return freeliveid;
    }

    public void setFreeliveid(String freeliveid) {
        this.freeliveid = freeliveid;
    }

    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    @Override
    public String toString() {
        // Lists the parceled identity fields plus tvDuration and the inherited title; the
        // activity, lottery, rating, isedit and isShield fields are left out.
        return new StringBuffer().append("tvDuration=").append(tvDuration).append("\n")
                .append("title=").append(title).append("\n")
                .append("pid = ").append(pid).append("\n")
                .append("liveid = ").append(liveid).append("\n")
                .append("freeliveId = ").append(freeliveid).append("\n")
                .append("title = ").append(title).append("\n")
                .append("duration = ").append(duration).append("\n")
                .append("isrecord = ").append(isrecord).append("\n")
                .append("productTag = ").append(productTag).append("\n")
                .append("imgM4 = ").append(imgM4).append("\n")
                .append("productid = ").append(productid).append("\n")
                .append("aclist = ").append(aclist).append("\n")
                .toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format: CREATOR reads the same twenty-one values
        // in the same order, so adding, removing or moving a field here needs the identical change
        // there, or every later value lands in the wrong field.
        dest.writeString(this.pid);
        dest.writeString(this.liveid);
        dest.writeString(this.freeliveid);
        dest.writeString(this.duration);
        dest.writeInt(this.isedit);
        dest.writeString(this.title);
        dest.writeInt(this.isrecord);
        dest.writeString(this.productTag);
        dest.writeString(this.imgM4);
        dest.writeString(this.productid);
        dest.writeInt(this.state);
        dest.writeString(this.lmessageid);
        dest.writeString(this.messagename);
        dest.writeString(this.lotteryid);
        dest.writeString(this.lotteryname);
        dest.writeString(this.activityid);
        dest.writeString(this.activityId);
        dest.writeString(this.activityname);
        dest.writeString(this.remindFlag);
        dest.writeString(this.aclist);
        dest.writeInt(this.isShield);
    }

    public static final Parcelable.Creator<LiveScheduleInfo> CREATOR = new Parcelable.Creator<LiveScheduleInfo>() {

        @Override
        public LiveScheduleInfo createFromParcel(Parcel source) {
            // Builds the item through the default constructor and setters, so fields not in the
            // parcel keep whatever that constructor gives them, while isrecord's default of 1 is
            // overwritten by the value read.
            LiveScheduleInfo item = new LiveScheduleInfo();
            item.setpId(source.readString());
            item.setLiveid(source.readString());
            item.setFreeliveid(source.readString());
            item.setDuration(source.readString());
            item.setIsedit(source.readInt());
            // title is restored through the inherited setter at the sixth position, matching where
            // writeToParcel writes it.
            item.setTitle(source.readString());
            item.setIsrecord(source.readInt());
            item.setProductTag(source.readString());
            item.setImgM4(source.readString());
            item.setProductid(source.readString());
            item.setState(source.readInt());
            item.setLmessageid(source.readString());
            item.setMessagename(source.readString());
            item.setLotteryid(source.readString());
            item.setLotteryname(source.readString());
            item.setActivityid(source.readString());
            item.setActivityId(source.readString());
            item.setActivityname(source.readString());
            item.setRemindFlag(source.readString());
            item.setAclist(source.readString());
            item.setIsShield(source.readInt());
            return item;
        }

        @Override
        public LiveScheduleInfo[] newArray(int size) {
            return new LiveScheduleInfo[size];
        }
    };

    public String getAclist() {
        return aclist;
    }

    /**
     * aclist is a raw string, carried through the parcel and toString without any parsing.
     */
    public void setAclist(String aclist) {
        this.aclist = aclist;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Returns the stored list itself, which is null when none was set or after unparcelling.
     */
    public List<ActivityAuctionInfo> getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(List<ActivityAuctionInfo> activityInfo) {
        this.activityInfo = activityInfo;
    }

    /** orders schedules by start time */
    @Override
    public int compareTo(LiveScheduleInfo o) {
        // Compares the start time strings lexicographically, so the order is chronological only
        // when all start times share one fixed-width format: "09:00" sorts before "10:00", but
        // "9:00" sorts after it. Both start times must be non-null.
        return this.startTime.compareTo(o.getStartTime());
    }
}
