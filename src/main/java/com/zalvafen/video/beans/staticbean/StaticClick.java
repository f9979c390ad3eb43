/*
 * Describes what happens when a recommended area is tapped and carries out that navigation. Each
 * instance holds a click type and parameter, persisted as ORMLite columns through their getters
 * and setters, plus layout hints such as image and style type; only six fields travel through a
 * Parcel. dealWithClickType is the entry point: it requires a network, then copies the click
 * fields and the instance itself into a Bundle. It may redirect a first launch to the recommend
 * page, and it appends recEvent2 to recommendid. It then picks an activity, dialer, browser,
 * download or auth flow by clickType, and starts the built Intent unless the branch did its own
 * work or returned early.
 */
package com.zalvafen.video.beans.staticbean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.moviebook.MovieBookListActivity;
import com.zalvafen.moviebook.SquareActivity;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.ChannelListActivity;
import com.zalvafen.video.ComplexActivity;
import com.zalvafen.video.ComplexListActivity;
import com.zalvafen.video.DragViewActivity;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.InfoHomeActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.InteractiveGoldAreaActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.MessageActivity;
import com.zalvafen.video.MessageDetailActivity;
import com.zalvafen.video.MovieListActivity;
import com.zalvafen.video.MySubscribeActivity;
import com.zalvafen.video.MyWatchEpisodesActivity;
import com.zalvafen.video.OffLineActivity;
import com.zalvafen.video.PosterTVActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SubscribeActivity;
import com.zalvafen.video.SubscribeMainPageActivity;
import com.zalvafen.video.TyVrVideoDetailNewActivity;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.ZiXunDetailActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.view.MessageToast;
import com.wbtech.bi.BiAgent;

/**
 * 某块区域点击之后的逻辑<br>
 * <p/>
 * 根据 clickType 跳转到对应的页面，clickParam 存放影片 id、列表 id 或 web 路径等参数<br>
 */
public class StaticClick implements Parcelable {


    public static final String STATUST_TOACTIVATE = "1";

    public static final String STATUST_NORMAL = "2";

    public static final String STATUSFREEZE = "3";

    private static final String TAG = "StaticClick";

    public static final int CLICK_TYPE_DETAIL = 0;

    public static final int CLICK_TYPE_LIST = 1;

    public static final int CLICK_TYPE_WAP = 2;

    public static final int CLICK_TYPE_COMPLEX = 3;

    public static final int CLICK_TYPE_SERIES = 4;

    public static final int CLICK_TYPE_LIVE = 5;

    public static final int CLICK_TYPE_DOWNLOAD = 6;

    public static final int CLICK_TYPE_PLAY = 7;

    public static final int CLICK_TYPE_APP = 8;

    public static final int CLICK_TYPE_SIMULCAST = 9;

    public static final int CLICK_TYPE_VIDEO = 10;

    public static final int CLICK_TYPE_INFO = 11;

    public static final int CLICK_TYPE_LIVE_CHANNEL = 12;

    public static final int CLICK_TYPE_PHONE_CALL = 13;

    public static final int CLICK_TYPE_LIVE_AD = 14;

    public static final int CLICK_TYPE_MOVIEBOOK_SQUARE = 19;

    public static final int CLICK_TYPE_MOVIEBOOK_LIST = 20;

    public static final int CLICK_TYPE_MOVIEBOOK_COMPLEX = 21;

    public static final int CLICK_TYPE_GOLD_ZONE = 22;

    public static final int CLICK_TYPE_SYSTEM_MESSAGE = 23;

    public static final int CLICK_TYPE_INTERACTIVE = 24;

    public static final int CLICK_TYPE_ORDER_DIALOG = 26;

    public static final int CLICK_TYPE_QH360AD = 27;
    
    public static final int CLICK_TYPE_TO_HOME = 28;
    
    public static final int CLICK_TYPE_TO_COMMON_SKIP = 29;
    
    public static final int CLICK_TYPE_TO_SELF_PAGE = 30;

