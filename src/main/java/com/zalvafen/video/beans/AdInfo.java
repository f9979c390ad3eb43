/*
 * Holds ad data for one category: a category id, a title, a time string and two AdPicInfo lists,
 * adPicInfo and pausePicInfo. The describeContents and CREATOR members let it be handled as a
 * Parcelable.
 */
package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdInfo implements Parcelable {

    private String categoryId;
    private String title;
    private String adTime;

    private List<AdPicInfo> adPicInfo;
    private List<AdPicInfo> pausePicInfo;

    /**
     * Leaves every field null; the CREATOR builds its instances through this constructor.
     */
    public AdInfo() {
    }

    /**
     * title is not a parameter and stays null until setTitle is called; the lists are stored as
     * the references given, so later changes the caller makes to them show through the getters.
     */
    public AdInfo(String categoryId, String adTime, List<AdPicInfo> adPicInfo,
	    List<AdPicInfo> pausePicInfo) {
	this.categoryId = categoryId;
	this.adTime = adTime;
	this.adPicInfo = adPicInfo;
	this.pausePicInfo = pausePicInfo;
    }

    public String getCategoryId() {
	return categoryId;
    }

    public void setCategoryId(String categoryId) {
	this.categoryId = categoryId;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public List<AdPicInfo> getAdPicInfo() {
	return adPicInfo;
    }

    public void setAdPicInfo(List<AdPicInfo> adPicInfo) {
	this.adPicInfo = adPicInfo;
    }

    public List<AdPicInfo> getPausePicInfo() {
	return pausePicInfo;
    }

    public void setPausePicInfo(List<AdPicInfo> pausePicInfo) {
	this.pausePicInfo = pausePicInfo;
    }

    public String getAdTime() {
	return adTime;
    }

    public void setAdTime(String adTime) {
	this.adTime = adTime;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
	@Override
	public AdInfo createFromParcel(Parcel in) {
	    return new AdInfo();
	}

	@Override
	public AdInfo[] newArray(int size) {
	    return new AdInfo[size];
	}
    };

}
