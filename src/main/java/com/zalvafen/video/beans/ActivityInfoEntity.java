/*
 * Carries one server response about a live activity and lets the whole object tree pass between
 * Android components as a Parcelable. ActivityInfoEntity adds an info object to the code and
 * message it inherits; info holds the activity's settings and a NoteInfoResult, which in turn
 * holds an AdInfo and a NoteInfo. Each level writes its fields in a fixed order in writeToParcel,
 * and its CREATOR reads them back in exactly that order, handing nested objects to their own
 * CREATORs. NoteInfo and AdInfo also inherit click handling and pass their cover, plus a title for
 * NoteInfo, in the Bundle they hand on.
 */
package com.zalvafen.video.beans;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.video.beans.staticbean.StaticClick;

public class ActivityInfoEntity extends Response implements Parcelable {

    /**
     * May be null; writeParcelable writes a null marker that readParcelable turns back into null.
     */
    private LiveActivityInfo info;

    public LiveActivityInfo getInfo() {
	return info;
    }

    public void setInfo(LiveActivityInfo info) {
	this.info = info;
    }

    /**
     * Activity settings; its String code is a separate value from the int code of the enclosing
     * response.
     */
    public static class LiveActivityInfo implements Parcelable {
	private int atype;
	private int beanCount;
	private String code;
	private int dayMaxCount;
	private String endTime;
	private int id;
	private int interval;
	private String introduce;
	private int maxCount;
	private String name;
	private NoteInfoResult noteinfoResult;
	private int plat;
	private String remark;
	private String startTime;
	private int status;
	private int type;

	public int getAtype() {
	    return atype;
	}

	public void setAtype(int atype) {
	    this.atype = atype;
	}

	public int getBeanCount() {
	    return beanCount;
	}

	public void setBeanCount(int beanCount) {
	    this.beanCount = beanCount;
	}

	public String getCode() {
	    return code;
	}

	public void setCode(String code) {
	    this.code = code;
	}

	public int getDayMaxCount() {
	    return dayMaxCount;
	}

	public void setDayMaxCount(int dayMaxCount) {
	    this.dayMaxCount = dayMaxCount;
	}

	public String getEndTime() {
	    return endTime;
	}

	public void setEndTime(String endTime) {
	    this.endTime = endTime;
	}

	public int getId() {
	    return id;
	}

	public void setId(int id) {
	    this.id = id;
	}

	public int getInterval() {
	    return interval;
	}

	public void setInterval(int interval) {
	    this.interval = interval;
	}

	public String getIntroduce() {
	    return introduce;
	}

	public void setIntroduce(String introduce) {
	    this.introduce = introduce;
	}

	public int getMaxCount() {
	    return maxCount;
	}

	public void setMaxCount(int maxCount) {
	    this.maxCount = maxCount;
	}

	public String getName() {
	    return name;
	}

	public void setName(String name) {
	    this.name = name;
	}

	public NoteInfoResult getNoteinfoResult() {
	    return noteinfoResult;
	}

	public void setNoteinfoResult(NoteInfoResult noteinfoResult) {
	    this.noteinfoResult = noteinfoResult;
	}

	public int getPlat() {
	    return plat;
	}

	public void setPlat(int plat) {
	    this.plat = plat;
	}

	public String getRemark() {
	    return remark;
	}

	public void setRemark(String remark) {
	    this.remark = remark;
	}

	public String getStartTime() {
	    return startTime;
	}

	public void setStartTime(String startTime) {
	    this.startTime = startTime;
	}

	public int getStatus() {
	    return status;
	}

	public void setStatus(int status) {
	    this.status = status;
	}

	public int getType() {
	    return type;
	}

	public void setType(int type) {
	    this.type = type;
	}

