package com.zalvafen.moviebook.bean;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;

public class BaseItemBean implements Parcelable {
    private String title;
    private String description;
    private String imgM7;
    private String contentId;
    public static final Creator<BaseItemBean> CREATOR = new Creator<BaseItemBean>() {
        @Override
        public BaseItemBean createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), BaseItemBean.class);
        }

        @Override
        public BaseItemBean[] newArray(int size) {
            return new BaseItemBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgM7() {
        return imgM7;
    }

    public String getContentId() {
        return contentId;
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

