/*
 * Holds a live id and its list of LiveScheduleInfo programs and flattens them into Android
 * parcels. writeToParcel writes liveid and then the typed list, and the private parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveProgramEntity implements Parcelable {
    /** 返回直播id */
    public String liveid;
    /** 正在直播中节目 */
    public List<LiveScheduleInfo> programs = new ArrayList<LiveScheduleInfo>();

    public LiveProgramEntity() {
    }

    /**
     * readTypedList fills the programs list created at declaration rather than replacing it, so
     * that list must exist before this runs; a null parcel leaves liveid null and the list empty.
     */
    private LiveProgramEntity(Parcel in) {
        if(in != null) {
            this.liveid = in.readString();
            in.readTypedList(this.programs, LiveScheduleInfo.CREATOR);
        }
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public List<LiveScheduleInfo> getPrograms() {
        return programs;
    }

    public void setPrograms(List<LiveScheduleInfo> programs) {
        this.programs = programs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.liveid);
        dest.writeTypedList(this.programs);
    }

    public static final Parcelable.Creator<LiveProgramEntity> CREATOR = new Parcelable.Creator<LiveProgramEntity>(){

        @Override
        public LiveProgramEntity createFromParcel(Parcel source) {
            return new LiveProgramEntity(source);
        }

        @Override
        public LiveProgramEntity[] newArray(int size) {
            return new LiveProgramEntity[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("liveid = ").append(liveid).append("\n");
        // Prints each program on its own line after the id; programs must not have been set to
        // null.
        for(LiveScheduleInfo info : programs) {
            sb.append(info.toString()).append("\n");
        }
        return sb.toString();
    }
}
