/*
 * Models a video listing response: VideoEntity wraps a VidoeInfo payload, which holds a total
 * count and two lists of VideoBean items, data and point. VideoBean is a flat record for one
 * programme or person result. It holds numbered imgM and himgM slots, series counters, content
 * codes and credit strings, on top of fields it inherits from StaticBean. It moves between Android
 * components as a Parcelable, which needs writeToParcel and CREATOR to keep the same field order,
 * and it is also Java Serializable. getClickParam, getProductId and getPlayType derive their
 * values instead of returning a field as stored, and static helpers return fixed arrays of
 * attribute names.
 */
package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.fragment.RecommendHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Adds the info payload to whatever Response already carries; info stays null until setInfo is
 * called, so callers need to check getInfo before reading total or the lists.
 */
public class VideoEntity extends Response {

    private VidoeInfo info;

    public VidoeInfo getInfo() {
        return info;
    }

    public void setInfo(VidoeInfo info) {
        this.info = info;
    }

    /**
     * total is stored apart from the two lists, and nothing here keeps it equal to data.size(), so
     * it can differ from the number of items actually held.
     */
    public static class VidoeInfo{

        private int total;
        private List<VideoBean> data;
        /**
         * A second item list beside data; in this file it is only read by getPoint and by
         * toString.
         */
        private List<VideoBean> point;

        public List<VideoBean> getPoint() {
            return point;
        }

