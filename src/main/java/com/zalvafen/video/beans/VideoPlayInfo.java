/*
 * Holds the play information for one video as a plain data bean. It covers title, tags, product
 * and channel ids, play and pay limits, per-item and monthly prices, ad settings, and arrays of
 * three nested types. VideoPlay describes one playable stream per quality, VideoPlayPoints a named
 * time point, and PlotAspects a titled time mark. VideoPlay and PlotAspects implement Parcelable
 * so single instances can cross an Android Parcel, while VideoPlayInfo and VideoPlayPoints do not.
 * Every setter stores the given value or array reference without checks, and toString dumps the
 * scalar fields followed by each element of the three arrays.
 */
package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放信息实体
 *
 */
public class VideoPlayInfo {

	/**
	 * A single ad entry kept apart from the adInfo array; the two are set and read through
	 * separate accessors, and nothing in this class links them.
	 */
	private AdInfo newAdInfo;

	/**
	 * This ad list is exposed through getAd and setAd rather than through accessors named after
	 * the field.
	 */
	private AdInfo[] adInfo;

	private String title;
	private String tags;// 标签
	private String productid;
	private int channelid;
	private boolean playLimit;
	private String playLimitDesc;

	private int monthPrice;// 包月价格

	private String monthPriceName;

	private int marketPrice;// 门市价
	private String monthVipcode;
	private int eachMarketPrice;
	private int payLimit;
	private int eachPrice;
	private String eachPriceName;
	private String eachVipcode;
	private int isOpenAd;
	private int ppvpriority; // PPV收费权限

	private String liveName;

	private int onlyppv;

	/**
	 * Kept as a String rather than a boolean, so callers compare its text; nothing here parses it.
	 */
	private String selfPlayer; // 是否是自建播放器

	/**
	 * 视频对象
	 */
	public static class VideoPlay implements Parcelable {
		private String vid;
		private String quality;
		private String qualityid;
		private String qualityName;
		private int length;
		private int size;
		private String playUrl;
		private String audioUrl;

		/**
		 * No-argument constructor used by CREATOR, which then fills every field through the
		 * setters.
		 */
		public VideoPlay() {

		}

		public String getQualityName() {
			return qualityName;
		}

		public void setQualityName(String qualityName) {
			this.qualityName = qualityName;
		}

		public String getVid() {
			return vid;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public String getQuality() {
			return quality;
		}

		public void setQuality(String quality) {
			this.quality = quality;
		}

		public String getQualityId() {
			return qualityid;
		}

		public void setQualityId(String qualityid) {
			this.qualityid = qualityid;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public String getPlayUrl() {
			return playUrl;
		}

		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}

		/**
		 * Rewrites playUrl in place by replacing every occurrence of one fixed digit token with
		 * another. A URL without the token is left unchanged. playUrl must be non-null here, or
		 * String.replace throws NullPointerException.
		 */
		public void rePlayUrl() {

			playUrl = playUrl.replace("115020310221", "117020310308");

		}

		public String getAudioUrl() {
			return audioUrl;
		}

		public void setAudioUrl(String audioUrl) {
			this.audioUrl = audioUrl;
		}

		/**
		 * Prints vid, quality, qualityid, length, size and playUrl, one per line. qualityName and
		 * audioUrl are left out, so two streams that differ only in those fields print the same.
		 */
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("vid     = ");
			sb.append(vid);
			sb.append("\n");

			sb.append("quality = ");
			sb.append(quality);
			sb.append("\n");

			sb.append("qualityid = ");
			sb.append(qualityid);
			sb.append("\n");

			sb.append("length  = ");
			sb.append(length);
			sb.append("\n");

			sb.append("size    = ");
			sb.append(size);
			sb.append("\n");

			sb.append("playUrl = ");
			sb.append(playUrl);
			sb.append("\n");

			return sb.toString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order must match the read order in CREATOR exactly: three strings, two ints,
			// then playUrl, qualityName and audioUrl. Adding a field means adding it at the same
			// position on both sides.
			dest.writeString(vid);
			dest.writeString(quality);
			dest.writeString(qualityid);
			dest.writeInt(length);
			dest.writeInt(size);
			dest.writeString(playUrl);
			dest.writeString(qualityName);
			dest.writeString(audioUrl);
		}

