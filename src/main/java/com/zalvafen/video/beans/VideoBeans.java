/*
 * Describes one video item on top of the fields StaticBean provides: category, cast, image
 * addresses, series counts, times and uploader details. It also makes the item Parcelable.
 * writeToParcel flattens 45 values, including the inherited contentId and title, and CREATOR
 * rebuilds a bean by reading them back in the same order through the setters, so the two lists
 * must change together. getClickParam prefers the parent's click parameter; otherwise it derives
 * one from the numeric categoryId and contentType through RecommendHelper.resolveIconType. Several
 * accessors override StaticBean's so that they read and write the inherited fields directly.
 */
package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.fragment.RecommendHelper;

/**
 * Uses contentId, title, description, cover and productId without declaring them, so these come
 * from StaticBean and must stay visible to this subclass.
 */
public class VideoBeans extends StaticBean implements Parcelable {

	private String categoryName;
	private String categoryId;
	private String cast;
	private String contentType;
	private String cpname;
	private String createTime;
	private String director;
	/**
	 * Starts at 1 for a bean built with new; createFromParcel overwrites it with the parceled
	 * value.
	 */
	private int downLoadFlag = 1;
	/**
	 * Set to 0 explicitly, the same as the int default; it is parceled right after downLoadFlag.
	 */
	private int upDateSerialsNumber = 0;
	private int funscount;
	private String himgM0;
	private String himgM8;
	private String himgM7;
	private String host;
	private String icon;
	private String imgM8;
	private String imgM7;
	private String imgM6;
	private String imgM4;

