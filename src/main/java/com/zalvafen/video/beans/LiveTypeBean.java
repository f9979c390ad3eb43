/*
 * Adds a live state to StaticClick click handling. getLiveType works out from the start and end
 * times whether a program is on air, upcoming or finished, getLiveTypeName turns the stored state
 * into a localized label, and both click handlers pass the computed state on in the bundle. Only
 * liveName and liveType go into the parcel.
 */
package com.zalvafen.video.beans;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;

public class LiveTypeBean extends StaticClick implements Parcelable{
    private String liveName;//直播节目名称

    private int liveType;//1 代表正在直播，2代表即将开播，0代表回播

    public void setLiveType(final int liveType) {
        this.liveType = liveType;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    /**
     * Reads the liveType field as last set or computed rather than calling getLiveType, so call
     * getLiveType first for a current label; any value other than 0, 1 or 2 gives the unknow
     * string.
     */
    public String getLiveTypeName() {
        String name = StateViewManager.getInstance().getContext().getString(R.string.unknow);
        switch (liveType) {
            case 0:
                name = StateViewManager.getInstance().getContext().getString(R.string.record);
                break;
            case 1:
                name = StateViewManager.getInstance().getContext().getString(R.string.living);
                break;
            case 2:
                name = StateViewManager.getInstance().getContext().getString(R.string.trailer);
                break;
        }
        return name;
    }

    public int getLiveType() {
        // Missing times count as live; otherwise the start is checked before the end. With start
        // 20:00 and end 21:00, a current time of 19:00 gives 2, 20:30 gives 1 and 22:00 gives 0,
        // and the result is stored in the field.
        if (TextUtils.isEmpty(getStartTime()) || TextUtils.isEmpty(getEndTime())) {
            liveType = 1;
        } else if (TimeUtils.isAfterNow(getStartTime())) {
            liveType = 2;
        } else if (TimeUtils.isBeforeNow(getEndTime())) {
            liveType = 0;
        } else {
            liveType = 1;
        }
        return liveType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.liveName);
        dest.writeInt(this.liveType);
    }

    public static final Parcelable.Creator<LiveTypeBean> CREATOR = new Parcelable.Creator<LiveTypeBean>() {

        @Override
        public LiveTypeBean createFromParcel(Parcel source) {
            // A liveType read here is replaced on the next getLiveType call, which recomputes it
            // from the times.
            LiveTypeBean item = new LiveTypeBean();
            item.setLiveName(source.readString());
            item.setLiveType(source.readInt());
            return item;
        }

        @Override
        public LiveTypeBean[] newArray(int size) {
            return new LiveTypeBean[size];
        }
    };

    @Override
    public void dealWithClickType(Context context, Bundle bundle) {
        // A null bundle is replaced by a new one so the live type can still be passed to the
        // superclass.
        if(null == bundle) {
            bundle = new Bundle();
        }
        bundle.putInt("liveType", getLiveType());
        super.dealWithClickType(context, bundle);
    }

    @Override
    public void dealWithClickType(Context context, Bundle bundle, FragmentManager fm) {
        if(null == bundle) {
            bundle = new Bundle();
        }
        bundle.putInt("liveType", getLiveType());
        super.dealWithClickType(context, bundle, fm);
    }

    /**
     * As declared here both time getters return null, so getLiveType yields 1 unless a subclass
     * overrides them.
     */
    public String getEndTime() {
        return null;
    }

    public String getStartTime() {
        return null;
    }
}
