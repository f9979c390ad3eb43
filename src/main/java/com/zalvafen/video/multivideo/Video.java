package com.zalvafen.video.multivideo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the multi-view player: its title and its play address.
 */
public class Video implements Parcelable {

    public String _name;
    public String _path;

    public Video() {
    }

    public Video(String name, String path) {
        _name = name;
        _path = path;
    }

    public void setTitle(String title) {
        _name = title;
    }

    public void setPlayUrl(String playUrl) {
        _path = playUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_name);
        dest.writeString(_path);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source.readString(), source.readString());
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
