package com.zalvafen.video.beans;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.zalvafen.video.beans.staticbean.StaticLiveBean;
import com.zalvafen.video.utils.CommonUtils;
import java.util.List;

/**
 * One item of a recommendation area: a programme, live channel, activity, banner or lottery shown
 * on a home or channel page, with the images for each display mode and the click target inherited
 * from StaticClick. It travels in a Parcel as its JSON form, so every field survives.
 */
public class RecommendData extends StaticLiveBean implements Parcelable {
    private int type;
    private String content;
    private int iconindex;
    private String imgM6;
    private int funscount;
    private String subscript;
    private int cornerNum;
    private String activityId;
    private String rulepath;
    private String winpath;
    private boolean bottom;
    private int isTop;
    private boolean notInTab;
    private String recEvent;
    private String provinceId;
    private int classID;
    private String appname;
    private String path;
    private String ver;
    private String keyword;
    private int contentSource;
    private int isSign;
    private int index;
    private String tag;
    private String time;
    private String name;
    private String subtext;
    private String tip;
    private String recommendid;
    private String liveName;
    private int liveStatu;
    private int height;
    private int width;
    private int isChannelSelected;
    private LiveScheduleInfo livescheduleinfo;
    private String aspect;
    private String coverDark;
    private String coverLight;
    private String himgM8;
    private String freeLiveId;
    private String himgM7;
    private String imgM8;
    private String imgM7;
    private int nowseriescount;
    private int seriescount;
    private String channels;
    private float grade;
    private int state;
    private String trailLiveId;
    private String hideAppIds;
    private String zoneNo;
    private List<String> ckUrls;
    private String channelName;
    private String recommendParam;
    private String trailContentId;
    private int seekTime;
    private String trailTitle;
    private String coverParam;
    private String icon;
    private String cast;
    private String director;
    private String nation;
    private String total;
    private int coverClickType;
    private int playCount;
    private String freeflag;
    private String lmessageid;
    private String messagename;
    private String lotteryid;
    private String lotteryname;
    private String activityid;
    private String activityname;
    public static final Creator<RecommendData> CREATOR = new Creator<RecommendData>() {
        @Override
        public RecommendData createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), RecommendData.class);
        }

        @Override
        public RecommendData[] newArray(int size) {
            return new RecommendData[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getIconindex() {
        return iconindex;
    }

    public String getImgM6() {
        return imgM6;
    }

    public int getFunscount() {
        return funscount;
    }

    public void setFunscount(int funscount) {
        this.funscount = funscount;
    }

    public String getSubscript() {
        return subscript;
    }

    public int getCornerNum() {
        return cornerNum;
    }

    public void setCornerNum(int cornerNum) {
        this.cornerNum = cornerNum;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getRulepath() {
        return rulepath;
    }

    public void setRulepath(String rulepath) {
        this.rulepath = rulepath;
    }

    public String getWinpath() {
        return winpath;
    }

    public void setWinpath(String winpath) {
        this.winpath = winpath;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public boolean isNotInTab() {
        return notInTab;
    }

    public void setNotInTab(boolean notInTab) {
        this.notInTab = notInTab;
    }

    public void setRecEvent(String recEvent) {
        this.recEvent = recEvent;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getAppname() {
        return appname;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getContentSource() {
        return contentSource;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getIndex() {
        return index;
    }

    public String getTag() {
        return tag;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getTip() {
        return tip;
    }

    public String getRecommendid() {
        return recommendid;
    }

    public void setRecommendid(String recommendid) {
        this.recommendid = recommendid;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public int getLiveStatu() {
        return liveStatu;
    }

    public void setLiveStatu(int liveStatu) {
        this.liveStatu = liveStatu;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getIsChannelSelected() {
        return isChannelSelected;
    }

    public void setIsChannelSelected(int isChannelSelected) {
        this.isChannelSelected = isChannelSelected;
    }

    public LiveScheduleInfo getLivescheduleinfo() {
        return livescheduleinfo;
    }

    public void setLivescheduleinfo(LiveScheduleInfo livescheduleinfo) {
        this.livescheduleinfo = livescheduleinfo;
    }

    public String getAspect() {
        return aspect;
    }

    public String getCoverDark() {
        return coverDark;
    }

    public String getCoverLight() {
        return coverLight;
    }

    public String getHimgM8() {
        return himgM8;
    }

    public String getFreeLiveId() {
        return freeLiveId;
    }

    public String getHimgM7() {
        return himgM7;
    }

    public String getImgM8() {
        return imgM8;
    }

    public String getImgM7() {
        return imgM7;
    }

    public int getNowseriescount() {
        return nowseriescount;
    }

    public int getSeriescount() {
        return seriescount;
    }

    public String getChannels() {
        return channels;
    }

    public float getGrade() {
        return grade;
    }

    public int getState() {
        return state;
    }

    public String getTrailLiveId() {
        return trailLiveId;
    }

    public String getHideAppIds() {
        return hideAppIds;
    }

    public String getZoneNo() {
        return zoneNo;
    }

    public void setCkUrls(List<String> ckUrls) {
        this.ckUrls = ckUrls;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getRecommendParam() {
        return recommendParam;
    }

    public String getTrailContentId() {
        return trailContentId;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public String getTrailTitle() {
        return trailTitle;
    }

    public String getCoverParam() {
        return coverParam;
    }

    public String getIcon() {
        return icon;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getNation() {
        return nation;
    }

    public String getTotal() {
        return total;
    }

    public int getCoverClickType() {
        return coverClickType;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getFreeflag() {
        return freeflag;
    }

    public String getLmessageid() {
        return lmessageid;
    }

    public String getMessagename() {
        return messagename;
    }

    public String getLotteryid() {
        return lotteryid;
    }

    public String getLotteryname() {
        return lotteryname;
    }

    public String getActivityid() {
        return activityid;
    }

    public String getActivityname() {
        return activityname;
    }

    /** A copy of this item (through its JSON form), or null when it cannot be copied. */
    @Override
    public RecommendData clone() {
        try {
            return new Gson().fromJson(new Gson().toJson(this), RecommendData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The opened page reads the item's live times, ids and names from the bundle; the caller's own keys win. */
    @Override
    public void dealWithClickType(Context context, Bundle bundle, FragmentManager fragmentManager) {
        Bundle clickBundle = CommonUtils.recommendToBundle(this);
        if (bundle != null) {
            clickBundle.putAll(bundle);
        }
        super.dealWithClickType(context, clickBundle, fragmentManager);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