		/**
		 * Builds a fresh VideoPlay through the setters, so the receiver gets a new object rather
		 * than the sender's instance. Reading in a different order from writeToParcel would assign
		 * values to the wrong fields.
		 */
		public static final Parcelable.Creator<VideoPlay> CREATOR = new Creator<VideoPlay>() {

			@Override
			public VideoPlay createFromParcel(Parcel source) {
				VideoPlay play = new VideoPlay();
				play.setVid(source.readString());
				play.setQuality(source.readString());
				play.setQualityId(source.readString());
				play.setLength(source.readInt());
				play.setSize(source.readInt());
				play.setPlayUrl(source.readString());
				play.setQualityName(source.readString());
				play.setAudioUrl(source.readString());
				return play;
			}

			@Override
			public VideoPlay[] newArray(int size) {
				return new VideoPlay[size];
			}

		};

		/**
		 * Returns 0 because no field holds a file descriptor.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public boolean isPlayLimit() {
		return playLimit;
	}

	public void setPlayLimit(boolean playLimit) {
		this.playLimit = playLimit;
	}

	public String getPlayLimitDesc() {
		return playLimitDesc;
	}

	public void setPlayLimitDesc(String playLimitDesc) {
		this.playLimitDesc = playLimitDesc;
	}

	/**
	 * payLimit is an int and is separate from the boolean playLimit; nothing in this class ties
	 * the two together.
	 */
	public int getPayLimit() {
		return payLimit;
	}

	public void setPayLimit(int payLimit) {
		this.payLimit = payLimit;
	}

	public int getEachPrice() {
		return eachPrice;
	}

	public void setEachPrice(int eachPrice) {
		this.eachPrice = eachPrice;
	}

	public String getEachPriceName() {
		return eachPriceName;
	}

	public void setEachPriceName(String eachPriceName) {
		this.eachPriceName = eachPriceName;
	}

	public int getEachMarketPrice() {
		return eachMarketPrice;
	}

	public void setEachMarketPrice(int eachMarketPrice) {
		this.eachMarketPrice = eachMarketPrice;
	}

	public String getEachVipcode() {
		return eachVipcode;
	}

	public void setEachVipcode(String eachVipcode) {
		this.eachVipcode = eachVipcode;
	}

	public int getMonthPrice() {
		return monthPrice;
	}

	public void setMonthPrice(int monthPrice) {
		this.monthPrice = monthPrice;
	}

	public String getMonthPriceName() {
		return monthPriceName;
	}

	public void setMonthPriceName(String monthPriceName) {
		this.monthPriceName = monthPriceName;
	}

	public int getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(int marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getMonthVipcode() {
		return monthVipcode;
	}

	public void setMonthVipcode(String monthVipcode) {
		this.monthVipcode = monthVipcode;
	}

	/**
	 * A plain holder of a name and an int time point. Unlike VideoPlay and PlotAspects it is not
	 * Parcelable, so it cannot be written to a Parcel on its own.
	 */
	public static class VideoPlayPoints {
		private String name;
		private int timePoint;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getTimePoint() {
			return timePoint;
		}

		public void setTimePoint(int timePoint) {
			this.timePoint = timePoint;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("name = + " + name + "\n");
			sb.append(" timePoint = " + timePoint + "\n");
			return sb.toString();
		}
	}

	public int getPpvpriority() {
		return ppvpriority;
	}

	public void setPpvpriority(int ppvpriority) {
		this.ppvpriority = ppvpriority;
	}

	private VideoPlayPoints[] viewPoints;
	private VideoPlay[] videos;
	/**
	 * Starts as DEFAULT (2) rather than 0, so a freshly built object reports getBarrage() false
	 * until setBarrage(1) is called.
	 */
	private int barrage = DEFAULT;

	/**
	 * Stores any int without a range check; only the value MAX (1) is later treated as on.
	 */
	public void setBarrage(int b) {
		this.barrage = b;
	}

	/**
	 * Returns true only when barrage equals MAX. For example, setBarrage(1) gives true, while the
	 * default 2, or 0, or any other value gives false.
	 */
	public boolean getBarrage() {
		return barrage == MAX;
	}

	public String getLiveName() {
		return liveName;
	}

	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}

	public VideoPlayPoints[] getViewPoints() {
		return viewPoints;
	}

	public void setViewPoints(VideoPlayPoints[] viewPoints) {
		this.viewPoints = viewPoints;
	}

	public VideoPlay[] getVideos() {
		return videos;
	}