	/**
	 * 0 declares that the parceled data holds no file descriptors.
	 */
	@Override
	public int describeContents() {
	    return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // Ints go first, then Strings, then the nested object, which is not declaration order.
	    // createFromParcel must read in this same sequence, because a Parcel carries no field
	    // names: swapping two reads would put dayMaxCount's value into beanCount.
	    dest.writeInt(atype);
	    dest.writeInt(beanCount);
	    dest.writeInt(dayMaxCount);
	    dest.writeInt(id);
	    dest.writeInt(interval);
	    dest.writeInt(maxCount);
	    dest.writeInt(plat);
	    dest.writeInt(status);
	    dest.writeInt(type);
	    dest.writeString(code);
	    dest.writeString(endTime);
	    dest.writeString(introduce);
	    dest.writeString(name);
	    dest.writeString(remark);
	    dest.writeString(startTime);
	    dest.writeParcelable(noteinfoResult, flags);
	}

	public static final Creator<LiveActivityInfo> CREATOR = new Creator<ActivityInfoEntity.LiveActivityInfo>() {

	    @Override
	    public LiveActivityInfo createFromParcel(Parcel source) {
		// Mirrors writeToParcel step for step; a field added there must be read here at the same
		// position.
		LiveActivityInfo emo = new LiveActivityInfo();
		emo.setAtype(source.readInt());
		emo.setBeanCount(source.readInt());
		emo.setDayMaxCount(source.readInt());
		emo.setId(source.readInt());
		emo.setInterval(source.readInt());
		emo.setMaxCount(source.readInt());
		emo.setPlat(source.readInt());
		emo.setStatus(source.readInt());
		emo.setType(source.readInt());
		emo.setCode(source.readString());
		emo.setEndTime(source.readString());
		emo.setIntroduce(source.readString());
		emo.setName(source.readString());
		emo.setRemark(source.readString());
		emo.setStartTime(source.readString());
		// The class loader of NoteInfoResult lets the Parcel locate that type's CREATOR when
		// rebuilding the nested object.
		emo.setNoteinfoResult((NoteInfoResult) source.readParcelable(NoteInfoResult.class
			.getClassLoader()));
		return emo;
	    }

	    @Override
	    public LiveActivityInfo[] newArray(int size) {
		return new LiveActivityInfo[size];
	    }

	};
    }

    /**
     * Parcels id, cover, name, clickParam and clickType only; subClickParam and subClickType,
     * which AdInfo does carry, are not written, so a rebuilt NoteInfo keeps whatever a new
     * instance holds for them.
     */
    public static class NoteInfo extends StaticClick implements Parcelable {
        private int id;
        private String cover;
        private String name ;
        
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getCover() {
            return cover;
        }
        public void setCover(String cover) {
            this.cover = cover;
        }
        @Override
        public int describeContents() {
            return super.describeContents();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(cover);
            dest.writeString(name);
            // The click values come from StaticClick's getters and are restored in
            // createFromParcel through its setters, in this same order.
            dest.writeString(getClickParam());
            dest.writeInt(getClickType());
        }
       public static final Creator<NoteInfo> CREATOR = new Creator<ActivityInfoEntity.NoteInfo>() {

            @Override
            public NoteInfo createFromParcel(Parcel source) {
                NoteInfo emo = new NoteInfo();
                emo.setId(source.readInt());
                emo.setCover(source.readString());
                emo.setName(source.readString());
                emo.setClickParam(source.readString());
                emo.setClickType(source.readInt());
                return emo;
            }

            @Override
            public NoteInfo[] newArray(int size) {
                return new NoteInfo[size];
            }

        };
        
        @Override
        public String toString() {
            return "NoteInfo [id=" + id + ", name=" + name + ", cover=" + cover + "]";
        }
        @Override
        public void dealWithClickType(Context context, Bundle bundle) {
            // A new Bundle is built so the caller's Bundle is left as it is. Its entries are
            // copied in after cover and title, so a caller's own "cover" or "title" key overrides
            // these values; a null bundle is simply skipped.
            Bundle clickBunlde = new Bundle();
            clickBunlde.putString("cover", getCover());
            clickBunlde.putString("title", getName());// 广告页标题
            if (null != bundle) {
                clickBunlde.putAll(bundle);
            }
            super.dealWithClickType(context, clickBunlde);
        }

    }