        public void setPoint(List<VideoBean> point) {
            this.point = point;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<VideoBean> getData() {
            return data;
        }

        public void setData(List<VideoBean> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Builds one line for total, then one data[i] line per data element, then one point[i]
            // line per point element. The point block runs only inside the data null check, so
            // with data null the output is the total line alone even when point has items.
            // Example: total 5, two data items and one point item give four lines.
            StringBuilder sb = new StringBuilder();
            sb.append("total        = ");
            sb.append(total);
            sb.append("\n");
            // size is shared by both loops; each loop reads its list's size once before iterating.
            int size;
            if(data != null){
                size = data.size();
                for (int i = 0; i< size; i++){
                    sb.append("data[");
                    sb.append(i);
                    sb.append("] = ");
                    // Each element's own toString is called directly, so every element of data and
                    // point must be non-null here or a NullPointerException is thrown.
                    sb.append(data.get(i).toString());
                    sb.append("\n");
                }
                if (point != null) {
                    size = point.size();
                    for (int i = 0; i< size; i++){
                        sb.append("point[");
                        sb.append(i);
                        sb.append("] = ");
                        sb.append(point.get(i).toString());
                        sb.append("\n");
                    }
                }
            }
            return sb.toString();
        }

        /**
         * Parcel transport goes through the hand-written writeToParcel and CREATOR pair, which
         * carries only a chosen set of fields. Java serialization instead writes this class's own
         * non-transient fields, including several that the Parcel pair leaves out.
         */
        public static class VideoBean extends StaticBean implements Parcelable,Serializable {

			/**
			 * Fixes the serialized class version so that adding or removing members does not by
			 * itself break reading earlier serialized instances; changing this number makes those
			 * instances fail with InvalidClassException.
			 */
			private static final long serialVersionUID = 4750229934858770426L;

			private final String TAG = VideoBean.class.getSimpleName();

            /**
             * Held as a String but parsed as an int in getClickParam, so a null or non-numeric
             * value sends that method to its "0" fallback.
             */
            private String categoryId;
            private String plats;
            private int shortcut;
            /**
             * The sixteen numbered fields imgM1 to imgM8 and himgM1 to himgM8, plus imgnormal, all
             * go through the Parcel; imgM0, declared below, does not.
             */
            private String imgnormal;
            private String imgM1;
            private String imgM2;
            private String imgM3;
            private String imgM4;
            private String imgM5;
            private String imgM6;
            private String imgM7;
            private String imgM8;
            private String himgM1;
            private String himgM2;
            private String himgM3;
            private String himgM4;
            private String himgM5;
            private String himgM6;

            private String himgM7;
            private String himgM8;
            private String imgM0;
            /**
             * limitFree is not written to the Parcel, so after a Parcel round trip getLimitFree
             * returns 0, and imgM0 returns null.
             */
            private int limitFree;

            public String getImgM0() {
                return imgM0;
            }

            /** 1 when the programme is free for a limited time. */
            public int getLimitFree() {
                return limitFree;
            }

            public String getRecommendid() {
                return recommendid;
            }

            public void setRecommendid(String recommendid) {
                this.recommendid = recommendid;
            }

            private String playUrl;
            private int length;
            private String director;

            public String getPlayUrl() {
                return playUrl;
            }

            public void setPlayUrl(String playUrl) {
                this.playUrl = playUrl;
            }

            private String cast;
            private String host;
            private String guests;
            private String decade;
            private String firstplaydays;
            /**
             * playType may arrive null or empty; getPlayType substitutes "1" in that case, while
             * the Parcel carries the raw value, so the default is applied again after unparceling.
             */
            private String playType;

            public String getTemplate_type_id() {
                return template_type_id;
            }

            public void setTemplate_type_id(String template_type_id) {
                this.template_type_id = template_type_id;
            }

            private String template_type_id;
            private String recommendid;


            /**
             * Prefers a non-empty click parameter from StaticBean. Otherwise it derives one from
             * categoryId and contentType through RecommendHelper.resolveIconType and returns the
             * result as decimal text. Example: with no inherited value, categoryId "12" and
             * contentType 3, it returns String.valueOf(resolveIconType(12, 3)).
             */
            @Override
            public String getClickParam() {
                try {
                    // super.getClickParam() is called once for the test and again for the return,
                    // so the two calls need to give the same value.
                    if (!TextUtils.isEmpty(super.getClickParam())) {
                        return super.getClickParam();
                    } else {
                        // Integer.valueOf throws NumberFormatException for a null, empty or
                        // non-numeric categoryId such as "12a"; contentType is already an int and
                        // is only boxed.
                        int iconType = RecommendHelper.resolveIconType(Integer.valueOf(getCategoryId()),
                                Integer.valueOf(getContentType()));
                        return String.valueOf(iconType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure, whether in parsing or inside resolveIconType, ends here with
                    // "0", so callers cannot tell a failed lookup apart from an icon type of 0.
                    return "0";
                }
            }

            public String getIssueNo() {
                return issueNo;
            }

            public void setIssueNo(String issueNo) {
                this.issueNo = issueNo;
            }


            private String updatetime;
            private String region;
            private int seriescount;
            private int maxSeriesId;
            private int positive;
            private int contentMode;
            private int contentType;
            private String issueNo;
            private int nowseriescount;
            private String categoryName;
            private String originalcountry;

            public String getUpdatetime() {
                return updatetime;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public int getSeriescount() {
                return seriescount;
            }

            public void setSeriescount(int seriescount) {
                this.seriescount = seriescount;
            }

            public int getMaxSeriesId() {
                return maxSeriesId;
            }

            public void setMaxSeriesId(int maxSeriesId) {
                this.maxSeriesId = maxSeriesId;
            }

            public int getPositive() {
                return positive;
            }

            public void setPositive(int positive) {
                this.positive = positive;
            }

            public int getContentMode() {
                return contentMode;
            }

            public void setContentMode(int contentMode) {
                this.contentMode = contentMode;
            }

            public int getContentType() {
                return contentType;
            }

            public void setContentType(int contentType) {
                this.contentType = contentType;
            }

            /**
             * Two inherited fields differ only in the case of the last letter: productID wins when
             * it has text, otherwise productId is returned. Example: productID "" and productId
             * "p7" give "p7"; productID "p9" gives "p9" whatever productId holds.
             */
            @Override
            public String getProductId() {
                if (TextUtils.isEmpty(productID)) {
                    return productId;
                }
                return productID;
            }

            /**
             * Writes productId only, so while productID is non-empty this setter does not change
             * what getProductId returns; setProductID changes the field that is checked first.
             */
            @Override
            public void setProductId(String productId) {
                this.productId = productId;
            }

            /**
             * vipSignal is inherited; it is among the inherited fields the Parcel pair carries,
             * along with title, description, cover, contentId, productID and productId.
             */
            @Override
            public int getVipSignal() {
                return vipSignal;
            }

            @Override
            public void setVipSignal(int vipSignal) {
                this.vipSignal = vipSignal;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }


            public String getOriginalcountry() {
                return originalcountry;
            }

            public void setOriginalcountry(String originalcountry) {
                this.originalcountry = originalcountry;
            }


            public int getShortcut() {
                return shortcut;
            }

            public void setShortcut(int shortcut) {
                this.shortcut = shortcut;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            /**
             * TextUtils.isEmpty tests only for null or zero length, so a playType of " " is
             * returned unchanged; only null and "" read as "1".
             */
            public String getPlayType() {
                return TextUtils.isEmpty(playType) ? "1" : playType;
            }

            public void setPlayType(String playType) {
                this.playType = playType;
            }

            public String getImgnormal() {
                return imgnormal;
            }

            public void setImgnormal(String imgnormal) {
                this.imgnormal = imgnormal;
            }

            public String getImgM1() {
                return imgM1;
            }

            public void setImgM1(String imgM1) {
                this.imgM1 = imgM1;
            }

            public String getImgM2() {
                return imgM2;
            }

            public void setImgM2(String imgM2) {
                this.imgM2 = imgM2;
            }

            public String getImgM3() {
                return imgM3;
            }

            public void setImgM3(String imgM3) {
                this.imgM3 = imgM3;
            }

            public String getImgM4() {
                return imgM4;
            }

            public void setImgM4(String imgM4) {
                this.imgM4 = imgM4;
            }

            public String getImgM5() {
                return imgM5;
            }

            public String getImgM6() {
                return imgM6;
            }

            public void setImgM6(String imgM6) {
                this.imgM6 = imgM6;
            }

            public void setImgM5(String imgM5) {
                this.imgM5 = imgM5;
            }

            public String getImgM7() {
                return imgM7;
            }

            public String getImgM8() {
                return imgM8;
            }

            public void setImgM8(String imgM8) {
                this.imgM8 = imgM8;
            }

            public String getHimgM8() {
                return himgM8;
            }

            public void setHimgM8(String himgM8) {
                this.himgM8 = himgM8;
            }

            public String getHimgM1() {
                return himgM1;
            }

            public void setHimgM1(String himgM1) {
                this.himgM1 = himgM1;
            }

            public String getHimgM2() {
                return himgM2;
            }

            public void setHimgM2(String himgM2) {
                this.himgM2 = himgM2;
            }

            public String getHimgM3() {
                return himgM3;
            }

            public void setHimgM3(String himgM3) {
                this.himgM3 = himgM3;
            }

            public String getHimgM4() {
                return himgM4;
            }

            public void setHimgM4(String himgM4) {
                this.himgM4 = himgM4;
            }

            public String getHimgM5() {
                return himgM5;
            }

            public void setHimgM5(String himgM5) {
                this.himgM5 = himgM5;
            }

            public String getHimgM6() {
                return himgM6;
            }

            public void setHimgM6(String himgM6) {
                this.himgM6 = himgM6;
            }

            public String getHimgM7() {
                return himgM7;
            }

            public void setHimgM7(String himgM7) {
                this.himgM7 = himgM7;
            }

            public void setImgM7(String imgM7) {
                this.imgM7 = imgM7;
            }

            /**
             * These overrides read and write the inherited fields directly rather than calling the
             * StaticBean accessors.
             */
            @Override
            public String getCover() {
                return cover;
            }

            @Override
            public void setCover(String cover) {
                this.cover = cover;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void setTitle(String title) {
                this.title = title;
            }

            @Override
            public String getDescription() {
                return description;
            }

            @Override
            public void setDescription(String description) {
                this.description = description;
            }

            public String getSubcategoryName() {
                return subcategoryName;
            }

            public void setSubcategoryName(String subcategoryName) {
                this.subcategoryName = subcategoryName;
            }

            @Override
            public String getContentId() {
                return contentId;
            }

            @Override
            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public String getPlats() {
                return plats;
            }

            public void setPlats(String plats) {
                this.plats = plats;
            }

            public int getLength() {
                return length;
            }

            public void setLength(int length) {
                this.length = length;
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

            public String getHost() {
                return host;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public String getGuests() {
                return guests;
            }

            public void setGuests(String guests) {
                this.guests = guests;
            }

            public String getDecade() {
                return decade;
            }

            public void setDecade(String decade) {
                this.decade = decade;
            }


            public String getCpname() {
                return cpname;
            }

            public void setCpname(String cpname) {
                this.cpname = cpname;
            }


            private String cpname;//供应商
            private String subcategoryName;
            private String countryName;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getPlayCount() {
                return playCount;
            }

            public void setPlayCount(String playCount) {
                this.playCount = playCount;
            }

            private String productName;
            private String playCount;

            /**
             * Sets the field that getProductId checks first, ahead of productId.
             */
            @Override
            public void setProductID(String productID) {
                this.productID = productID;
            }

            private String publishTime;

            public List<VideoBean> getSon() {
                return son;
            }

            public void setSon(List<VideoBean> son) {
                this.son = son;
            }

            /**
             * Nested items of the same type. Java serialization writes this list with the bean,
             * which needs the List instance and every element in it to be serializable.
             */
            private List<VideoBean> son;

            public SearchSeriesBean.VideoItem getVideoItem() {
                return VideoItem;
            }

            public void setVideoItem(SearchSeriesBean.VideoItem videoItem) {
                VideoItem = videoItem;
            }

            /**
             * Java serialization writes this object too when it is non-null, so
             * SearchSeriesBean.VideoItem must be serializable or writeObject throws
             * NotSerializableException.
             */
            private SearchSeriesBean.VideoItem VideoItem;


            public String getFirstplaydays() {
                return firstplaydays;
            }

            public void setFirstplaydays(String firstplaydays) {
                this.firstplaydays = firstplaydays;
            }

            public int getNowseriescount() {
                return nowseriescount;
            }

            public void setNowseriescount(int nowseriescount) {
                this.nowseriescount = nowseriescount;
            }

            /**
             * Returning 0 declares that the Parcel holds no special objects such as file
             * descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes fields in a fixed order that the CREATOR reads back in the same order. Only
             * the fields listed here travel through a Parcel: playUrl,
             * shortcut-related extras such as son, VideoItem, productName, playCount, cpname,
             * originalcountry, positive, template_type_id and recommendid are not written, so they
             * come back as null or 0 after parceling.
             */
            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // The order of these writes is the Parcel format: createFromParcel reads them back
                // one for one, so any field added, removed or moved here must change there at the
                // same position.
                parcel.writeString(subcategoryName);
                parcel.writeString(categoryId);
                parcel.writeString(plats);
                // Int fields go through writeInt and every other field through writeString, which
                // also carries null, so a null String comes back as null.
                parcel.writeInt(shortcut);
                parcel.writeString(imgnormal);
                parcel.writeString(imgM1);
                parcel.writeString(imgM2);
                parcel.writeString(imgM3);
                parcel.writeString(imgM4);
                parcel.writeString(imgM5);
                parcel.writeString(imgM6);
                parcel.writeString(imgM7);
                parcel.writeString(imgM8);
                parcel.writeString(himgM1);
                parcel.writeString(himgM2);
                parcel.writeString(himgM3);
                parcel.writeString(himgM4);
                parcel.writeString(himgM5);
                parcel.writeString(himgM6);
                parcel.writeString(himgM7);
                parcel.writeString(himgM8);
                // vipSignal sits between the himgM block and length; moving an int among the
                // strings would make the reader take an int where it expects a string and shift
                // every later field.
                parcel.writeInt(vipSignal);
                parcel.writeInt(length);
                parcel.writeString(director);
                parcel.writeString(cast);
                parcel.writeString(host);
                parcel.writeString(guests);
                parcel.writeString(decade);
                parcel.writeString(playType);
                parcel.writeString(firstplaydays);
                parcel.writeInt(contentMode);
                parcel.writeInt(contentType);
                parcel.writeString(region);
                parcel.writeString(updatetime);
                parcel.writeString(issueNo);
                parcel.writeInt(nowseriescount);
                parcel.writeString(title);
                parcel.writeString(categoryName);
                parcel.writeInt(seriescount);
                parcel.writeInt(maxSeriesId);
                // productID and productId are written as separate entries, so the preference
                // applied by getProductId still works after the round trip.
                parcel.writeString(productID);
                parcel.writeString(contentId);
                parcel.writeString(productId);
                parcel.writeString(countryName);
                parcel.writeString(releasyear);
                parcel.writeString(publishTime);
                parcel.writeString(description);
                // cover is the last value; a reader that stops early or reads one value too many
                // misreads whatever follows in the same Parcel.
                parcel.writeString(cover);
            }

            /**
             * Android finds this public static field by its name to rebuild VideoBean from a
             * Parcel, so it must keep the name CREATOR.
             */
            public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {

                @Override
                public VideoBean createFromParcel(Parcel in) {
                    // Starts from the no-argument constructor, so every field not read below keeps
                    // its Java default: null for references and 0 for ints.
                    VideoBean videoBean = new VideoBean();
                    videoBean.subcategoryName = in.readString();
                    videoBean.categoryId = in.readString();
                    videoBean.plats = in.readString();
                    videoBean.shortcut = in.readInt();
                    videoBean.imgnormal = in.readString();
                    videoBean.imgM1 = in.readString();
                    videoBean.imgM2 = in.readString();
                    videoBean.imgM3 = in.readString();
                    videoBean.imgM4 = in.readString();
                    videoBean.imgM5 = in.readString();
                    videoBean.imgM6 = in.readString();
                    videoBean.imgM7 = in.readString();
                    videoBean.imgM8 = in.readString();
                    videoBean.himgM1 = in.readString();
                    videoBean.himgM2 = in.readString();
                    videoBean.himgM3 = in.readString();
                    videoBean.himgM4 = in.readString();
                    videoBean.himgM5 = in.readString();
                    videoBean.himgM6 = in.readString();
                    videoBean.himgM7 = in.readString();
                    videoBean.himgM8 = in.readString();
                    // readInt here pairs with the writeInt for vipSignal; the int reads must fall
                    // at exactly the positions where writeToParcel wrote ints.
                    videoBean.vipSignal = in.readInt();
                    videoBean.length = in.readInt();
                    videoBean.director = in.readString();
                    videoBean.cast = in.readString();
                    videoBean.host = in.readString();
                    videoBean.guests = in.readString();
                    videoBean.decade = in.readString();
                    videoBean.playType = in.readString();
                    videoBean.firstplaydays = in.readString();
                    videoBean.contentMode = in.readInt();
                    videoBean.contentType = in.readInt();
                    videoBean.region = in.readString();
                    videoBean.updatetime = in.readString();
                    videoBean.issueNo = in.readString();
                    videoBean.nowseriescount = in.readInt();
                    videoBean.title = in.readString();
                    videoBean.categoryName = in.readString();
                    videoBean.seriescount = in.readInt();
                    videoBean.maxSeriesId = in.readInt();
                    // productID is read before productId, matching the write order, so the two
                    // values are not swapped.
                    videoBean.productID = in.readString();
                    videoBean.contentId = in.readString();
                    videoBean.productId = in.readString();
                    videoBean.countryName = in.readString();
                    videoBean.releasyear = in.readString();
                    videoBean.publishTime = in.readString();
                    videoBean.description = in.readString();
                    videoBean.cover = in.readString();
                    return videoBean;
                }

                @Override
                public VideoBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size for the Parcel machinery to
                    // fill.
                    return new VideoBean[size];
                }

            };

            /**
             * Extra attribute names requested for ZX recommendation entries.
             */
            public static String[] getOtherAttrForZXRecommend() {
                // A new array is built on each call, so a caller that changes the returned array
                // does not affect later calls; this list has five names.
                String result[] = {
                        "imgnormal",
                        "categoryId",
                        "productID",
                        "length",
                        "description"
                };
                return result;
            }

            /**
             * The same names as the ZX list without length and description; the trailing comma
             * adds no element, so the array has three entries.
             */
            public static String[] getOtherAttrForVDRecommend() {
                String result[] = {
                        "imgnormal",
                        "categoryId",
                        "productID",
                };
                return result;
            }

            /**
             * Extra attribute names requested for movie entries.
             */
            public static String[] getOtherAttrForMovie() {
                // Twenty-nine names, passed on as spelled; this list writes productId in lower
                // case where the recommendation and detail lists write productID.
                String result[] = {
                        "title",
                        "description",
                        "orgairdate",
                        "cast",
                        "director",
                        "categoryName",
                        "categoryId",
                        "productId",
                        "nowseriescount",
                        "seriescount",
                        "releasyear",
                        "length",
                        "originalcountry",
                        "host",
                        "playCount",
                        "himgM7",
                        "imgM7",
                        "himgM8",
                        "imgM8",
                        "issueNo",
                        "cpid",
                        "cpname",
                        "productName",
                        "updatetime",
                        "contentType",
                        "orderTime",
                        "contentMode",
                        "maxSeriesId",
                        "positive"
                };
                return result;
            }

            /**
             * Extra attribute names requested for live entries.
             */
            public static String[] getOtherAttrForLive() {
                // Two names only: plats and imgnormal.
                String result[] = {
                        "plats",
                        "imgnormal"
                };
                return result;
            }

            /**
             * Extra attribute names requested for detail entries.
             */
            public static String[] getOtherAttrForDetail() {
                // Eleven names; as in the VD list, the trailing comma after productID adds no
                // element.
                String result[] = {
                        "description",
                        "subcategoryName",
                        "plats",
                        "imgnormal",
                        "length",
                        "director",
                        "cast",
                        "host",
                        "guests",
                        "categoryId",
                        "productID",
                };
                return result;
            }

            /**
             * Prints a subset of fields, one name and value per line; StringBuilder.append writes
             * a null reference as "null". region, issueNo, the series counters and the product ids
             * other than productID are not printed.
             */
            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("title           = ");sb.append(title);sb.append("\n");
                sb.append("description     = ");sb.append(description);sb.append("\n");
                sb.append("subcategoryName = ");sb.append(subcategoryName);sb.append("\n");
                sb.append("categoryId      = ");sb.append(categoryId);sb.append("\n");
                sb.append("contentId       = ");sb.append(contentId);sb.append("\n");
                sb.append("plats           = ");sb.append(plats);sb.append("\n");
                sb.append("shortcut        = ");sb.append(shortcut);sb.append("\n");
                sb.append("imgnormal       = ");sb.append(imgnormal);sb.append("\n");
                sb.append("imgM1           = ");sb.append(imgM1);sb.append("\n");
                sb.append("imgM2           = ");sb.append(imgM2);sb.append("\n");
                sb.append("imgM3           = ");sb.append(imgM3);sb.append("\n");
                sb.append("imgM4           = ");sb.append(imgM4);sb.append("\n");
                sb.append("imgM5           = ");sb.append(imgM5);sb.append("\n");
                sb.append("imgM6           = ");sb.append(imgM6);sb.append("\n");
                sb.append("imgM7           = ");sb.append(imgM7);sb.append("\n");
                sb.append("imgM8           = ");sb.append(imgM8);sb.append("\n");
                sb.append("himgM1          = ");sb.append(himgM1);sb.append("\n");
                sb.append("himgM2          = ");sb.append(himgM2);sb.append("\n");
                sb.append("himgM3          = ");sb.append(himgM3);sb.append("\n");
                sb.append("himgM4          = ");sb.append(himgM4);sb.append("\n");
                sb.append("himgM5          = ");sb.append(himgM5);sb.append("\n");
                sb.append("himgM6          = ");sb.append(himgM6);sb.append("\n");
                sb.append("himgM7          = ");sb.append(himgM7);sb.append("\n");
                sb.append("himgM8          = ");sb.append(himgM8);sb.append("\n");
                sb.append("cover           = ");sb.append(cover);sb.append("\n");
                sb.append("length          = ");sb.append(length);sb.append("\n");
                sb.append("director        = ");sb.append(director);sb.append("\n");
                sb.append("cast            = ");sb.append(cast);sb.append("\n");
                sb.append("host            = ");sb.append(host);sb.append("\n");
                sb.append("guests          = ");sb.append(guests);sb.append("\n");
                sb.append("decade          = ");sb.append(decade);sb.append("\n");
                sb.append("productID       = ");sb.append(productID);sb.append("\n");
                sb.append("playType        = ");sb.append(playType);sb.append("\n");
                sb.append("firstplaydays        = ");sb.append(firstplaydays);sb.append("\n");
                sb.append("contentMode        = ");sb.append(contentMode);sb.append("\n");
                sb.append("contentType        = ");sb.append(contentType);sb.append("\n");
                return sb.toString();
            }

            public String getReleasyear() {
                return releasyear;
            }

            public void setReleasyear(String releasyear) {
                this.releasyear = releasyear;
            }

            private String releasyear;

            public String getPublishTime() {
                return publishTime;
            }

            public void setPublishTime(String publishTime) {
                this.publishTime = publishTime;
            }

            public String getCountryName() {
                return countryName;
            }

            public void setCountryName(String countryName) {
                this.countryName = countryName;
            }

            /** Star results (search type 2 and 3): the person's name, professions, birth date,
             * head picture and detail page. */
            private String name;
            /**
             * None of name, profession, birthdate, pic2 or detailUrl is written to the Parcel, so
             * after a Parcel round trip all five read as null.
             */
            private String profession;
            private String birthdate;
            private String pic2;
            private String detailUrl;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getProfession() {
                return profession;
            }

            public void setProfession(String profession) {
                this.profession = profession;
            }

            public String getBirthdate() {
                return birthdate;
            }

            public void setBirthdate(String birthdate) {
                this.birthdate = birthdate;
            }

            public String getPic2() {
                return pic2;
            }

            public void setPic2(String pic2) {
                this.pic2 = pic2;
            }

            public String getDetailUrl() {
                return detailUrl;
            }

            public void setDetailUrl(String detailUrl) {
                this.detailUrl = detailUrl;
            }


        }
    }
}
