package com.zalvafen.video.beans;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;
import com.zalvafen.video.beans.staticbean.JsonPath;

import java.util.List;

public class InfoPage implements Parcelable {
    private List<JsonPath> data;
    public static final Creator<InfoPage> CREATOR = new Creator<InfoPage>() {
        @Override
        public InfoPage createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), InfoPage.class);
        }

        @Override
        public InfoPage[] newArray(int size) {
            return new InfoPage[size];
        }
    };

    public List<JsonPath> getData() {
        return data;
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

