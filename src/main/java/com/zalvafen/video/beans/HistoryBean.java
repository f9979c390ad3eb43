package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;

public class HistoryBean extends StaticClick {
    private String parentId;
    private long time;
    private String contentId;
    private String contentType;
    private String contentName;
    private long playedtime;
    private long length;
    private String himgM8;
    private String himgM7;
    private int vipSignal;
    private String title;
    private String indexid;
    public boolean isSelected;

    public String getParentId() {
        return parentId;
    }

    public long getTime() {
        return time;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentName() {
        return contentName;
    }

    public long getPlayedtime() {
        return playedtime;
    }

    public long getLength() {
        return length;
    }

    public String getHimgM8() {
        return himgM8;
    }

    public String getHimgM7() {
        return himgM7;
    }

    public int getVipSignal() {
        return vipSignal;
    }

    public String getTitle() {
        return title;
    }

    public String getIndexid() {
        return indexid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}

