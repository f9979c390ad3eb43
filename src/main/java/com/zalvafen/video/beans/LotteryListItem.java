package com.zalvafen.video.beans;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;

public class LotteryListItem implements Parcelable {
    private String levelName;
    private String mobile;
    private String prizeName;
    public static final Creator<LotteryListItem> CREATOR = new Creator<LotteryListItem>() {
        @Override
        public LotteryListItem createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), LotteryListItem.class);
        }

        @Override
        public LotteryListItem[] newArray(int size) {
            return new LotteryListItem[size];
        }
    };

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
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

