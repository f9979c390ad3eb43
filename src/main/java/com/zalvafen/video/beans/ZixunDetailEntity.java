package com.zalvafen.video.beans;

import com.zalvafen.video.beans.staticbean.StaticClick;
import android.os.Parcel;
import com.google.gson.Gson;
import com.zalvafen.video.beans.staticbean.StaticClick;
import android.os.Parcelable;
import java.util.List;

public class ZixunDetailEntity extends StaticClick implements Parcelable {
    private String title;
    private String cpname;
    private String time;
    private String content;
    private List<InfoImage> images;
    private String contentId;
    private String productId;
    private String categoryId;
    public static final Creator<ZixunDetailEntity> CREATOR = new Creator<ZixunDetailEntity>() {
        @Override
        public ZixunDetailEntity createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), ZixunDetailEntity.class);
        }

        @Override
        public ZixunDetailEntity[] newArray(int size) {
            return new ZixunDetailEntity[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getCpname() {
        return cpname;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public List<InfoImage> getImages() {
        return images;
    }

    public String getContentId() {
        return contentId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCategoryId() {
        return categoryId;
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

