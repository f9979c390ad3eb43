package com.zalvafen.video.beans;

import android.os.Bundle;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.database.MessageDao;

public class MessageBean extends StaticClick {
    private String title;
    private String time;
    private String description;
    private int type;
    private String pushId;
    private boolean read;
    private int statu;
    private int id;
    private String contentId;
    private String showType;
    private String liveId;
    private String startTime;
    private String endTime;
    private String parentId;
    private String imgUrl;
    private String seriesId;
    private String cover;
    private String textMsg;
    private String pid;
    private String live_title;
    private int liveStatu;
    private String timeGuard;
    private int liveType;
    private boolean selected;
    private String notifyAlert;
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
        return read;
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
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getNotifyAlert() {
        return notifyAlert;
    }

    public int getClockAlarm() {
        return clockAlarm;
    }
}