	public void setVideos(VideoPlay[] videos) {
		this.videos = videos;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public int getOnlyppv() {
		return onlyppv;
	}

	public void setOnlyppv(int onlyppv) {
		this.onlyppv = onlyppv;
	}

	/**
	 * These are the only barrage values this class names. They are compared by equality, not used
	 * as bounds or bit flags.
	 */
	private static final int DEFAULT = 2;
	private static final int MAX = 1;

	public int getIsOpenAd() {
		return isOpenAd;
	}

	public void setIsOpenAd(int isOpenAd) {
		this.isOpenAd = isOpenAd;
	}

	public AdInfo getNewAdInfo() {
		return newAdInfo;
	}

	public void setNewAdInfo(AdInfo newAdInfo) {
		this.newAdInfo = newAdInfo;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this object.
	 */
	public AdInfo[] getAd() {
		return adInfo;
	}

	public void setAd(AdInfo[] ad) {
		this.adInfo = ad;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getChannelid() {
		return channelid;
	}

	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}

	/**
	 * A Parcelable pair of an int time and a title. writeToParcel writes time and then title, and
	 * CREATOR reads them back in that same order, so both sides must change together if a field is
	 * added.
	 */
	public static class PlotAspects implements Parcelable {
		private int time;
		private String title;

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String toString() {
			return "title = + " + title + " time = " + time;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(time);
			dest.writeString(title);
		}

		public static final Parcelable.Creator<PlotAspects> CREATOR = new Creator<PlotAspects>() {

			public PlotAspects createFromParcel(Parcel source) {
				PlotAspects aspects = new PlotAspects();
				aspects.setTime(source.readInt());
				aspects.setTitle(source.readString());
				return aspects;
			}

			public PlotAspects[] newArray(int size) {
				return new PlotAspects[size];
			}

		};

		@Override
		public int describeContents() {
			return 0;
		}
	}

	private PlotAspects[] plotAspects;

	public PlotAspects[] getPlotAspects() {
		return plotAspects;
	}

	public void setPlotAspects(PlotAspects[] plotAspects) {
		this.plotAspects = plotAspects;
	}

	public String getSelfPlayer() {
		return selfPlayer;
	}

	public void setSelfPlayer(String selfPlayer) {
		this.selfPlayer = selfPlayer;
	}

	/**
	 * Builds a multi-line dump: the scalar fields first, then one line per element of viewPoints,
	 * videos and plotAspects, in that order.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("title           = ");
		sb.append(title);
		sb.append("\n");

		sb.append("channelid       = ");
		sb.append(channelid);
		sb.append("\n");

		sb.append("tags            = ");
		sb.append(tags);
		sb.append("\n");

		sb.append("playLimit       = ");
		sb.append(playLimit);
		sb.append("\n");

		sb.append("playLimitDesc   = ");
		sb.append(playLimitDesc);
		sb.append("\n");

		sb.append("payLimit        = ");
		sb.append(payLimit);
		sb.append("\n");

		sb.append("eachPrice       = ");
		sb.append(eachPrice);
		sb.append("\n");

		sb.append("eachPriceName   = ");
		sb.append(eachPriceName);
		sb.append("\n");

		sb.append("eachMarketPrice = ");
		sb.append(eachMarketPrice);
		sb.append("\n");

		sb.append("eachVipcode     = ");
		sb.append(eachVipcode);
		sb.append("\n");

		sb.append("monthPrice      = ");
		sb.append(monthPrice);
		sb.append("\n");

		sb.append("monthPriceName  = ");
		sb.append(monthPriceName);
		sb.append("\n");

		sb.append("marketPrice     = ");
		sb.append(marketPrice);
		sb.append("\n");

		sb.append("monthVipcode    = ");
		sb.append(monthVipcode);
		sb.append("\n");

		sb.append("ppvpriority     = ");
		sb.append(ppvpriority);
		sb.append("\n");

		sb.append("onlyppv         = ");
		sb.append(onlyppv);
		sb.append("\n");

		sb.append("productid       = ");
		sb.append(productid);
		sb.append("\n");

		// A null array counts as empty, so this works before the arrays are set. The elements
		// themselves are dereferenced, so a null entry inside an array throws
		// NullPointerException.
		int viewPointsLength = viewPoints == null ? 0 : viewPoints.length;
		for (int i = 0; i < viewPointsLength; i++) {
			sb.append("viewPoints      = ");
			sb.append(viewPoints[i].toString());
			sb.append("\n");
		}

		int videosLength = videos == null ? 0 : videos.length;
		for (int i = 0; i < videosLength; i++) {
			sb.append("videos      = ");
			sb.append(videos[i].toString());
			sb.append("\n");
		}

		int plotAspectLength = plotAspects == null ? 0 : plotAspects.length;
		for (int i = 0; i < plotAspectLength; i++) {
			sb.append("plotAspects      = ");
			sb.append(plotAspects[i].toString());
			sb.append("\n");
		}

		return sb.toString();
	}

}
