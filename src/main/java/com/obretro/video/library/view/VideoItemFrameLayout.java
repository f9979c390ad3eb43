/*
 * Fetches a video's timed ad slots from a server, then polls the playback position every 100 ms.
 * As each slot's begin time nears, it requests that slot's ad and overlays it on the video. A
 * Timer thread posts each tick to the main-thread handler, which reads the screen size and
 * position from the ContentTypeResolver listener and runs the state machine in updateProgress.
 * loadAdInfo builds adMessageView and sets readyFlag when its response arrives, and a later tick
 * shows the view through showAdView and displayAd. Shared fields such as playState, showState,
 * adIndex, adShowable and readyFlag tie these callbacks together. configure must run before
 * initialize, because getObject sends nothing without the video and channel ids, and detaching
 * cancels the timer and clears Glide's caches.
 */
package com.obretro.video.library.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obretro.video.library.R;
import com.obretro.video.library.bean.AdInfo;
import com.obretro.video.library.bean.AppResources;
import com.obretro.video.library.model.AdReporter;
import com.obretro.video.library.model.ContentTypeResolver;
import com.obretro.video.library.model.advertising.AdInfoMessageView;
import com.obretro.video.library.model.template.ProductInfoView01;
import com.obretro.video.library.model.template.ProductInfoView02;
import com.obretro.video.library.model.template.ProductInfoView03;
import com.obretro.video.library.model.template.ProductInfoView04;
import com.obretro.video.library.model.template.ProductInfoView05;
import com.obretro.video.library.model.template.ProductInfoView06;
import com.obretro.video.library.util.DeviceUtils;
import com.obretro.video.library.util.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoItemFrameLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Sent as the "ver" parameter in both the slot-list request and the per-slot ad request.
     */
    private final String version = "2.0.3";
    private String videoId;
    /**
     * Filled by the background thread started in initialize; requests send an empty string while
     * it is still null or empty.
     */
    private String deviceIp;
    /**
     * The ad view built from the latest successful getAdInfo response; each response replaces it
     * and skipSlotLater sets it to null. The click and key handlers call methods on it directly.
     */
    private AdInfoMessageView adMessageView;
    private String mediaChannelId;
    /**
     * When false, loadAdInfo returns at once and sets adShowable back to true, so no ad is
     * requested or shown while the slot list and timer keep running.
     */
    private boolean vcaServiceEnabled = true;// 广告开关
    /**
     * Gate that lets only one getAdInfo request start per slot; it is cleared just before
     * loadAdInfo and set back by skipSlotLater, the display timeout in displayAd, hideAdView and
     * hideView.
     */
    private boolean adShowable = true;// 是否可以加载新的广告
    /**
     * Public flag set to false while an interactive ad or product panel holds focus, and set back
     * to true when the ad is hidden.
     */
    public boolean focusable = true;
    /**
     * While true, the display timeout in displayAd and hideAdView leave the ad on screen; hideView
     * clears it.
     */
    private boolean adClicked = false;// 广告是否被点击
    /**
     * Counts up-key presses that opened a relation ad in onKeyDown; only a count of 0 triggers the
     * action, and the hide paths reset it.
     */
    private long keyPressCount = 0;
    // VCA HTTP JSON parameters
    private int viewMode; // 设备类型标示 (dev_channel)
    private String adType;
    private int adTypeCode;
    /**
     * Read from a WebView's settings in initialize and sent as the "ua" parameter.
     */
    private String userAgent;
    private String osName;
    private String androidId;
    private String imei;// --附加参数
    private String macAddress;// --附加参数
    private String cid;// --附加参数
    /**
     * Base address that "/api/getAdvertising" and "/api/getAdInfo" are appended to; it is also
     * passed to AdReporter and the ad and product views.
     */
    private String serverUrl;
    // 连线端点的坐标
    private float posX = 0;
    private float posY = 0;
    /**
     * When the line endpoint moves left, x at or below this value makes its y follow the line from
     * setLineParams; until then only x changes.
     */
    private float leftThreshold;
    /**
     * The same threshold for rightward movement: x at or above it makes y follow the line.
     */
    private float rightThreshold;
    /**
     * Full-size overlay that draws the connecting line. It is created once and removed and
     * re-added for each effect3 ad.
     */
    private LineView lineView;
    /**
     * Created on the main looper in the effect3 animation callback; the drawing thread posts
     * MSG_SET_POINT and MSG_CLEAR_LINE to it, so every LineView call runs on the main thread.
     */
    private Handler lineHandler;
    /**
     * Slots whose begin time falls before seat_start_time seconds; one of them is picked at random
     * as the first ad.
     */
    private List<AppResources.ShapeTypes> adCandidates = new ArrayList<>(); // 候选广告的数组
    /**
     * Every parsed slot, sorted by the natural order of ShapeTypes. After the first ad, adIndex
     * walks this list in order.
     */
    private List<AppResources.ShapeTypes> adList;
    /**
     * 0 = not started, 1 = waiting on the random first candidate, 2 = walking adList in order.
     * cancelTimers resets it to 0.
     */
    private int playState = 0;
    private float lineSlope = 1;// 线段的斜率
    private float lineIntercept = 0;// 线段的Y偏移
    /**
     * Points into adCandidates while playState is 1 and into adList while it is 2. It advances
     * after a show and in skipSlotLater, and seekAdIndex overwrites it.
     */
    private int adIndex = 0;// 当前广告的索引号
    /**
     * 1 until the first ad is shown, 2 afterwards; in state 2 each further ad must also wait out
     * the interval_time gap.
     */
    private int showState = 1; // 展播广告状态
    /**
     * Wall-clock milliseconds, so the interval gap runs on real time and not on playback position.
     */
    private long lastAdShownTime;// 上一条广告展播的时间
    /**
     * Every slot reads interval_time from the same top-level data object, so this holds that
     * single value.
     */
    private int intervalTime;
    /**
     * Together with lastProgressCheck it separates normal playback from a seek in updateProgress.
     */
    private long lastProgress = 0;// 上一次的进度
    private long lastProgressCheck = 0;// 上次检查点的进度
    /**
     * Reported to focusListener when this layout loses focus.
     */
    private boolean adVisible = false;
    private boolean visibleAdItemView = false;
    public Timer progressTimer;
    public TimerTask progressTask;
    /**
     * Supplies the screen size and playback position on each tick; until it is set, ticks do
     * nothing.
     */
    private ContentTypeResolver videoLayoutListener;
    private VideoFocusListener focusListener;
    /**
     * Converted to milliseconds for the lead window, except that 0 gives a lead of 1 ms rather
     * than 0.
     */
    private int timeWindow = 2;// 提前获取广告的秒数
    private String adSource;
    private String adTitle;
    /**
     * Refreshed from videoLayoutListener on every tick and used for all the layout arithmetic in
     * showAdView.
     */
    private int screenWidth;
    private int screenHeight;
    private Activity activity;
    private Context context;
    /**
     * Set only at the end of a fully parsed getAdInfo response, and cleared when the ad is shown
     * or hidden through hideView.
     */
    private boolean readyFlag = false;// 广告数据是否准备好
    private ProductInfoView01 productInfoView01;
    private ProductInfoView02 productInfoView02;
    private ProductInfoView03 productInfoView03;
    private ProductInfoView04 productInfoView04;
    private ProductInfoView05 productInfoView05;
    private ProductInfoView06 productInfoView06;
    /**
     * Click modes: clickModeView registers clickListener on this layout, and clickModeAd registers
     * it on the ad view; displayAd reads the mode each time an ad is shown.
     */
    private final int clickModeView = 1;
    private final int clickModeAd = 2;
    private int viewClickMode = clickModeView;
    private String extraParam;
    private String statusText;

    /**
     * Static handler on the main looper, so timer ticks and skipSlotLater change the shared fields
     * on the main thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper()) {};
    /**
     * 连线消息：设置端点坐标 / 清除连线
     */
    private static final int MSG_SET_POINT = 17;
    /**
     * Both codes only need to differ from each other, because lineHandler is the only place that
     * reads them.
     */
    private static final int MSG_CLEAR_LINE = 18;

    public VideoItemFrameLayout(Context context) {
        super(context);
    }

    public VideoItemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置广告请求参数
     *
     * @param activity   用于打开外部链接的Activity
     * @param serverUrl  服务器地址
     * @param videoId    视频ID
     * @param mediaChannelId 媒体渠道ID
     * @param viewMode   设备类型标示
     * @param timeWindow 提前获取广告的秒数
     * @param imei       --附加参数 imei
     * @param macAddress --附加参数 mac地址
     * @param cid        --附加参数 CID
     */
    public void configure(Activity activity, String serverUrl, String videoId, String mediaChannelId, int viewMode,
                          int timeWindow, String imei, String macAddress, String cid) {
        // These values go into every request; the ids are checked in getObject, and timeWindow
        // sets how early an ad is fetched.
        this.videoId = videoId;
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.mediaChannelId = mediaChannelId;
        this.viewMode = viewMode;
        this.timeWindow = timeWindow;
        this.imei = imei;
        this.macAddress = macAddress;
        this.cid = cid;
    }

    public void setViewClickMode(int viewClickMode) {
        // The mode takes effect the next time displayAd registers a click listener.
        this.viewClickMode = viewClickMode;
    }

    /**
     * 设置VCA服务是否可用，默认为可用。
     * @param enable 是否可用
     */
    public void setVcaServiceEnable(boolean enable) {
        vcaServiceEnabled = enable;
    }

    private boolean isVcaServiceEnable() {
        return this.vcaServiceEnabled;
    }

    /**
     * 初始化广告方块
     */
    public void initialize() {
        // Clearing the candidates lets a repeated initialize build a fresh set; adList is replaced
        // when the response arrives.
        showState = 1;
        adCandidates.clear();
        this.context = getContext();
        // The layout stays unfocusable and unclickable until displayAd turns interaction on.
        setClickable(false);
        setEnabled(false);
        setFocusable(false);

        // The IP lookup runs on a separate thread; whatever deviceIp holds when a request is built
        // is sent, and an empty string if it is not set yet.
        new Thread(new Runnable() {

            @Override
            public void run() {
                deviceIp = NetworkUtils.getIpAddress();
            }
        }).start();

        try {
            // Gives the IP thread about 80 ms before getObject reads deviceIp; this blocks the
            // calling thread for that long.
            Thread.sleep(80L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        androidId = DeviceUtils.getAndroidId(context);
        osName = System.getProperty("os.name");
        if (Build.VERSION.SDK_INT >= 3) {
            // A throwaway WebView supplies the user agent string sent with every request.
            WebView webView = new WebView(getContext());
            userAgent = webView.getSettings().getUserAgentString();
        }
        // Starts the slot-list request; the progress timer starts only when that request succeeds.
        getObject();
    }

    private void getObject() {

        // Without both ids no request is made, so the timer never starts and no ads appear.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(mediaChannelId)) {
            return;
        }

        String url = serverUrl + "/api/getAdvertising";
        OkHttpUtils.get().url(url).
                addParams("video_id", videoId).addParams("media_channel_id", mediaChannelId).
                addParams("ip", TextUtils.isEmpty(deviceIp) ? "" : deviceIp).
                addParams("dev_channel", viewMode + "").addParams("c_type", "android-app").addParams("ua", userAgent).
                addParams("ver", version).addParams("os", osName).
                addParams("androidid", androidId).addParams("imei", imei).addParams("mac", macAddress).
                addParams("CID", cid).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("vca", "---getAdvertising---" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("vca", "-------getAdvertising------" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // The server signals success with the string "200" in "code"; any
                            // other value is only logged.
                            if (code.equals("200")) {
                                // 获取 data 数据
                                AppResources advertising = new AppResources();
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                String adlist = jsonObject1.getString("adlist");
                                advertising.setVideoId(jsonObject1.getString("video_id"));
                                advertising.setMediaChannelId(jsonObject1.getInt("media_channel_id"));
                                advertising.setDramaId(jsonObject1.getString("drama_id"));
                                advertising.setVisId(jsonObject1.getString("vis_id"));

                                // Each successful response replaces adList, while adCandidates
                                // keeps accumulating until initialize clears it.
                                adList = new ArrayList<>();
                                JSONArray jsonArray = new JSONArray(adlist);
                                AppResources.ShapeTypes shapeTypes;
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    shapeTypes = new AppResources.ShapeTypes();
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(k);
                                    String shape = jsonObject2.getString("shape");
                                    // A slot with an empty "shape" keeps no Shape; showAdView
                                    // later reads the first point of the shape for effect3 image
                                    // ads.
                                    if (!TextUtils.isEmpty(shape)) {
                                        new JSONObject(shape).has("sizes");
                                        String shapes = new JSONObject(shape).getString("shapes");
                                        JSONArray jsonArray1 = new JSONArray(shapes);
                                        List<AppResources.ShapeTypes.Shape> shapeList = new ArrayList<>();
                                        AppResources.ShapeTypes.Shape shape1 = new AppResources.ShapeTypes.Shape();
                                        List<AppResources.ShapeTypes.Shape.Point> pointList = new ArrayList<>();
                                        // Only the first entry of "shapes" is used: its "time" and
                                        // the mean of its polygon corners become a single anchor
                                        // point.
                                        JSONObject jsonObject3 = (JSONObject) jsonArray1.get(0);
                                        AppResources.ShapeTypes.Shape.Point point = new AppResources.ShapeTypes.Shape.Point();
                                        new ArrayList<>();
                                        String polygon = jsonObject3.getString("polygon");
                                        JSONArray points = new JSONArray(polygon);
                                        int x = 0;
                                        int y = 0;
                                        for (int p = 0; p < points.length(); p++) {
                                            JSONObject jsonObject4 = (JSONObject) points.get(p);
                                            int x1 = jsonObject4.getInt("x");
                                            int y1 = jsonObject4.getInt("y");
                                            x += x1;
                                            y += y1;
                                        }

                                        // The anchor is the integer mean of the polygon corners.
                                        // For example, (0,0), (100,0), (100,50) and (0,50) give
                                        // (50,25). An empty polygon array gives (0,0).
                                        int averageX = points.length() == 0 ? 0 : x / points.length();
                                        int averageY = points.length() == 0 ? 0 : y / points.length();
                                        point.setTime(jsonObject3.getInt("time"));
                                        point.setX(averageX);
                                        point.setY(averageY);
                                        pointList.add(point);
                                        shape1.setPoints(pointList);
                                        shapeTypes.setShape(shape1);
                                    }
                                    // Each slot combines per-slot fields with fields from the
                                    // top-level data object shared by all slots.
                                    shapeTypes.setVideoId(jsonObject1.getString("video_id"));
                                    shapeTypes.setMediaChannelId(jsonObject1.getInt("media_channel_id"));
                                    shapeTypes.setDramaId(jsonObject1.getString("drama_id"));
                                    shapeTypes.setObjectId(jsonObject2.getString("object_id"));
                                    // b_t and e_t are compared directly with the playback
                                    // position, while display_time, interval_time and
                                    // seat_start_time are seconds that the code multiplies by
                                    // 1000.
                                    shapeTypes.setBeginTime(jsonObject2.getInt("b_t"));
                                    shapeTypes.setEndTime(jsonObject2.getInt("e_t"));
                                    shapeTypes.setClassType(jsonObject2.getString("class_type"));
                                    shapeTypes.setClassTypeName(jsonObject2.getString("class_type_name"));
                                    shapeTypes.setClassId(jsonObject2.getInt("class_id"));
                                    shapeTypes.setPkgId(jsonObject2.getString("pkg_id"));
                                    shapeTypes.setPkgName(jsonObject2.getString("pkg_name"));
                                    shapeTypes.setVisId(jsonObject1.getString("vis_id"));
                                    shapeTypes.setSeatStartTime(jsonObject1.getInt("seat_start_time"));
                                    int intervalTime1 = jsonObject1.getInt("interval_time");
                                    intervalTime = intervalTime1;
                                    shapeTypes.setIntervalTime(intervalTime1);
                                    shapeTypes.setDisplayTime(jsonObject2.getInt("display_time"));
                                    // For example, seat_start_time 30 makes every slot beginning
                                    // before 30000 a candidate for the first, randomly chosen ad.
                                    if (shapeTypes.getBeginTime() < jsonObject1.getInt("seat_start_time") * 1000) {
                                        adCandidates.add(shapeTypes);
                                    }
                                    adList.add(shapeTypes);
                                }
                                // Sorting before the timer starts lets seekAdIndex and the
                                // in-order walk treat adList as time-ordered.
                                Collections.sort(adList);
                                advertising.setAdList(adList);
                                // Polling starts only after the whole list parsed; a JSONException
                                // anywhere above skips this line, so no ads are shown.
                                startProgressTimer();
                            } else {
                                Log.e("vca", "----" + msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The TimerTask runs on the Timer's own thread and only posts work to mainHandler; ticks start
     * after 50 ms and repeat every 100 ms.
     */
    private void startProgressTimer() {
        progressTimer = new Timer();

        progressTask = new TimerTask() {
            public void run() {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (videoLayoutListener != null) {
                            screenWidth = videoLayoutListener.getScreenWidth();
                            screenHeight = videoLayoutListener.getScreenHeight();
                            // The position is taken as milliseconds, matching the slot begin and
                            // end times.
                            updateProgress(videoLayoutListener.getCurrentPosition());
                        }
                    }
                });
            }
        };

        progressTimer.schedule(progressTask, 50, 100);
    }

    /**
     * 根据播放进度处理当前的广告
     */
    private void updateProgress(long progress) {
        // A position of 0 is ignored, so nothing happens before playback reports progress.
        if (progress == 0) {
            return;
        }
        // While adList is null or empty, as before the slot list arrives, every tick does nothing.
        if (adList != null && adList.size() > 0) {
            // 初始化状态运行
            if (playState == 0) {
                // With no early candidates, processing goes straight to in-order mode with adIndex
                // still 0, and lastProgress set so the seek check has a baseline.
                if (adCandidates.size() == 0) {
                    lastProgress = progress;
                    playState = 2;
                    return;
                }
                playState = 1;
                Log.e("vca", "--------随机一共有几个-------" + adCandidates.size());
                // Picks an index in [0, size); for 3 candidates Math.random()*3 truncates to 0, 1
                // or 2. This runs once, because playState leaves 0 here.
                adIndex = (int) (Math.random() * (adCandidates.size()));
                Log.e("vca", "--------随机的是第" + adIndex + "个-------" + adCandidates.get(adIndex).getBeginTime());
            }
            // 里面有广告并且未播放状态;
            if (playState == 1) {
                // If playback is already past the candidate's slot, it is skipped; with begin
                // 10000 and display_time 5, any position above 15000 switches to in-order mode and
                // seeks.
                if (progress > adCandidates.get(adIndex).getBeginTime() + adCandidates.get(adIndex).getDisplayTime() * 1000) {
                    playState = 2;
                    seekAdIndex(progress, adList);
                    return;
                }
                // 提前获取数据
                if (progress > adCandidates.get(adIndex).getBeginTime() - (timeWindow == 0 ? 1 : timeWindow * 1000) && progress <
                        adCandidates.get(adIndex).getBeginTime() + adCandidates.get(adIndex).getDisplayTime() * 1000) {
                    // Inside the lead window the ad is fetched once; with timeWindow 2, begin
                    // 10000 and display_time 5, the window is 8000 < position < 15000.
                    if (adShowable) {
                        adShowable = false;
                        // 根据广告位获取广告信息
                        AppResources.ShapeTypes shapeTypes = adCandidates.get(adIndex);
                        loadAdInfo(context, shapeTypes);
                    }
                    // The ad is shown only after its begin time and after loadAdInfo has finished
                    // parsing; until then, each tick checks again.
                    if (progress > adCandidates.get(adIndex).getBeginTime()) {
                        if (readyFlag) {
                            if (adMessageView != null) {
                                try {
                                    lastAdShownTime = System.currentTimeMillis();
                                    // Once playState becomes 2 below, adIndex is read as an index
                                    // into adList, not into adCandidates.
                                    adIndex++;// 加载下一个候选广告
                                    showState = 2;
                                    readyFlag = false;
                                    adMessageView.setViewVisable(true);
                                    showAdView(context, adMessageView);
                                    playState = 2;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // 已经播放过了
            if (playState == 2) {
                // Normal playback means the position has not gone backwards and is no more than
                // 2000 ms past the last checkpoint; for example, a checkpoint of 10000 and a
                // position of 13000 go to the seek branch.
                if (progress - lastProgress >= 0 && progress - lastProgressCheck <= 2000) {
                    if (showState == 1) {
                        Log.e("vca", "-----progress----" + progress);
                        lastProgressCheck = progress;
                        lastProgress = progress;
                        // Once every slot has been passed, ticks still arrive but do nothing more.
                        if (adIndex >= adList.size()) {
                            return;
                        }
                        // 根据广告位获取广告信息
                        AppResources.ShapeTypes shapeTypes = adList.get(adIndex);
                        // Same lead window and show test as the first-ad path, applied to the slot
                        // at adIndex in adList.
                        if (progress > shapeTypes.getBeginTime() - (timeWindow == 0 ? 1 : timeWindow * 1000)
                                && progress < shapeTypes.getBeginTime() + shapeTypes.getDisplayTime() * 1000) {
                            if (adShowable) {
                                Log.e("sun", "-------random--" + adIndex);
                                adShowable = false;
                                loadAdInfo(context, shapeTypes);
                            }
                            if (progress > shapeTypes.getBeginTime()) {
                                if (readyFlag) {
                                    if (adMessageView != null) {
                                        try {
                                            lastAdShownTime = System.currentTimeMillis();
                                            adIndex++;// 加载下一个候选广告
                                            showState = 2;
                                            readyFlag = false;
                                            adMessageView.setViewVisable(true);
                                            showAdView(context, adMessageView);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (showState == 2) {// 已经播放广告过
                        // After an ad, the next one waits for interval_time seconds of wall-clock
                        // time, taken from the first slot. During the wait lastProgressCheck does
                        // not move, so once playback runs 2000 ms past it, the seek branch resets
                        // it and runs seekAdIndex.
                        if (System.currentTimeMillis() - lastAdShownTime < adList.get(0).getIntervalTime() * 1000) {
                            return; // 没到展播间隔
                        }
                        Log.e("vca", "-----progress----" + progress);
                        lastProgressCheck = progress;
                        lastProgress = progress;
                        if (adIndex >= adList.size()) {
                            return;
                        }
                        // 根据广告位获取广告信息
                        AppResources.ShapeTypes shapeTypes = adList.get(adIndex);
                        if (progress > shapeTypes.getBeginTime() - (timeWindow == 0 ? 1 : timeWindow * 1000)
                                && progress < shapeTypes.getBeginTime() + shapeTypes.getDisplayTime() * 1000) {
                            if (adShowable) {
                                Log.e("sun", "-------random--" + adIndex);
                                adShowable = false;
                                loadAdInfo(context, shapeTypes);
                            }
                            if (progress > shapeTypes.getBeginTime()) {
                                if (readyFlag) {
                                    if (adMessageView != null) {
                                        try {
                                            lastAdShownTime = System.currentTimeMillis();
                                            adIndex++;// 加载下一个候选广告
                                            showState = 2;
                                            readyFlag = false;
                                            adMessageView.setViewVisable(true);
                                            showAdView(context, adMessageView);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        }
                    }
                } else { // 进度跳变时重新定位广告索引
                    // A backward jump, or a forward jump of more than 2000 ms, resets both
                    // checkpoints and picks the slot that matches the new position.
                    lastProgressCheck = progress;
                    lastProgress = progress;
                    seekAdIndex(progress, adList);
                    return;
                }
            }
        }
    }

    // 根据进度获取广告索引
    private void seekAdIndex(long progress, List<AppResources.ShapeTypes> adList) {
        // Linear scan over the sorted list. A position before the first begin gives 0, one inside
        // slot i gives i, one in the gap after slot i gives i+1, and reaching the last index gives
        // that index. With slots 1000-5000, 20000-25000 and 40000-45000, position 10000 gives 1
        // and 50000 gives 2. An empty list leaves adIndex unchanged.
        for (int i = 0; i < adList.size(); i++) {
            int k = i + 1;
            // The last element is taken without range checks; a position that sits exactly on a
            // boundary matches none of the strict tests and ends up here.
            if (k == adList.size()) {
                adIndex = i;
                break;
            }
            if (progress < adList.get(0).getBeginTime()) {
                adIndex = 0;
                break;
            }
            if (progress > adList.get(i).getBeginTime() && progress < adList.get(i).getEndTime()) {
                adIndex = i;
                break;
            }
            if (progress > adList.get(i).getEndTime() && progress < adList.get(k).getBeginTime()) {
                adIndex = k;
                break;
            }
        }
    }

    /**
     * 根据广告位获取广告数据
     */
    private void loadAdInfo(Context context, AppResources.ShapeTypes shapeTypes) {
        // With the service off, adShowable goes back to true, so each tick in the window calls in
        // again and returns at once.
        if (!isVcaServiceEnable()) {
            adShowable = true;
            return;
        }
        String url = serverUrl + "/api/getAdInfo";
        OkHttpUtils.get().url(url).
                addParams("video_id", videoId).addParams("media_channel_id", mediaChannelId).
                addParams("drama_id", shapeTypes.getDramaId()).addParams("class_id", shapeTypes.getClassId() + "").
                addParams("adseat_id", shapeTypes.getObjectId()).addParams("pkg_id", shapeTypes.getPkgId() + "").
                addParams("ip", TextUtils.isEmpty(deviceIp) ? "" : deviceIp).
                addParams("dev_channel", viewMode + "").addParams("c_type", "android-app").addParams("ua", userAgent).
                addParams("ver", version).addParams("vis_id", shapeTypes.getVisId()).addParams("os", osName).
                addParams("imei", imei).addParams("androidid", androidId).addParams("mac", macAddress).
                addParams("CID", cid).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("vca", "---getAdinfo-onError--" + e.getMessage());
                        // A failed request still moves on to the next slot, once the slot's
                        // display time has passed.
                        skipSlotLater(shapeTypes);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("vca", "-------getAdinfo------" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("200")) {

                                // 获取 data 数据
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                // The ad type decides both the config keys read below and how
                                // showAdView places the view.
                                String app_type = jsonObject1.getString("app_type");
                                // A "flash" response returns without setting readyFlag. That slot
                                // is never shown, and it is skipped after its display time.
                                if (app_type.equals("flash")) {
                                    skipSlotLater(shapeTypes);
                                    return;
                                }
                                AdInfo adInfo = new AdInfo();
                                adInfo.setActId(jsonObject1.getString("act_id"));
                                adInfo.setAppType(app_type);
                                adInfo.setTplCat(jsonObject1.getString("tpl_cat"));
                                String conf = jsonObject1.getString("conf_info");
                                JSONObject jsonObject2 = new JSONObject(conf);
                                AdInfo.ConfInfo confInfo = new AdInfo.ConfInfo();
                                // A new view is built per response and bound to this layout; the
                                // previous adMessageView is simply replaced.
                                adMessageView = new AdInfoMessageView(getContext());
                                adMessageView.bind(videoId, "platform_id", serverUrl, VideoItemFrameLayout
                                        .this);
                                // 设置子控件的尺寸
                                adMessageView.setSize(getWidth(), getHeight());
                                adMessageView.setStartTime(shapeTypes.getBeginTime());//b_t
                                adMessageView.setEndTime(shapeTypes.getEndTime());//e_t
                                adMessageView.setShow_type(app_type);
                                adMessageView.setJsonObject(jsonObject2);// 广告信息
                                adMessageView.setObject_id(shapeTypes.getObjectId());// 广告位id
                                adMessageView.setShape(shapeTypes.getShape());// 形状坐标信息
                                // pv and click are arrays of report entries that displayAd and the
                                // click handlers pass to reportAd.
                                JSONArray pv = new JSONArray(jsonObject1.getString("pv"));
                                adMessageView.setPv(pv);
                                JSONArray click = new JSONArray(jsonObject1.getString("click"));
                                adMessageView.setClick(click);
                                adMessageView.setDisplay_time(shapeTypes.getDisplayTime());// 广告的展播时间
                                // Only "image" and "relation" read type-specific keys. A missing
                                // key throws JSONException, which is caught below, so readyFlag
                                // stays false and no skip is scheduled.
                                switch (app_type) {
                                    case "image":
                                        confInfo.setImageSrc(jsonObject2.getString("image_src"));
                                        confInfo.setSize(jsonObject2.getString("size"));
                                        confInfo.setPosition(jsonObject2.getString("position"));
                                        confInfo.setEffect(jsonObject2.getString("effect"));
                                        confInfo.setOutUrl(jsonObject2.getString("out_url"));
                                        break;
                                    case "relation":
                                        // 提示语
                                        String prompt_info = jsonObject2.getString("prompt_info");
                                        JSONObject object2 = new JSONObject(prompt_info);
                                        AdInfo.ConfInfo.PromptInfo promptInfo = new AdInfo.ConfInfo.PromptInfo();
                                        promptInfo.setType(object2.getString("type"));
                                        promptInfo.setContent(object2.getString("content"));
                                        confInfo.setPromptInfo(promptInfo);
                                        // 关联信息
                                        String relation_info = jsonObject2.getString("relation_info");
                                        JSONObject object3 = new JSONObject(relation_info);
                                        AdInfo.ConfInfo.RelationInfo relationInfo = new AdInfo.ConfInfo
                                                .RelationInfo();
                                        relationInfo.setType(object3.getString("type"));
                                        relationInfo.setContent(object3.getString("content"));
                                        confInfo.setRelationInfo(relationInfo);
                                        break;
                                    default:
                                        break;

                                }
                                adInfo.setConfInfo(confInfo);
                                // Set last, so a tick only sees true once every field above has
                                // been filled.
                                readyFlag = true;
                            } else {
                                Log.e("vca", "----" + msg + "------------dxkey=" + jsonObject.optString("dxbody"));
                                // A non-200 code moves on to the next slot after the slot's
                                // display time.
                                skipSlotLater(shapeTypes);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Skips the slot after its display time and then allows requests again.
     */
    private void skipSlotLater(final AppResources.ShapeTypes shapeTypes) {
        // Waits display_time seconds, or 9000 ms when display_time is 0. For example, 5 gives 5000
        // ms. It then re-arms requests, drops the ad view and moves to the next slot in in-order
        // mode.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adShowable = true;
                adMessageView = null;
                playState = 2;
                adIndex++;
            }
        }, shapeTypes.getDisplayTime() * 1000 == 0 ? 3000 * 3 : shapeTypes.getDisplayTime() * 1000);
    }

    // 展示广告布局
    private void showAdView(final Context context, final AdInfoMessageView adInfoMessageView) throws
            JSONException {
        // Works out where the ad goes in params2, hides any open product panel, and either shows
        // the ad at once or first plays the effect3 dot and line animation.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        JSONObject jsonObject = adInfoMessageView.getJsonObject();
        final String show_type = adInfoMessageView.getShow_type();
        if (show_type.equals("image")) {
            String effect = jsonObject.getString("effect");
            if (effect.equals("effect1") || effect.equals("effect3")) {
                String position = jsonObject.getString("position");
                String size = jsonObject.getString("size");
                // Expects at least three comma-separated parts; only the third, a size class,
                // picks the ad width used for horizontal placement.
                String[] split = size.split(",");
                int currentWidth = 0;
                switch (split[2]) {
                    case "i_size1":
                        // With screenWidth 1920, i_size1 gives 380, i_size2 gives 300 and i_size3
                        // gives 500; any other class leaves the width at 0.
                        currentWidth = (int) (screenWidth / 5.05);
                        break;
                    case "i_size2":
                        currentWidth = (int) (screenWidth / 6.4);
                        break;
                    case "i_size3":
                        currentWidth = (int) (screenWidth / 3.84);
                        break;
                    default:
                        break;
                }
                params2.gravity = Gravity.BOTTOM;
                if (position.equals("left")) {
                    params2.leftMargin = 100;
                } else if (position.equals("center")) {
                    // Centers the ad; with screenWidth 1920 and width 380 the margin is 960 - 190
                    // = 770, and "right" gives 1920 - 380 - 100 = 1440.
                    params2.leftMargin = screenWidth / 2 - currentWidth / 2;
                } else if (position.equals("right")) {
                    params2.leftMargin = screenWidth - currentWidth - 100;
                }
            } else {
                // Image ads with any other effect sit at the bottom-left with no margin.
                params2.gravity = Gravity.BOTTOM;
            }
        } else if (show_type.equals("relation")) {
            // 设置提示控件的位置
            String prompt_info = jsonObject.getString("prompt_info");
            JSONObject jsonObject3 = new JSONObject(prompt_info);
            String type = jsonObject3.getString("type");
            if (type.equals("prompt1")) {
                params2.leftMargin = 100;
                params2.gravity = Gravity.BOTTOM;
            } else if (type.equals("prompt2")) {
                // With screenHeight 1080 a prompt2 ad starts 720 pixels down, in the bottom third;
                // other prompt types keep the default placement.
                params2.topMargin = screenHeight - screenHeight / 3;
            }
        }
        // Any product panel left from an earlier click is hidden before the new ad appears.
        hideProductView();// 隐藏正在显示的产品界面

        if (show_type.equals("image")) {
            // 下面添加效果
            String effect = jsonObject.getString("effect");
            if (effect.equals("effect3")) {
                final String position = jsonObject.getString("position");
                final ImageView imageView = new ImageView(context);
                removeView(imageView);
                imageView.setImageResource(R.drawable.dian);
                // 线最终的点
                final int endY = screenHeight / 6 * 5;
                final FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(40, 40);
                // An anchor of (0,0), from a polygon whose corners average to zero or from an
                // empty one, falls back to fixed dot positions chosen by the ad's horizontal
                // position.
                if (adInfoMessageView.getShape().getPoints().get(0).getX() == 0 && adInfoMessageView.getShape().getPoints()
                        .get(0).getY() == 0) {
                    if (position.equals("left")) {
                        params3.leftMargin = screenWidth / 5 * 4;
                        params3.topMargin = screenHeight / 3;
                    } else if (position.equals("right")) {
                        params3.leftMargin = screenWidth / 4;
                        params3.topMargin = screenHeight / 3;
                    } else if (position.equals("center")) {
                        params3.leftMargin = screenWidth / 4;
                        params3.topMargin = screenHeight / 2;
                    }

                } else {
                    // Otherwise the 40x40 dot's top-left corner is placed at the polygon's mean
                    // point.
                    params3.leftMargin = adInfoMessageView.getShape().getPoints().get(0).getX();
                    params3.topMargin = adInfoMessageView.getShape().getPoints().get(0).getY();
                }

                // Adding 20 moves the line's start to the center of the 40x40 dot.
                posX = params3.leftMargin + 20;
                posY = params3.topMargin + 20;
                if (position.equals("left")) {
                    // Left ads: the line runs from (4/5 of posX, posY) to (screenWidth/11, endY).
                    // With posX 1000, screenWidth 1920 and posY 500 that is (800,500) to
                    // (174,900).
                    leftThreshold = posX / 5 * 4;
                    setLineParams(leftThreshold, screenWidth / 11, posY, endY);
                } else if (position.equals("right")) {
                    // Right ads use a threshold of posX * 8/5 and end the line near the right edge
                    // at screenWidth/11*10.
                    rightThreshold = posX / 5 * 8;
                    setLineParams(rightThreshold, screenWidth / 11 * 10, posY, endY);
                } else if (position.equals("center")) {
                    // Center ads set a threshold one fifth of the way toward the middle; with
                    // screenWidth 1920, posX 1200 gives 1200 - 48 = 1152. A posX of exactly 960
                    // sets neither threshold nor line.
                    if (posX > 960) {
                        leftThreshold = posX + (screenWidth / 2 - posX) / 5;
                        setLineParams(leftThreshold, screenWidth / 2, posY, endY);
                    } else if (posX < 960) {
                        rightThreshold = posX + (screenWidth / 2 - posX) / 5;
                        setLineParams(rightThreshold, screenWidth / 2, posY, endY);
                    }
                }
                addView(imageView, params3);
                // One turn around the dot's center takes 200 ms; a repeat count of 3 gives four
                // turns, about 800 ms, before onAnimationEnd shows the ad.
                RotateAnimation rotateAnimation = new RotateAnimation(0F, 359F, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(200);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(3);
                imageView.startAnimation(rotateAnimation);// 开始动画
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The line overlay is reused across ads and re-added on top, filling the
                        // layout.
                        if (lineView == null) {
                            lineView = new LineView(context);
                        }
                        // 重新添加连线控件
                        removeView(lineView);
                        // 设置图片以及布局
                        imageView.setImageResource(R.drawable.dian);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        addView(lineView, layoutParams);
                        // The line starts 1000 ms after the dot animation starts, so displayAd has
                        // usually already run by then. The Handler created here binds to the main
                        // looper this callback runs on.
                        new Handler().postDelayed(new Runnable() {

                            @SuppressLint("HandlerLeak")
                            @Override
                            public void run() {
                                lineHandler = new Handler() {

                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case MSG_SET_POINT:
                                                lineView.setLinePoint(msg.arg1, msg.arg2);
                                                break;
                                            case MSG_CLEAR_LINE:
                                                lineView.clearLine();
                                                break;
                                            default:
                                                break;
                                        }
                                        super.handleMessage(msg);
                                    }
                                };

                                // The drawing loop runs on its own thread and touches the view
                                // only through lineHandler messages.
                                new Thread() {

                                    @Override
                                    public void run() {
                                        // Up to 1000 steps, 2 ms apart: each step sends the
                                        // current endpoint and then moves x by 5. From posX 1000
                                        // going left, x reaches the 800 threshold after 40 steps,
                                        // then y follows the line until x drops below 150.
                                        for (int i = 0; i < 1000; i++) {
                                            Message msg = new Message();
                                            msg.what = MSG_SET_POINT;
                                            msg.arg1 = (int) posX;
                                            msg.arg2 = (int) posY;
                                            lineHandler.sendMessage(msg);
                                            try {
                                                Thread.sleep(2);// 调节播放运行时间
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            // 移动连线的端点
                                            if (position.equals("left")) {
                                                posX = posX - 5;
                                                if (posX < 150) {
                                                    break;
                                                } else if (posX <= leftThreshold) {
                                                    posY = computeLineY(posX);
                                                }
                                            } else if (position.equals("right")) {
                                                posX = posX + 5;
                                                if (posX > screenWidth - 150) {
                                                    break;// 已到右边界
                                                } else if (posX >= rightThreshold) {
                                                    posY = computeLineY(posX);
                                                }

                                            } else if (position.equals("center")) {
                                                // A center endpoint moves toward the middle of the
                                                // screen and stops once it crosses it; an endpoint
                                                // that starts exactly at the middle never moves.
                                                if (posX > screenWidth / 2) {
                                                    posX = posX - 5;
                                                    if (posX < screenWidth / 2) {
                                                        break;
                                                    } else if (posX <= leftThreshold) {
                                                        posY = computeLineY(posX);
                                                    }

                                                } else if (posX < screenWidth / 2) {
                                                    posX = posX + 5;
                                                    if (posX > screenWidth / 2) {
                                                        break;
                                                    } else if (posX >= rightThreshold) {
                                                        posY = computeLineY(posX);
                                                    }

                                                }
                                            }
                                        }
                                        // 清除连线
                                        for (int i = 0; i < 1000; i++) {
                                            Message msg = new Message();
                                            msg.what = MSG_CLEAR_LINE;
                                            lineHandler.sendMessage(msg);
                                            try {
                                                Thread.sleep(2);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }.start();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 广告动画结束了 展示广告信息
                        removeView(imageView);
                        try {
                            displayAd(context, adInfoMessageView, params2, show_type, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Without effect3, image ads are shown at once with the placement computed above.
                displayAd(context, adInfoMessageView, params2, show_type, jsonObject);
            }
        } else {
            displayAd(context, adInfoMessageView, params2, show_type, jsonObject);

        }

    }

    /**
     * Stores the line through (x1,y1) and (x2,y2) as y = slope·x + intercept. For (800,500) and
     * (174,900) the slope is about -0.639 and the intercept about 1011. Equal x values give an
     * infinite slope through float division.
     */
    public void setLineParams(float x1, float x2, float y1, float y2) {
        lineSlope = (y2 - y1) / (x2 - x1);
        lineIntercept = y1 - x1 * lineSlope;
    }

    /**
     * Evaluates the stored line; with the example above, 800 returns 500.
     */
    public float computeLineY(float x) {
        return lineSlope * x + lineIntercept;
    }

    private void displayAd(final Context context, final AdInfoMessageView adInfoMessageView, LayoutParams
            layoutParams, final String show_type,
                           JSONObject jsonObject) throws JSONException {
        // Removing first avoids adding a view that already has a parent, which FrameLayout.addView
        // rejects.
        this.removeView(adInfoMessageView);
        this.addView(adInfoMessageView, layoutParams);
        adInfoMessageView.setVisibility(View.VISIBLE);
        adVisible = true;
        // Show reports go out once per display, and only when the response listed pv entries.
        JSONArray pv = adInfoMessageView.getPv();
        if (pv.length() != 0) {
            reportAd(pv, 1);// 上报展播
        }
        // In remote-control mode (3) image ads stay unfocused; relation ads, and every ad in other
        // modes, take focus and become clickable so clicks and keys reach this layout.
        if (viewMode == 3) {
            if (show_type.equals("image")) {
                focusable = true;
            } else {
                focusable = false;
                setFocusable(true);
                requestFocus();
                setClickable(true);
                setEnabled(true);
            }
        } else {
            focusable = false;
            setFocusable(true);
            requestFocus();
            setClickable(true);
            setEnabled(true);
        }

        // Any other mode value registers no click listener at all.
        if (viewClickMode == clickModeView) {
            this.setOnClickListener(clickListener);
        } else if (viewClickMode == clickModeAd) {
            adInfoMessageView.setOnClickListener(clickListener);
        }

        // Hides the ad after display_time seconds, with a floor of 3500 ms: 2 gives 3500 and 5
        // gives 5000. requests are re-armed either way, but a clicked ad stays on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adShowable = true;
                if (adClicked) {
                } else {// 没点击
                    keyPressCount = 0;
                    focusable = true;
                    adClicked = false;
                    adVisible = false;
                    removeView(adInfoMessageView);
                    adInfoMessageView.setVisibility(View.GONE);
                    setClickable(false);
                    setEnabled(false);
                    setFocusable(false);
                    clearFocus();
                }
            }
        }, adInfoMessageView.getDisplay_time() * 1000 <= 3000 ? 3000 + 500 : adInfoMessageView
                .getDisplay_time() * 1000);
    }

    /**
     * Sends each entry in order, as show reports for 1 and click reports for 2, pausing 2 ms
     * between them on the calling thread; other event types send nothing.
     */
    private void reportAd(JSONArray jsonArray, int eventType) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (eventType == 1) {
                    AdReporter.getInstance(serverUrl).reportShow(jsonArray.get(i).toString());
                } else if (eventType == 2) {
                    AdReporter.getInstance(serverUrl).reportClick(jsonArray.get(i).toString());
                }
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the panel that matches the relation type with a new hidden instance;
     * handleRelationClick then shows it and fillProductInfo fills it.
     */
    private void showRelationView(final Context context, JSONObject jsonObject) throws JSONException {
        String relation_info = jsonObject.getString("relation_info");
        JSONObject relationJson = new JSONObject(relation_info);
        if (relation_info != null) {
            switch (relationJson.getString("type")) {
                case "relation1":// 微博
                    if (productInfoView03 != null) {
                        // 移除旧的微博控件
                        removeView(productInfoView03);
                    }
                    // The ProductInfoView03 panel serves relation1; any earlier instance is
                    // removed first so only one is attached.
                    productInfoView03 = new ProductInfoView03(context);
                    addView(productInfoView03);
                    productInfoView03.setVisibility(View.GONE);
                    break;
                case "relation2":// 商品
                    if (productInfoView01 != null) {
                        removeView(productInfoView01);
                    }
                    productInfoView01 = new ProductInfoView01(context);
                    addView(productInfoView01);
                    productInfoView01.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理关联广告的点击事件
     * <p>
     * 切换相关View的显示与隐藏，并填充关联信息
     */
    private void handleRelationClick(JSONObject jsonObject, AdInfoMessageView adInfoMessageView) throws
            JSONException {
        // When both panels exist, the second block runs last, so the weibo panel ends up holding
        // focus unless the relation is a product.
        String relationType = new JSONObject(jsonObject.getString("relation_info")).getString("type");
        // A product panel left from an earlier click also counts, so both blocks can run on one
        // click.
        if (productInfoView01 != null) {
            if (productInfoView03 != null && productInfoView03.getVisibility() == View.VISIBLE) {
                setView(productInfoView03);// 移除微博的控件
            }
            if (adInfoMessageView.getVisibility() == View.VISIBLE) {
                setView(adInfoMessageView);// 移除广告的控件
            }
            setRequestViewFocus(productInfoView01);
        }
        // The ProductInfoView03 block is skipped for relation2, so a product relation leaves focus
        // on productInfoView01.
        if (productInfoView03 != null && !"relation2".equals(relationType)) {
            if (productInfoView01 != null && productInfoView01.getVisibility() == View.VISIBLE) {
                setView(productInfoView01);// 移除商品的控件
            }
            if (adInfoMessageView.getVisibility() == View.VISIBLE) {
                setView(adInfoMessageView);// 移除广告的控件
            }
            setRequestViewFocus(productInfoView03);
        }

        // The ad itself is removed once its panel takes over.
        focusable = false;
        removeView(adInfoMessageView);
        adInfoMessageView.setVisibility(View.GONE);

        String relation_info = jsonObject.getString("relation_info");
        JSONObject relationJson = new JSONObject(relation_info);
        String type = relationJson.getString("type");
        String content = relationJson.getString("content");
        fillProductInfo(type, content, adInfoMessageView);
    }

    /**
     * Reads info_con values from a JSON array by fixed position. relation2 needs indexes 0-4 and
     * relation1 needs 0-15; a shorter array throws JSONException, which the callers catch after
     * the panel is already partly filled.
     */
    private void fillProductInfo(String type, String content, AdInfoMessageView adMessageView) throws JSONException {
        JSONArray jsonArray = new JSONArray(content);
        switch (type) {
            case "relation2"://商品
                // Uses the panel created by showRelationView for this click; its type must match
                // the switch case, or the field may be null.
                productInfoView01.bind(this, serverUrl, activity, context, adMessageView.getObject_id(),
                        "platform_id", viewMode, getVisibleAdItemView());
                productInfoView01.setIcon(((JSONObject) jsonArray.get(0)).getString("info_con"));//图标
                productInfoView01.setQrCode(((JSONObject) jsonArray.get(4)).getString("info_con"));//二维码
                productInfoView01.setTitle(((JSONObject) jsonArray.get(1)).getString("info_con"));//标题
                productInfoView01.setMoney(((JSONObject) jsonArray.get(2)).getString("info_con"));//价格
                productInfoView01.setStock(((JSONObject) jsonArray.get(3)).getString("info_con"));//库存
                productInfoView01.setShow_type(type);
                productInfoView01.setObject_id(adMessageView.getObject_id());
                productInfoView01.setVisibility(View.VISIBLE);
                break;
            case "relation1"://微博

                // Each of the four entries in the ProductInfoView03 panel takes a picture, a text
                // and a link, in consecutive positions starting at index 4.
                productInfoView03.bind(this, serverUrl, activity, context, adMessageView.getObject_id(),
                        "platform_id", viewMode, getVisibleAdItemView());
                productInfoView03.setHead(((JSONObject) jsonArray.get(0)).getString("info_con"));//头像
                productInfoView03.setName(((JSONObject) jsonArray.get(1)).getString("info_con"));//姓名
                productInfoView03.setFans(((JSONObject) jsonArray.get(2)).getString("info_con"));//粉丝
                productInfoView03.setWeiboInfo(((JSONObject) jsonArray.get(3)).getString("info_con"));//微博信息
                productInfoView03.setShow_type(type);
                productInfoView03.setObject_id(adMessageView.getObject_id());

                productInfoView03.setPicture01(((JSONObject) jsonArray.get(4)).getString("info_con"));//图片01
                productInfoView03.setText01(((JSONObject) jsonArray.get(5)).getString("info_con"));//文字01
                productInfoView03.setUrl01(((JSONObject) jsonArray.get(6)).getString("info_con"));//外拉URL1

                productInfoView03.setPicture02(((JSONObject) jsonArray.get(7)).getString("info_con"));//图片02
                productInfoView03.setText02(((JSONObject) jsonArray.get(8)).getString("info_con"));//文字02
                productInfoView03.setUrl02(((JSONObject) jsonArray.get(9)).getString("info_con"));//外拉URL2

                productInfoView03.setPicture03(((JSONObject) jsonArray.get(10)).getString("info_con"));//图片03
                productInfoView03.setText03(((JSONObject) jsonArray.get(11)).getString("info_con"));//文字03
                productInfoView03.setUrl03(((JSONObject) jsonArray.get(12)).getString("info_con"));//外拉URL3

                productInfoView03.setPicture04(((JSONObject) jsonArray.get(13)).getString("info_con"));//图片04
                productInfoView03.setText04(((JSONObject) jsonArray.get(14)).getString("info_con"));//文字04
                productInfoView03.setUrl04(((JSONObject) jsonArray.get(15)).getString("info_con"));//外拉URL4

                productInfoView03.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 移除View
     */
    private void setView(View view) {
        // Detaches the view and also marks it GONE, so visibility checks elsewhere treat it as
        // closed.
        removeView(view);
        view.setVisibility(View.GONE);
    }

    /**
     * 设置关联广告获取到焦点
     */
    private void setRequestViewFocus(View productInfoView) {
        // Makes the panel visible and gives it focus, for both key and touch input, so it receives
        // the remote's keys.
        productInfoView.setVisibility(View.VISIBLE);
        productInfoView.setFocusable(true);
        productInfoView.requestFocus();
        productInfoView.requestFocusFromTouch();
        productInfoView.setFocusableInTouchMode(true);
        productInfoView.setEnabled(true);
        productInfoView.setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Memory cache clearing runs here on the main thread, while Glide requires clearDiskCache
        // to run on a background thread, as the thread below does.
        Glide.get(getContext()).clearMemory();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getContext()).clearDiskCache();
            }
        }).start();

        // Hides panels and stops polling, so no further ticks touch the detached layout.
        hideProductView();
        cancelTimers();
    }

    public void setOnVideoLayoutListener(ContentTypeResolver listener) {
        // Until this is set, progress ticks do nothing, because each tick needs this listener's
        // position and screen size.
        videoLayoutListener = listener;
    }

    public void setOnVideoLayoutFocusListener(VideoFocusListener listener) {
        focusListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only focus loss is reported, and it carries whether an ad is still on screen.
        if (!gainFocus && focusListener != null) {
            focusListener.onAdFocusChanged(adVisible);
        }
    }

    public void cancelTimers() {
        // A cancelled Timer cannot be reused; startProgressTimer creates a new one, and playState
        // 0 makes the next run choose a random first candidate again.
        if (progressTask != null) {
            progressTask.cancel();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        playState = 0;

    }


    /**
     * 点击事件监听
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that arrives after the ad was hidden does nothing, not even a click report.
            if (adMessageView.getVisibility() == View.GONE) {
                return;
            }
            if (adMessageView.getShow_type().equals("image")) {
                // 打开一个跳转
                if (viewMode == 1) {
                    // Only view mode 1 opens the ad's link; in other modes an image-ad click just
                    // records that it was not acted on.
                    adClicked = true;
                    try {
                        JSONObject jsonObject1 = adMessageView.getJsonObject();
                        String out_url = jsonObject1.getString("out_url");
                        if (!TextUtils.isEmpty(out_url)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            if (out_url.startsWith("http")) {
                                intent.setData(Uri.parse(out_url));
                            } else {
                                intent.setData(Uri.parse("http://" + out_url));
                            }
                            activity.startActivity(intent);
                            // The ad is closed once the browser intent has started, and new ads
                            // may load.
                            hideView(adMessageView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    adClicked = false;
                }
            } else if (adMessageView.getShow_type().equals("relation")) {
                adClicked = true;
                try {
                    // 展示关联广告
                    showRelationView(context, adMessageView.getJsonObject());
                    handleRelationClick(adMessageView.getJsonObject(), adMessageView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Click reports go out for every ad type, after any link or panel has been handled.
            JSONArray click = adMessageView.getClick();
            if (click.length() != 0) {
                try {
                    reportAd(click, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 隐藏产品广告展播界面
     */
    public void hideProductView() {
        // The else-if chain hides only the first visible panel, in order 01 to 06, on each call.
        if (productInfoView01 != null && productInfoView01.getVisibility() == View.VISIBLE) {
            hideView(productInfoView01);
        } else if (productInfoView02 != null && productInfoView02.getVisibility() == View.VISIBLE) {
            hideView(productInfoView02);
        } else if (productInfoView03 != null && productInfoView03.getVisibility() == View.VISIBLE) {
            hideView(productInfoView03);
        } else if (productInfoView04 != null && productInfoView04.getVisibility() == View.VISIBLE) {
            hideView(productInfoView04);
        } else if (productInfoView05 != null && productInfoView05.getVisibility() == View.VISIBLE) {
            hideView(productInfoView05);
        } else if (productInfoView06 != null && productInfoView06.getVisibility() == View.VISIBLE) {
            hideView(productInfoView06);
        }
    }

    /**
     * 隐藏广告界面
     */
    public void hideAdView() {
        // Does the same as displayAd's timeout: requests are re-armed, and an ad that was not
        // clicked is removed and interaction turned off.
        if (adMessageView != null && adMessageView.getVisibility() == View.VISIBLE) {
            adShowable = true;
            if (adClicked) {
            } else {// 没点击
                keyPressCount = 0;
                focusable = true;
                adClicked = false;
                adVisible = false;
                removeView(adMessageView);
                adMessageView.setVisibility(View.GONE);
                setClickable(false);
                setEnabled(false);
                setFocusable(false);
                clearFocus();
            }
        }
    }

    public void setVisibleAdItemView(boolean visibleAdItemView) {
        this.visibleAdItemView = visibleAdItemView;
    }

    private boolean getVisibleAdItemView() {
        return this.visibleAdItemView;
    }

    /**
     * 隐藏View
     */
    private void hideView(View view) {
        // Resets all interaction state, for both ad views and product panels.
        keyPressCount = 0;
        adShowable = true;
        focusable = true;
        adClicked = false;
        removeView(view);
        setClickable(false);
        setEnabled(false);
        adVisible = false;
        // The flag is cleared here, so adMessageView is not shown again until a new response is
        // parsed.
        readyFlag = false;
        view.clearFocus();
        view.setEnabled(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.setVisibility(View.GONE);
        setFocusable(false);
        setFocusableInTouchMode(false);
        clearFocus();
    }

    @Override
    public void onClick(View v) {
        // The relation-only path used by the up key; unlike clickListener, it does not check
        // whether the ad view is still visible.
        if (adMessageView.getShow_type().equals("relation")) {
            adClicked = true;
            try {
                // 展示关联广告
                showRelationView(context, adMessageView.getJsonObject());
                handleRelationClick(adMessageView.getJsonObject(), adMessageView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray click = adMessageView.getClick();
            if (click.length() != 0) {
                try {
                    reportAd(click, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理遥控器按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Only the first up press in remote-control mode acts, and only relation ads respond;
            // keyPressCount stays raised until a hide path resets it.
            if (keyPressCount == 0 && viewMode == 3) {
                if (adMessageView.getShow_type().equals("image")) {
                    adClicked = false;
                } else if (adMessageView.getShow_type().equals("relation")) {
                    onClick(this);
                    adClicked = true;
                    keyPressCount++;
                }
            }
            // Every key event that reaches this view is consumed, so none passes on to parent
            // views.
            return true;
        } else {
            // Any other key closes the first visible product panel.
            hideProductView();
            return true;
        }
    }

    public String getCurrentVideoId() {
        return this.videoId;
    }

    /**
     * Told on each focus loss whether an ad is still visible, so the host can decide where focus
     * goes next.
     */
    public interface VideoFocusListener {
        void onAdFocusChanged(boolean visible);
    }

}
