package com.zalvafen.video.beans;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;

public class UploadVideoInfo implements Parcelable {
    private String phone;
    private int duration;
    private String id;
    private String time;
    private long section;
    public static final Creator<UploadVideoInfo> CREATOR = new Creator<UploadVideoInfo>() {
        @Override
        public UploadVideoInfo createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), UploadVideoInfo.class);
        }

        @Override
        public UploadVideoInfo[] newArray(int size) {
            return new UploadVideoInfo[size];
        }
    };

    public String getPhone() {
        return phone;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public long getSection() {
        return section;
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

