package com.zalvafen.video.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One commodity of an order: its picture, name, the chosen variant (ext) and the count.
 */
public class MyOrderedProduct implements Parcelable {

    private String commodityName;
    private String picPath;
    private String ext;
    private int count;

    public MyOrderedProduct() {
    }

    private MyOrderedProduct(Parcel in) {
        commodityName = in.readString();
        picPath = in.readString();
        ext = in.readString();
        count = in.readInt();
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getExt() {
        return ext;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commodityName);
        dest.writeString(picPath);
        dest.writeString(ext);
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<MyOrderedProduct> CREATOR = new Parcelable.Creator<MyOrderedProduct>() {
        @Override
        public MyOrderedProduct createFromParcel(Parcel source) {
            return new MyOrderedProduct(source);
        }

        @Override
        public MyOrderedProduct[] newArray(int size) {
            return new MyOrderedProduct[size];
        }
    };
}
