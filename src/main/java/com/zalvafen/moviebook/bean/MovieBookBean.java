package com.zalvafen.moviebook.bean;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;

public class MovieBookBean implements Parcelable {
    private String title;
    private String contentId;
    private String template_type_id;
    private String playUrl;
    private String imgM7;
    private String description;
    public static final Creator<MovieBookBean> CREATOR = new Creator<MovieBookBean>() {
        @Override
        public MovieBookBean createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), MovieBookBean.class);
        }

        @Override
        public MovieBookBean[] newArray(int size) {
            return new MovieBookBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTemplate_type_id() {
        return template_type_id;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getImgM7() {
        return imgM7;
    }

    public String getDescription() {
        return description;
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

