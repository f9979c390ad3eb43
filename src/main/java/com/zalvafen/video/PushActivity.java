/*
 * Drives playback of a video pushed to a DLNA renderer from an Android screen of remote-style
 * controls. onCreate reads a "video_infos" bundle from the intent and then takes one of two paths.
 * With fromType 3 it attaches to the renderer's current session; otherwise it sorts the supplied
 * variants by quality id, picks one and pushes its URL through the shared DlnaPushController. The
 * controller answers through the ProgressListener callbacks and through numbered messages to
 * handler, which enable controls, update position and time text, or finish the screen. Taps map to
 * seeking, volume, play/pause, remote confirm and recycling, and a quality popup re-pushes another
 * variant. The global AppConfig.positionPolling flag gates position updates; it is cleared on
 * destroy, on errors and when no device is found.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.video.asynctasks.GetVideoInfoAsyncTask;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.VideoPlayInfo.VideoPlay;
import com.zalvafen.video.callback.ProgressListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.dlna.DlnaPushController;
import com.zalvafen.video.dlna.RemoteControl;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as click and long-click listener for its controls, and initPlayer
 * passes it twice to DlnaPushController.init together with handler, so one instance both issues
 * commands and receives playback callbacks.
 */
public class PushActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, ProgressListener {
    private static final String TAG = "PushActivity";

    /**
     * 跳转到该Activity的Intent.<br>
     */
    public static final String PUSH_ACTIVITY_CLASS = "com.zalvafen.com.shyx.PushActivity";

    /**
     * Set only by initPlayer, which runs only when pushType is 1; the button handlers reach it
     * only behind that same pushType check.
     */
    private DlnaPushController dlnaPushController;

    private LoadingDialog loadingDialog;

    private Dialog qualityDialog;

    private Context context;

    private boolean loaded = false;

    /**
     * Read from "from_type": 3 attaches without pushing a URL, while 1, 2 and 3 decide what
     * handleRecycle does afterwards; stays -1 without extras.
     */
    private int fromType = -1;

    /**
     * Only the value 1 enables pushing and every controller-backed button; becomes 0 when the
     * bundle exists but lacks "push_type".
     */
    private int pushType = -1;

    /**
     * Mirrors the last layout mode applied by setPlayState (1 or 2) and stays -1 until then.
     */
    private int playState = -1;

    /**
     * True when the bundle merely contains the key, whatever value it holds.
     */
    private boolean pushMobileUrl = false;

    private String title = "";

    private String productId = "";

    private PopupWindow definitionPopup;

    /**
     * The variant being pushed: chosen by initPlayVideoInfos2, then replaced by the quality popup
     * just before handleQualityChange2 pushes it again.
     */
    private VideoPlay currentPlay = null;
    /**
     * Quality buckets filled during parsing. Entries are visited from highest to lowest quality
     * id, so a bucket fed by several ids ends up holding the lowest of them.
     */
    private VideoPlay herPaintPlay = null;
    private VideoPlay ultraPlay = null;
    private VideoPlay highPlay = null;
    private VideoPlay ordinaryPlay = null;

    private int playedTime;

    /**
     * 是否重推，默认为true
     */
    private boolean pushed = true;

    /**
     * 32 survives only when there are no extras; once the bundle is read, a missing "plat" gives
     * 0, and handleRecycle finishes the screen for any value below 32.
     */
    private int platform = 32;

    /**
     * Labels listed in the quality popup, in the order parsing adds them; the popup's adapter
     * works on this same list, so it must be complete before setupQualityPopup runs.
     */
    private List<String> definitionNames = new ArrayList<String>();

    /**
     * Set only by analysisVideosByQuality, for ids 32, 64 and 128; it makes initPlayVideoInfos2
     * prefer high over ultra quality.
     */
    private boolean hasSpecialQuality = false;

    /**
     * 授权情况
     * 0-未授权
     * 1-可试看
     * 2-已订购
     */
    private int authType;

    /**
     * 中间的控制区
     */
    private RelativeLayout circleLayout;

    /**
     * 中间的控制块
     */
    private LinearLayout centerControlLayout;

    /**
     * 左箭头
     */
    private Button leftButton;

    /**
     * 右箭头
     */
    private Button rightButton;

    /**
     * 上箭头
     */
    private Button upButton;

    /**
     * 下箭头
     */
    private Button downButton;

    /**
     * 中间的确认/播放暂停按钮
     */
    private Button centerOkButton;
    /**
     * Shown in the push layout (setPlayState 2) in place of centerOkButton.
     */
    private ImageButton playPauseButton;

    private Button recycleButton;
    private Button qualityButton;

    private TextView videoTitleView;
    private TextView playedTimeView;
    private TextView totalTimeView;

    private SeekBar seekBar;

    private ImageView qualityIcon;

    private LinearLayout recycleLayout;
    private LinearLayout qualityLayout;

    /**
     * Null when the intent has no "video_infos" bundle; both parsing methods then return early,
     * currentPlay stays null and initPlayVideoInfos2 finishes the screen.
     */
    private Bundle videoInfos;
    private String contentId;

    /**
     * Seek amounts passed to seekBy: 10 per arrow tap and 120 per long press. SHORT_SEEK_STEP is
     * the volume change used by the up and down buttons.
     */
    private final int MEDIUM_SEEK_STEP = 10;
    private final int LONG_SEEK_STEP = 120;
    private final int SHORT_SEEK_STEP = 5;

