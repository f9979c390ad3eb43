package com.zalvafen.video.beans;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;

public class InfoTitle implements Parcelable {
    private String title;
    private int clickType;
    private String clickParam;
    public static final Creator<InfoTitle> CREATOR = new Creator<InfoTitle>() {
        @Override
        public InfoTitle createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), InfoTitle.class);
        }

        @Override
        public InfoTitle[] newArray(int size) {
            return new InfoTitle[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public int getClickType() {
        return clickType;
    }

    public String getClickParam() {
        return clickParam;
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

