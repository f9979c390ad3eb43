package com.zalvafen.video.beans;

public class DanmakuBean {
    private String text;
    private int color;
    private int location;
    private String userId;
    private String userName;
    private String isVip;
    private String groupImgUrl;
    private int time;
    private boolean id;

    public CharSequence getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setGroupImgUrl(String groupImgUrl) {
        this.groupImgUrl = groupImgUrl;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean getId() {
        return id;
    }
}