    /**
     * Order matters here: views first, then extras, then the branch chosen by fromType and
     * pushType, and the popup last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_layout);
        context = this;

        // 查找view
        bindViews();
        // authType, fromType and pushType read here decide every branch below, so extras must be
        // loaded before them but after bindViews.
        readIntentExtras();

        if (authType == 1 || authType == 2) {
            onFilterCleared2();
        }

        // Attaching to an existing session parses no variant list and pushes no URL; the
        // controller only starts polling positions and fetches the title.
        if (3 == fromType) {
            if (1 == pushType) {

                setPlayState(2);
                // Message 9 dismisses the loading dialog that initPlayer opens after 10000 ms,
                // even when no other handler message has closed it.
                handler.sendEmptyMessageDelayed(9, 10000);
                // Switching quality needs the variant list, and this path never builds one.
                disableQualityControls();
                AppConfig.positionPolling = true;
                // 播放
                initPlayer();
                // 设置进度
                seekBar.setOnSeekBarChangeListener(dlnaPushController);
                // 未初始化时先初始化
                if (null == dlnaPushController.getAvTransport()) {
                    dlnaPushController.initAvTransport();
                }
                // 开启线程
                dlnaPushController.startPositionPolling();
                // 获取视频的title
                dlnaPushController.fetchTitle();
            }
        } else {

            // initPlayVideoInfos2 reads the buckets and labels that analysisVideos2 fills, and may
            // call finish when none matched.
            analysisVideos2();
            initPlayVideoInfos2();

            // 提交业务办理数据
            try {
                // When currentPlay is null, getQualityId throws a NullPointerException that the
                // catch absorbs, so no report is queued.
                ActionReport actionReport = new ActionReport(413, contentId);
                actionReport.setValue(currentPlay.getQualityId());
                actionReport.setUrl(currentPlay.getPlayUrl());
                ActionReportManager.getInstance().getActionReports().add(actionReport);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // currentPlay is checked again because finish inside initPlayVideoInfos2 does not stop
            // onCreate from continuing.
            if (1 == pushType && null != currentPlay) {
                // 设置UI
                setPlayState(2);
                if (!AppConfig.positionPolling) {
                    AppConfig.positionPolling = true;
                }
                // 初始化DlnaPushController
                initPlayer();
                // 设置进度
                seekBar.setOnSeekBarChangeListener(dlnaPushController);
                // 设置是否需要响应onProgess
                dlnaPushController.setNeedSeek(true);
                // 推播
                dlnaPushController.pullToRender(currentPlay);
            }
        }

        // Built after parsing so the adapter sees the final label list; it is also built when the
        // activity is already finishing.
        setupQualityPopup();
    }

    /**
     * Any authorized state (1 or 2) hides push_dot; trial (1) also stops the left, right and OK
     * buttons from taking clicks and detaches the seek bar listener at this point.
     */
    private void onFilterCleared2() {
        findViewById(R.id.push_dot).setVisibility(View.GONE);
        if (authType == 1) {
            leftButton.setClickable(false);
            rightButton.setClickable(false);
            centerOkButton.setClickable(false);
            seekBar.setOnSeekBarChangeListener(null);
        }
    }

    /**
     * Greys out quality switching: the button and its layout stop taking clicks and the icon
     * switches to its disabled image.
     */
    private void disableQualityControls() {
        qualityButton.setClickable(false);
        qualityButton.setTextColor(getResources().getColor(R.color.info_source_color));
        qualityIcon.setImageResource(R.drawable.icon_push_efinition_disable);
        qualityLayout.setClickable(false);
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        // Every widget used later is looked up here, so this must run right after setContentView
        // and before any branch in onCreate touches views.
        recycleButton = (Button) findViewById(R.id.btn_push_recycle);
        qualityButton = (Button) findViewById(R.id.btn_push_quality);
        seekBar = (SeekBar) findViewById(R.id.seek_bar_push);

        videoTitleView = (TextView) findViewById(R.id.push_video_title);
        playedTimeView = (TextView) findViewById(R.id.tv_push_played_time);
        totalTimeView = (TextView) findViewById(R.id.tv_push_play_total_time);

        qualityLayout = (LinearLayout) findViewById(R.id.push_quality_layout);
        recycleLayout = (LinearLayout) findViewById(R.id.push_recycle_layout);

        qualityIcon = (ImageView) findViewById(R.id.icon_push_quality_open);

        // All taps go to onClick, which dispatches by view id; only the left and right arrows also
        // get long-click handling.
        recycleButton.setOnClickListener(this);
        qualityButton.setOnClickListener(this);

        qualityLayout.setOnClickListener(this);
        recycleLayout.setOnClickListener(this);

        upButton = (Button) findViewById(R.id.btn_push_control_above);
        downButton = (Button) findViewById(R.id.btn_push_control_below);
        centerControlLayout = (LinearLayout) findViewById(R.id.ll_push_control_center);
        leftButton = (Button) findViewById(R.id.btn_push_control_left);
        rightButton = (Button) findViewById(R.id.btn_push_control_right);
        centerOkButton = (Button) findViewById(R.id.btn_push_control_center_ok);
        playPauseButton = (ImageButton) findViewById(R.id.btn_push_control_play_pause);

        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        centerControlLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnLongClickListener(this);
        rightButton.setOnLongClickListener(this);
        centerOkButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);

