package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** One page of the news pages: its layout type, its items and their total. */
public class InfoEntity implements Parcelable {
    private List<Info> data;
    private int pageType;
    private int total;
    public static final Creator<InfoEntity> CREATOR = new Creator<InfoEntity>() {
        @Override
        public InfoEntity createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), InfoEntity.class);
        }

        @Override
        public InfoEntity[] newArray(int size) {
            return new InfoEntity[size];
        }
    };

    public List<Info> getData() {
        return data;
    }

    public int getPageType() {
        return pageType;
    }

    public int getTotal() {
        return total;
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
