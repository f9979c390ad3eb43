package com.zalvafen.video.beans;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;

public class Comment_v2 implements Parcelable {
    private int level;
    private int sort;
    private String reply;
    private String comment;
    private String userName;
    private String replyer;
    private String RName;
    private String createTime;
    public static final Creator<Comment_v2> CREATOR = new Creator<Comment_v2>() {
        @Override
        public Comment_v2 createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Comment_v2.class);
        }

        @Override
        public Comment_v2[] newArray(int size) {
            return new Comment_v2[size];
        }
    };

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getReply() {
        return reply;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReplyer() {
        return replyer;
    }

    public String getRName() {
        return RName;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written as its JSON form, so every field survives the Parcel. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}