    /**
     * Values of openType. Only OPEN_TYPE_OUT is compared against, so any other value counts as
     * opening inside the app.
     */
    public static final int OPEN_TYPE_OUT = 0;

    public static final int OPEN_TYPE_IN = 1;


    /**
     * These keys serve both as ORMLite column names for clickParam and clickType and as Bundle and
     * Intent extra keys in dealWithClickType, so renaming one changes both the stored schema and
     * what receiving activities read.
     */
    public static final String CLICK_TYPE = "clickType";

    public static final String CLICK_PARAM = "clickParam";

    /**
     * When clickType is CLICK_TYPE_DETAIL, clickParam is parsed as an int and matched against
     * these values to choose the detail page; for example "3" selects the teleplay branch.
     */
    public static final int CLICK_PARAM_DETAIL_FILM = 0;

    public static final int CLICK_PARAM_DETAIL_LIVE = 1;

    public static final int CLICK_PARAM_DETAIL_BACK = 2;

    public static final int CLICK_PARAM_DETAIL_TELEPLAY = 3;

    public static final int CLICK_PARAM_DETAIL_COLUMN = 4;

    public static final int CLICK_PARAM_DETAIL_INFO = 5;

    public static final int CLICK_PARAM_DETAIL_NORMAL = 6;

    // TVOY直播
    public static final int PLAY_TYPE_TVOY = 2;

    // 频道直播
    public static final int PLAY_TYPE_LIVE = 3;

    // 暂时不可观看
    public static final int PLAY_TYPE_UNVAILD = 5;

    // 运营金币-红色信封
    public static final int GOLD_RED_EBVELOPE = 1;

    // 运营金币-活动规则
    public static final int GOLD_ACTIVITY_RULES = 2;

    // 运营金币-金币专区
    public static final int GOLD_ZONE = 3;

    /**
     * Checked only for horizontal list clicks: STYLE_TYPE_NO_INTRODUCE sends the list to
     * MovieListActivity, and any other value sends it to ComplexListActivity.
     */
    public static final int STYLE_TYPE_NO_INTRODUCE = 1;

    public static final int STYLE_TYPE_WITH_INTRODUCE = 2;

    /**
     * 图片横竖标识类型：横版
     */
    public static final int IMAGE_TYPE_HORIZONTAL_FIGURE = 1;

    /**
     * 图片横竖标识类型：竖版
     */
    public static final int IMAGE_TYPE_VERTICAL_FIGURE = 2;

    /**
     * Mutable default read by the imgtype field initializer, so setImageTypeDefault changes only
     * instances created after the call; existing objects keep their value.
     */
    public static int IMAGE_TYPE_DEFAULT = IMAGE_TYPE_HORIZONTAL_FIGURE;


    public int getAppStartType() {
        return appStartType;
    }

    public void setAppStartType(int appStartType) {
        this.appStartType = appStartType;
    }

    public int getSubClickType() {
        return subClickType;
    }

    public void setSubClickType(int subClickType) {
        this.subClickType = subClickType;
    }

    public String getSubClickParam() {
        return subClickParam;
    }

    public void setSubClickParam(String subClickParam) {
        this.subClickParam = subClickParam;
    }

    /**
     * subClickParam is the fallback returned by getClickParam when clickParam is null. Both sub
     * fields survive parceling; appStartType does not.
     */
    private int appStartType = 0;
    private int subClickType;
    private String subClickParam;

    public static void setImageTypeDefault(int imageTypeDefault) {
        IMAGE_TYPE_DEFAULT = imageTypeDefault;
    }

    private int styleType = 0;

    /**
     * Takes IMAGE_TYPE_DEFAULT at construction. dealWithClickType uses it for list clicks, where
     * vertical always opens MovieListActivity and horizontal depends on styleType.
     */
    private int imgtype = IMAGE_TYPE_DEFAULT;

    /**
     * useGetSet makes ORMLite go through getClickParam and setClickParam, so when this field is
     * null the stored column receives subClickParam instead.
     */
    @DatabaseField(columnName = CLICK_PARAM, dataType = DataType.STRING, useGetSet = true)
    private String clickParam;

