package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class SmsRegConfigItem implements Parcelable {
    private String spon;
    private int mnc;
    private int period;
    private int repeatTotal;
    private String businessCode;
    public static final Creator<SmsRegConfigItem> CREATOR = new Creator<SmsRegConfigItem>() {
        @Override
        public SmsRegConfigItem createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), SmsRegConfigItem.class);
        }

        @Override
        public SmsRegConfigItem[] newArray(int size) {
            return new SmsRegConfigItem[size];
        }
    };

    public String getSpon() {
        return spon;
    }

    public int getMnc() {
        return mnc;
    }

    public int getPeriod() {
        return period;
    }

    public int getRepeatTotal() {
        return repeatTotal;
    }

    public String getBusinessCode() {
        return businessCode;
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