	private int ismulti;
	private String issueNo;
	private int length;
	private String mbcontentid;
	private int nowseriescount;
	private int originalcountry;
	private int plats;
	private int playCount;
	private String productName;
	/**
	 * The lowercase productid is its own field, separate from the inherited productId used by
	 * getProductId and setProductId; it is the one written to the parcel.
	 */
	private String productid;
	private String ptype;
	private String realOnlinetime;
	private String releasyear;
	private int seriesId;
	private int seriescount;
	private String showNum;
	private String startTime;
	private String subcategoryName;
	private String subscript;
	private String updatetime;
	private String orgairdate;
	private String publishTime;
	private String topcount;
	private String upName;
	private String upHeadUrl;
	/**
	 * Defines the parcel layout: 45 values, strings and ints interleaved, in exactly the order
	 * createFromParcel reads them. Parcel keeps no names or type tags. Inserting, removing or
	 * reordering a line here without the same change in CREATOR shifts every later value, so an
	 * int could be read where a string was written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cast);
		dest.writeString(categoryId);
		dest.writeString(categoryName);
		// contentId and title are StaticBean fields, placed fourth and fifth between categoryName
		// and contentType. The reader restores them through this class's setContentId and
		// setTitle.
		dest.writeString(contentId);
		dest.writeString(title);
		dest.writeString(contentType);
		dest.writeString(cpname);
		dest.writeString(createTime);
		dest.writeString(director);
		// These are the first two ints in the stream, at positions ten and eleven, where the
		// reader calls readInt.
		dest.writeInt(downLoadFlag);
		dest.writeInt(upDateSerialsNumber);
		dest.writeString(himgM0);
		dest.writeString(himgM8);
		dest.writeString(himgM7);
		dest.writeString(host);
		dest.writeString(icon);
		dest.writeString(imgM8);
		dest.writeString(imgM7);
		dest.writeString(imgM6);
		dest.writeString(imgM4);
		dest.writeInt(ismulti);
		dest.writeString(issueNo);
		dest.writeInt(length);
		dest.writeString(mbcontentid);
		dest.writeInt(nowseriescount);
		dest.writeInt(originalcountry);
		dest.writeInt(plats);
		dest.writeInt(playCount);
		// funscount follows playCount here even though it is declared much earlier; the reader
		// follows the write order, not the declaration order.
		dest.writeInt(funscount);
		dest.writeInt(seriescount);
		dest.writeInt(seriesId);
		dest.writeString(showNum);
		dest.writeString(subcategoryName);
		dest.writeString(subscript);
		dest.writeString(updatetime);
		dest.writeString(orgairdate);
		// This is the lowercase productid, not the inherited productId.
		dest.writeString(productid);
		dest.writeString(productName);
		dest.writeString(ptype);
		dest.writeString(publishTime);
		dest.writeString(realOnlinetime);
		dest.writeString(releasyear);
		dest.writeString(topcount);
		dest.writeString(upName);
		dest.writeString(upHeadUrl);
	}

	/**
	 * Android unparcels through a public static field named CREATOR; this one builds a fresh bean
	 * and replays the 45 reads in writeToParcel's order.
	 */
	public static final Creator<VideoBeans> CREATOR = new Creator<VideoBeans>() {
		@Override
		public VideoBeans createFromParcel(Parcel source) {
			// The no-argument constructor applies the field initializers first, such as
			// downLoadFlag 1, and each setter below then replaces the value with the parceled one.
			VideoBeans videoBeans = new VideoBeans();
			videoBeans.setCast(source.readString());
			videoBeans.setCategoryId(source.readString());
			videoBeans.setCategoryName(source.readString());
			// Both setters are overridden in this class to assign the inherited fields directly.
			videoBeans.setContentId(source.readString());
			videoBeans.setTitle(source.readString());
			videoBeans.setContentType(source.readString());
			videoBeans.setCpname(source.readString());
			videoBeans.setCreateTime(source.readString());
			videoBeans.setDirector(source.readString());
			videoBeans.setDownLoadFlag(source.readInt());
			videoBeans.setUpDateSerialsNumber(source.readInt());
			videoBeans.setHimgM0(source.readString());
			videoBeans.setHimgM8(source.readString());
			videoBeans.setHimgM7(source.readString());
			videoBeans.setHost(source.readString());
			videoBeans.setIcon(source.readString());
			videoBeans.setImgM8(source.readString());
			videoBeans.setImgM7(source.readString());
			videoBeans.setImgM6(source.readString());
			videoBeans.setImgM4(source.readString());
			videoBeans.setIsmulti(source.readInt());
			videoBeans.setIssueNo(source.readString());
			videoBeans.setLength(source.readInt());
			videoBeans.setMbcontentid(source.readString());
			videoBeans.setNowseriescount(source.readInt());
			videoBeans.setOriginalcountry(source.readInt());
			videoBeans.setPlats(source.readInt());
			videoBeans.setPlayCount(source.readInt());
			// Read after playCount to mirror the write order.
			videoBeans.setFunscount(source.readInt());
			videoBeans.setSeriescount(source.readInt());
			videoBeans.setSeriesId(source.readInt());
			videoBeans.setShowNum(source.readString());
			videoBeans.setSubcategoryName(source.readString());
			videoBeans.setSubscript(source.readString());
			videoBeans.setUpdatetime(source.readString());
			videoBeans.setOrgairdate(source.readString());
			videoBeans.setProductid(source.readString());
			videoBeans.setProductName(source.readString());
			videoBeans.setPtype(source.readString());
			videoBeans.setPublishTime(source.readString());
			videoBeans.setRealOnlinetime(source.readString());
			videoBeans.setReleasyear(source.readString());
			videoBeans.setTopcount(source.readString());
			videoBeans.setUpName(source.readString());
			videoBeans.setUpHeadUrl(source.readString());
			return videoBeans;
		}
		

		@Override
		public VideoBeans[] newArray(int size) {
			return new VideoBeans[size];
		}
	};

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getHimgM8() {
		return himgM8;
	}

	public void setHimgM8(String himgM8) {
		this.himgM8 = himgM8;
	}

	public String getImgM8() {
		return imgM8;
	}

	public void setImgM8(String imgM8) {
		this.imgM8 = imgM8;
	}

	public String getHimgM7() {
		return himgM7;
	}

	public void setHimgM7(String himgM7) {
		this.himgM7 = himgM7;
	}

	public String getImgM7() {
		return imgM7;
	}

	public void setImgM7(String imgM7) {
		this.imgM7 = imgM7;
	}

	public String getCpname() {
		return cpname;
	}

	public void setCpname(String cpname) {
		this.cpname = cpname;
	}