    @DatabaseField(columnName = CLICK_TYPE, dataType = DataType.INTEGER, useGetSet = true)
    private int clickType;

    /**
     * openType, extraUrl, urlParams, listenTv and is360ad are not written by writeToParcel. A copy
     * rebuilt from a Parcel has them at their defaults, so openType is 0, which is OPEN_TYPE_OUT.
     */
    private int openType;
    private String extraUrl;
    private String urlParams;
    protected String listenTv;
    /**
     * Set by a CLICK_TYPE_QH360AD click and cleared at the end of the same dealWithClickType call;
     * while set, it stops startActivity.
     */
    private boolean is360ad = false;

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getImgtype() {
        return imgtype;
    }

    public void setImgtype(int imgtype) {
        this.imgtype = imgtype;
    }

    public String getClickParam() {
        if (clickParam!=null) {
            return clickParam;
        } else {
    		// clickParam 为空时回退到 subClickParam
    		return getSubClickParam();
        }
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    /**
     * True for CLICK_TYPE_COMPLEX (3) and CLICK_TYPE_SERIES (4) only; CLICK_TYPE_MOVIEBOOK_COMPLEX
     * does not count.
     */
    public boolean isTV() {
        return clickType == CLICK_TYPE_COMPLEX || clickType == CLICK_TYPE_SERIES;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw clickParam field, not the getter, so a null stays null and the
        // subClickParam fallback still applies after unparceling. The write order here must match
        // the read order in CREATOR exactly.
        dest.writeString(clickParam);
        dest.writeInt(clickType);
        dest.writeInt(imgtype);
        dest.writeInt(styleType);
        dest.writeInt(subClickType);
        dest.writeString(subClickParam);
    }


    public static final Creator<StaticClick> CREATOR = new Creator<StaticClick>() {

        @Override
        public StaticClick[] newArray(int size) {
            return new StaticClick[size];
        }

        @Override
        public StaticClick createFromParcel(Parcel source) {

            // Built with the no-arg constructor, so imgtype first takes the current
            // IMAGE_TYPE_DEFAULT and is then overwritten by the parceled value; fields not in the
            // Parcel stay at their defaults.
            StaticClick staticClick = new StaticClick();
            staticClick.setClickParam(source.readString());
            staticClick.setClickType(source.readInt());
            staticClick.setImgtype(source.readInt());
            staticClick.setStyleType(source.readInt());
            staticClick.setSubClickType(source.readInt());
            staticClick.setSubClickParam(source.readString());

            return staticClick;
        }
    };


    /**
     * 在推荐位ID后拼接 recEvent2
     *
     * @param bundle
     */
    private void changeRecommendId(Bundle bundle) {
        // Reads clickType from the bundle rather than the field, and rewrites recommendid in place
        // only when it is non-empty.
        int clickType = bundle.getInt(CLICK_TYPE);
        // 拼接推荐位ID
        String source = bundle.getString("recommendid");
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        String recid = bundle.getString("recEvent2");
        // For source "A" and recEvent2 "B": detail and complex give "A|B", list and other types
        // give "A&=B", and a WAP click with openType 0 stores an empty string.
        switch (clickType) {
            case CLICK_TYPE_DETAIL:
                sb.append(source);
                sb.append("|");
                sb.append(recid);
                break;
            case CLICK_TYPE_LIST:
                sb.append(source);
                sb.append("&");
                sb.append("=");
                sb.append(recid);
                break;
            case CLICK_TYPE_WAP:
                if (getOpenType() != 0) {
                    sb.append(source);
                    sb.append("&");
                    sb.append("=");
                    sb.append(recid);
                }
                break;
            case CLICK_TYPE_COMPLEX:
                sb.append(source);
                sb.append("|");
                sb.append(recid);
                break;
            default:
                sb.append(source);
                sb.append("&");
                sb.append("=");
                sb.append(recid);
                break;
        }
        Logger.debug(TAG, "get request url recommendId sb-->" + sb.toString());
        bundle.putString("recommendid", sb.toString());
    }

    /**
     * Separator for when a recommend id already exists: "/" for detail and video, "|" for complex
     * and in-app WAP, "&" for other types, and null for a WAP click opened externally (openType
     * 0).
     */
    private String conditionNotEmpty(int type) {
        String result;
        switch (type) {
            case CLICK_TYPE_DETAIL:
                result = "/";
                break;
            case CLICK_TYPE_LIST:
                result = "&";
                break;
            case CLICK_TYPE_WAP:
                if (getOpenType() != 0) {
                    result = "|";
                } else {
                    result = null;
                }
                break;
            case CLICK_TYPE_COMPLEX:
                result = "|";
                break;
            case CLICK_TYPE_VIDEO:
                result = "/";
                break;
            default:
                result = "&";
                break;
        }
        return result;
    }

    /**
     * Prefix for when no recommend id exists: "0/" for CLICK_TYPE_VIDEO, null for an externally
     * opened WAP click, and an empty string for every other type.
     */
    private String conditionEmpty(int type) {
        String result;
        switch (type) {
            case CLICK_TYPE_DETAIL:
                result = "";
                break;
            case CLICK_TYPE_LIST:
                result = "";
                break;
            case CLICK_TYPE_WAP:
                if (getOpenType() != 0) {
                    result = "";
                } else {
                    result = null;
                }
                break;
            case CLICK_TYPE_COMPLEX:
                result = "";
                break;
            case CLICK_TYPE_VIDEO:
                result = "0/";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Dispatches on empty to one of the two tables above; for example (true, CLICK_TYPE_VIDEO)
     * yields "0/" and (false, CLICK_TYPE_VIDEO) yields "/".
     */
    private String getSplitByCondition(boolean empty, int clickType) {
        String recid;
        if (empty) {
            recid = conditionEmpty(clickType);
        } else {
            recid = conditionNotEmpty(clickType);
        }
        return recid;
    }

    /**
     * Main click handler. When a bundle is supplied it is modified in place. fragmentManager is
     * used only by download clicks, and the two shorter overloads pass null for it.
     */
    public void dealWithClickType(Context context, Bundle bundle, FragmentManager fragmentManager) {
        int networkType = NetworkUtil.getNetworkType();
        // A negative network type is taken as no connection and ends in the error toast at the
        // bottom, without any navigation.
        if (networkType >= 0) {
            // bundle2 aliases the caller's bundle, so every put below is visible to the caller
            // afterwards; a fresh Bundle is made only for null input.
            Bundle bundle2 = bundle;
            if (bundle2 == null) {
                bundle2 = new Bundle();
            }
            bundle2.putInt(CLICK_TYPE, getClickType());
            bundle2.putString(CLICK_PARAM, getClickParam());
            // The instance itself goes in under static_click. Download clicks read it back from
            // here, and receiving activities get the whole click object.
            bundle2.putParcelable("static_click", this);
            bundle2.putInt("openType", getOpenType());

            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // URLUtil.isNetworkUrl accepts only http and https URLs, so any other extraUrl value,
            // including null, is left out without notice.
            if (URLUtil.isNetworkUrl(getExtraUrl())) {
                bundle2.putString("extraUrl", getExtraUrl());
            }

            if (!TextUtils.isEmpty(getUrlParams())) {
                bundle2.putString("urlParams", getUrlParams());
            }

            // On the first app start, every type except detail and list is replaced by the
            // recommend ComplexActivity loaded from the index URL. This path uses a new bundle, so
            // none of bundle2's extras are sent.
            if (AppState.getInstance().isFirstStart() && clickType != CLICK_TYPE_DETAIL && clickType != CLICK_TYPE_LIST) {

                final Bundle bund = new Bundle();
                bund.putInt(CLICK_TYPE, CLICK_TYPE_COMPLEX);
                bund.putString(CLICK_PARAM, AppState.getInstance().getIndexUrl());
                bund.putString("title", "推荐");
                bund.putInt("contentType", 1);
                intent.setClass(context, ComplexActivity.class);
                intent.putExtras(bund);
                context.startActivity(intent);
                return;
            }

            String recid = bundle2.getString("recEvent2");

            String recommendid = bundle2.getString("recommendid");
            // Joins the caller's recommendid and recEvent2 with "&": "R1" and "E9" give "R1&E9",
            // and an empty recommendid gives "&E9". The later puts of recommendid in the branches
            // write this same value again.
            recommendid = !TextUtils.isEmpty(recommendid) ? recommendid + "&" + recid : "&" + recid;
            bundle2.putString("recommendid", recommendid);

            switch (clickType) {
                case CLICK_TYPE_MOVIEBOOK_SQUARE:
                    intent.setClass(context, SquareActivity.class);
                    break;
                case CLICK_TYPE_MOVIEBOOK_LIST:
                    intent.setClass(context, MovieBookListActivity.class);
                    break;
                case CLICK_TYPE_DETAIL:
                    // Only a non-empty pushID marks a push entry; otherwise ActivityStack is told
                    // this is a normal entry before the detail page opens.
                    if (bundle2.containsKey("pushID") && !TextUtils.isEmpty(bundle2.getString("pushID"))) {
                        Logger.debug(TAG, "推送");
                    } else {
                        ActivityStack.getInstance().onNormalEntry();
                        Logger.debug(TAG, " 非推送");
                    }

                    // parseInt(null) also throws NumberFormatException, so a missing parameter
                    // ends the call here as well, with nothing started.
                    Integer param = 0;
                    // clickParam 可能为空或不是数字，解析失败时直接返回
                    try {
                        param = Integer.parseInt(getClickParam());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Logger.error(TAG, e, e.getMessage());
                        return;
                    }
                    // 1 and 2 both open LiveInteractActivity, 3, 4 and 6 share the teleplay path,
                    // and 5 opens the info detail page without touching recommendid.
                    switch (param) {
                        case CLICK_PARAM_DETAIL_FILM:
                            BiAgent.onEvent(context, "onclick_film", bundle2.getString("title"), 1);
                            bundle2.putString("recommendid", recommendid);
                            // The wifiOnly flag chooses TyVrVideoDetailNewActivity and is reset
                            // right away, so it affects only this one navigation.
                            if (AppState.getInstance().isWifiOnly()) {
                                intent.setClass(context, TyVrVideoDetailNewActivity.class);
                                AppState.getInstance().setWifiOnly(false);
                            } else {
                                intent.setClass(context, VideoDetailNewActivity.class);
                            }
                            break;
                        case CLICK_PARAM_DETAIL_TELEPLAY:
                        case CLICK_PARAM_DETAIL_COLUMN:
                        case CLICK_PARAM_DETAIL_NORMAL:
                            BiAgent.onEvent(context, "onclick_tvplay", bundle2.getString("title"), 1);
                            bundle2.putString("recommendid", recommendid);
                            if (AppState.getInstance().isWifiOnly()) {
                                intent.setClass(context, TyVrVideoDetailNewActivity.class);
                                AppState.getInstance().setWifiOnly(false);
                            } else {
                                intent.setClass(context, VideoDetailNewActivity.class);
                            }

                            break;
                        case CLICK_PARAM_DETAIL_LIVE:
                        case CLICK_PARAM_DETAIL_BACK:
                            bundle2.putString("recommendid", recommendid);
                            intent.setClass(context, LiveInteractActivity.class);
                            break;
                        case CLICK_PARAM_DETAIL_INFO:
                            intent.setClass(context, ZiXunDetailActivity.class);
                            break;
                    }
                    break;
                case CLICK_TYPE_LIST:
                    // Vertical images always open MovieListActivity with recommendid on the
                    // intent; horizontal ones branch on styleType.
                    switch (imgtype) {
                        case IMAGE_TYPE_VERTICAL_FIGURE:
                            intent.putExtra("recommendid", recommendid);
                            intent.setClass(context, MovieListActivity.class);
                            break;
                        case IMAGE_TYPE_HORIZONTAL_FIGURE:
                            if (styleType == STYLE_TYPE_NO_INTRODUCE) {
                                intent.putExtra("recommendid", recommendid)
                                        .putExtra("styleType", styleType).setClass(context,
                                        MovieListActivity.class);
                            } else {
                                intent.setClass(context, ComplexListActivity.class);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case CLICK_TYPE_LIVE:
                    bundle2.putString("recommendid", recommendid);
                    intent.setClass(context, LiveInteractActivity.class);
                    break;
                case CLICK_TYPE_PLAY:
                case CLICK_TYPE_LIVE_CHANNEL:
                    // liveType comes from the caller's bundle and reads as 0 when absent, which
                    // falls into the live page branch. liveType 5 opens the video detail page
                    // under the same wifiOnly rule as detail clicks.
                    int type = bundle2.getInt("liveType");
                    switch (type) {
                        case 0:
                        case 1:
                        case 2:
                            bundle2.putString("recommendid", recommendid);
                            intent.setClass(context, LiveInteractActivity.class);
                            break;
                        case 5:
                            bundle2.putString("recommendid", recommendid);
                            if (AppState.getInstance().isWifiOnly()) {
                                intent.setClass(context, TyVrVideoDetailNewActivity.class);
                                AppState.getInstance().setWifiOnly(false);
                            } else {
                                intent.setClass(context, VideoDetailNewActivity.class);
                            }
                            break;
                    }
                    break;
                case CLICK_TYPE_GOLD_ZONE:
                    // Adds an action report with code 72 to the reporter's shared list before the
                    // gold area page opens.
                    ActionReport report = new ActionReport(72, null);
                    ActionReportManager.getInstance().getActionReports().add(report);
                    intent.setClass(context, InteractiveGoldAreaActivity.class);
                    break;
                case CLICK_TYPE_WAP:
                    BiAgent.onEvent(context, "onclick_wap", bundle2.getString("title"), 1);

                    // OPEN_TYPE_OUT hands the URL to an external viewer through ACTION_VIEW; any
                    // other openType opens InteractiveDetailActivity inside the app.
                    if (getOpenType() == OPEN_TYPE_OUT) {
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = CommonUtils.appendWebParams(context, getClickParam());
                        if (!URLUtil.isNetworkUrl(getClickParam())) {
                            url = "http://" + url;
                        }
                        intent.setData(Uri.parse(url));

                    } else {
                        // In-app WAP pages get their extras one by one here, because the check
                        // after the switch skips attaching bundle2 for WAP clicks.
                        intent.setClass(context, InteractiveDetailActivity.class).putExtra("url", getClickParam())
                                .putExtra("clickType", clickType)
                                .putExtra("title", bundle2.getString("title"))
                                .putExtra("description", bundle2.getString("description"))
                                .putExtra("cover", bundle2.getString("cover"))
                                .putExtra("recommendid", recommendid);
                    }
                    break;
                case CLICK_TYPE_QH360AD:
                    // No intent is built. The flag only suppresses startActivity after the switch
                    // and is cleared there.
                    is360ad = true;
                    break;
                case CLICK_TYPE_COMPLEX:
                case CLICK_TYPE_MOVIEBOOK_COMPLEX:
                    BiAgent.onEvent(context, "onclick_complex", bundle2.getString("title"), 1);
                    intent.setClass(context, ComplexActivity.class);
                    // contentType 1 marks an ordinary complex click and 2 a movie book complex
                    // click; the value goes to ComplexActivity inside bundle2.
                    int contenttype = 1;
                    if (clickType == CLICK_TYPE_MOVIEBOOK_COMPLEX) {
                        contenttype = 2;
                    }
                    bundle2.putInt("contentType", contenttype);
                    break;
                case CLICK_TYPE_DOWNLOAD:
                case CLICK_TYPE_APP:
                    // Reads back the object stored under static_click above, which is this
                    // instance. The assignment requires it to be a RecommendData; otherwise it
                    // throws ClassCastException.
                    RecommendData data = bundle2.getParcelable("static_click");
                    Download d = new Download();
                    // A clickParam equal to the app's own package name, ignoring case, marks a
                    // self update; any other package is downloaded as a plain APK.
                    if (context.getPackageName().equalsIgnoreCase(data.getClickParam())) {
                        d.setType(Download.DownloadType.SELF);
                    } else {
                        d.setType(Download.DownloadType.APK);
                    }
                    d.setPackageName(data.getClickParam());
                    d.setThumbnail(data.getCover());
                    d.setTitle(data.getAppname());
                    d.setUrl(data.getPath());
                    d.setVersion(data.getVer());
                    // fragmentManager is whatever the three-argument call received, and it is null
                    // when one of the shorter overloads was used.
                    DownloadManager.getInstance().startDownload(fragmentManager, d, true, true, true);
                    break;
                case CLICK_TYPE_SERIES:
                    intent.setClass(context, ChannelListActivity.class);
                    break;
                case CLICK_TYPE_VIDEO:
                case CLICK_TYPE_SIMULCAST:
                    intent.setClass(context, ComplexActivity.class);
                    break;
                case CLICK_TYPE_LIVE_AD:
                    intent.setClass(context, PosterTVActivity.class);
                    break;
                case CLICK_TYPE_INFO:
                    intent.setClass(context, InfoHomeActivity.class);
                    break;
                case CLICK_TYPE_PHONE_CALL:
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + getClickParam()));
                    break;
                case CLICK_TYPE_SYSTEM_MESSAGE:
                    intent.setClass(context, MessageDetailActivity.class);
                    break;
                case CLICK_TYPE_ORDER_DIALOG:
                    // Runs the auth flow with bundle2, whose contentId and productId must come
                    // from the caller's bundle. No activity is started afterwards for this type.
                    doAuthMethod(bundle2, context);
                    break;
                case CLICK_TYPE_TO_HOME:
                    intent.setClass(context, LoadingActivity.class);
                    intent.putExtra("index", 0);
                    // CLEAR_TOP removes the activities above an existing LoadingActivity in the
                    // task instead of stacking a new one on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case CLICK_TYPE_TO_COMMON_SKIP:
                	// The branches below compare the raw clickParam field, so the subClickParam
                	// fallback of getClickParam does not apply to this type.
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		
            		// clickParam 决定跳转的页面，部分页面需要先登录
            		if ("1".equals(clickParam)){
            			// Values 1, 2, 4, 5 and 8 need a remembered login; without one, a
            			// login-first toast is shown and the method returns before anything
            			// starts. Values 1 and 2 open the same activity and differ only in
            			// favorite_record_title (2 and 1).
            			if (AppState.getInstance().isRemembered()){
            				intent.putExtra("favorite_record_title",2);
            				intent.setClass(context, FavoriteWatchRecordActivity.class);
            			}else {
            				new MessageToast(context).show(context.getString(R.string.login_first), Toast.LENGTH_SHORT);
            				return;
            			}
            			
            		}else if ("2".equals(clickParam)){
            			if (AppState.getInstance().isRemembered()){
            				intent.putExtra("favorite_record_title",1);
            				intent.setClass(context, FavoriteWatchRecordActivity.class);
            			}else {
            				new MessageToast(context).show(context.getString(R.string.login_first), Toast.LENGTH_SHORT);
            				return;
            			}
            			
            		}else if ("3".equals(clickParam)){
            			intent.setClass(context, OffLineActivity.class);
            		}else if ("4".equals(clickParam)){
            			if (AppState.getInstance().isRemembered()){
            				intent.setClass(context, MySubscribeActivity.class);
            			}else {
            				new MessageToast(context).show(context.getString(R.string.login_first), Toast.LENGTH_SHORT);
            				return;
            			}

            		}else if ("5".equals(clickParam)){
            			if (AppState.getInstance().isRemembered()){
            				intent.setClass(context, MessageActivity.class);
            			}else {
            				new MessageToast(context).show(context.getString(R.string.login_first), Toast.LENGTH_SHORT);
            				return;
            			}

            		}else if ("6".equals(clickParam)){
            			intent.putExtra("title", context.getString(R.string.menu_topic_all));
            			intent.putExtra("clickParam", AppConfig.dsyPath);
            			intent.setClass(context, DragViewActivity.class);
            		}else if ("7".equals(clickParam)){
            			intent.setClass(context, SubscribeActivity.class);
            		}else if ("8".equals(clickParam)){
            			if (AppState.getInstance().isRemembered()){
            				intent.setClass(context, MyWatchEpisodesActivity.class);
            			}else {
            				new MessageToast(context).show(context.getString(R.string.login_first), Toast.LENGTH_SHORT);
            				return;
            			}
            		}
                    break;
                    
                case CLICK_TYPE_TO_SELF_PAGE:
                	intent.setClass(context, SubscribeMainPageActivity.class);
                	break;
                default:
                    // Types without a branch, such as 15 to 18 or 25, only show the
                    // new-client-function toast and start nothing.
                    new MessageToast(context).show(context.getString(R.string.toast_new_client_function), Toast.LENGTH_SHORT);
                    return;
            }
            // WAP clicks carry their data on the intent directly, so bundle2 is attached only for
            // every other type.
            if (clickType != CLICK_TYPE_WAP) {// wapurl改用Intent
                intent.putExtras(bundle2);
            }

            // Download, order-dialog and 360 clicks finish their work inside the switch, so they do
            // not reach startActivity.
            if (clickType == CLICK_TYPE_APP || clickType == CLICK_TYPE_DOWNLOAD || clickType == CLICK_TYPE_ORDER_DIALOG) {
                // 下载应用与订购弹窗不启动页面
            } else if (is360ad) {//360跳转
                // Clearing the flag here lets the same instance navigate normally on its next
                // call.
                is360ad = false;
            } else {
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.net_error_warning), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
    }

    /** Opens the click target with no extras. */
    public void dealWithClickType(Context context) {
        dealWithClickType(context, null, null);
    }

    /**
     * Passes a null fragmentManager to the full handler; the given bundle is still changed in
     * place.
     */
    public void dealWithClickType(Context context, Bundle bundle) {
        dealWithClickType(context, bundle, null);
    }


    /**
     * 鉴权处理
     *
     * @param bundle contentId,productId
     */
    public void doAuthMethod(Bundle bundle, final Context context) {

        ((BaseActivity) (ActivityStack.getInstance().getTopActivity())).activityResultHandler.setNormalState(true);
        ((BaseActivity) (ActivityStack.getInstance().getTopActivity())).activityResultHandler.startAuthWithCallback(1, (FragmentActivity) ActivityStack.getInstance().getTopActivity(), bundle.getString("contentId"), null, bundle.getString("productId"), new PayAuthManager.AuthCallback() {

            // Callbacks for the auth started above on the top activity, which must be both a
            // BaseActivity and a FragmentActivity for the casts to pass. The request uses code 1
            // and the bundle's contentId and productId.
            @Override
            public void onShowOrderFloatView(AuthBean bean, PayAuthManager payAuthManager) {
                // Shows the order dialog with type 1 when the auth flow asks for the order float
                // view.
                payAuthManager.showOrderDialog(bean, 1, null);
            }

            // Trial viewing and second confirmation are ignored for this entry point.
            @Override
            public void tryLookResponse(TryLookBean bean) {
            }

            @Override
            public void onSecondConfirm(AuthBean bean) {

            }

            @Override
            public void onAuthSuccess(int responseCode, int requestCode, String responseBody) {
                // Success only shows a toast; no page is opened.
                new MessageToast(context).show("恭喜您，已经是星河视频会员！！", Toast.LENGTH_LONG);
            }

            @Override
            public void onAuthFail(Response response) {
                // A failure without a response or without a message stays silent: nothing is
                // logged or shown.
                if (response != null && response.getMsg() != null) {
                    Logger.error(TAG, response.getMsg());
                    new MessageToast(context).show(response.getMsg(), Toast.LENGTH_LONG);
                }
            }
        }, null);
    }

    public String getListenTv() {
        return listenTv;
    }

    public void setListenTv(String listenTv) {
        this.listenTv = listenTv;
    }
}
