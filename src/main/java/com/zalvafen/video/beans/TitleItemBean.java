/*
 * Extends a StaticClick target with a title that survives parcelling and is passed on when the
 * target is clicked. The Creator rebuilds a bean by reading StaticClick's values and then the
 * title. dealWithClickType sends the image type and title to the inherited click handling.
 */
package com.zalvafen.video.beans;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.video.beans.staticbean.StaticClick;

/**
 * A click target that carries a title. The fields StaticClick parcels go through the Parcel
 * first, then the title.
 */
public class TitleItemBean extends StaticClick implements Parcelable{
	
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel: StaticClick's fields, then the title.
		super.writeToParcel(dest, flags);
		dest.writeString(title);
	}
	
	public static final Parcelable.Creator<TitleItemBean> CREATOR = new Parcelable.Creator<TitleItemBean>() {

		@Override
		public TitleItemBean createFromParcel(Parcel source) {
			TitleItemBean bean = new TitleItemBean();
			// Reads must follow the exact types and order that StaticClick.writeToParcel writes (a
			// string, four ints, a string); any mismatch shifts every later value, including the
			// title.
			bean.setClickParam(source.readString());
			bean.setClickType(source.readInt());
			bean.setImgtype(source.readInt());
			bean.setStyleType(source.readInt());
			bean.setSubClickType(source.readInt());
			bean.setSubClickParam(source.readString());
			bean.setTitle(source.readString());
			return bean;
		}

		@Override
		public TitleItemBean[] newArray(int size) {
			return new TitleItemBean[size];
		}
	};

	@Override
	public void dealWithClickType(Context context, Bundle bundle) {
		// The bundle passed in is not used; a fresh one holding only "imgtype" and "title" goes to
		// the superclass.
		Bundle titleBundle = new Bundle();
        titleBundle.putInt("imgtype", getImgtype());
        titleBundle.putString("title", getTitle());
		super.dealWithClickType(context, titleBundle);
	}
}