	/**
	 * Returns the inherited description field directly instead of going through StaticBean's
	 * accessor. The cover, title, contentId and productId getters and setters below follow the
	 * same pattern.
	 */
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public String getShowNum() {
		return showNum;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getMbcontentid() {
		return mbcontentid;
	}

	public void setMbcontentid(String mbcontentid) {
		this.mbcontentid = mbcontentid;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getOrgairdate() {
		return orgairdate;
	}

	public void setOrgairdate(String orgairdate) {
		this.orgairdate = orgairdate;
	}

	public String getReleasyear() {
		return releasyear;
	}

	/**
	 * Gives precedence to the click parameter StaticBean holds, and derives one from this bean's
	 * own categoryId and contentType only when that parameter is missing.
	 */
	@Override
	public String getClickParam() {
		// TextUtils.isEmpty is true for both null and "", so either one sends control to the
		// fallback. super.getClickParam() is called twice here, once to test and once to return.
		if (!TextUtils.isEmpty(super.getClickParam())) {
			return super.getClickParam();
		}
		// Integer.valueOf throws NumberFormatException when categoryId or contentType is null or
		// not a decimal integer. For example, "12" and "3" parse, but "" or "abc" throw; the
		// parent's empty value is then returned. Otherwise the result of resolveIconType is
		// turned into its decimal string.
		try {
			return String.valueOf(RecommendHelper.resolveIconType(
					Integer.valueOf(getCategoryId()),
					Integer.valueOf(getContentType())));
		} catch (NumberFormatException e) {
			return super.getClickParam();
		}
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String getCover() {
		return cover;
	}

	@Override
	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSubscript() {
		return subscript;
	}

	public void setSubscript(String subscript) {
		this.subscript = subscript;
	}

	public void setReleasyear(String releasyear) {
		this.releasyear = releasyear;
	}

	public String getSubcategoryName() {
		return subcategoryName;
	}

	public void setSubcategoryName(String subcategoryName) {
		this.subcategoryName = subcategoryName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getIssueNo() {
		return issueNo;
	}

	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getOriginalcountry() {
		return originalcountry;
	}

	public void setOriginalcountry(int originalcountry) {
		this.originalcountry = originalcountry;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int duration) {
		this.length = duration;
	}

	public int getPlats() {
		return plats;
	}

	public void setPlats(int plats) {
		this.plats = plats;
	}

	public int getSeriescount() {
		return seriescount;
	}

	public void setSeriescount(int seriescount) {
		this.seriescount = seriescount;
	}

	public int getNowseriescount() {
		return nowseriescount;
	}

	public void setNowseriescount(int nowseriescount) {
		this.nowseriescount = nowseriescount;
	}

	public int getIsmulti() {
		return ismulti;
	}

	public void setIsmulti(int ismulti) {
		this.ismulti = ismulti;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getFunscount() {
		return funscount;
	}

	public void setFunscount(int funscount) {
		this.funscount = funscount;
	}

	public int getDownLoadFlag() {
		return downLoadFlag;
	}

	public void setDownLoadFlag(int downLoadFlag) {
		this.downLoadFlag = downLoadFlag;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	@Override
	public String getContentId() {
		return contentId;
	}

	@Override
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * Returns the inherited productId; the parceled lowercase productid has its own accessors
	 * below.
	 */
	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRealOnlinetime() {
		return realOnlinetime;
	}

	public void setRealOnlinetime(String realOnlinetime) {
		this.realOnlinetime = realOnlinetime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getHimgM0() {
		return himgM0;
	}

	public void setHimgM0(String himgM0) {
		this.himgM0 = himgM0;
	}

	public String getTopcount() {
		return topcount;
	}

	public void setTopcount(String topcount) {
		this.topcount = topcount;
	}

	public String getUpName() {
		return upName;
	}

	public void setUpName(String upName) {
		this.upName = upName;
	}

	public String getUpHeadUrl() {
		return upHeadUrl;
	}

	public void setUpHeadUrl(String upHeadUrl) {
		this.upHeadUrl = upHeadUrl;
	}

	public String getImgM6() {
		return imgM6;
	}

	public void setImgM6(String imgM6) {
		this.imgM6 = imgM6;
	}
	
	public String getImgM4() {
		return imgM4;
	}

	public void setImgM4(String imgM4) {
		this.imgM4 = imgM4;
	}

	public int getUpDateSerialsNumber() {
		return upDateSerialsNumber;
	}

	public void setUpDateSerialsNumber(int upDateSerialsNumber) {
		this.upDateSerialsNumber = upDateSerialsNumber;
	}

}