    /**
     * Inside ActivityInfoEntity the simple name AdInfo means this member class, not the top-level
     * com.zalvafen.video.beans.AdInfo in the same package.
     */
    public static class AdInfo extends StaticClick implements Parcelable {
        private int id;
        private String cover;
        private String name ;
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getCover() {
            return cover;
        }
        @Override
        public int describeContents() {
            return super.describeContents();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(cover);
            dest.writeString(name);
            dest.writeString(getClickParam());
            dest.writeInt(getClickType());
            // Unlike NoteInfo, the sub-click pair is parceled too, after the main click pair; the
            // CREATOR reads all seven values in this order.
            dest.writeString(getSubClickParam());
            dest.writeInt(getSubClickType());
        }
       public static final Creator<AdInfo> CREATOR = new Creator<ActivityInfoEntity.AdInfo>() {

            @Override
            public AdInfo createFromParcel(Parcel source) {
                AdInfo emo = new AdInfo();
                emo.setId(source.readInt());
                emo.setCover(source.readString());
                emo.setName(source.readString());
                emo.setClickParam(source.readString());
                emo.setClickType(source.readInt());
                emo.setSubClickParam(source.readString());
                emo.setSubClickType(source.readInt());
                return emo;
            }

            @Override
            public AdInfo[] newArray(int size) {
                return new AdInfo[size];
            }

        };

        @Override
        public String toString() {
            return "AdInfo [id=" + id + ", name=" + name + ", cover=" + cover + "]";
        }
        public void setCover(String cover) {
            this.cover = cover;
        }

        @Override
        public void dealWithClickType(Context context, Bundle bundle) {

            // Only cover is added here, with no title; on a key clash the caller's entries win, as
            // in NoteInfo.
            Bundle clickBunlde = new Bundle();
            clickBunlde.putString("cover", getCover());
            if (null != bundle) {
                clickBunlde.putAll(bundle);
            }
            super.dealWithClickType(context, clickBunlde);
        }
       
    }

    /**
     * Either member may be null; adinfo is written and read before noteinfo.
     */
    public static class NoteInfoResult implements Parcelable {

	private AdInfo adinfo;
	private NoteInfo noteinfo;

	public NoteInfo getNoteinfo() {
	    return noteinfo;
	}

	public void setNoteinfo(NoteInfo noteinfo) {
	    this.noteinfo = noteinfo;
	}

	public AdInfo getAdinfo() {
	    return adinfo;
	}

	public void setAdinfo(AdInfo adinfo) {
	    this.adinfo = adinfo;
	}

	@Override
	public int describeContents() {
	    return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeParcelable(adinfo, flags);
	    dest.writeParcelable(noteinfo, flags);
	}

	public static final Creator<NoteInfoResult> CREATOR = new Creator<ActivityInfoEntity.NoteInfoResult>() {

	    @Override
	    public NoteInfoResult createFromParcel(Parcel source) {
		NoteInfoResult emo = new NoteInfoResult();
		emo.setAdinfo((AdInfo) source.readParcelable(AdInfo.class.getClassLoader()));
		emo.setNoteinfo((NoteInfo) source.readParcelable(NoteInfo.class.getClassLoader()));
		return emo;
	    }

	    @Override
	    public NoteInfoResult[] newArray(int size) {
		return new NoteInfoResult[size];
	    }

	};

    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	// code and msg come from the inherited Response accessors; the order int, String, object is
	// matched by the CREATOR below.
	dest.writeInt(getCode());
	dest.writeString(getMsg());
	dest.writeParcelable(info, flags);
    }

    public static final Creator<ActivityInfoEntity> CREATOR = new Creator<ActivityInfoEntity>() {

	@Override
	public ActivityInfoEntity createFromParcel(Parcel source) {
	    ActivityInfoEntity emo = new ActivityInfoEntity();
	    emo.setCode(source.readInt());
	    emo.setMsg(source.readString());
	    emo.setInfo((LiveActivityInfo) source.readParcelable(LiveActivityInfo.class
		    .getClassLoader()));
	    return emo;
	}

	@Override
	public ActivityInfoEntity[] newArray(int size) {
	    return new ActivityInfoEntity[size];
	}

    };

}
