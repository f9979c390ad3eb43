package com.zalvafen.video.beans;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.utils.CommonUtils;

@DatabaseTable(tableName = "Message")
public class MessageBean extends StaticClick {
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "time")
    private String time;
    @DatabaseField(columnName = "description")
    private String description;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "pushId")
    private String pushId;
    @DatabaseField(columnName = "statu")
    private int statu;
    @DatabaseField(columnName = "id", id = true)
    private int id;
    @DatabaseField(columnName = "contentId")
    private String contentId;
    @DatabaseField(columnName = "showType")
    private String showType;
    @DatabaseField(columnName = "liveId")
    private String liveId;
    @DatabaseField(columnName = "startTime")
    private String startTime;
    @DatabaseField(columnName = "endTime")
    private String endTime;
    @DatabaseField(columnName = "parentId")
    private String parentId;
    @DatabaseField(columnName = "imgUrl")
    private String imgUrl;
    @DatabaseField(columnName = "seriesId")
    private String seriesId;
    @DatabaseField(columnName = "cover")
    private String cover;
    @DatabaseField(columnName = "textMsg")
    private String textMsg;
    @DatabaseField(columnName = "pid")
    private String pid;
    @DatabaseField(columnName = "live_title")
    private String live_title;
    @DatabaseField(columnName = "liveStatu")
    private int liveStatu;
    @DatabaseField(columnName = "timeGuard")
    private String timeGuard;
    @DatabaseField(columnName = "liveType")
    private int liveType;
    public boolean isSelected;
    @DatabaseField(columnName = "notifyAlert")
    private String notifyAlert;
    @DatabaseField(columnName = "clockAlarm")
    private int clockAlarm;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isRead() {
        return statu == 1;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getShowType() {
        return showType;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLive_title() {
        return live_title;
    }

    public void setLive_title(String live_title) {
        this.live_title = live_title;
    }

    public int getLiveStatu() {
        return liveStatu;
    }

    public void setLiveStatu(int liveStatu) {
        this.liveStatu = liveStatu;
    }

    public String getTimeGuard() {
        return timeGuard;
    }

    public void setTimeGuard(String timeGuard) {
        this.timeGuard = timeGuard;
    }

    public int getLiveType() {
        return liveType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getNotifyAlert() {
        return notifyAlert;
    }

    public int getClockAlarm() {
        return clockAlarm;
    }

    /** A message opens what it names: its fields go into the click's bundle first, as RecommendData's do. */
    @Override
    public void dealWithClickType(Context context, Bundle bundle, FragmentManager fragmentManager) {
        Bundle clickBundle = CommonUtils.messageToBundle(this);
        if (bundle != null) {
            clickBundle.putAll(bundle);
        }
        super.dealWithClickType(context, clickBundle, fragmentManager);
    }
}
