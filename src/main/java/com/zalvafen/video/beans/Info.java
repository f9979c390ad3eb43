package com.zalvafen.video.beans;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;

public class Info implements Parcelable {
    private String title;
    private String time;
    private String from;
    private String cover;
    private String aspect;
    private String description;
    private String contentId;
    private int clickType;
    private String clickParam;
    private String himgM6;
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Info.class);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public String getCover() {
        return cover;
    }

    public String getAspect() {
        return aspect;
    }

    public String getDescription() {
        return description;
    }

    public String getContentId() {
        return contentId;
    }

    public int getClickType() {
        return clickType;
    }

    public String getClickParam() {
        return clickParam;
    }

    public String getHimgM6() {
        return himgM6;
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

