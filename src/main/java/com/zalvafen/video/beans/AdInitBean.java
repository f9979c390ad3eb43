/*
 * Holds one ad's display data and its tracking URLs, sorts those URLs by report kind, and sends
 * reports through a FeedbackApi created on first use. Tracking entries arrive as ImpTk items in
 * impTks, and setData splits them into immediate show URLs, timed show entries, click URLs and
 * click-jump URLs, so it must run after impTks is filled and before any of those lists is
 * reported. Each report call adds an encoded device and user description to the URL as a loc
 * parameter before sending it. On a click, dealWithClickType reads clickExtra JSON into the bundle
 * and into inherited time fields, reports the click URLs, then passes control to the superclass.
 */
package com.zalvafen.video.beans;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.beans.staticbean.StaticLiveBean;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInitBean extends StaticLiveBean implements Parcelable {

    private String imageUrl;
    private String linkUrl;
    /**
     * Show URLs to report as soon as the ad appears (type 1 with time 0); setData rebuilds this
     * list.
     */
    private List<String> pvUrls;
    /**
     * Click URLs (type 2); setData rebuilds this list and dealWithClickType reports it.
     */
    private List<String> ckUrls;
    private List<ImpTk> impTks;//上报类型：1 展现；2 点击；3 点击跳转
    /**
     * Only type-1 entries with a time above 0, kept whole so the caller can fire each one at its
     * point on the timeline.
     */
    private List<ImpTk> showImpTks;//展现上报
    private List<String> clickJumpUrls;//点击跳转上报
    private int countDownTime;
    private int weight;
    private String htmlName;
    private String clickExtra;  //链接以外的json型数据
    private String zoneNo;
    private int floatType = 0;
    private String videoUrl;
    private int videoDownTime;
    private static String TAG = "AdInitBean";
    /**
     * Created on the first report and reused for every later report from this bean.
     */
    private FeedbackApi reportDao;

    public int getVideoDownTime() {
        return videoDownTime;
    }

    public void setVideoDownTime(int videoDownTime) {
        this.videoDownTime = videoDownTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getFloatType() {
        return floatType;
    }

    public void setFloatType(int floatType) {
        this.floatType = floatType;
    }

    public String getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(String zoneNo) {
        this.zoneNo = zoneNo;
    }

    public String getClickExtra() {
        return clickExtra;
    }

    public void setClickExtra(String clickExtra) {
        this.clickExtra = clickExtra;
    }

    public String getHtmlName() {
        return htmlName;
    }

    public void setHtmlName(String htmlName) {
        this.htmlName = htmlName;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<String> getPvUrls() {
        return pvUrls;
    }

    public void setPvUrls(List<String> pvUrls) {
        this.pvUrls = pvUrls;
    }

    public List<String> getCkUrls() {
        return ckUrls;
    }

    public void setCkUrls(List<String> ckUrls) {
        this.ckUrls = ckUrls;
    }

    public List<ImpTk> getImpTks() {
        return impTks;
    }

    public void setImpTks(List<ImpTk> impTks) {
        this.impTks = impTks;
    }

    public List<ImpTk> getShowImpTks() {
        return showImpTks;
    }

    public void setShowImpTks(List<ImpTk> showImpTks) {
        this.showImpTks = showImpTks;
    }

    public List<String> getClickJumpUrls() {
        return clickJumpUrls;
    }

    public void setClickJumpUrls(List<String> clickJumpUrls) {
        this.clickJumpUrls = clickJumpUrls;
    }

    /**
     * Rebuilds the four derived lists from impTks, clearing existing lists instead of replacing
     * them, so a second call adds no duplicates and lists a caller already holds see the new
     * contents. Example: entries (type 1, time 0, A), (1, 5, B), (2, 0, C), (3, 0, D) and (1, -1,
     * E) give pvUrls [A], showImpTks [B], ckUrls [C] and clickJumpUrls [D]. E is dropped, as are
     * null entries, empty URLs and types other than 1 to 3.
     */
    public void setData() {
        if (showImpTks == null) {
            showImpTks = new ArrayList<ImpTk>();
        } else {
            showImpTks.clear();
        }

        if (clickJumpUrls == null) {
            clickJumpUrls = new ArrayList<String>();
        } else {
            clickJumpUrls.clear();
        }

        if (pvUrls == null) {
            pvUrls = new ArrayList<String>();
        } else {
            pvUrls.clear();
        }

        if (ckUrls == null) {
            ckUrls = new ArrayList<String>();
        } else {
            ckUrls.clear();
        }

        if (impTks != null && impTks.size() > 0) {
            for (ImpTk impTk : impTks) {
                if (null != impTk && !TextUtils.isEmpty(impTk.getUrl())) {
                    // 展示上报：时间为 0 立即上报，大于 0 按时间上报
                    if (1 == impTk.getType()) {
                        if (0 == impTk.getTime()) {
                            pvUrls.add(impTk.getUrl());
                        } else if (impTk.getTime() > 0) {
                            showImpTks.add(impTk);
                        }
                    } else if (3 == impTk.getType()) {
                        clickJumpUrls.add(impTk.getUrl());
                    } else if (2 == impTk.getType()) {
                        ckUrls.add(impTk.getUrl());
                    }
                }
            }
        }
    }

    public class ImpTk {
        private int time;       //触发条件 ，在时轴中的位置
        private int type;  //上报类型：1 展现；2 点击；3 点击跳转
        private String url;


        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    final private int REPORT_TYPE_SHOW = 1;
    final private int REPORT_TYPE_CLICK = 2;
    final private int REPORT_TYPE_CLICK_JUMP = 3;

    /**
     * Joins app version, device id, OS version, model and user id as comma-separated key=value
     * pairs, then URL-encodes the whole string with the platform default charset so that it
     * travels as a single query value.
     */
    public String buildReportData(Context context) {
        return URLEncoder.encode("appv=" + CommonUtils.getAppVersionName(context) + ",imei=" + CommonUtils.getDeviceId(context) + ",osv=" + CommonUtils.getOsVersion() + ",model=" + CommonUtils.getDeviceModel() + ",uid=" + AppState.getInstance().getUid()+",selfUserAgent=1");
    }

    /**
     * Sends each URL with the given join mode and does nothing for a null or empty list. The
     * report data is rebuilt for each URL, using the context StateViewManager holds at that
     * moment.
     */
    public void report(List<String> urlStr, int type) {
        if (urlStr != null && urlStr.size() > 0) {
            for (int i = 0; i < urlStr.size(); i++) {
                report(urlStr.get(i), type, buildReportData(StateViewManager.getInstance().getContext()));
            }
        }
    }

    /**
     * Same as the method above, but always uses join mode 0.
     */
    public void report(List<String> urlStr) {
        if (urlStr != null && urlStr.size() > 0) {
            for (int i = 0; i < urlStr.size(); i++) {
                report(urlStr.get(i), 0, buildReportData(StateViewManager.getInstance().getContext()));
            }
        }
    }

    public void report(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            report(urlStr, 0, buildReportData(StateViewManager.getInstance().getContext()));
        }
    }

    /**
     * 上报用的地址需要增量为：
     * loc=${location}
     *
     * @param urlStr   上报原始地址
     * @param type     拼接方式（0 或 1）
     * @param location 包含了增量内容
     */
    public void report(String urlStr, int type, String... location) {
        // Only location[0] is used, and a URL with no location is not reported at all.
        if (StringUtils.isEmpty(urlStr) || location == null || location.length <= 0) {
            return;
        }
        // A type other than 0 or 1 matches no case, so the URL is reported unchanged.
        switch (type) {
            case 0:
                // Example: "t?a=1" becomes "t?a=1&loc=X", and "t" becomes "t?loc=X".
                if (urlStr.contains("?")) {
                    urlStr = urlStr + "&loc=" + location[0];
                } else {
                    urlStr = urlStr + "?loc=" + location[0];
                }
                break;
            case 1:
                if (urlStr.contains("?")) {
                    urlStr = urlStr + "__loc=" + location[0];
                } else {
                    urlStr = urlStr + "?loc=" + location[0];
                }

                break;
        }
        if (reportDao == null) {
            reportDao = new FeedbackApiImpl();
        }
        reportDao.reportAdAction(urlStr);
    }


    /**
     * 处理点击事件中的额外数据
     */
    public void dealWithClickExtra(Context context, Bundle extras) {
        // extras must be non-null whenever clickExtra contains a title. Malformed JSON is caught
        // and printed, so the click handling that follows still runs.
        try {
            if (clickExtra != null && !"".equals(clickExtra)) {
                JSONObject jObject = new JSONObject(clickExtra);
                LogUtil.debug(TAG, "dealWithClickExtra:" + jObject.toString());
                if (jObject != null && jObject.has("title")) {
                    String title = jObject.getString("title");
                    extras.putString("title", title);
                }

                if (jObject != null && jObject.has("startTime")) {
                    // startTime and endTime are not declared in this class, so they are inherited
                    // fields. Each one is overwritten only when its key is present.
                    startTime = jObject.getString("startTime");
                }
                if (jObject != null && jObject.has("endTime")) {
                    endTime = jObject.getString("endTime");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dealWithClickType(Context context, Bundle extras) {
        // A null bundle is replaced so that dealWithClickExtra has a place to store the title and
        // the superclass receives it.
        if (extras == null) {
            extras = new Bundle();
        }
        // Extras are parsed before super runs, so the superclass sees the title and the updated
        // start and end times. Click URLs are reported with join mode 1 in between.
        dealWithClickExtra(context, extras);
        report(ckUrls, 1);
        super.dealWithClickType(context, extras);
    }
}