        // The control circle is a square sized from the screen width alone, e.g. 0.7 * 1080 = 756
        // pixels per side.
        circleLayout = (RelativeLayout) findViewById(R.id.rl_cicle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (StateViewManager.getInstance().getScreenWidth() * 0.7),
                (int) (StateViewManager.getInstance().getScreenWidth() * 0.7));
        circleLayout.setLayoutParams(layoutParams);

        // These values are computed only for the log line and change no layout.
        LogUtil.debug(
                TAG,
                (int) (StateViewManager.getInstance().getScreenWidth() * 0.75 / 2 * 0.4f) + ":"
                        + (int) (StateViewManager.getInstance().getScreenWidth() * 0.75 / 2 * 0.5f));
    }

    /**
     * Without extras or without the "video_infos" bundle every field keeps its initializer. Once
     * the bundle exists, Bundle.getInt gives 0 for absent keys, so pushType, fromType and platform
     * become 0, while pushed and authType use the explicit defaults true and 0.
     */
    @SuppressLint("NewApi")
    private void readIntentExtras() {
        if (null == getIntent().getExtras()) {
            return;
        }
        videoInfos = getIntent().getBundleExtra("video_infos");
        if (null == videoInfos) {
            return;
        }
        title = videoInfos.getString("title");
        pushType = videoInfos.getInt("push_type");
        pushMobileUrl = videoInfos.containsKey("isPushMobileUrl");
        fromType = videoInfos.getInt("from_type");
        contentId = videoInfos.getString("contentId");
        playedTime = videoInfos.getInt("playedtime");
        pushed = videoInfos.getBoolean("isPushed", true);
        platform = videoInfos.getInt("plat");

        productId = videoInfos.getString("productId");
        authType = videoInfos.getInt("authType", 0);
    }

    /**
     * 解析Intent获取到视频信息，并根据视频品质排序
     */

    private void analysisVideos2() {
        // Copies the parcelable array, sorts it and sorts each entry into a quality bucket, adding
        // popup labels as it goes; a null or empty array leaves every bucket and the label list
        // empty.
        LogUtil.debug(TAG, "--> analysisVideos()");
        if (videoInfos == null) {
            LogUtil.debug(TAG, "PushVideoInfo is null !!!");
            return;
        }
        if (null == videoInfos.getParcelableArray("VideoPlayArray")) {
            LogUtil.debug(TAG, "videosArray is null");
            return;
        }
        int len = videoInfos.getParcelableArray("VideoPlayArray").length;

        if (len == 0) {
            LogUtil.debug(TAG, "videosArray length is 0");
            return;
        }
        VideoPlay[] videosArray = new VideoPlay[len];
        for (int i = 0; i < len; i++) {
            videosArray[i] = ((VideoPlay) videoInfos.getParcelableArray("VideoPlayArray")[i]);
        }
        int maxIndex;
        VideoPlay temp = null;
        // Sorts by numeric quality id, highest first. Position i is swapped with any later entry
        // that beats it, e.g. ids 8, 1024, 64 become 1024, 8, 64 after i = 0 and 1024, 64, 8 after
        // i = 1. A non-numeric id makes Integer.parseInt throw NumberFormatException out of this
        // method.
        for (int i = 0; i < videosArray.length; i++) {
            maxIndex = i;
            for (int j = i + 1; j < videosArray.length; j++) {
                if (Integer.parseInt(videosArray[maxIndex].getQualityId()) < Integer.parseInt(videosArray[j]
                        .getQualityId())) {
                    temp = videosArray[maxIndex];
                    videosArray[maxIndex] = videosArray[j];
                    videosArray[j] = temp;
                }
            }
        }
        for (int i = 0; i < videosArray.length; i++) {
            VideoPlay tmpV = videosArray[i];
            // Each play URL has one fixed substring replaced by another before it is classified or
            // pushed.
            tmpV.setPlayUrl(tmpV.getPlayUrl().replace("115020310221", "117020310308"));

            LogUtil.info(TAG, "qualityid = " + tmpV.getQualityId());
            LogUtil.info(TAG, "playUrl = " + tmpV.getPlayUrl());

            // The id table depends on authorization. For 1 or 2: 4, 8, 512 and 32 go to ordinary,
            // 1024 and 64 to high, 2048 and 128 to ultra. Otherwise: 16 and 512 go to ultra, 8 to
            // high, 2 and 4 to ordinary and 4096 to herPaint. Ids matching no branch are dropped
            // without a label.
            if (this.authType == 1 || this.authType == 2) {
                if (tmpV.getQualityId().equals("4") || tmpV.getQualityId().equals("8")
                        || tmpV.getQualityId().equals("512")) {
                    // The null check adds the ordinary label once per bucket; ids 8 then 4 give
                    // one label and leave ordinaryPlay on the 4 entry, the later and lower id.
                    if (null == ordinaryPlay) {
                        definitionNames.add(getString(R.string.resolution_ordinary));
                    }
                    ordinaryPlay = videosArray[i];

                } else if (tmpV.getQualityId().equals("1024")) {
                    // High and ultra add a label on every match, so ids 1024 and 64 together give
                    // two high labels, both resolving to the last stored entry (64).
                    highPlay = videosArray[i];
                    definitionNames.add(getString(R.string.resolution_high));

                } else if (tmpV.getQualityId().equals("2048")) {
                    ultraPlay = videosArray[i];
                    definitionNames.add(getString(R.string.resolution_ultra));

                } else if (tmpV.getQualityId().equals("64")) {
                    highPlay = videosArray[i];
                    definitionNames.add(getString(R.string.resolution_high));

                } else if (tmpV.getQualityId().equals("128")) {
                    ultraPlay = videosArray[i];
                    definitionNames.add(getString(R.string.resolution_ultra));
                } else if (tmpV.getQualityId().equals("32")) {
                    // Id "32" fills ordinaryPlay but adds the resolution_normal label, while the
                    // other ordinary ids add resolution_ordinary; the popup click handler maps
                    // both labels back to ordinaryPlay.
                    ordinaryPlay = videosArray[i];
                    definitionNames.add(getString(R.string.resolution_normal));
                }
            }

            else {
                if (tmpV.getQualityId().equals("16") || tmpV.getQualityId().equals("512")) {
                    // Ids 512 and 16 arrive in that order: 512 adds the single ultra label and 16
                    // then overwrites ultraPlay.
                    if (null == ultraPlay) {
                        definitionNames.add(getString(R.string.resolution_ultra));
                    }
                    ultraPlay = videosArray[i];

                } else if (tmpV.getQualityId().equals("8")) {
                    highPlay = videosArray[i];
                    definitionNames.add(getString(R.string.resolution_high));

                } else if (tmpV.getQualityId().equals("2") || tmpV.getQualityId().equals("4")) {
                    // Ids 4 then 2 give one ordinary label and leave ordinaryPlay on the 2 entry.
                    if (null == ordinaryPlay) {
                        definitionNames.add(getString(R.string.resolution_ordinary));
                    }
                    ordinaryPlay = videosArray[i];

                } else if (tmpV.getQualityId().equals("4096")) {
                    herPaintPlay = videosArray[i];
                    definitionNames.add(getString(R.string.resolution_herPaint));
                }
            }

        }
    }

    /**
     * 解析Intent获取到视频信息，并根据视频品质排序
     */

    private void analysisVideosByQuality() {
        // Classifies through one id table regardless of authType, adding a label on each match;
        // ids 32, 64 and 128 also set hasSpecialQuality.
        LogUtil.debug(TAG, "--> analysisVideos()");
        if (videoInfos == null) {
            LogUtil.debug(TAG, "PushVideoInfo is null !!!");
            return;
        }
        if (null == videoInfos.getParcelableArray("VideoPlayArray")) {
            LogUtil.debug(TAG, "videosArray is null");
            return;
        }
        int len = videoInfos.getParcelableArray("VideoPlayArray").length;

        if (len == 0) {
            LogUtil.debug(TAG, "videosArray length is 0");
            return;
        }
        VideoPlay[] videosArray = new VideoPlay[len];
        for (int i = 0; i < len; i++) {
            videosArray[i] = ((VideoPlay) videoInfos.getParcelableArray("VideoPlayArray")[i]);
        }
        int maxIndex;
        VideoPlay temp = null;
        for (int i = 0; i < videosArray.length; i++) {
            maxIndex = i;
            for (int j = i + 1; j < videosArray.length; j++) {
                if (Integer.parseInt(videosArray[maxIndex].getQualityId()) < Integer.parseInt(videosArray[j]
                        .getQualityId())) {
                    temp = videosArray[maxIndex];
                    videosArray[maxIndex] = videosArray[j];
                    videosArray[j] = temp;
                }
            }
        }
        for (int i = 0; i < videosArray.length; i++) {

            String qualityId = videosArray[i].getQualityId();
            int qualityInt;
            try {
                qualityInt = Integer.parseInt(qualityId);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "qualityid " + qualityId + " parse int error !!!");
                continue;
            }

            // Entries arrive highest id first, so a later match in a shared bucket overwrites the
            // earlier one, e.g. 1024 then 64 leave highPlay on 64 with two high labels.
            switch (qualityInt) {
            case 8:
                ordinaryPlay = videosArray[i];
                definitionNames.add(getString(R.string.resolution_ordinary));
                break;
            case 32:
                hasSpecialQuality = true;
                ordinaryPlay = videosArray[i];
                definitionNames.add(getString(R.string.resolution_ordinary));
                break;
            case 64:
                hasSpecialQuality = true;
                highPlay = videosArray[i];
                definitionNames.add(getString(R.string.resolution_high));
                break;
            case 1024:
                highPlay = videosArray[i];
                definitionNames.add(getString(R.string.resolution_high));
                break;
            case 128:
                hasSpecialQuality = true;
                ultraPlay = videosArray[i];
                definitionNames.add(getString(R.string.resolution_ultra));
                break;
            case 2048:
                ultraPlay = videosArray[i];
                definitionNames.add(getString(R.string.resolution_ultra));
                break;
            case 4096:
                herPaintPlay = videosArray[i];
                definitionNames.add(getString(R.string.resolution_herPaint));
                break;
            default:
                LogUtil.error(TAG, "Unkown qualityid " + qualityInt);
            }
        }
    }

    /**
     * 初始化视频需要播放的信息
     */
    private void initPlayVideoInfos2() {
        // Picks the variant to push and tags qualityButton with the matching label text. The popup
        // compares labels with this tag to highlight the current row and to skip re-pushing the
        // same quality.
        LogUtil.debug(TAG, "--> initPlayVideoInfos()");
        currentPlay = null;

        // With hasSpecialQuality, high wins over ultra and ordinary; otherwise the highest bucket
        // wins, in the order herPaint, ultra, high, ordinary.
        if (hasSpecialQuality) {
            if (highPlay != null) {
                currentPlay = highPlay;
                qualityButton.setTag(getString(R.string.resolution_high));

            } else if (ultraPlay != null) {
                qualityButton.setTag(getString(R.string.resolution_ultra));
                currentPlay = ultraPlay;

            } else if (ordinaryPlay != null) {
                currentPlay = ordinaryPlay;
                qualityButton.setTag(getString(R.string.resolution_normal));
                qualityButton.setClickable(false);
            }

        } else {
            if (herPaintPlay != null) {
                qualityButton.setTag(getString(R.string.resolution_herPaint));
                currentPlay = herPaintPlay;
            } else if (ultraPlay != null) {
                qualityButton.setTag(getString(R.string.resolution_ultra));
                currentPlay = ultraPlay;
            } else if (highPlay != null) {
                currentPlay = highPlay;
                qualityButton.setTag(getString(R.string.resolution_high));
            } else if (ordinaryPlay != null) {
                currentPlay = ordinaryPlay;
                qualityButton.setTag(getString(R.string.resolution_normal));
            }

        }
        // Any classified variant adds a label, so the button ends up clickable whenever
        // currentPlay was found.
        if (definitionNames != null && definitionNames.size() > 0) {
            qualityButton.setClickable(true);
        } else {
            disableQualityControls();
        }
        // With no variant chosen, the screen shows an address error and finishes.
        if (currentPlay == null) {
            LogUtil.error(TAG, "Video Url exception !!! finsh ");
            new MessageToast(context).show(context.getString(R.string.play_address_exception), 0);
            finish();
            return;
        }

        LogUtil.info(TAG, "playUrlInfo: " + currentPlay.toString());
    }

    /**
     * 初始化DlnaPushController
     */
    private void initPlayer() {

        // Shows the loading dialog, then re-initializes the shared controller with this activity
        // and handler as its message target. The dialog stays up until handler message 1, 5, 9 or
        // 10 closes it; handleQualityChange2 calls this again on each switch.
        showLoadingDialog();
        dlnaPushController = DlnaPushController.getInstance().init(context, this, this, handler, title);

        dlnaPushController.setActive(true);
        if (null == dlnaPushController) {
            return;
        }
        dlnaPushController.prepare();

    }

    /**
     * Called from onSeekable and handler messages 1 and 8. In trial mode (authType 1) the arrows
     * and seek bar stay disabled whatever enabled is, and the arrows keep their "up" artwork; up,
     * down and play/pause follow enabled. With fromType 3 and pushType 1, quality and recycle are
     * always disabled; with fromType 3 and any other pushType they are left untouched.
     */
    private void setControlsEnabled(boolean enabled) {
        LogUtil.info(TAG, "btn enable statu:" + enabled);
        if (3 == fromType) {
            if (1 == pushType) {
                qualityButton.setEnabled(false);
                recycleButton.setEnabled(false);
            }
        } else {
            qualityButton.setEnabled(enabled);
            recycleButton.setEnabled(enabled);
        }
        leftButton.setEnabled(enabled && authType != 1 ? enabled : false);
        rightButton.setEnabled(enabled && authType != 1 ? enabled : false);
        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
        seekBar.setEnabled(enabled && authType != 1 ? enabled : false);
        playPauseButton.setEnabled(enabled);

        if (authType == 1) {
            leftButton.setBackgroundResource(R.drawable.icon_left_up);
            rightButton.setBackgroundResource(R.drawable.icon_right_up);
            upButton.setBackgroundResource(R.drawable.icon_up_bg);
            downButton.setBackgroundResource(R.drawable.icon_down_bg);
        } else if (enabled && authType != 1) {
            leftButton.setBackgroundResource(R.drawable.icon_left_bg);
            rightButton.setBackgroundResource(R.drawable.icon_right_bg);
            upButton.setBackgroundResource(R.drawable.icon_up_bg);
            downButton.setBackgroundResource(R.drawable.icon_down_bg);
        } else {
            leftButton.setBackgroundResource(R.drawable.icon_left_down);
            rightButton.setBackgroundResource(R.drawable.icon_right_down);
            upButton.setBackgroundResource(R.drawable.icon_up_down);
            downButton.setBackgroundResource(R.drawable.icon_down_down);
        }

    }

    /**
     * Maps controller play states to the button image: 7 shows the stop image and 6 the play
     * image; any other value leaves the image unchanged.
     */
    private void updatePlayIcon(int state) {
        if (7 == state) {
            playPauseButton.setImageResource(R.drawable.icon_push_stop);
        } else if (6 == state) {
            playPauseButton.setImageResource(R.drawable.icon_push_play);
        }

    }

    /**
     * Clearing positionPolling makes handler message 2 ignore late positions, and the shared
     * controller is marked inactive with its stuck count reset to 0.
     */
    @Override
    protected void onDestroy() {

        AppConfig.positionPolling = false;
        if (null != dlnaPushController) {
            dlnaPushController.setActive(false);
            dlnaPushController.setStuckCount(0);
        }

        // An attached session (fromType 3) opened with isPushed false drops the renderer selection
        // by setting its index to -1.
        if (3 == fromType) {
            if (!pushed) {
                ServerFinder.setMediaRenderSelectedIndex(-1);
            }
        }

        dismissLoadingDialog();
        // The static icon is cleared only when it belongs to this instance, so a newer
        // PushActivity that already stored its own icon in onPostCreate keeps it.
        if (tvTerminalLoginIcon != null && tvTerminalLoginIcon.getContext() == this) tvTerminalLoginIcon = null;
        super.onDestroy();
    }

    /**
     * The button and its surrounding layout share a case, so tapping either acts the same. Every
     * action except the OK button does nothing unless pushType is 1.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.push_quality_layout:
        case R.id.btn_push_quality:
            // Tapping again while the popup shows closes it; the dismiss listener then restores
            // the open icon.
            if (null != definitionPopup) {
                if (definitionPopup.isShowing()) {
                    definitionPopup.dismiss();
                } else {
                    qualityIcon.setImageResource(R.drawable.icon_push_efinition_close);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The popup opens above the button: x is a sixth of the screen width, and
                    // y moves up by one row height per entry, e.g. 3 entries with getScreenHeight 720
                    // give 3 * (95 * 720 / 1280) = 3 * 53 = 159 pixels. Integer division truncates
                    // per row before multiplying.
                    definitionPopup.showAtLocation((View) v.getParent(), Gravity.NO_GRAVITY, StateViewManager
                            .getInstance().getScreenWidth() / 6, location[1] - definitionNames.size()
                            * (95 * StateViewManager.getInstance().getScreenHeight() / 1280));
                }

            }
            break;
        case R.id.push_recycle_layout:
        case R.id.btn_push_recycle:
            handleRecycle();
            break;
        case R.id.btn_push_control_left:
            seekBackward();
            break;
        case R.id.btn_push_control_right:
            seekForward();
            break;
        case R.id.btn_push_control_above:
            fastForward();
            break;
        case R.id.btn_push_control_below:
            rewind();
            break;
        case R.id.btn_push_control_center_ok:
            toggleRemoteControl();
            break;
        case R.id.btn_push_control_play_pause:
            // Trial users (authType 1) cannot toggle playback.
            if (authType != 1) {
                togglePlayPause();
            }

            break;
        case R.id.seek_bar_push:
            break;
        default:
            break;
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so Android still delivers onClick on
     * release: a long press on the right arrow seeks by 120 and then by 10 more.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
        case R.id.btn_push_control_left:
            seekBackwardLong();
            break;
        case R.id.btn_push_control_right:

            seekForwardLong();
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * 更新UI状态
     */
    private void setPlayState(int type) {
        // 1 shows the OK button for remote-control use and hides play/pause and recycle; 2 is the
        // push layout, with play/pause and recycle shown and OK hidden. Any other value changes
        // nothing, playState included.
        if (1 == type) {
            playState = 1;
            recycleButton.setVisibility(View.GONE);
            centerOkButton.setVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.GONE);
        } else if (2 == type) {
            playState = 2;
            recycleButton.setVisibility(View.VISIBLE);
            centerOkButton.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 改变画质
     */
    private void handleQualityChange2() {
        // Re-pushes the variant the popup just stored in currentPlay. The controller is
        // re-initialized, which shows the loading dialog again, then playback is stopped and the
        // new URL pushed. With any other pushType only the tag and currentPlay change.
        LogUtil.debug(TAG, "--> handleQualityChange()");
        if (null != qualityDialog) {
            qualityDialog.dismiss();
        }
        qualityDialog = null;
        if (1 == pushType) {
            initPlayer();
            dlnaPushController.stop();
            dlnaPushController.pullToRender(currentPlay);
        }
    }

    /**
     * 回收
     */
    private void handleRecycle() {
        // Acts only for pushType 1: it sets AppConfig.pushRecycled and asks the controller to
        // recycle. fromType 2 or 3, or fromType 1 on a platform below 32, then finish. fromType 1
        // on platform 32 or above starts GetVideoInfoAsyncTask on the thread pool with this
        // content id and keeps the screen open. Other fromType values only recycle.
        if (1 == pushType) {
            AppConfig.pushRecycled = true;

            dlnaPushController.recycle();

            if (2 == fromType || 3 == fromType) {
                LogUtil.debug(TAG, "PushConstants.TYPE_FROM_PLAYER  finish");

                finish();

            } else if (fromType == 1) {

                if (32 > platform) {
                    LogUtil.debug(TAG, "PushConstants.TYPE_FROM_DETAIL  finish");

                    finish();

                    return;
                }

                Bundle mBundle = new Bundle();
                mBundle.putString("contentId", contentId);
                mBundle.putString("ptype", "1");
                mBundle.putString("auth_action", "play_video");

                new GetVideoInfoAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBundle);
                return;
            }
        }
    }

    /**
     * Arrow taps move playback by MEDIUM_SEEK_STEP (10) in either direction through the
     * controller's seekBy.
     */
    private void seekBackward() {

        if (1 == pushType) {
            dlnaPushController.seekBy(-MEDIUM_SEEK_STEP);
        }

    }

    private void seekForward() {
        if (1 == pushType) {

            dlnaPushController.seekBy(MEDIUM_SEEK_STEP);
        }
    }

    /**
     * The up button raises and the down button lowers the renderer volume by SHORT_SEEK_STEP (5)
     * through changeVolume; no seeking happens here.
     */
    private void fastForward() {
        if (1 == pushType) {

            dlnaPushController.changeVolume(SHORT_SEEK_STEP);
        }
    }

    private void rewind() {
        if (1 == pushType) {

            dlnaPushController.changeVolume(-SHORT_SEEK_STEP);
        }
    }

    /**
     * 遥控器确认键
     */
    private void toggleRemoteControl() {
        // Sends the remote's confirm key through the RemoteControl singleton; unlike the other
        // controls it does not check pushType.
        RemoteControl.getInstance(context).confirm();
    }

    private void togglePlayPause() {
        if (1 == pushType) {
            dlnaPushController.togglePlay();
        }
    }

    /**
     * Long presses pass LONG_SEEK_STEP (120), and the click that follows on release adds the
     * 10-step seek.
     */
    private void seekBackwardLong() {
        if (1 == pushType) {
            dlnaPushController.seekBy(-LONG_SEEK_STEP);
        }
    }

    private void seekForwardLong() {
        if (1 == pushType) {
            dlnaPushController.seekBy(LONG_SEEK_STEP);
        }
    }

    /**
     * The controller reports whether the renderer accepts seeking, and that value enables or
     * disables the whole control set.
     */
    @Override
    public void onSeekable(boolean seekable) {
        setControlsEnabled(seekable);
    }

    /**
     * seekTime uses the same scale as the maximum set in onBufferUpdate; the log shows the
     * fraction, e.g. 30 of 120 gives 0.25.
     */
    @Override
    public void onProgress(int seekTime) {
        if (null != seekBar) {

            seekBar.setProgress(seekTime);
            LogUtil.info(TAG, "seekTime-->" + seekTime + "-->percent-->" + ((double) seekTime / (double) seekBar.getMax()));
        }
    }

    /**
     * maxTime becomes the seek bar's maximum, so later onProgress values are scaled against it.
     */
    @Override
    public void onBufferUpdate(int maxTime) {
        LogUtil.info(TAG, "maxTime-->" + maxTime);
        if (null != seekBar) {
            seekBar.setMax(maxTime);
        }
    }

    /**
     * Receives status codes from the controller and the delayed 9 from onCreate. Created with the
     * default constructor while the activity is constructed, it runs on the main thread, so every
     * case may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 0:
                dlnaPushController.startPositionPolling();
                break;

            // Ready: controls become usable and the loading dialog closes.
            case 1:
                setControlsEnabled(true);
                dismissLoadingDialog();
                break;

            case 2:

                Bundle bundlePosison = msg.getData();
                if (null == bundlePosison) {
                    break;
                }
                // Positions are applied only while positionPolling is set; onCreate sets it when pushing
                // and onDestroy, case 4 and case 10 clear it.
                if (AppConfig.positionPolling) {
                    dlnaPushController.updatePosition(bundlePosison);
                }

                break;

            // Playback ended or renderer gone: toasts using the bundle's title, clears the
            // renderer selection and finishes. Trial users, or a message without data, return
            // without any of this.
            case 3:

                Bundle bundle = msg.getData();

                if (null == bundle || 1 == authType) {
                    return;
                }

                String tip = TextUtils.isEmpty(bundle.getString("title")) ? context.getString(R.string.no_content)
                        : context.getString(R.string.video_video) + bundle.getString("title")
                                + context.getString(R.string.video_play_over);

                new MessageToast(context).show(tip, Toast.LENGTH_SHORT);

                ServerFinder.setMediaRenderSelectedIndex(-1);

                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.error(TAG, "DLNA_DEVICE_NOT_ONLINE finish ");

                finish();
                break;

            // Ignored for authorized users (1 or 2); otherwise the toast depends on whether the
            // controller still reports pushing, and polling stops before the screen finishes.
            case 4:
                if (1 == authType || 2 == authType) {
                    return;
                }
                if (null != dlnaPushController && dlnaPushController.isPushing()) {
                    new MessageToast(context).show(context.getString(R.string.sync_fail), Toast.LENGTH_SHORT);
                } else {
                    new MessageToast(context).show(context.getString(R.string.net_excption_try_agine), Toast.LENGTH_SHORT);
                }

                AppConfig.positionPolling = false;
                LogUtil.error(TAG, "ACTION_FINISH_ERROR finish");
                finish();
                break;

            // Both 5 and 9 only close the loading dialog.
            case 5:
                dismissLoadingDialog();
                break;

            case 6:
                updatePlayIcon(6);
                break;

            case 7:
                updatePlayIcon(7);
                break;

            case 8:
                setControlsEnabled(true);
                break;

            case 9:
                dismissLoadingDialog();
                break;

            // No renderer available: polling stops, the controller is released and the screen
            // finishes.
            case 10:

                AppConfig.positionPolling = false;
                dismissLoadingDialog();
                new MessageToast(getBaseContext()).show(getString(R.string.no_push_divece), Toast.LENGTH_LONG);
                dlnaPushController.release();
                LogUtil.error(TAG, "DLNA_DEVICE_NOT_ONLINE finish");
                finish();
                break;

            // Title and time text come from the message bundle; without data nothing changes.
            case 11:

                Bundle progressBundle = msg.getData();
                if (null == progressBundle) {
                    return;
                }
                updateProgressInfo(progressBundle);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Does nothing while a dialog reference exists, so dialogs never stack. A new dialog is shown
     * only when the task's top activity is this one and it is not finishing, so no dialog attaches
     * to a screen that is not in front. Back dismisses it and drops the reference, so the next
     * call creates a fresh one.
     */
    private void showLoadingDialog() {

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, "", context.getString(R.string.loading_sync), true);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        return true;
                    }
                    return false;
                }
            });
            if (null != loadingDialog && !loadingDialog.isShowing()) {
                ActivityManager am = (ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

                if (taskList != null && taskList.size() > 0 && !taskList.get(0).topActivity.equals(((Activity) context).getComponentName())) {
                    return;
                }
                if (((Activity) context).isFinishing()) {
                    return;
                }
                loadingDialog.show();

            }
        }
    }

    /**
     * The reference is dropped only for a showing dialog; one created but never shown keeps its
     * reference, and showLoadingDialog then creates none.
     */
    private void dismissLoadingDialog() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    /**
     * RelTime and TrackDuration strings are shown as given. A missing title becomes a single
     * space, and trial users (authType 1) always see 00:00 for both times.
     */
    private void updateProgressInfo(Bundle positionBundle) {

        videoTitleView.setText(positionBundle.getString("title") == null ? " " : positionBundle.getString("title"));

        playedTimeView.setText(TextUtils.isEmpty(positionBundle.getString("RelTime"))
                || authType == 1 ? "00:00" : positionBundle.getString("RelTime"));

        totalTimeView.setText(positionBundle.getString("TrackDuration") == null
                || authType == 1 ? "00:00" : positionBundle.getString("TrackDuration"));
    }

    /**
     * Builds the quality popup once per activity, a quarter of the screen width wide (270 pixels
     * on a 1080 screen) and as tall as its rows. A background drawable set together with
     * outside-touchable and focusable lets outside taps and the back key close it.
     */
    private void setupQualityPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View popupWindow = inflater.inflate(R.layout.channel_popup_window, null);
        definitionPopup = new PopupWindow(popupWindow, StateViewManager.getInstance().getScreenWidth() / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        definitionPopup.setOutsideTouchable(true);

        definitionPopup.update();
        definitionPopup.setTouchable(true);
        definitionPopup.setFocusable(true);
        definitionPopup.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusableInTouchMode(true);

        ListView listView = (ListView) popupWindow.findViewById(R.id.listview_content);
        listView.setAdapter(new DefinitionAdapter(this, R.layout.bar_code_item, definitionNames));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the label already in the button's tag only closes the popup; another
                // label maps back to its bucket, becomes the new tag and triggers a re-push.
                String tv = definitionNames.get(position);
                if ((qualityButton.getTag() == null) || !qualityButton.getTag().equals(tv)) {
                    if (getString(R.string.resolution_high).equals(tv)) {
                        currentPlay = highPlay;
                    } else if (getString(R.string.resolution_normal).equals(tv)
                            || getString(R.string.resolution_ordinary).equals(tv)) {
                        currentPlay = ordinaryPlay;
                    } else if (getString(R.string.resolution_ultra).equals(tv)) {
                        currentPlay = ultraPlay;
                    } else if (getString(R.string.resolution_herPaint).equals(tv)) {
                        currentPlay = herPaintPlay;
                    }
                    qualityButton.setTag(tv);
                    handleQualityChange2();
                }
                definitionPopup.dismiss();

            }

        });
        popupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definitionPopup.dismiss();
            }
        });
        definitionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the open icon however the popup closes, pairing with the close icon set
                // in onClick.
                qualityIcon.setImageResource(R.drawable.icon_push_efinition_open);

            }
        });

        popupWindow.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.debug(TAG, "onCreateOptionsMenu113");
                // The menu key also closes the popup; other keys fall through.
                if (keyCode == KeyEvent.KEYCODE_MENU && definitionPopup.isShowing()) {
                    definitionPopup.dismiss();
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * Connects the remote control, then sends confirm one second after connect returns; any
     * exception, including an interrupt during the sleep, is only printed.
     */
    class PlayThread extends Thread {
        @Override
        public void run() {
            LogUtil.debug(TAG, "someting run here\uff01");
            RemoteControl.getInstance(context).connect();

            try {
                sleep(1000);
                RemoteControl.getInstance(context).confirm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the popup rows, showing in light blue the label equal to qualityButton's tag and the
     * others in white; it reads definitionNames directly, the same list given to the super
     * constructor.
     */
    public class DefinitionAdapter extends ArrayAdapter<String> {
        public DefinitionAdapter(Context context, int resource, List<String> lists) {
            super(context, resource, lists);
        }

        /**
         * Inflates a new row on each call without reusing convertView, and the highlight is
         * recomputed from the current tag every time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.bar_code_item, null);
            TextView tv = (TextView) rowView.findViewById(R.id.tv_definition);
            String content = definitionNames.get(position);
            tv.setText(content);
            if ((qualityButton.getTag() == null) || !qualityButton.getTag().equals(content)) {
                tv.setTextColor(PushActivity.this.getResources().getColor(R.color.white));
            } else {
                tv.setTextColor(PushActivity.this.getResources().getColor(R.color.lightblue_xtysx));
            }
            return rowView;
        }
    }

    /** The TV-terminal login state icon, set on or off by DlnaPushController while a push plays. */
    public static ImageView tvTerminalLoginIcon;

    /**
     * Looks up the login icon after onCreate has set the content view, storing it in the static
     * field that onDestroy clears only for this instance.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        tvTerminalLoginIcon = (ImageView) findViewById(R.id.iv_tv_terminal_login);
    }
}
