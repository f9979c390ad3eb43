package com.zalvafen.video.beans;

import android.os.Parcel;
import com.google.gson.Gson;
import android.os.Parcelable;
import com.zalvafen.video.beans.staticbean.PrevueBean;
import java.util.List;

public class VideoDetailItem implements Parcelable {
    private String categoryId;
    private String contenttype;
    private String description;
    private String imgM7;
    private String contentId;
    private String title;
    private String showNum;
    private String productId;
    private String sitefolderid;
    private String downloadLimit;
    private int seriescount;
    private int seriesId;
    private String himgM7;
    private String parentId;
    private String categoryName;
    private String clickParam;
    private List<PrevueBean> prevue;
    private String noticeContentId;
    private String cover;
    private int nowseriescount;
    private String averageScoreValue;
    private String originalCountry;
    private String director;
    private String cast;
    private String releasyear;
    private String host;
    private String updatetime;
    private String productName;
    private String playCount;
    private int length;
    private String cpname;
    private String spname;
    private int clickType;
    public static final Creator<VideoDetailItem> CREATOR = new Creator<VideoDetailItem>() {
        @Override
        public VideoDetailItem createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), VideoDetailItem.class);
        }

        @Override
        public VideoDetailItem[] newArray(int size) {
            return new VideoDetailItem[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public String getContenttype() {
        return contenttype;
    }

    /**
     * The content type handed to the player and the play statistics: the server's contenttype,
     * or, when the detail carries none (an item built on the device), the click type clickParam
     * the page was opened with.
     */
    public String getContentType(int clickParam) {
        if (contenttype != null && contenttype.length() > 0) {
            return contenttype;
        }
        return String.valueOf(clickParam);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgM7() {
        return imgM7;
    }

    public void setImgM7(String imgM7) {
        this.imgM7 = imgM7;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSitefolderid() {
        return sitefolderid;
    }

    public String getDownloadLimit() {
        return downloadLimit;
    }

    public int getSeriescount() {
        return seriescount;
    }

    public void setSeriescount(int seriescount) {
        this.seriescount = seriescount;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getHimgM7() {
        return himgM7;
    }

    public void setHimgM7(String himgM7) {
        this.himgM7 = himgM7;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public List<PrevueBean> getPrevue() {
        return prevue;
    }

    public String getNoticeContentId() {
        return noticeContentId;
    }

    public String getCover() {
        return cover;
    }

    public int getNowseriescount() {
        return nowseriescount;
    }

    public String getAverageScoreValue() {
        return averageScoreValue;
    }

    public String getOriginalCountry() {
        return originalCountry;
    }

    public String getDirector() {
        return director;
    }

    public String getCast() {
        return cast;
    }

    public String getReleasyear() {
        return releasyear;
    }

    public String getHost() {
        return host;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getProductName() {
        return productName;
    }

    public String getPlayCount() {
        return playCount;
    }

    public int getLength() {
        return length;
    }

    public String getCpname() {
        return cpname;
    }

    public String getSpname() {
        return spname;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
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

