/*
 * Runs the launch splash and then hosts the main bottom-tab screen in one activity. onResume
 * drives start-up: checkFlowAndLoad may show a traffic warning or the first-run guide, then
 * requestPermissions ends in onPermissionsResult with code 107, which calls loginUser. A
 * successful login stores the token and session settings in the AppState singleton, then plays the
 * splash image countdown, plays a cached video ad, or calls enterHome directly; enterHome, or
 * startMainFlow after the guide, hides the splash and starts the static-data, ad, notice and
 * update requests. Timer and poll threads reach the UI only through uiHandler messages 1 to 5, and
 * dataReady with pendingEnter let the guide's enter action and the login reply meet in either
 * order. onCheckedChanged creates each tab's fragment on its first selection, then hides and shows
 * the same instance on later selections.
 */
package com.zalvafen.video.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.support.fun.Tools.TyTools;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.fawatch.FawatchApiImpl;
import com.zalvafen.account.LoginApi;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.net.notice.NoticeApi;
import com.zalvafen.net.notice.NoticeApiImpl;
import com.zalvafen.request.staticdata.StaticDataListener;
import com.zalvafen.request.staticdata.StaticDataRepository;
import com.zalvafen.request.update.UpdateApi;
import com.zalvafen.request.update.UpdateApiImpl;
import com.zalvafen.update.UpdateChecker;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.adapter.NewGuideAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AdInitBean;
import com.zalvafen.video.beans.AdResponse;
import com.zalvafen.video.beans.DownNavigationInfo;
import com.zalvafen.video.beans.FawatchBean;
import com.zalvafen.video.beans.FawatchInfoBean;
import com.zalvafen.video.beans.GroupBean;
import com.zalvafen.video.beans.InitBean;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.NewVipUserBean;
import com.zalvafen.video.beans.NoticeMsgBean;
import com.zalvafen.video.beans.PageListInfo;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.Shortcut;
import com.zalvafen.video.beans.SkinBean;
import com.zalvafen.video.beans.UpdateBean;
import com.zalvafen.video.beans.UpdateListBean;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.VipWeekBean;
import com.zalvafen.video.beans.staticbean.ChannelFilter;
import com.zalvafen.video.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.DynamicStrBean;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.beans.staticbean.FreeProdut;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.NetEnvironment;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.database.ChannelDao;
import com.zalvafen.video.database.ChannelFilterDao;
import com.zalvafen.video.database.ChannelPullDownDao;
import com.zalvafen.video.database.ContentDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DynamicStrDao;
import com.zalvafen.video.database.FreeLiveChannelDao;
import com.zalvafen.video.database.ShortcutDao;
import com.zalvafen.video.dlna.DlnaPushController;
import com.zalvafen.video.download.AdDownloader;
import com.zalvafen.video.download.AdFileStore;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.HomeListViewScrollFragment;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.fragment.update.MessageDialogContentFragment;
import com.zalvafen.video.fragment.update.MessageDialogFragment;
import com.zalvafen.video.fragment.update.ScrollLoadFragment;
import com.zalvafen.video.fragment.update.TopVideoFragment;
import com.zalvafen.video.fragment.update.UserCenterFragment;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.account.LoginSession;
import com.zalvafen.video.notification.NotificationHelper;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.reporter.ReporterLocalData;
import com.zalvafen.video.service.SmsRegistrant;
import com.zalvafen.video.service.TYSXService;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.video.utils.ActivityCleaner;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ChannelManager;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DebugFlags;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.FileUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LocalImageUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ShortcutUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.view.widget.NewVipUserView;
import com.zalvafen.view.FloatView;
import com.zalvafen.view.HomeRootLayout;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.Rotate3dAnimation;
import com.wbtech.bi.BiAgent;
import com.wbtech.bi.LogLevel;
import com.wbtech.bi.SendPolicy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面，启动闪屏结束后承载主页内容。换肤主页背景、页卡标题、状态栏、底部可配置导航
 */
public class LoadingActivity
        extends BaseActivity
        implements BaseActivity.PermissionsResultCallback, View.OnClickListener,
        NewGuideAdapter.OnGuideActionListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Asset file name passed to LocalImageUtils.loadAssetBitmap in prepareLoadingImages. That
     * bitmap goes into vendorImage only when ChannelManager reports the current channel as custom;
     * for every other channel vendorImage is hidden.
     */
    private static final String CUSTOM_LOADING_IMAGE_NAME = "loading_custom.png";

    /**
     * Lower bound for the round time saved from the init response in requestStaticData. A server
     * value of 120 is saved as 300, while 500 is saved unchanged.
     */
    private static final int MIN_ROUND_TIME = 300;

    /**
     * Delay in milliseconds before the login success path posts playLoadingAnimation to the UI
     * thread through a one-shot Timer. It applies only when imageCount is above 1.
     */
    private static final int PLAY_ANIMATION_DELAY = 200;

    public static String sLoadingTag;

    /**
     * Besides naming the home tab, value 1 is the push-screen control value initPushScreen
     * compares against: only a login reply that carries 1 sets up device search.
     */
    private static final int TAB_HOME_CODE = 1;

    private static final int TAB_CHANNEL_CODE = 2;

    private static final int TAB_LIVE_CODE = 3;

    private static final int TAB_FOUND_CODE = 4;

    private static final int TAB_USER_CODE = 5;

    /**
     * Same bit as the platform's translucent-navigation window flag. onCreate (on the first start)
     * and startMainFlow clear it on KitKat and later, which turns the translucent navigation bar
     * off for this window.
     */
    private static final int FLAG_TRANSLUCENT_NAVIGATION = 0x08000000;

    /**
     * Compared with Build.VERSION.SDK_INT before FLAG_TRANSLUCENT_NAVIGATION is cleared, since
     * that flag exists only from this API level on.
     */
    private static final int KITKAT_SDK_INT = 19;// 4.4版本

    private static final String TAG = "LoadingActivity";

    /**
     * 网络变化时开关投屏设备搜索
     */
    private static BroadcastReceiver autoConnectReceiver = new BroadcastReceiver() {

        // Last state the receiver acted on. -3 means nothing seen yet, -2 means disconnected, and
        // any other value is a NetworkUtil.getNetworkType() result. The receiver is a static
        // field, so this state outlives the activity instance that registered it.
        private int lastNetworkState = -3;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other broadcast action is ignored, although registerAutoConnectReceiver only
            // subscribes to this one.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Starts as disconnected. It turns false only when the manager exists, has an
                // active network and that network reports itself available; an exception thrown by
                // the manager leaves it disconnected.
                boolean isNetworkDisconneted = true;
                try {
                    if (null != connectivityManager &&
                            null != connectivityManager.getActiveNetworkInfo() &&
                            connectivityManager.getActiveNetworkInfo().isAvailable()) {
                        isNetworkDisconneted = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isNetworkDisconneted) {
                    // A disconnect that was already handled returns here, so stopSearch runs once
                    // per outage, not on every repeated broadcast.
                    if (lastNetworkState == -2) {
                        return;
                    }
                    lastNetworkState = -2;
                    LogUtil.debug(TAG, "CyberGarage stop");
                    DlnaPushController.getInstance().stopSearch();
                } else {
                    int currentNetworkType = NetworkUtil.getNetworkType();

                    // Search is reset only when the network type changes, e.g. from mobile to
                    // WiFi; a repeated broadcast for the same type does nothing. Each change stops
                    // the search first, and only type 1 resumes it.
                    if (currentNetworkType != lastNetworkState) {
                        lastNetworkState = currentNetworkType;

                        LogUtil.debug(TAG, "CyberGarage stop");
                        DlnaPushController.getInstance().stopSearch();
                        // 如果是WIFI网络，重新开始搜索
                        if (currentNetworkType == 1) {
                            LogUtil.debug(TAG, "CyberGarage start");
                            DlnaPushController.getInstance().resumeSearch();
                        }
                    }
                }
            }
        }
    };

    /**
     * 控制音量
     */
    private ImageView voiceImage;

    /**
     * 显示供应商图片
     */
    private ImageView vendorImage;

    /**
     * The fragment now on screen. onCheckedChanged hides it before it shows the next one, and
     * onLiveTip, requestAds, onActivityResult and onCallStateChanged compare it by identity with
     * the tab fields below.
     */
    private BaseFragment currentFragment;

    /**
     * Each stays null until its tab is first selected in onCheckedChanged, which creates it, sets
     * its path and title and adds it to home_container; later selections show the same instance
     * again. The casts to ViewPagerFragment, HomeListViewScrollFragment and UserCenterFragment
     * elsewhere rely on the concrete class chosen there.
     */
    private BaseFragment homeFragment, vipFragment, liveFragment,
            complexFragment, topVideoFragment, offlineFragment, userFragment,
            foundFragment, rankFragment;

    /**
     * Holds the splash image and its countdown. enterHome, startMainFlow, the offline choice and
     * the guide paths set it GONE, and the home tab tests for GONE before it shows the float ad.
     */
    private RelativeLayout loadImageContainer;

    /**
     * Decoded once from the loading_bg resource in initData. It fills imageList whenever no ad
     * image is available and is recycled by recycleBitmaps when home is entered.
     */
    private Bitmap defaultBitmap;

    /**
     * Non-null while the first-run guide is inflated. onResume then skips its start-up checks and
     * polling, and the home tab withholds the float ad, until startMainFlow hides the guide and
     * clears this field.
     */
    private ViewPager guideViewPager;

    private RelativeLayout contentLayout;

    private RelativeLayout homeContainer;

    private LinearLayout remindLayout;

    /**
     * Obtained from OpenHelperManager in initData and shared through AppState. The database
     * threads in requestStaticData test it for null before use, because onDestroy releases the
     * helper and sets this field to null.
     */
    private OrmLiteSqliteOpenHelper dbHelper;

    /**
     * Created on first use in showPushDialog and reused while it stays added. The back-key handler
     * dismisses it and sets it to null, so the next waiting message gets a fresh dialog.
     */
    private MessageDialogFragment pushDialog;

    private MessageDialogContentFragment pushContentDialog;

    /**
     * Background thread that checks once a minute for a waiting push message. startPolling
     * replaces it with a new thread and stopPolling interrupts and drops it.
     */
    private Thread pollThread;

    /**
     * Loop condition of the poll thread: set before the thread starts and cleared by stopPolling.
     */
    private boolean polling;

    /**
     * VIP用户图标尺寸
     */
    private int vipUserIconSize;

    /**
     * Copied from the login reply. showFreeFlowHint shows its toast only when this is 1.
     */
    private int flowTip;

    /**
     * Permission explanation dialog. requestPermissions builds a new one on each call that finds
     * phone-state or storage permission missing, and reads its dialog state afterwards to decide
     * on a phone-state request.
     */
    private DialogFragment permissionDialog;

    /**
     * 标记是否显示过权限提示框
     */
    private boolean permissionDialogShown;

    /**
     * Loaded from preferences in loadCachedImages. Any value other than -1, including the initial
     * 0 when that method has not run, makes playLoadingAnimation and the splash clicks add action
     * reports 432, 433 or 434.
     */
    private int actionId;

    /**
     * Splash ad URL kept by loadCachedImages, the cached URL at index 1 or the last one. Reports
     * join it with actionId by a caret: actionId 7 and URL u give "7^u".
     */
    private String actionParam;

    /**
     * 广告的背景图片
     */
    private String adImageBase;

    /**
     * VIP用户布局
     */
    private LinearLayout vipUserLayout;

    /**
     * VIP用户数据
     */
    private NewVipUserView<NewVipUserBean.InfoBean> vipUserView;

    /**
     * vip用户关闭图片
     */
    private ImageView vipUserClose;

    /**
     * Floating ad for the home and live tabs. It is fed from the float ad or pause ad held in
     * AppState and hidden on every other tab.
     */
    private FloatView floatAdView;

    /**
     * 视频播放
     */
    private SurfaceView videoSurface;

    /**
     * Label of the live tab; setLiveTabText picks its text from liveMode.
     */
    private RadioButton liveTabTitle;

    /**
     * One dialog fragment reused for the no-network prompt under tag "isFlowWarning". onResume
     * swaps in a fresh instance when the old one is still found in the fragment manager.
     */
    private DialogFragment flowWarningDialog;

    /**
     * Source of every static-data request in requestStaticData and of the ad request in
     * requestAds.
     */
    private StaticDataListener staticDataService;

    private UpdateApi updateService;

    private NoticeApi noticeService;

    /**
     * Loads the channel configuration in onCreate and decides in prepareLoadingImages whether the
     * vendor image is shown.
     */
    private ChannelManager customImageHelper;

    private long loadStartTime;

    private RadioButton foundTabButton, userTabButton;

    /**
     * Adapter of the guide pager. It receives this activity as its OnGuideActionListener, so the
     * guide's buttons arrive in onAction.
     */
    private NewGuideAdapter guideAdapter;

    public RadioGroup tabGroup;

    /**
     * Holder of the video surface. Message 5 removes videoHolderCallback from it, so a surface
     * created again does not start a second player after the splash ended.
     */
    private SurfaceHolder videoHolder;

    /**
     * Callback that builds and starts splashPlayer once the surface exists; set in
     * showLoadingVideo.
     */
    private SurfaceHolder.Callback videoHolderCallback;

    /**
     * Player of the splash video ad. It is created in surfaceCreated and stopped and released by
     * message 5, onPause and onDestroy; the first two also set it to null.
     */
    private MediaPlayer splashPlayer;

    /**
     * SurfaceView布局
     */
    private RelativeLayout reSurLayout;

    /**
     * 首页屏幕底部Tab ICON
     */
    private ImageView homeTabIcon, liveTabIcon, vipTabIcon, foundTabIcon, userTabIcon;

    /**
     * Divider above the tabs; SkinManager restyles it together with the tab group in onResume.
     */
    private View bottomLine;

    public HomeRootLayout rootLayout;

    public UpdateBean updateBean;

    /**
     * Tab buttons restyled one by one in applyTabIcons with the cached navigation icons, read in
     * the order home, live, channel, found, user.
     */
    RadioButton homeTab, channelTab, liveTabRadio, foundTab, userTab;

    /**
     * Dialog helper for the traffic warning. showTrafficWarning checks isShowing, so a second call
     * does not stack a second dialog.
     */
    private MessageToast dialog;

    /**
     * Taken from StateViewManager in onCreate and used for preferences, strings and toasts.
     * Dialogs that need this activity are built with LoadingActivity.this instead.
     */
    private Context context;

    /**
     * Index of the splash bitmap in imageList. prepareLoadingImages shows entry 0,
     * playLoadingAnimation starts at 0 and advances to 1 for the ad image, and a load_image click
     * counts as an ad click only while this is 1.
     */
    private int imageIndex;

    /**
     * Size of imageList at the end of prepareLoadingImages. The login success path enters home at
     * once when it is 1 or less and plays the image animation otherwise.
     */
    private int imageCount;

    private MyImageView loadImage;

    /**
     * Countdown box. Message 4 makes it visible on the first tick, enterHome hides it, and a click
     * on it skips the splash.
     */
    private LinearLayout loadTimeLayout;

    private TextView loadTimeText;

    /**
     * Launch type code: 1 by default, 5 from the SMS notification extra, 2 for a static click of
     * start type 2, 8 for links and 7 for external apps in handleDeepLink, and 4, 2 or 6 in
     * enterHome. reportAppStart sends it as "lT:" plus the value, and loginUser sends the push id
     * only when it is 2.
     */
    private int defaultTab = 1;

    /**
     * Splash bitmaps in display order: entry 0 is the default or first cached image, entry 1 the
     * ad image added by loadCachedImages. onDestroy recycles and clears them.
     */
    private List<Bitmap> imageList = new ArrayList<>();

    /**
     * Decode options shared by the default splash image, the cached ad images and the cached tab
     * icons; initData fills them before the first decode.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Tab passed to selectTab once the login or user-info request ends; 1 selects home and 5 the
     * offline tab.
     */
    private int initialTab = 1;

    /**
     * True while the splash or guide covers the screen: the back key then finishes the activity
     * and the options menu is suppressed. enterHome, startMainFlow and the offline choice in the
     * no-network dialog clear it.
     */
    private boolean initialLoading = true;

    /**
     * Chooses the live tab's label and fragment: 1 live, 2 complex, 3 top video. Other values
     * leave the label as it is and add no fragment.
     */
    private int liveMode = 1;

    /**
     * Set once the no-network dialog is resolved, by choosing offline or by the network coming
     * back; it keeps showNetErrorDialog from running checkFlowAndLoad again.
     */
    private boolean flowTipShown = false;

    /**
     * Set when the user opens system settings from the no-network dialog; onPause reads it and
     * then resets it.
     */
    private boolean phoneStatePending = false;

    public Download download = null;

    /**
     * Tracks whether networkReceiver is registered, so onPause, enterHome and the dialog handlers
     * unregister it only while it is.
     */
    private boolean receiverRegistered = false;

    /**
     * True while the no-network dialog is shown; onPause dismisses that dialog and resets this.
     */
    private boolean flowDialogShown = false;

    /**
     * Set by checkUpdate only when it actually sends the update request, so startMainFlow and
     * enterHome do not send it a second time.
     */
    private boolean requestedUpdate = false;

    /**
     * Set when the traffic warning is passed without a guide; the login success path then treats
     * the warning as cleared. onDestroy resets it.
     */
    private boolean guideDone = false;

    /**
     * Set at the end of a successful login and cleared by a reply without token. With pendingEnter
     * it lets the guide's enter action and the login reply meet in either order: whichever comes
     * second calls startMainFlow.
     */
    private boolean dataReady = false;

    /**
     * Set by onAction when the guide's enter action arrives before the login reply; the login
     * success path then calls startMainFlow and clears it.
     */
    private boolean pendingEnter = false;

    private boolean firstLaunch = true;

    private boolean adShown = false;

    /**
     * Limits the onclick_home event to one per visit: set when the home tab sends it and cleared
     * whenever another tab is chosen.
     */
    private boolean homeEventSent = false;

    /**
     * 启动闪屏和广告展示倒计时
     */
    private int loadCountdown = 2, adCountdown = 2;

    /**
     * Shared by the image and the video countdown. Each path that ends the splash cancels it and
     * sets it to null, and the countdown code builds a new Timer when it finds null.
     */
    private Timer countdownTimer = new Timer();

    /**
     * True while the long second stage of the splash rotation runs; clicks on the splash image act
     * on the ad only while it is true.
     */
    private boolean animating = false;

    /**
     * Set once loadUserInfo receives user data; vipFlag holds that user's VIP flag from the same
     * reply.
     */
    private Boolean loggedIn = false;

    private int vipFlag = 0;

    /**
     * Guards unregisterAutoConnectReceiver, which onDestroy calls even when push-screen search
     * never started.
     */
    private boolean autoConnectRegistered = false;

    /**
     * Set by the back key and cleared by the home tab. While set, selecting the channel tab does
     * not show the VIP user popup.
     */
    private boolean backPressed = false;

    /**
     * 声音是否被静音
     */
    private boolean voiceMuted = true;

    /**
     * 广告停留时间，用于计算曝光上报时刻
     */
    private int adTimeOffset = 0;

    /**
     * Registered in onResume only when there is no network. Each connectivity broadcast calls
     * showNetErrorDialog, which continues loading once a network is back; onDestroy drops the
     * reference.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNetErrorDialog(context);
        }
    };

    /**
     * Created on the thread that builds the activity, the main thread, so timer and poll threads
     * post UI work here: 1 starts one-key registration, 2 shows a push dialog, 3 refreshes the
     * home list, 4 is a countdown tick with the shown seconds in arg1, and 5 ends the video splash
     * with the video path in obj.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 starts the background one-key registration only once a token
                    // is known. It is posted with a delay and removed once a user id is set.
                    if (!TextUtils.isEmpty(AppState.getInstance().getToken())) {
                        PreferencesUtils.setAutoRegStarted(context, true);
                        SmsRegistrant.getInstance(BaseApplication.getInstance()).startRegistration();
                    }
                    break;
                case 2:
                    // Posted once a minute by the poll thread while the home tab is checked and a
                    // message bean waits.
                    showPushDialog();
                    break;
                case 3:
                    // Only the home tab's list is refreshed; homeFragment is always built as a
                    // ViewPagerFragment in onCheckedChanged, so the cast holds.
                    if (tabGroup.getCheckedRadioButtonId() == R.id.tab_home) {
                        ((ViewPagerFragment) homeFragment).refreshHomeList();
                    }
                    break;
                case 4:
                    // Countdown tick. On the video splash the first tick swaps the still image for
                    // the volume toggle.
                    if (loadImage.getVisibility() == View.VISIBLE) {
                        if (PreferencesUtils.isSpLoadingImgVideoOpen(context)) {
                            loadImage.setVisibility(View.GONE);
                            voiceImage.setVisibility(View.VISIBLE);
                        }
                    }
                    if (loadTimeLayout.getVisibility() != View.VISIBLE) {
                        loadTimeLayout.setVisibility(View.VISIBLE);
                    }
                    // arg1 is the count before the sender decremented it, so the first shown tick
                    // carries the full stay time.
                    loadTimeText.setText("" + msg.arg1);

                    // A malformed stored ad JSON only stops the impression reports; the countdown
                    // text above is already set.
                    try {
                        if (!StringUtils.isEmpty(PreferencesUtils.getMainLoadingAdInfo(context))) {
                            Gson gson = new Gson();
                            AdInitBean initBean = gson.fromJson(PreferencesUtils.getMainLoadingAdInfo(context),
                                    AdInitBean.class);
                            if (initBean != null) {
                                // Impression trackers: one with time t fires when the shown count
                                // equals adTimeOffset + 1 - t. With adTimeOffset 5 the ticks show
                                // 5, 4, 3 and so on, so time 1 fires on 5 and time 2 on 4, which
                                // is the t-th tick.
                                if (initBean.getShowImpTks() != null && initBean.getShowImpTks()
                                        .size() > 0) {
                                    for (AdInitBean.ImpTk impTk : initBean.getShowImpTks()) {
                                        if (impTk != null) {
                                            int time = impTk.getTime();
                                            int timeOffset = adTimeOffset + 1 - time;
                                            if (("" + msg.arg1).equals(("" + timeOffset))) {
                                                initBean.report(impTk.getUrl());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // Ends the video splash. Home is entered only while the splash flag in
                    // AppState is still set; enterHome itself also returns early on the first
                    // start or without a token.
                    if (AppState.getInstance().isInitialized()) {
                        enterHome();
                    }
                    try {
                        // The callback is removed so that a surface created again does not build a
                        // new player after the splash has ended.
                        if (videoHolder != null && videoHolderCallback != null) {
                            videoHolder.removeCallback(videoHolderCallback);
                        }
                        if (splashPlayer != null) {
                            splashPlayer.stop();
                            splashPlayer.release();
                            splashPlayer = null;
                        }

                        // The ad file exists under two names, the given path and the same path
                        // with ".tysx". When only the plain name exists it is renamed with true,
                        // the same call downloadAdVideo makes; the login path renames the ".tysx"
                        // name with false before it checks for the plain file to play.
                        boolean isTrueAd = FileUtils.exists((String) msg.obj + ".tysx");
                        boolean isNeedDowning = FileUtils.exists((String) msg.obj);

                        if (!isTrueAd && isNeedDowning) {
                            FileUtils.renameMediaFile((String) msg.obj, true, Download.DownloadType.VIDEO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private List<RadioButton> tabButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        // Start time of this launch, recorded before any set-up work.
        AppState.getInstance().setStartTime(System.currentTimeMillis());
        // Must be set before initData and the calls below, which read it.
        context = StateViewManager.getInstance().getContext();
        rootLayout = (HomeRootLayout) findViewById(R.id.rl_home_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content_layout);
        //初始化入口(权限申请)
        setPermissionCallback(this);
        AppState.getInstance().setFirstLaunch(true);
        // Initialises the analytics library before reportTabChecked can send its first tab event.
        initBeacon();
        // Views first, listeners next, then data: initData needs liveTabTitle for setLiveTabText
        // and creates customImageHelper and dbHelper, which loadChannelConfig and createShortcut
        // below use.
        initViews();
        bindListeners();
        initData();
        // Runs after initData, so a link's launch type 7 or 8 replaces the 5 or 2 that initData
        // may have set.
        handleDeepLink(getIntent(), false);
        createShortcut();
        // Also creates the request queue in AppState that every later request of this activity is
        // added to.
        initDisplayMetrics();
        customImageHelper.loadChannelConfig();
        // With the flow warning on, the splash images are prepared later, after the warning is
        // answered in checkFlowAndLoad or showTrafficWarning.
        if (!PreferencesUtils.isFlowWarning(this)) {
            prepareLoadingImages();
        }
        // Queues a local notification through NotifyHandler on every launch.
        sendAlarmPushMessage();

        // For VIEW intents only the scheme, path and host are logged here; handleDeepLink has
        // already parsed the link.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Intent intent = getIntent();
            String scheme = intent.getScheme();
            Uri data = intent.getData();
            Log.e(TAG, "scheme: " + scheme);
            Log.e(TAG, "path: " + data.getPath());
            Log.e(TAG, "Host: " + data.getHost());
        }
        // On the first start of this version the guide state is reset: guide unfinished, first
        // open set, last page cleared, and the translucent navigation bar turned off.
        if (PreferencesUtils.isNotFirstLogin(context)) {
            PreferencesUtils.setGuideFinished(false);
            PreferencesUtils.setFirstOpen(true);
            PreferencesUtils.setLastPage("");
            if (Build.VERSION.SDK_INT >= KITKAT_SDK_INT) {
                Window window = getWindow();
                if (window != null) {
                    window.clearFlags(FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        }
        // Phone-state receiver from BaseActivity; onDestroy unregisters it with
        // unregisterPhoneStateReceiver.
        super.registerPhoneStateReceiver();

        // The player controller is initialised only when one exists.
        if (MediaBaseApplication.initIjkPlayer().getController() != null) {
            MediaBaseApplication.initIjkPlayer().getController().init();
        }

        // 换肤主页背景，页卡标题，状态栏
        try {
            // Last downloaded skin JSON. An empty value gives a null bean, which the SkinManager
            // checks below receive as it is.
            String jsonString = PreferencesUtils.getString(context, "sp_skin_key_value_lastnew");
            SkinBean skinBean;
            if (!TextUtils.isEmpty(jsonString)) {
                skinBean = new Gson().fromJson(jsonString,
                        new TypeToken<SkinBean>() {
                        }.getType());
            } else {
                skinBean = null;
            }

            boolean isEnable = SkinManager.getInstance(this).isSkinEnabled(skinBean);

            // An incomplete skin is discarded. When skins are enabled its unpacked folder is
            // deleted, named after the skin file without extension (a path ending in "/blue.zip"
            // gives skinDirPath + "blue"), and the active skin key is emptied.
            if (!SkinManager.getInstance(this).isSkinComplete(skinBean)) {
                if (isEnable) {
                    File mDirectoryFile = new File(AppConfig.skinDirPath);
                    if (mDirectoryFile != null && mDirectoryFile.exists() && !TextUtils.isEmpty(skinBean.getPath())) {
                        String path = skinBean.getPath().substring(skinBean.getPath().lastIndexOf("/") + 1);
                        String name = path.substring(0, path.lastIndexOf("."));
                        File file = new File(AppConfig.skinDirPath + name);
                        if (file != null && file.exists()) {
                            SkinManager.getInstance(this).deleteFileTree(file);
                        }
                    }
                }
                SkinManager.getInstance(this).setSkinBean((SkinBean) null);
                PreferencesUtils.saveString(context, "sp_skin_key", "");
            } else {
                // A complete skin keeps its JSON under sp_skin_key, or an empty string when there
                // is none; the in-memory bean is reset to null in both branches.
                SkinManager.getInstance(this).setSkinBean((SkinBean) null);
                PreferencesUtils.saveString(context, "sp_skin_key",
                        jsonString == null ? "" : jsonString);
            }
        } catch (Exception e) {
            // Any failure, such as a skin path without a dot making substring throw, is printed
            // and the skin set-up skipped; start-up goes on.
            e.printStackTrace();
        }
    }

    /**
     * Initialises the UserAction analytics library that reportTabChecked sends tab events through.
     */
    private void initBeacon() {
        com.tencent.beacon.event.UserAction.initUserAction(this);
    }

    /**
     * 发送闹钟到通知栏
     */
    private void sendAlarmPushMessage() {
        // Builds the notification payload: type "12", the alarm title, the current time, and the
        // same message in three fields.
        JSONObject extras = new JSONObject();
        // The third entry of the alarm_push_message array is used when the array has at least
        // three entries; otherwise the built-in default text stays.
        String[] messages = context.getResources().getStringArray(R.array.alarm_push_message);
        String message = "想你了……很久没和我一起看视频了";
        if (messages != null && messages.length >= 3) {
            message = messages[2];
        }
        try {
            extras.putOpt("type", "12");
            extras.putOpt("title", getString(R.string.external_app_name_alarm));
            extras.putOpt("time", System.currentTimeMillis());
            extras.putOpt("contentId", message);
            extras.putOpt("description", message);
            extras.putOpt("live_title", message);
            // putOpt ignores a null value, so productId, startTime, endTime and pid are left out
            // of the JSON rather than stored as null.
            extras.putOpt("productId", null);
            extras.putOpt("startTime", null);
            extras.putOpt("endTime", null);
            extras.putOpt("pid", null);
        } catch (JSONException e) {
        }

        // The payload goes to NotifyHandler as a subscribe-bar message; the handler is created on
        // the calling thread, the main thread in onCreate.
        Message msg = new Message();
        msg.obj = extras.toString();
        msg.what = NotifyHandler.MSG_SUBSCRIBE_BAR;
        new NotifyHandler(context).sendMessage(msg);
    }

    /**
     * 登录成功后根据投屏开关启动投屏
     *
     * @param pushScreenControl 投屏开关
     */
    private void initPushScreen(int pushScreenControl) {
        // Device search starts only when the server's push-screen control is TAB_HOME_CODE, and
        // searching begins at once only on WiFi.
        if (pushScreenControl == TAB_HOME_CODE) {
            // 此时启动投屏
            DlnaPushController.getInstance().init(this, null);
            // 注册网络变化广播监听器
            registerAutoConnectReceiver();
            // 如果当前网络状态为WIFI，直接在启动的时候开启自动寻找可用设备
            if ("wifi".equals(NetworkUtil.getNetworkGeneration())) {
                // Search starts at once only on WiFi; on other networks autoConnectReceiver
                // resumes it when the type changes to 1.
                DlnaPushController.getInstance().startSearch();
            }

            NetEnvironment.netAvailable = false;
        }
    }

    private void registerNetworkReceiver() {
        // Each call registers the receiver with a new filter; receiverRegistered lets the
        // unregister paths run only while it is registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
    }

    private void initViews() {
        homeContainer = (RelativeLayout) findViewById(R.id.home_container);
        remindLayout = (LinearLayout) findViewById(R.id.layout_remind);
        tabGroup = (RadioGroup) findViewById(R.id.tab);
        liveTabTitle = (RadioButton) findViewById(R.id.tab_live);
        loadImage = (MyImageView) findViewById(R.id.load_image);
        //加载启动图圆角度为0
        loadImage.setmImgRadius(0);
        vendorImage = (ImageView) findViewById(R.id.load_image_vendor);
        loadImageContainer = (RelativeLayout) findViewById(R.id.load_image_container);
        loadTimeLayout = (LinearLayout) findViewById(R.id.load_image_time_layout);
        loadTimeText = (TextView) findViewById(R.id.load_image_time);
        voiceImage = (ImageView) findViewById(R.id.img_voice);
        // Traffic-warning dialog helper, built here so showTrafficWarning can check isShowing.
        dialog = new MessageToast(this);

        foundTabButton = (RadioButton) findViewById(R.id.tab_found);

        userTabButton = (RadioButton) findViewById(R.id.tab_user);

        // Hands the content, tab and reminder views to BaseActivity.
        setContentViews(homeContainer, tabGroup, remindLayout);

        // Registers the tab-height listener before the first layout pass.
        recordTabHeight();

        homeTab = (RadioButton) findViewById(R.id.tab_home);
        channelTab = (RadioButton) findViewById(R.id.tab_channel);
        liveTabRadio = (RadioButton) findViewById(R.id.tab_live);
        foundTab = (RadioButton) findViewById(R.id.tab_found);
        userTab = (RadioButton) findViewById(R.id.tab_user);
        vipUserLayout = (LinearLayout) findViewById(R.id.main_layout_floatWindow_vipUser);
        vipUserView = (NewVipUserView) findViewById(R.id.mNewVipUserView);
        floatAdView = (FloatView) findViewById(R.id.view_float_ad);
        vipUserClose = (ImageView) findViewById(R.id.main_newVipUser_close);
        vipUserClose.setOnClickListener(this);
        // Enables the one-time VIP user popup on the channel tab for this run; closing the popup
        // clears the flag.
        AppState.getInstance().setFirstRun(true);

        homeTabIcon = (ImageView) findViewById(R.id.tab_iv_home);
        liveTabIcon = (ImageView) findViewById(R.id.tab_iv_live);
        vipTabIcon = (ImageView) findViewById(R.id.tab_iv_vip);
        foundTabIcon = (ImageView) findViewById(R.id.tab_iv_found);
        userTabIcon = (ImageView) findViewById(R.id.tab_iv_user);
        bottomLine = findViewById(R.id.bottom_view_line);
    }

    /**
     * 布局完成后记录底部Tab高度
     */
    public void recordTabHeight() {
        // The listener stays attached until a layout pass gives a height above 0, then removes
        // itself; a height of 0, as with tabs not yet laid out or GONE, keeps it waiting.
        // applyTabIcons calls this again after the icons change the tab size.
        tabGroup
                .getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout() {

                        int height = tabGroup
                                .getHeight();
                        LogUtil.debug(TAG, "mTabs: height = " + height);

                        if (height > 0) {
                            //记录tab高度
                            AppState
                                    .getInstance()
                                    .setTabHeight(height);

                            tabGroup.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(
                                            this);
                        }
                    }

                });
    }

    private void bindListeners() {
        // Tab changes and clicks on the splash image, countdown box and volume toggle all arrive
        // in this activity.
        tabGroup.setOnCheckedChangeListener(this);
        loadImage.setOnClickListener(this);
        loadTimeLayout.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
    }

    private void initData() {
        // Options shared by every splash and tab-icon decode; they must be set before the first
        // decode just below.
        decodeOptions.inPreferredConfig = Bitmap.Config.ALPHA_8;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;

        // The default splash image is decoded once and kept until recycleBitmaps.
        defaultBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.loading_bg), null, decodeOptions);
        int stayTime = PreferencesUtils.getSpLoadingStayTime(context);
        int videoStayTime = PreferencesUtils.getSpLoadingVideoStayTime(context);
        // Worked values: a saved image stay time of -1 gives 2 seconds, 0 gives 0 and 4 gives 4; a
        // video stay time of 2 or less gives 5, and 6 gives 6.
        loadCountdown = stayTime < 0 ? 2 : stayTime;
        adCountdown = videoStayTime <= 2 ? 5 : videoStayTime;
        //根据从通知打开的指定内容
        if (getIntent().getBooleanExtra("SMS", false)) {
            // Notification统计已点击通知
            NotificationHelper.reportNotificationClicked();
            defaultTab = 5;
        }

        // A pending static click whose start type is 2 counts as an opened notification and sets
        // launch type 2.
        if (AppState.getInstance().getStaticClick() != null && AppState.getInstance().getStaticClick().getAppStartType() == 2) {
            NotificationHelper.reportNotificationClicked();
            defaultTab = 2;
        }

        // Marks the splash phase. onResume runs its network and flow checks only while it is set
        // and message 5 enters home only while it is set; enterHome, startMainFlow, the offline
        // choice and loadUserInfo clear it.
        AppState.getInstance().setInitialized(true);

        AppState.getInstance().setOnline(true);

        setLiveTabText(liveMode);

        flowWarningDialog = new DialogFragment();

        // Released with OpenHelperManager.releaseHelper in onDestroy.
        dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

        customImageHelper = new ChannelManager();
        staticDataService = new StaticDataRepository();
        noticeService = new NoticeApiImpl();
        updateService = new UpdateApiImpl();
        vipUserIconSize = DensityUtils.dip2px(context, 60.0F);

        AppState.getInstance().setDbHelper(dbHelper);

        AppState.getInstance().setShowHint(true);

        TyTools.init(this);
    }

    /**
     * 根据直播模式修改直播按钮文案
     *
     * @param mode 直播模式
     */
    private void setLiveTabText(int mode) {
        // Modes other than 1, 2 and 3 leave the label as it is.
        switch (mode) {
            case 1:
                liveTabTitle.setText(getResources().getString(R.string.menu_live));
                break;
            case 2:
                liveTabTitle.setText(getResources().getString(R.string.menu_complex));
                break;
            case 3:
                liveTabTitle.setText(getResources().getString(R.string.menu_topvideo));
                break;
            default:
                break;
        }
    }

    /**
     * 检测升级
     */
    private void checkUpdate() {
        // Three cases send the request: the first start of this version, the seven-day no-update
        // switch off, or that switch on with its seven days over (&& binds before ||). Example:
        // not the first start, switch on, not expired, so no request and requestedUpdate stays
        // false.
        if (PreferencesUtils.isNotFirstLogin(context) || !PreferencesUtils.is7DaysNoUpdateSwitchOn(context)
                || PreferencesUtils.is7DaysNoUpdateSwitchOn(context) && PreferencesUtils.isNoUpdate7DaysExpired(context)) {
            requestedUpdate = true;
            updateService.loadUpdateList(new RequestCallback() {

                @Override
                public void onRequestSuccess(int requestId, Object response) {
                    handleUpdateResponse(requestId, (ResponseInfo<UpdateListBean>) response);

                }

                public void handleUpdateResponse(int requestId,
                                                 ResponseInfo<UpdateListBean> response) {
                    if (null != response) {
                        // The reply goes to UpdateChecker together with whether this activity is
                        // resumed; a null reply and a failed request are both ignored.
                        new UpdateChecker().checkUpdate(response, isResumed(),
                                getSupportFragmentManager(), false, 3);
                    }
                }

                @Override
                public void onRequestFail(int requestId, Response response) {
                }
            });
        }
    }

    /**
     * 检测是否有公告
     */
    private void requestNotices() {
        noticeService.queryNoticeMsg(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleNoticeResponse(requestId, (ResponseInfo<NoticeMsgBean>) response);

            }

            public void handleNoticeResponse(int requestId,
                                             ResponseInfo<NoticeMsgBean> response) {
                // Only a reply with notice flag 1 shows anything; then one dialog per notice
                // message is shown, all under the tag "getNotice".
                if (null == response ||
                        null == response.getInfo() ||
                        response.getInfo().getNotice() != 1) {
                    return;
                }
                for (int i = 0; i < response.getInfo().getNoticeMsg().size(); i++) {
                    final DialogFragment message = new DialogFragment();
                    message.setTitle(
                            context.getString(R.string.message_os_remain))
                            .setContent(response.getInfo().getNoticeMsg().get(i))
                            .setButton(
                                    1,
                                    context.getString(R.string.ok),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            message.dismissAllowingStateLoss();

                                        }
                                    });
                    message.setContentGravity(Gravity.LEFT);
                    message.show(getSupportFragmentManager(), "getNotice");

                }
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
            }
        });
    }

    /**
     * 用户登录
     *
     * @param exit 未使用
     */
    private void loginUser(boolean exit) {
        LoginApi loginApi = new LoginImpl();
        // 推送启动时带上推送ID
        BasicNameValuePair nvp;
        // Only a notification launch of type 2 sends the stored push id; every other launch sends
        // an empty pushID.
        if (defaultTab == 2) {
            nvp = new BasicNameValuePair("pushID", AppState.getInstance().getPushId());
        } else {
            nvp = new BasicNameValuePair("pushID", "");
        }
        loginApi.initService(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleLoginResponse(requestId, (ResponseInfo<UserBean>) response);

            }

            public void handleLoginResponse(int requestId, ResponseInfo<UserBean> info) {
                // Success needs a reply, its info and a non-empty token; anything else takes the
                // no-token dialog branch below.
                boolean loginResult = !(null == info ||
                        null == info.getInfo() ||
                        StringUtils.isEmpty(info.getInfo().getToken()));
                if (loginResult) {

                    // Push-screen search set-up depends on the server control value in this reply.
                    initPushScreen(info.getInfo()
                            .getPushScreenControl());
                    initBiAgent();
                    if (!TextUtils.isEmpty(info.getInfo().getIsQAS())) {
                        PreferencesUtils.saveQasFlag(info.getInfo().getIsQAS());
                    }

                    // Saved before switchJPush, which reads this control value to start or stop
                    // push.
                    PreferencesUtils.saveJPushControl(context,
                            info.getInfo().getJpushControl());
                    switchJPush();

                    PreferencesUtils.savePlayerLongConnection(context,
                            info.getInfo().getPlayerLongConnection());

                    PreferencesUtils
                            .savePushScreenControl(info.getInfo().getPushScreenControl());

                    // 是否支持浮窗播放
                    PreferencesUtils.saveFloatPlayer(
                            info.getInfo().getFloatPlayer());

                    // 是否支持多频
                    PreferencesUtils.saveMultiFrequency(
                            info.getInfo().getMultifrequency());

                    // 是否打开微信分享按钮:0-关，1-开
                    PreferencesUtils.saveSharePlayControl(info.getInfo()
                            .getSharePlayControl());
                    // 是否打开邀请码与拼文字信息:0-关，1-开
                    PreferencesUtils.saveVideoShareControl(info.getInfo()
                            .getVideoShareControl());

                    // Saved before loadUserInfo, loadVipUsers and loadUserGroup, which read the
                    // token from AppState.
                    AppState.getInstance().saveToken(info.getInfo().getToken());
                    LogUtil.info(TAG, "set token");
                    flowTip = info.getInfo().getFlowTip();

                    BiAgent.bindUserid(LoadingActivity.this, info.getInfo().getToken());

                    AppState.getInstance().setPlayingLive(true);
                    AppState.getInstance().setDownloading(false);

                    // The free-trial flag has no holder in AppState: it is not written over the
                    // token saved above (saveToken), which every later request sends.
                    AppState.getInstance().setTrial(info.getInfo().getIsOpenBarrage());

                    AppState.getInstance().setLoginTicket(info.getInfo().getEmpAppId());
                    AppState.getInstance().setSessionCookie(info.getInfo().getEmpSecret());

                    // Upgrade is required only for sltControl 1; any other value clears it.
                    AppState
                            .getInstance()
                            .setUpgradeRequired(info.getInfo().getSltControl() == 1);
                    // 延迟10s上报流量统计
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportNetworkStats(StateViewManager.getInstance().getContext());

                        }
                    }, 10000L);

                    // && binds before ||: user info is loaded when both the stored uuid and user
                    // id are set, or when an IMSI can be read. Otherwise the start tab is selected
                    // now and the user group saved as 0.
                    if (!TextUtils.isEmpty(PreferencesUtils.getUuid(
                            StateViewManager.getInstance().getContext()))
                            && !TextUtils.isEmpty(
                            PreferencesUtils.getUserId(
                                    StateViewManager.getInstance().getContext()))
                            || CommonUtils.getImsi(StateViewManager.getInstance().getContext()) != null) {
                        loadUserInfo();
                    } else {
                        selectTab(initialTab);
                        PreferencesUtils.saveUserGroup(StateViewManager.getInstance().getContext(),
                                0);
                    }

                    // The splash continues only when the flow warning is off, or on but already
                    // passed without a guide (guideDone). On a first start with the guide, the
                    // guide's enter action drives the flow instead.
                    boolean flowWarningOff = !PreferencesUtils
                            .isFlowWarning(context);
                    boolean flowWarningPassed = PreferencesUtils
                            .isFlowWarning(context) && guideDone;

                    if (flowWarningOff || flowWarningPassed) {
                        boolean enterHomeNow;
                        // The video splash needs both the video switch and storage permission;
                        // without either, the image splash below decides.
                        if (PreferencesUtils.isSpLoadingImgVideoOpen(context) &&
                                getPermissionHelper().hasPermission(Manifest
                                        .permission.WRITE_EXTERNAL_STORAGE)) {
                            String cachedVideoId = PreferencesUtils.getSpLoadingVideo(context);
                            // No stored video URL means nothing to play, so home is entered at
                            // once.
                            if (TextUtils.isEmpty(cachedVideoId)) {
                                enterHomeNow = true;
                            } else {

                                final String adName = AdFileStore
                                        .extractVideoName(cachedVideoId);

                                // A file still under its ".tysx" name with no plain copy is
                                // renamed with false before the existence check below.
                                if (FileUtils.exists(AdFileStore.getAdPath(adName) + ".tysx")
                                        && !AdFileStore.fileExists(adName)) {
                                    FileUtils
                                            .renameMediaFile(AdFileStore
                                                            .getAdPath(adName) + ".tysx", false,
                                                    Download.DownloadType.VIDEO);
                                }
                                // If the plain file is still missing, home is entered at once.
                                if (!AdFileStore.fileExists(adName)) {
                                    enterHomeNow = true;
                                } else {
                                    // A one-shot Timer with delay 0 only moves the call onto the
                                    // UI thread through runOnUiThread; it is separate from
                                    // countdownTimer and not kept.
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLoadingVideo(AdFileStore.getAdPath(adName));
                                                }
                                            });
                                        }
                                    }, 0L);
                                    enterHomeNow = false;
                                }

                            }
                        } else if (imageCount <= 1) {
                            // An imageCount of 1 or less means only the default splash is there,
                            // so there is nothing to animate.
                            enterHomeNow = true;
                        } else {
                            // With more images, playLoadingAnimation runs on the UI thread after
                            // PLAY_ANIMATION_DELAY and its countdown enters home.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playLoadingAnimation();
                                        }
                                    });
                                }
                            }, PLAY_ANIMATION_DELAY);
                            enterHomeNow = false;
                        }
                        if (enterHomeNow) {
                            enterHome();
                        }
                    }

                    // Set whichever splash branch ran above; if the guide's enter action already
                    // came, startMainFlow runs now.
                    dataReady = true;
                    if (pendingEnter) {
                        startMainFlow();
                        pendingEnter = false;
                    }
                    // Schedules the local log report broadcast for 30 seconds later.
                    scheduleReportAlarm();

                } else {
                    // A reply without token leaves dataReady false, so a waiting guide enter
                    // action never starts the main flow from here.
                    dataReady = false;
                    // When the login reply has no token, a dialog is shown whose buttons finish
                    // the activity (a dialog needs the activity: the application context shows none).
                    new MessageToast(LoadingActivity.this).show(
                            getString(R.string.login_warning_title),
                            StringUtils
                                    .format(getString(R.string.lost_param), "token",
                                            info != null && info.getInfo() != null ?
                                                    info.getInfo().getToken() :
                                                    ""),
                            getString(R.string.dialog_factory_close),
                            new MessageToast.DialogButtonListener() {

                                @Override
                                public void btnLeftClickListener(View view) {
                                    finish();
                                }

                                @Override
                                public void btnCloseClickListener(View view) {
                                    finish();
                                }

                                @Override
                                public void btnNeutralClickListener(View view) {
                                }

                                @Override
                                public void btnRightClickListener(View view) {
                                }
                            }
                    );

                }
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                // A failed login shows an error with the server message and code; its only button
                // exits the app.
                try {
                    String format = String.format(context.getString(R.string.error_no_refresh),
                            response.getMsg(), Integer.valueOf(response.getCode()));
                    new DialogFragment()
                            .setTitle(getResources().getString(
                                    R.string.dialog_title_error))
                            .setContent(format)
                            .setButton(1,
                                    "确定",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            exitApp();
                                        }
                                    })
                            .show(getSupportFragmentManager(), "login");
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or showing the dialog throws, a long toast shows the same text
                    // and the app exits at once.
                    String format = context.getString(R.string.error_no_refresh);
                    new MessageToast(context).show(String.format(format, response.getMsg(),
                            Integer.valueOf(response.getCode())), Toast.LENGTH_LONG);
                    exitApp();
                }

            }

        }, nvp);
    }

    /**
     * 开启或关闭极光推送
     */
    protected void switchJPush() {
        // Push runs only when the server control is 1 and the user accepts push messages;
        // otherwise it is stopped. Each branch checks isPushStopped first, so push is not resumed
        // or stopped twice.
        if (1 == PreferencesUtils.getJPushControl(context) && PreferencesUtils.isAcceptPushMsg(this)) {
            // 初始化极光推送JPush，并设置开启推送
            JPushInterface.setDebugMode(false);
            JPushInterface.init(getApplicationContext());
            LogUtil.debug(TAG, "initJPush:" + JPushInterface.getRegistrationID(getApplicationContext()));
            if (JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.resumePush(getApplicationContext());
            }
        } else {
            if (!JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.stopPush(getApplicationContext());
            }
        }
    }

    /**
     * 判断网络状态，上报上次记录的流量或者清空SP中的记录
     *
     * @param context _
     */
    protected void reportNetworkStats(final Context context) {
        // Becomes "1" when the mobile report is sent below; the WiFi report then waits.
        String isDataNetWorkSave = "0";
        // Mobile traffic is reported only when a non-zero total is stored and both trafficReport
        // fields are still empty. The zero check covers the three string forms "0", "0.0000" and
        // "0.0".
        if (!PreferencesUtils.getTotalTraffic(context).equals("0") &&
                !PreferencesUtils.getTotalTraffic(context).equals("0.0000") &&
                !PreferencesUtils.getTotalTraffic(context).equals("0.0") &&
                AppConfig.trafficReportFrom.equals("") &&
                AppConfig.trafficReportNetwork.equals("")) {
            // 设置请求参数
            AppConfig.trafficReportFrom = "InitLoading";
            AppConfig.trafficReportNetwork = "DateNetWork";
            ActionReportManager.getInstance().uploadTrafficReport(context);
            isDataNetWorkSave = "1";
        }
        if (!PreferencesUtils.getWifiTotalTraffic(context).equals("0") &&
                !PreferencesUtils.getWifiTotalTraffic(context).equals("0.0000") &&
                !PreferencesUtils.getWifiTotalTraffic(context).equals("0.0")) {
            // When a mobile report was just sent, the WiFi report waits 10 s. The shared
            // trafficReport fields would otherwise be overwritten before the first report reads
            // them.
            if (isDataNetWorkSave.equals("0")) {
                // 设置请求参数
                AppConfig.trafficReportFrom = "InitLoading";
                AppConfig.trafficReportNetwork = "Wifi";
                ActionReportManager.getInstance().uploadTrafficReport(context);
            } else if (isDataNetWorkSave.equals("1")) {
                // 10s后再上报
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 设置请求参数
                        AppConfig.trafficReportFrom = "InitLoading";
                        AppConfig.trafficReportNetwork = "Wifi";
                        ActionReportManager.getInstance()
                                .uploadTrafficReport(context);
                    }
                }, 10000L);

            }
        }
        // After reporting, the stored total for the current network is reset to "0": the mobile
        // total when the type is not 1 (WiFi), the WiFi total when it is.
        if (NetworkUtil.getNetworkType() != 1) {
            PreferencesUtils.getLoginTraffic(context);
            PreferencesUtils.getTrafficStartTime(context);
            PreferencesUtils.getTrafficEndTime(context);
            PreferencesUtils.saveTotalTraffic(context, "0");
        } else if (NetworkUtil.getNetworkType() == 1) {
            PreferencesUtils.getWifiLoginTraffic(context);
            PreferencesUtils.getWifiTrafficStartTime(context);
            PreferencesUtils.saveWifiTotalTraffic(context, "0");
        }
    }

    /**
     * 启动即时上报
     */
    private void initBiAgent() {
        // Boolean.valueOf reads the resource string, so anything but "true" in any case turns BI
        // data off; the debug switch below works the same way.
        BiAgent.setBiDataIsOpen(
                Boolean.valueOf(getResources().getString(R.string.bidata_open)));
        // The key gets "_" plus the channel id appended when a channel id exists: channel "ab"
        // gives the key followed by "_ab".
        BiAgent.init(this, "http://bi.example:10088/rain/index.php?",
                TextUtils.isEmpty(getChannelId()) ? "YOUR_BI_APP_KEY" :
                        "YOUR_BI_APP_KEY_" + getChannelId()
        );

        boolean isDebug = Boolean.valueOf(getResources().getString(R.string.system_debug_on));
        BiAgent.setDebugEnabled(isDebug);
        BiAgent.setDebugLevel(LogLevel.Verbose);
        // Events are sent as they happen (REALTIME policy).
        BiAgent.setDefaultReportPolicy(this, SendPolicy.REALTIME);
    }

    /**
     * 获取渠道标识
     *
     * @return _
     */
    private String getChannelId() {
        // Value of the first configured channel, or "" when none is configured; the channel list
        // is loaded once for the test and again for the value.
        return !CommonUtils.loadChannelIds(this).isEmpty() ?
                CommonUtils.loadChannelIds(this).get(0).getValue() : "";
    }

    /**
     * 设置极光推送Alias字段
     */
    private void setJPushAlias() {
        // The stored user id becomes the push alias; nothing is set when it is empty.
        String jpushAlias = PreferencesUtils.getUserId(this);
        if (!StringUtils.isEmpty(jpushAlias)) {
            JPushInterface.setAlias(StateViewManager.getInstance().getContext(), 1, jpushAlias);
        }
    }

    /**
     * 以收藏节目的contentId设置极光推送标签
     */
    private void setJPushTags() {
        // No tags are sent while push is stopped.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            return;
        }

        // Asks for the first page of 40 favourites, ordered by createTime.
        new FawatchApiImpl().getPageList("1", "40", "createTime",
                new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int requestId, Object response) {
                        handleFawatchPage(requestId, (PageListInfo<FawatchInfoBean>) response);
                    }

                    public void handleFawatchPage(int requestId,
                                                  PageListInfo<FawatchInfoBean> response) {
                        // A missing or empty page sets no tags, so tags set earlier stay.
                        if (null == response ||
                                null == response.getInfo() ||
                                null == response.getInfo().getData() ||
                                0 >= response.getInfo().getData().size()) {
                            return;
                        }
                        // The set drops duplicates and empty content ids are skipped, so two
                        // favourites of one content give one tag.
                        Set<String> contentList = new HashSet<>();
                        for (int i = 0; i < response.getInfo().getData()
                                .size(); i++) {
                            if (!StringUtils.isEmpty(
                                    response.getInfo().getData().get(i)
                                            .getContentId())) {
                                contentList.add(response.getInfo().getData()
                                        .get(i).getContentId());
                            }

                        }
                        JPushInterface.setTags(
                                StateViewManager.getInstance().getContext(), 1, contentList);
                    }

                    @Override
                    public void onRequestFail(int requestId, Response response) {
                        LogUtil.debug(TAG, "initZJTag:fail");
                    }
                });
    }

    /**
     * 加载用户相关信息,并设置登录状态
     */
    protected void loadUserInfo() {
        NameValuePair[] nvps = {};
        new LoginImpl().refreshUserInfo(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleUserInfo(requestId, (UserBean) response);
            }

            public void handleUserInfo(int requestId, UserBean info) {
                // The head image URL is taken only when the list has exactly five entries, and
                // then it is the third; otherwise null is saved.
                ArrayList<String> list = info.getHeadUrl();
                String urlString = null;
                if (list != null && list.size() == 5) {
                    urlString = list.get(2);
                }
                PreferencesUtils.saveHeadImgUrl(context, urlString);
                // The user is stored before getUser() is read on the following lines.
                AppState.getInstance().setUser(info);
                loggedIn = true;
                vipFlag = AppState.getInstance().getUser().getVipflag();
                if (info != null) {
                    PreferencesUtils.saveUserGroup(StateViewManager.getInstance().getContext(),
                            info.getUserGroup());
                }
                // The start tab is selected once user data arrives; a failed request selects it in
                // onRequestFail.
                selectTab(initialTab);
                loadUserGroup();

                // Push alias and tags are set only while no uuid is stored; the uuid is saved a
                // few lines below, so this runs on the first successful load.
                if (StringUtils.isEmpty(
                        PreferencesUtils
                                .getUuid(StateViewManager
                                        .getInstance()
                                        .getContext()))) {

                    // 极光推送，设置别名与标签
                    setJPushTags();
                    setJPushAlias();
                }
                if (!StringUtils.isEmpty(info.getUuid())) {
                    PreferencesUtils.saveUuid(StateViewManager.getInstance()
                            .getContext(), info.getUuid());
                }
                // The user id comes from the nested info first, then from the bean itself; when
                // neither has one but third-party credentials are stored, a third-party login is
                // tried.
                if (null != info &&
                        null != info.getInfo() &&
                        !StringUtils.isEmpty(info.getInfo().getUid())) {
                    try {
                        com.welnelio.BiEntry.bindUserInfo(StateViewManager
                                .getInstance().getContext(),
                                info.getInfo().getUid(), info.getInfo()
                                        .getAccountNo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    PreferencesUtils.saveUserId(StateViewManager.getInstance()
                            .getContext(), info.getInfo().getUid());
                    AppState.getInstance().setRemembered(true);
                    // Clearing the splash flag means a later message 5 no longer enters home.
                    AppState.getInstance().setInitialized(false);
                    AppState.getInstance().setSessionKey(info.getInfo().getUid());
                    // 缓存用户信息
                    AppState.getInstance().setUserSubInfo(
                            info.getInfo());
                    // With a user id known, the pending one-key registration message is removed.
                    uiHandler.removeMessages(1);
                } else if (!StringUtils.isEmpty(info.getUid())) {
                    try {
                        com.welnelio.BiEntry.bindUserInfo(StateViewManager
                                .getInstance().getContext(),
                                info.getUid(), info.getAccountNo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    PreferencesUtils.saveUserId(StateViewManager.getInstance()
                            .getContext(), info.getUid());
                    AppState.getInstance().setRemembered(true);
                    AppState.getInstance().setInitialized(false);
                    AppState.getInstance().setSessionKey(info.getUid());

                    uiHandler.removeMessages(1);
                } else if (!TextUtils
                        .isEmpty(PreferencesUtils
                                .getThirdPlatformAppId(StateViewManager
                                        .getInstance().getContext()))
                        &&
                        !TextUtils.isEmpty(PreferencesUtils
                                .getThirdPlatformUserToken(StateViewManager
                                        .getInstance().getContext()))) {
                    // 第三方平台账号登录
                    loginThirdParty(
                            PreferencesUtils
                                    .getThirdPlatformAppId(StateViewManager
                                            .getInstance().getContext()),
                            PreferencesUtils
                                    .getThirdPlatformUserToken(StateViewManager
                                            .getInstance().getContext()));
                }
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                // A failed request still selects the start tab and saves user group 0.
                selectTab(initialTab);
                PreferencesUtils.saveUserGroup(StateViewManager.getInstance().getContext(), 0);
            }
        }, nvps);
    }

    /**
     * 开机广告图地址变化时预先下载
     *
     * @param adCreative _ 已缓存的图片链接
     * @param initBean   _
     */
    private void preloadAdImages(String adCreative, AdInitBean initBean) {
        // Nothing is done when there is no bean or URL, or when the URL list equals the cached
        // one.
        if (initBean == null || initBean.getImageUrl() == null || initBean.getImageUrl().equals(adCreative)) {
            return;
        }
        PreferencesUtils.saveMainLoadingUrl(context, initBean == null ? "" : initBean.getImageUrl());

        // The URL list is '|'-separated; at most its first two entries are fetched into the memory
        // and disk cache, where loadCachedImages later looks for them. Example: "a|b|c" loads a
        // and b.
        String[] imageUrls = initBean.getImageUrl().split("\\|");
        if (imageUrls == null || imageUrls.length <= 0) {
            return;
        }

        for (int i = 0; i < (imageUrls.length > 2 ? 2 : imageUrls.length); i++) {
            com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                    .displayer(URLUtil2.createDisplayer()).build();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrls[i].trim(),
                    options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            LogUtil.debug(TAG, "onLoadingComplete-->" + imageUri);
                        }
                    });
        }
    }

    /**
     * 清空缓存的广告
     *
     * @param open   开机广告
     * @param splash 退出广告
     * @param floatAd 首页浮窗广告
     * @param pause  直播浮窗广告
     */
    private void clearAdCache(boolean open, boolean splash, boolean floatAd, boolean pause) {
        // Each flag clears one kind of ad left from earlier responses.
        if (splash) {
            AppState.getInstance().setSplashAd((AdInitBean) null);
        }

        if (open) {
            PreferencesUtils.saveMainLoadingUrl(context, "");
            PreferencesUtils.saveMainLoadingAdInfo(context, "");
            PreferencesUtils.saveSpLoadingWeight(context, 0);
            PreferencesUtils.saveSpLoadingClickType(context, 0);
            PreferencesUtils.saveSpLoadingClickParam(context, "");
            PreferencesUtils.saveSpLoadingOpenType(context, 0);
            PreferencesUtils.saveSpLoadingStayTime(context, 0);
            // A null URL makes downloadAdVideo turn the video splash off.
            downloadAdVideo(null);
        }

        if (floatAd) {
            AppState.getInstance().setFloatAd((AdInitBean) null);
        }

        if (pause) {
            AppState.getInstance().setPauseAd((AdInitBean) null);
        }
    }

    /**
     * 获取并缓存广告信息
     */
    private void requestAds() {

        staticDataService.loadAd(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleAdResponse(requestId, (AdResponse<List<AdInitBean>>) response);

            }

            public void handleAdResponse(int requestId, AdResponse<List<AdInitBean>> response) {
                // A missing reply or zone list leaves every cached ad as it is.
                if (response == null || response.getZoneList() == null) {
                    return;
                }

                boolean hasLive = false;
                boolean hasSplash = false;
                boolean hasOpen = false;
                boolean hasFloat = false;

                // After each zone clearAdCache runs with the flags seen so far, so a kind found
                // later in the list is first cleared and then set, and a kind absent from the
                // reply ends cleared. An empty zone list clears nothing.
                for (int i = 0; i < response.getZoneList().size(); i++) {
                    AdInitBean initBean = response.getZoneList().get(i);
                    // setData is called on each bean before its html name is read.
                    initBean.setData();

                    if ("tysx_exit".equals(initBean.getHtmlName())) {
                        //退出广告
                        if (initBean != null) {
                            // The exit ad is kept in AppState and its image fetched into the
                            // cache.
                            AppState.getInstance().setSplashAd(initBean);
                            com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                                    .cacheInMemory(true).cacheOnDisk(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                                    .displayer(URLUtil2.createDisplayer()).build();
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(initBean.getImageUrl(),
                                    options,
                                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            LogUtil.debug(TAG, "onLoadingComplete-->" + imageUri);
                                        }
                                    });
                            hasSplash = true;
                        }
                    } else if ("tysx_open".equals(initBean.getHtmlName())) {
                        //开机广告
                        if (initBean != null) {
                            // The init response's first image source, adImageBase, goes before the
                            // ad image as "base|ad", so loadCachedImages later gets the base image
                            // as entry 0 and the ad as entry 1.
                            initBean.setImageUrl(adImageBase + "|" + initBean.getImageUrl());
                            // Preloading runs before the new URL is saved, so it compares against
                            // the previous URL.
                            preloadAdImages(PreferencesUtils.getMainLoadingUrl(context), initBean);
                            PreferencesUtils.saveMainLoadingUrl(context, initBean.getImageUrl());
                            PreferencesUtils.saveMainLoadingAdInfo(context, new Gson().toJson(initBean));
                            // The video is downloaded only with storage permission.
                            if (getPermissionHelper().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                downloadAdVideo(initBean.getVideoUrl());
                            }
                            hasOpen = true;
                        }

                        // The stay times saved here feed loadCountdown and adCountdown in initData
                        // on the next start.
                        PreferencesUtils.saveSpLoadingWeight(context, initBean == null ? 0 : initBean.getWeight());
                        PreferencesUtils.saveSpLoadingClickType(context, initBean == null ? 2 : initBean.getClickType());
                        PreferencesUtils.saveSpLoadingClickParam(context, initBean == null ? "" : initBean.getClickParam());
                        PreferencesUtils.saveSpLoadingOpenType(context, initBean == null ? 0 : initBean.getOpenType());
                        PreferencesUtils.saveSpLoadingStayTime(context, initBean == null ? 0 : initBean.getCountDownTime());
                        PreferencesUtils.saveSpLoadingVideoStayTime(context, initBean == null ? 0 : initBean.getVideoDownTime());
                    } else if ("tysx_syfc".equals(initBean.getHtmlName())) {
                        //首页浮窗广告
                        initBean.setFloatType(1);
                        AppState.getInstance().setFloatAd(initBean);
                        // The float ad is shown at once only when home is the current tab, the
                        // view is not already visible and this is not the first start; otherwise
                        // the home tab shows it later.
                        if (floatAdView.getVisibility() != View.VISIBLE && currentFragment != null
                                && homeFragment != null && currentFragment == homeFragment
                                && !PreferencesUtils.isNotFirstLogin(context)) {
                            floatAdView.setAdData(AppState.getInstance().getFloatAd());
                        }
                        hasFloat = true;
                    } else if ("tysx_zbsyfc".equals(initBean.getHtmlName())) {
                        //直播页浮窗广告
                        initBean.setFloatType(2);
                        AppState.getInstance().setPauseAd(initBean);
                        // Same rule for the live page's float ad, which needs the live fragment to
                        // be current.
                        if (floatAdView.getVisibility() != View.VISIBLE && currentFragment != null
                                && liveFragment != null && currentFragment == liveFragment
                                && !PreferencesUtils.isNotFirstLogin(context)) {
                            floatAdView.setAdData(AppState.getInstance().getPauseAd());
                        }
                        hasLive = true;
                    }
                    //清空无效缓存
                    clearAdCache(!hasOpen, !hasSplash, !hasFloat, !hasLive);
                }
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
            }
        });
    }

    /**
     * 请求配置信息
     */
    private void requestStaticData() {

        staticDataService.loadInit(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleInitResponse(requestId, (InitBean) response);

            }

            public void handleInitResponse(int requestId, final InitBean result) {
                LogUtil.debug(TAG, "getJsonImage ----->initSaveDatabase");
                // Parsing and saving run on a new thread, which also does the null check.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.getInfo() == null) {
                            return;
                        }

                        InitBean.Info.Image image = result.getInfo()
                                .getImageist();

                        if (image != null && image.getSrcList() != null) {
                            // Only the first source is used; a missing image list leaves
                            // adImageBase as it was.
                            adImageBase = image.getSrcList().get(0);
                        }
                        // requestAds must follow the assignment above, because the open ad's image
                        // list is prefixed with adImageBase.
                        requestAds();
                        requestVipWeek();

                        // Example: a round time of 120 is saved as 300; 500 is saved unchanged.
                        PreferencesUtils
                                .saveRoundTime(context,
                                        result.getInfo()
                                                .getRoundTime() >= MIN_ROUND_TIME ?
                                                result.getInfo().getRoundTime() :
                                                MIN_ROUND_TIME);
                        // A registration time of 0 becomes 10; requestPermissions and
                        // onPermissionsResult multiply it by 1000, so message 1 then waits 10
                        // seconds.
                        PreferencesUtils
                                .saveAkeyRegisterTime(context,
                                        result.getInfo()
                                                .getaKeyRegTime() == 0L ? 10L :
                                                result.getInfo().getaKeyRegTime());
                        PreferencesUtils.saveSmsPhoneNum(context, result.getInfo().toPhoneNumString());
                        // A count of 0 keeps the current buffer size.
                        if (result.getInfo().getIjkCacheCount() != 0) {
                            AppState.getInstance().setBufferSize(result.getInfo().getIjkCacheCount());
                        }
                        // 自研播放器开关
                        if ("on".equals(result.getInfo()
                                .getSelfPlayer())) {
                            // The self-developed player stays on only when the server enables it
                            // and the saved exception flag is true; otherwise it is saved as off.
                            if (PreferencesUtils.getSelfPlayerExceptionFlag()) {
                                PreferencesUtils.saveSelfPlayer("on");
                            } else {
                                PreferencesUtils.saveSelfPlayer("off");
                            }
                        } else {
                            PreferencesUtils.saveSelfPlayer("off");
                        }
                        // 详情页，直播详情页的开关
                        PreferencesUtils.saveDetailSwitch(result.getInfo().getDetailSwitch());
                        PreferencesUtils.saveLiveDetailSwitch(result.getInfo().getLiveDetailSwitch());
                        //摇一摇时间间隔
                        PreferencesUtils.saveShakeTime(result.getInfo().getShakeTime());
                    }
                }).start();
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
            }
        });

        // 底部导航
        staticDataService.loadDownNavigation(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleDownNavigation(requestId, (DownNavigationInfo) response);

            }

            public void handleDownNavigation(int requestId, DownNavigationInfo info) {
                if (null != info) {
                    com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                            .displayer(URLUtil2.createDisplayer()).build();
                    // The refresh background URL is saved and its image fetched into the cache.
                    String refreshBackgroundImg = info.getRefresh_background_img();
                    PreferencesUtils.saveChangeBgRefreshBg(context, refreshBackgroundImg);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(refreshBackgroundImg,
                            options, null);

                    DownNavigationInfo.Tab tab = info.getTab();

                    // Icons are stored only when the tab block has icons; the highlight colour is
                    // saved with them.
                    if (tab != null && !ListUtils.isEmpty(tab.getIcons())) {
                        //设置Tab标题的字体高亮颜色
                        PreferencesUtils.saveChangeBgHighlightColor(context, tab.getTitle_color_highlighted());
                        // Positions 0 to 4 map to the five preferences applyTabIcons reads for
                        // home, live, channel, found and user; an entry is saved as "on|off" only
                        // when both URLs are set. Later positions are only fetched.
                        for (int i = 0; i < tab.getIcons().size(); i++) {
                            DownNavigationInfo.IconStateSrc iconStateSrc =
                                    tab.getIcons().get(i);
                            //设置ICON地址
                            switch (i) {
                                case 0:
                                    if (!TextUtils.isEmpty(iconStateSrc.getIcon_on()) && !TextUtils.isEmpty(iconStateSrc.getIcon_off())) {
                                        PreferencesUtils.saveChangeBgTabIcon0(context, iconStateSrc.getIcon_on() + "|" + iconStateSrc.getIcon_off());
                                    }
                                    break;
                                case 1:
                                    if (!TextUtils.isEmpty(iconStateSrc.getIcon_on()) && !TextUtils.isEmpty(iconStateSrc.getIcon_off())) {
                                        PreferencesUtils.saveChangeBgTabIcon1(context, iconStateSrc.getIcon_on() + "|" + iconStateSrc.getIcon_off());
                                    }
                                    break;
                                case 2:
                                    if (!TextUtils.isEmpty(iconStateSrc.getIcon_on()) && !TextUtils.isEmpty(iconStateSrc.getIcon_off())) {
                                        PreferencesUtils.saveChangeBgTabIcon2(context, iconStateSrc.getIcon_on() + "|" + iconStateSrc.getIcon_off());
                                    }
                                    break;
                                case 3:
                                    if (!TextUtils.isEmpty(iconStateSrc.getIcon_on()) && !TextUtils.isEmpty(iconStateSrc.getIcon_off())) {
                                        PreferencesUtils.saveChangeBgTabIcon3(context, iconStateSrc.getIcon_on() + "|" + iconStateSrc.getIcon_off());
                                    }
                                    break;
                                case 4:
                                    if (!TextUtils.isEmpty(iconStateSrc.getIcon_on()) && !TextUtils.isEmpty(iconStateSrc.getIcon_off())) {
                                        PreferencesUtils.saveChangeBgTabIcon4(context, iconStateSrc.getIcon_on() + "|" + iconStateSrc.getIcon_off());
                                    }
                                    break;
                                default:
                                    break;
                            }

                            //下载本地ICON
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(iconStateSrc.getIcon_off(), options, null);
                            // Both icons of each entry are fetched into the cache, where
                            // loadCachedBitmap reads them.
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(iconStateSrc.getIcon_on(), options, null);
                        }
                    }

                    // Skin data is passed on even when the tab block is missing.
                    SkinManager.getInstance(LoadingActivity.this).updateSkin(info.getSkin());
                }
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
            }
        });

        // 免流产品列表
        staticDataService.loadFreeProduct(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleFreeProduct(requestId, (FreeProdut) response);

            }

            public void handleFreeProduct(int requestId, final FreeProdut freeProdut) {
                // Database work runs on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (freeProdut != null && !ListUtils
                                .isEmpty(freeProdut.getFreeProdcuts()) && dbHelper != null) {
                            ContentDao contentDao = new ContentDao(
                                    dbHelper);
                            // The table is emptied and refilled only when the reply has products;
                            // otherwise the old rows stay.
                            contentDao.deleteAll(contentDao
                                    .queryAll());
                            for (int i = 0; i < freeProdut
                                    .getFreeProdcuts().size(); i++) {
                                FreeProdut.Product product = freeProdut.getFreeProdcuts()
                                        .get(i);
                                if (product != null) {
                                    // Products without an id are logged and skipped.
                                    if (!TextUtils.isEmpty(product.getProductId())) {
                                        contentDao.insert(product);
                                    } else {
                                        LogUtil.error(
                                                "product.getProductId()= %s ",
                                                product.getProductId());
                                    }
                                }
                            }
                        }
                        // The in-memory map is rebuilt from the database in both cases.
                        loadFreeProductsFromDb();
                    }
                }).start();
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                // On failure the map is rebuilt from the old rows, here on the callback's own
                // thread.
                loadFreeProductsFromDb();
            }
        });

        // 免流直播频道
        staticDataService.loadFreeLiveChannels(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleFreeLiveChannels(requestId, (DataStaticEntity<List<FreeLiveChannel>>) response);

            }

            public void handleFreeLiveChannels(int requestId,
                                               final DataStaticEntity<List<FreeLiveChannel>> result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !ListUtils
                                .isEmpty(result.getData()) && dbHelper != null) {
                            FreeLiveChannelDao freeLiveChannelDao = new FreeLiveChannelDao(
                                    dbHelper);
                            // Same replace-then-reload pattern as the free products, keyed by live
                            // id.
                            freeLiveChannelDao
                                    .deleteAll(freeLiveChannelDao.queryAll());
                            for (int i = 0; i < result.getData().size(); i++) {
                                FreeLiveChannel freeLiveChannel = result.getData()
                                        .get(i);
                                if (freeLiveChannel != null) {
                                    if (!TextUtils.isEmpty(freeLiveChannel.getLiveId())) {
                                        freeLiveChannelDao.insert(freeLiveChannel);
                                    } else {
                                        LogUtil.error(
                                                "freeLiveChannel.getLiveId()= %s ",
                                                freeLiveChannel.getLiveId());
                                    }
                                }
                            }
                        }
                        loadFreeLiveChannelsFromDb();
                    }
                }).start();
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadFreeLiveChannelsFromDb();
                    }
                }).start();
            }
        });

        // 直播节目列表
        staticDataService.loadLiveChannels(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleLiveChannels(requestId, (DataStaticEntity<List<LiveChannel>>) response);

            }

            public void handleLiveChannels(int requestId,
                                           final DataStaticEntity<List<LiveChannel>> result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !ListUtils.isEmpty(result.getData()) &&
                                uiHandler != null &&
                                dbHelper != null) {
                            ChannelDao channelDao = new ChannelDao(
                                    dbHelper);
                            // Every non-null channel is inserted, even one without a live id.
                            channelDao.deleteAll(channelDao.queryAll());
                            for (int i = 0; i < result.getData().size(); i++) {
                                LiveChannel liveChannel = result.getData().get(i);
                                if (liveChannel != null) {
                                    channelDao.insert(liveChannel);
                                }
                            }
                            LogUtil.debug(TAG, "channles %s",
                                    channelDao.queryAll());
                        }
                        loadLiveChannelsFromDb();
                    }
                }).start();
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadLiveChannelsFromDb();
                    }
                }).start();
            }

        });

        // 分类标签列表
        staticDataService.loadChannelPullDowns(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleChannelPullDowns(requestId,
                        (DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>>) response);

            }

            public void handleChannelPullDowns(int requestId,
                                               final DataStaticEntity<List<ChannelPullDownList.ChannelPullDown>> result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !ListUtils
                                .isEmpty(result.getData()) && dbHelper != null) {
                            ChannelPullDownDao dao = new ChannelPullDownDao(
                                    dbHelper);

                            // Pull-down entries are replaced in the database only; no AppState map
                            // is loaded from them here.
                            dao.clear();

                            for (ChannelPullDownList.ChannelPullDown entity : result.getData()) {
                                dao.insert(entity);
                            }
                        }
                    }
                }).start();

            }

            @Override
            public void onRequestFail(int requestId, Response response) {
            }
        });

        // 频道分类筛选
        staticDataService.loadChannelFilters(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleChannelFilters(requestId, (DataStaticEntity<List<ChannelFilter.Channel>>) response);

            }

            public void handleChannelFilters(int requestId,
                                             final DataStaticEntity<List<ChannelFilter.Channel>> result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !ListUtils
                                .isEmpty(result.getData()) && dbHelper != null) {
                            ChannelFilterDao dao = new ChannelFilterDao(
                                    dbHelper);

                            // The filter map is reloaded only after a successful replace; on
                            // failure it is loaded from the old rows.
                            dao.clear();

                            for (ChannelFilter.Channel entity : result.getData()) {
                                dao.insert(entity);
                            }
                            loadChannelFiltersFromDb();
                        }
                    }
                }).start();
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadChannelFiltersFromDb();
                    }
                }).start();
            }
        });

        // 动态字段
        staticDataService.loadDynamicStrings(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleDynamicStrings(requestId, (DataStaticEntity<List<DynamicStrBean>>) response);

            }

            public void handleDynamicStrings(int requestId,
                                             final DataStaticEntity<List<DynamicStrBean>> result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && !ListUtils
                                .isEmpty(result.getData()) && dbHelper != null) {

                            DynamicStrDao dao = new DynamicStrDao(
                                    dbHelper);

                            dao.clear();

                            for (DynamicStrBean entity : result.getData()) {
                                dao.insert(entity);
                            }
                            // Reloaded only after a successful replace, as with the filters.
                            loadDynamicStringsFromDb();
                        }
                    }
                }).start();
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadDynamicStringsFromDb();
                    }
                }).start();
            }
        });

        staticDataService.loadStringList(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                handleStringList(requestId, (ResponseInfo<String[]>) response);

            }

            public void handleStringList(int requestId, ResponseInfo<String[]> response) {
                // At least two strings are needed; the second one is split on '|'.
                if (null != response &&
                        null != response.getInfo() &&
                        2 <= response.getInfo().length) {
                    String[] pieces = response.getInfo()[1].split("\\|");

                    // Its second piece becomes the advert code only when it has exactly three
                    // characters: "x|abc|y" saves "abc", while "x|ab" saves nothing.
                    if (2 <= pieces.length &&
                            3 == pieces[1].length()) {
                        PreferencesUtils
                                .saveAdvertCode(context, pieces[1]);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestId, Response response) {
            }
        });
    }

    /**
     * 请求VIP周列表
     */
    private void requestVipWeek() {
        // A null bean and errors are ignored, leaving any earlier value in AppState.
        ApiRequest<VipWeekBean> apiRequest = new ApiRequest<VipWeekBean>(new ApiRequest.ResponseListener<VipWeekBean>() {
            @Override
            public void responseSuccess(VipWeekBean vipWeekBean) {
                handleVipWeek(vipWeekBean);
            }

            public void handleVipWeek(VipWeekBean vipWeekBean) {
                if (vipWeekBean != null) {
                    AppState.getInstance().setVipWeek(vipWeekBean);
                }
            }

            @Override
            public void responseError(Response error) {
            }
        });
        // The path is the only parameter of the index URL; the request goes through the shared
        // queue and is parsed as VipWeekBean.
        Map<String, String> map = new HashMap<>();
        map.put("path", AppConfig.vipTsyPath);
        AppState.getInstance().getRequestQueue().add(apiRequest.createRequest(
                HttpRequestBuilder.getInstance().buildDefaultIndexUrl(map), new TypeToken<VipWeekBean>() {
                }));
    }

    /**
     * 电信用户显示免流提示
     */
    protected void showFreeFlowHint() {
        // Shown only for the one operator name compared here and a flowTip of 1 from the login
        // reply.
        if ("中国电信".equals(NetworkUtil.getOperatorName()) && 1 == flowTip) {
            ToastUtils.showTextWithDuration(context,
                    getResources().getString(R.string.home_free_flow_hint),
                    Toast.LENGTH_LONG);
        }
    }

    public void showTrafficWarning() {
        // A dialog already showing is not shown again.
        if (!dialog.isShowing()) {
            LogUtil.debug(TAG, "弹出流量提醒");
            dialog.showFlowDialog(new MessageToast.DialogButtonListener() {
                @Override
                public void btnRightClickListener(View view) {
                    // Every button except the left one exits the app.
                    exitApp();
                }

                @Override
                public void btnNeutralClickListener(View view) {
                    exitApp();
                }

                @Override
                public void btnLeftClickListener(View view) {
                    // The left button continues as checkFlowAndLoad does: on the first start it
                    // shows the guide and checks permissions, otherwise it marks the warning
                    // passed and checks permissions.
                    prepareLoadingImages();
                    if (PreferencesUtils.isNotFirstLogin(context)) {
                        loadImageContainer.setVisibility(View.GONE);
                        showViews();
                        checkPermissions();
                        if (guideViewPager == null) {
                            // A ViewStub can be inflated once only, which the null check
                            // guarantees.
                            View root = ((ViewStub) findViewById(R.id.guide_container)).inflate();
                            guideViewPager = (ViewPager) root.findViewById(R.id.viewpager);
                            guideAdapter = new NewGuideAdapter(context, LoadingActivity.this);
                            guideViewPager.setAdapter(guideAdapter);
                        }
                    } else {
                        guideDone = true;
                        checkPermissions();
                    }
                }

                @Override
                public void btnCloseClickListener(View view) {
                    exitApp();
                }
            });
        }
    }

    private void checkFlowAndLoad() {
        // Permissions are checked directly when the flow warning is off and the guide is either
        // not due or already inflated; every other case goes through the traffic warning logic.
        if (!PreferencesUtils.isFlowWarning(context) &&
                (!PreferencesUtils.isNotFirstLogin(context) || guideViewPager != null)) {
            checkPermissions();
        } else {
            LogUtil.debug(TAG, "需要流量提醒");
            LogUtil.debug(TAG, "弹出流量提醒");
            // A pending refresh shows the traffic dialog; otherwise the flow continues without
            // asking.
            if (AppState.getInstance().isPendingRefresh()) {
                showTrafficWarning();
            } else {
                prepareLoadingImages();
                if (PreferencesUtils.isNotFirstLogin(context)) {
                    loadImageContainer.setVisibility(View.GONE);
                    showViews();
                    checkPermissions();
                    // Same single inflation of the guide stub as in showTrafficWarning.
                    if (guideViewPager == null) {
                        guideViewPager = (ViewPager) ((ViewStub) findViewById(R.id.guide_container)).inflate()
                                .findViewById(R.id.viewpager);
                        guideAdapter = new NewGuideAdapter(context, this);
                        guideViewPager.setAdapter(guideAdapter);
                    }
                } else {
                    // Without a guide, guideDone lets the login success path treat the warning as
                    // passed.
                    guideDone = true;
                    checkPermissions();
                }
            }
        }
    }

    /**
     * 新手引导结束后进入主流程
     */
    private void startMainFlow() {
        // An exception in any step is printed and the steps after it are skipped.
        try {
            // Static data is requested here as well as in enterHome, because enterHome returns
            // early on the first start.
            showFreeFlowHint();
            requestStaticData();

            loadImageContainer.setVisibility(View.GONE);

            guideViewPager.setVisibility(View.GONE);
            guideViewPager = null;
            // The guide is passed: this version no longer starts for the first time, so the next
            // start goes from the splash to home without the guide.
            PreferencesUtils.saveFirstLogin(context, false);

            floatAdView.setAdData(AppState.getInstance().getFloatAd());

            // Back key and options menu now behave as on the home screen.
            initialLoading = false;

            if (!requestedUpdate) {
                checkUpdate();
            }

            if (PreferencesUtils.getLaunchMode(context) == 3) {
                PreferencesUtils.setLaunchMode(context, 0);
            }

            PreferencesUtils.setExitFlag(context, false);
            startService(new Intent(context, TYSXService.class));

            // The splash phase ends here as it does in enterHome.
            AppState.getInstance().setInitialized(false);

            // onPause unregisters this receiver through connectivityRegistered.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
            connectivityRegistered = true;

            LogUtil.debug(TAG, "PreferencesUtils.getShakeTime() = " + PreferencesUtils.getShakeTime());

            if (Build.VERSION.SDK_INT >= KITKAT_SDK_INT) {
                Window window = getWindow();
                if (window != null) {
                    window.clearFlags(FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 30秒后发送本地日志上报广播
     */
    public void scheduleReportAlarm() {
        // One-shot wake-up alarm 30 seconds from now. Request code 0 with an equal intent reuses
        // the same PendingIntent, so a later call replaces the pending alarm rather than adding
        // one.
        Intent intent = new Intent(this, ReporterLocalData.class);
        intent.setAction("com.zalvafen.video.notify.reportlog");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                intent, 0);
        // Example: called at 10:00:00, the alarm fires at 10:00:30.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.add(Calendar.SECOND, 30);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(),
                pendingIntent);
    }

    private void loadFreeProductsFromDb() {
        // The map is cleared first, so a product removed from the database also leaves the map.
        AppState.getInstance().getFreeProductMap().clear();
        if (dbHelper != null) {
            List<FreeProdut.Product> list = new ContentDao(dbHelper).queryAll();
            if (!ListUtils.isEmpty(list)) {
                for (FreeProdut.Product product : list) {
                    if (product != null && !TextUtils.isEmpty(product.getProductId())) {
                        AppState.getInstance().getFreeProductMap().put(product.getProductId(), product);
                    }
                }
            }
        }
    }

    private void loadFreeLiveChannelsFromDb() {
        AppState.getInstance().getFreeLiveMap().clear();
        if (dbHelper != null) {
            List<FreeLiveChannel> list = new FreeLiveChannelDao(dbHelper).queryAll();
            if (!ListUtils.isEmpty(list)) {
                for (FreeLiveChannel freeLiveChannel : list) {
                    // Both the live id and the free live id must be set.
                    if (freeLiveChannel != null && !TextUtils.isEmpty(freeLiveChannel.getLiveId())
                            && !TextUtils.isEmpty(freeLiveChannel.getFreeLiveId())) {
                        AppState.getInstance().getFreeLiveMap().put(freeLiveChannel.getLiveId(), freeLiveChannel);
                    }
                }
            }
        }
    }

    private void loadLiveChannelsFromDb() {
        if (dbHelper != null) {
            // This map and the two below are not cleared first, so entries missing from the
            // database stay from earlier loads.
            List<LiveChannel> cacheChannels = new ChannelDao(dbHelper).queryAll();
            if (!ListUtils.isEmpty(cacheChannels)) {
                for (LiveChannel channel : cacheChannels) {
                    if (channel != null) {
                        AppState.getInstance().getLiveChannelMap().put(channel.getLiveId(), channel);
                    }
                }
            }
        }
    }

    private void loadChannelFiltersFromDb() {
        if (dbHelper != null) {
            List<ChannelFilter.Channel> list = new ChannelFilterDao(dbHelper).queryAll();
            if (!ListUtils.isEmpty(list)) {
                for (ChannelFilter.Channel channel : list) {
                    if (channel != null && !TextUtils.isEmpty(channel.getProductId())) {
                        AppState.getInstance().getChannelFilterMap().put(channel.getProductId(), channel);
                    }
                }
            }
        }
    }

    private void loadDynamicStringsFromDb() {
        if (dbHelper != null) {
            List<DynamicStrBean> list = new DynamicStrDao(dbHelper).queryAll();
            if (!ListUtils.isEmpty(list)) {
                for (DynamicStrBean strBean : list) {
                    if (strBean != null && !TextUtils.isEmpty(strBean.getType())) {
                        AppState.getInstance().getDynamicStrMap().put(strBean.getType(), strBean);
                    }
                }
            }
        }
    }

    private void prepareLoadingImages() {
        // Rebuilt from empty on each call.
        imageList.clear();

        // With an unexpired ad URL or the video switch, and a network, this branch adds no image
        // itself; when storage permission is held it requests code 101, whose result runs
        // loadCachedImages. Otherwise the default image is used.
        if (!PreferencesUtils.isMainLoadingUrlExpired(context) &&
                (!TextUtils.isEmpty(PreferencesUtils.getMainLoadingUrl(this)) ||
                        PreferencesUtils.isSpLoadingImgVideoOpen(this)) &&
                NetworkUtil.getNetworkType() >= 0) {
            if (getPermissionHelper().hasPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                getPermissionHelper().requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        } else {
            imageList.add(defaultBitmap);
        }

        // The default image fills the list when the branch above added nothing, so entry 0 exists
        // below.
        if (imageList.isEmpty()) {
            imageList.add(defaultBitmap);
        }

        // The current entry is shown unless it was recycled.
        if (imageList.get(imageIndex) != null &&
                !imageList.get(imageIndex).isRecycled()) {
            loadImage.setImageBitmap(imageList.get(imageIndex));
        }

        getWindow().setBackgroundDrawable(
                getResources().getDrawable(R.color.black));

        if (customImageHelper.isCustomChannel(customImageHelper.getChannel())) {
            vendorImage.setImageBitmap(LocalImageUtils.loadAssetBitmap(CUSTOM_LOADING_IMAGE_NAME));
        } else {
            vendorImage.setVisibility(View.GONE);
        }

        // imageCount keeps this size; images added later by loadCachedImages do not change it.
        imageCount = imageList.size();
    }

    /**
     * 播放启动图动画，倒计时到0后跳转到首页
     */
    public void playLoadingAnimation() {
        // Impression timing in message 4 counts from the image stay time.
        adTimeOffset = PreferencesUtils.getSpLoadingStayTime(context);
        imageIndex = 0;
        // The rotation pivots on the screen centre stored by initDisplayMetrics: a 1080x1920
        // screen pivots at 540, 960.
        final float x = StateViewManager.getInstance().getScreenWidth() / 2.0F;
        final float y = StateViewManager.getInstance().getScreenHeight() / 2.0F;
        // First stage lasts 300 ms; its end listener builds and starts the second stage.
        Rotate3dAnimation animRotation = new Rotate3dAnimation(0.0F, 0.0F, x, y, 0.0F, true);
        animRotation.setDuration(300L);
        animRotation.setInterpolator(new AccelerateInterpolator());

        animRotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation animRotation2 = new Rotate3dAnimation(0.0F, 0.0F, x, y,
                        0.0F, false);
                // The second stage lasts the countdown: 3 gives 3000 ms, a negative count 0 ms.
                if (loadCountdown >= 0) {
                    animRotation2.setDuration(loadCountdown * 1000);
                } else {
                    animRotation2.setDuration(0L);
                }
                animRotation2.setInterpolator(new DecelerateInterpolator());
                animRotation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The countdown timer stops with the animation; home is entered only if
                        // the count has reached 0 by then.
                        animating = false;
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        if (loadCountdown <= 0) {
                            enterHome();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // The ad image is entry 1; when it is there and not recycled it replaces the first
                // image and its page-view URLs are reported.
                imageIndex++;

                if (imageList.get(imageIndex) != null &&
                        !imageList.get(imageIndex).isRecycled()) {

                    // 换成广告图片，并上报曝光
                    loadImage.setImageBitmap(imageList.get(imageIndex));
                    if (!StringUtils.isEmpty(PreferencesUtils.getMainLoadingAdInfo(context))) {
                        AdInitBean adInitBean = new Gson().fromJson(PreferencesUtils.getMainLoadingAdInfo(context), AdInitBean.class);
                        adInitBean.report(adInitBean.getPvUrls());
                    }
                }

                vendorImage.setVisibility(View.GONE);
                loadImageContainer.startAnimation(animRotation2);

                // A null timer is replaced, since an earlier splash end may have cancelled it.
                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                }
                // Ticks start at once and repeat every second. With loadCountdown 3 they show 3,
                // 2, 1, 0, and the tick that shows 0 also cancels the timer, because the count is
                // already 0 before its decrement.
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (loadCountdown <= 0 && countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        Message msg = uiHandler.obtainMessage(4);
                        msg.arg1 = loadCountdown--;
                        // Posted at the front of the queue, so a tick is shown before other
                        // pending UI messages.
                        uiHandler.sendMessageAtFrontOfQueue(msg);
                    }
                }, 0L, 1000L);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // The first frame is set and the first stage started only when the entry at imageIndex,
        // now 0, holds a usable bitmap.
        if (imageList.size() >= imageIndex - 1 && imageList.size() != 0
                && imageList.get(imageIndex) != null && !imageList.get(imageIndex).isRecycled()) {
            loadImage.setImageBitmap(imageList.get(imageIndex));
            loadImageContainer.startAnimation(animRotation);
        }

        if (actionId != -1) {
            // Report code 432 marks the splash shown.
            String actionValue = actionId + "^" + actionParam;
            ActionReport report = new ActionReport(String.valueOf(System.currentTimeMillis()), actionValue, 432);
            ActionReportManager.getInstance().getActionReports().add(report);
            LogUtil.debug(TAG, "actionReport Value -->" + actionValue + "action Value --->432");
        }
    }

    /**
     * 播放开机视频广告，播放结束或出错时进入首页
     */
    public void showLoadingVideo(final String adPath) {
        // Impression timing in message 4 counts from the video stay time.
        adTimeOffset = PreferencesUtils.getSpLoadingVideoStayTime(context);
        // Only the first call during the splash phase sets up the video; any later call, or a call
        // after the splash phase, ends the splash at once through message 5.
        if (AppState.getInstance().isInitialized() && videoSurface == null) {
            videoSurface = (SurfaceView) findViewById(R.id.sufaceView);
            videoSurface.setVisibility(View.VISIBLE);
            reSurLayout = (RelativeLayout) findViewById(R.id.ReSur);
            reSurLayout.setVisibility(View.VISIBLE);
            reSurLayout.setOnClickListener(this);

            videoHolder = videoSurface.getHolder();
            videoHolderCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The player is built only once the surface exists, since setDisplay needs a
                    // live holder.
                    splashPlayer = new MediaPlayer();
                    try {
                        splashPlayer.setDataSource(String.valueOf(adPath));
                        splashPlayer.setDisplay(videoHolder);
                        // Prepared asynchronously; playback starts muted in onPrepared, matching
                        // voiceMuted.
                        splashPlayer.prepareAsync();
                        splashPlayer.setVolume(0.0F, 0.0F);
                        splashPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                // Page-view URLs are reported when playback starts.
                                if (!StringUtils.isEmpty(PreferencesUtils.getMainLoadingAdInfo(context))) {
                                    AdInitBean adInitBean = new Gson().fromJson(PreferencesUtils.getMainLoadingAdInfo(context), AdInitBean.class);
                                    adInitBean.report(adInitBean.getPvUrls());
                                }
                            }
                        });
                        // Any error ends the splash. Returning false makes the player also call
                        // the completion listener, which posts message 5 as well.
                        splashPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                }
                                Message msg = uiHandler.obtainMessage(5);
                                msg.obj = adPath;
                                uiHandler.sendMessageAtFrontOfQueue(msg);
                                return false;
                            }
                        });
                        splashPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownTimer = null;
                                }
                                Message msg = uiHandler.obtainMessage(5);
                                msg.obj = adPath;
                                uiHandler.sendMessageAtFrontOfQueue(msg);
                            }
                        });
                        splashPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                                ViewGroup.LayoutParams params = videoSurface.getLayoutParams();

                                DisplayMetrics metrics = getResources().getDisplayMetrics();
                                int viewWidth = metrics.widthPixels;
                                int viewHeight = metrics.heightPixels;

                                // Scales the video to cover the screen while keeping its ratio.
                                // Example: screen 1080x1920 (0.5625) and video 1280x720 (1.78):
                                // the screen ratio is smaller, so the height stays 1920 and the
                                // width becomes 1920 x 1.78 = 3413, cropped at the sides.
                                float viewRatio = viewWidth / (float) viewHeight;
                                float videoRatio = width / (float) height;

                                params.width = viewRatio > videoRatio ? viewWidth : (int) (viewHeight * videoRatio);
                                params.height = viewRatio < videoRatio ? viewHeight : (int) (viewWidth / videoRatio);
                                videoSurface.setLayoutParams(params);
                                // The surface buffer takes the video's own size.
                                videoSurface.getHolder().setFixedSize(width, height);
                            }
                        });

                        // The count is raised by one and the first tick, which carries that extra
                        // value, is dropped by the adTime check. Example: 5 becomes 6; tick 1
                        // decrements to 5 and returns, later ticks show 5, 4, 3, 2, 1, 0, and the
                        // next sees -1 and ends the splash with message 5.
                        final int adTime = adCountdown;
                        adCountdown++;
                        if (countdownTimer == null) {
                            countdownTimer = new Timer();
                        }
                        countdownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message msg;
                                if (adCountdown < 0) {
                                    if (countdownTimer != null) {
                                        countdownTimer.cancel();
                                        countdownTimer = null;
                                    }
                                    msg = uiHandler.obtainMessage(5);
                                    msg.obj = adPath;
                                } else {
                                    msg = uiHandler.obtainMessage(4);
                                    msg.arg1 = adCountdown--;
                                }
                                if (adCountdown >= adTime) {
                                    return;
                                }

                                uiHandler.sendMessageAtFrontOfQueue(msg);
                            }
                        }, 0L, 1000L);
                    } catch (Exception e) {
                        // A failure while setting up the player ends the splash as an error does.
                        e.printStackTrace();
                        //播放出错结束闪屏
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        Message msg = uiHandler.obtainMessage(5);
                        msg.obj = adPath;
                        uiHandler.sendMessageAtFrontOfQueue(msg);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            };
            // Nothing else happens until the surface is created.
            videoHolder.addCallback(videoHolderCallback);
            return;
        }
        // Ends the splash at once, passing the path so message 5 can still rename the file.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        Message msg = uiHandler.obtainMessage(5);
        msg.obj = adPath;
        uiHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * 下载开机视频广告，已存在则不重复下载
     *
     * @param videoUrl _
     */
    private void downloadAdVideo(String videoUrl) {
        LogUtil.debug(TAG, "-------------videoUrl : " + videoUrl);
        // A non-empty URL turns the video splash on and stores the URL; an empty or null one turns
        // it off.
        if (!TextUtils.isEmpty(videoUrl)) {
            PreferencesUtils.saveSpLoadingImgVideoOpen(context, true);
            PreferencesUtils.saveSpLoadingVideo(context, videoUrl);
            // When the ".tysx" name already exists nothing more happens; otherwise a plain file is
            // renamed with true and a missing file starts a download.
            boolean isExists = FileUtils
                    .exists(AdFileStore
                            .getAdPath(AdFileStore
                                    .extractVideoName(videoUrl)) + ".tysx");
            if (!isExists) {
                boolean exist = AdFileStore.fileExists(AdFileStore
                        .extractVideoName(videoUrl));
                if (exist) {
                    FileUtils.renameMediaFile(AdFileStore
                            .getAdPath(AdFileStore
                                    .extractVideoName(videoUrl)), true, Download.DownloadType.VIDEO);
                } else {
                    // The download runs on its own thread.
                    new AdVideoDownloadThread(videoUrl).start();
                }
            }
        } else {
            PreferencesUtils.saveSpLoadingImgVideoOpen(context, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 切换到指定的Tab
     *
     * @param tab 1 - 首页 5 - 离线
     */
    private void selectTab(int tab) {
        // Only 1 (home) and 5 (offline) select a tab; any other value leaves the selection
        // unchanged.
        if (tab != 1) {
            if (tab == 5) {
                tabGroup.check(R.id.tab_offline);
            }
        } else {
            tabGroup.check(R.id.tab_home);
        }
    }

    public void stopPolling() {
        // The flag is cleared before the interrupt, so the loop ends after the interrupted sleep
        // throws.
        polling = false;
        if (pollThread != null && pollThread.isAlive()) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    /**
     * 每分钟检查一次是否有需要弹出的推送消息
     */
    public void startPolling() {
        polling = true;
        // An older poll thread is interrupted and dropped before the new one starts.
        if (pollThread != null && pollThread.isAlive()) {
            pollThread.interrupt();
            pollThread = null;
        }
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (polling) {
                    try {
                        // Runs off the UI thread; the dialog itself is shown through message 2 on
                        // uiHandler.
                        if (tabGroup.getCheckedRadioButtonId() == R.id.tab_home
                                && AppState.getInstance().getMessageBean() != null) {
                            uiHandler.sendEmptyMessage(2);
                        }
                        // One check per minute.
                        Thread.sleep(60000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pollThread.start();
    }

    public void showPushDialog() {
        try {
            // An update dialog visible under tag "update" keeps the push dialog from being shown
            // over it; the refresh branch runs instead.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("update");
            boolean updateShowing = fragment != null && fragment.isVisible();
            if (tabGroup.getCheckedRadioButtonId() == R.id.tab_home
                    && AppState.getInstance().getMessageBean() != null) {
                // Show type "1" uses the message dialog and "2" the content dialog; other types
                // show nothing.
                if ("1".equals(AppState.getInstance().getMessageBean().getShowType())) {
                    if (pushDialog == null) {
                        pushDialog = new MessageDialogFragment();
                        pushDialog.setCancelable(false);
                    }
                    if (!pushDialog.isAdded() && !updateShowing) {
                        pushDialog.show(getSupportFragmentManager(), "showPushDialog");
                    } else {
                        pushDialog.refresh();
                    }
                    // Runs the pending show at once, so getDialog returns the dialog before the
                    // key listener is attached.
                    getSupportFragmentManager().executePendingTransactions();
                    pushDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                            // Back dismisses the dialog and clears the waiting message, so polling
                            // stops posting it; returning false leaves the key to the dialog's own
                            // handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                pushDialog.dismissAllowingStateLoss();
                                pushDialog = null;
                                AppState.getInstance().setMessageBean((MessageBean) null);
                            }
                            return false;
                        }
                    });
                } else if ("2".equals(AppState.getInstance().getMessageBean().getShowType())) {
                    if (pushContentDialog == null) {
                        pushContentDialog = new MessageDialogContentFragment();
                        pushContentDialog.setCancelable(false);
                    }
                    if (!pushContentDialog.isAdded() && !updateShowing) {
                        pushContentDialog.show(getSupportFragmentManager(), "showPushContentDialog");
                    } else {
                        pushContentDialog.refresh();
                    }
                    getSupportFragmentManager().executePendingTransactions();
                    pushContentDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                pushContentDialog.dismissAllowingStateLoss();
                                pushContentDialog = null;
                                AppState.getInstance().setMessageBean((MessageBean) null);
                            }
                            return false;
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "弹出推送消息框出错");
            e.printStackTrace();
        }
    }

    /**
     * 处理从网页链接、外部应用打开时携带的内容
     */
    private void handleDeepLink(Intent intent, boolean notify) {
        // Three sources are read, first match wins: an http or https link on the one app host
        // checked here with JSON in its "d" parameter, a link with one of the two custom schemes,
        // or an intent marked as coming from an external app.
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        if (data != null && "app.example".equals(data.getHost())
                && ("http".equals(scheme) || "https".equals(scheme))) {
            String queryParameter = data.getQueryParameter("d");
            if (!StringUtils.isEmpty(queryParameter)) {
                try {
                    // A parse failure is printed and the link ignored.
                    MessageBean bean = new Gson().fromJson(queryParameter, MessageBean.class);
                    if (bean != null) {
                        bean.setAppStartType(8);
                        AppState.getInstance().setStaticClick((StaticClick) bean);
                        defaultTab = 8;
                        // When called from onNewIntent the running app is told at once through the
                        // NotificationReceive broadcast; from onCreate the broadcast is left to
                        // enterHome.
                        if (notify) {
                            sendBroadcast(new Intent("com.zalvafen.video.NotificationReceive"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (data != null && ("tv189.newtysx".equals(scheme) || "newtysx".equals(scheme))) {
            String contentId = data.getQueryParameter("contentId");
            String parentId = data.getQueryParameter("parentId");
            String clickTypeString = data.getQueryParameter("clickType");
            // A link without clickType, or without contentId or clickParam below, is ignored.
            if (TextUtils.isEmpty(clickTypeString)) {
                return;
            }
            // A clickType that is not a number leaves the link unused. clickParam "1" or "2" also
            // carries a live id and an optional time window.
            int clickType;
            try {
                clickType = Integer.parseInt(clickTypeString);
            } catch (NumberFormatException e) {
                return;
            }
            String clickParam = data.getQueryParameter("clickParam");
            String startTime = data.getQueryParameter("startTime");
            String endTime = data.getQueryParameter("endTime");
            if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(clickParam)) {
                return;
            }
            MessageBean bean = new MessageBean();
            if ("1".equals(clickParam) || "2".equals(clickParam)) {
                bean.setLiveId(contentId);
                if (!TextUtils.isEmpty(startTime)) {
                    bean.setStartTime(startTime);
                }
                if (!TextUtils.isEmpty(endTime)) {
                    bean.setEndTime(endTime);
                }
            }
            bean.setParentId(parentId);
            bean.setContentId(contentId);
            bean.setClickType(clickType);
            bean.setClickParam(clickParam);
            bean.setAppStartType(8);
            // Stamps the handling time in the yyyy-MM-dd HH:mm:ss pattern.
            bean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(System.currentTimeMillis())));
            AppState.getInstance().setStaticClick((StaticClick) bean);
            defaultTab = 8;
            if (notify) {
                sendBroadcast(new Intent("com.zalvafen.video.NotificationReceive"));
            }
        } else if ("externalApp".equals(intent.getStringExtra("external"))) {
            String contentId = intent.getStringExtra("contentId");
            String parentId = intent.getStringExtra("parentId");
            int clickType = intent.getIntExtra("clickType", 0);
            String clickParam = intent.getStringExtra("clickParam");
            String startTime = intent.getStringExtra("startTime");
            String endTime = intent.getStringExtra("endTime");
            // The extra must be present, since a missing clickType would otherwise read as 0.
            if (TextUtils.isEmpty(contentId) || !intent.hasExtra("clickType") || TextUtils.isEmpty(clickParam)) {
                return;
            }
            MessageBean bean = new MessageBean();
            if ("1".equals(clickParam) || "2".equals(clickParam)) {
                bean.setLiveId(contentId);
                if (!TextUtils.isEmpty(startTime)) {
                    bean.setStartTime(startTime);
                }
                if (!TextUtils.isEmpty(endTime)) {
                    bean.setEndTime(endTime);
                }
            }
            bean.setContentId(contentId);
            bean.setParentId(parentId);
            bean.setClickType(clickType);
            bean.setClickParam(clickParam);
            // Start type 7 marks an external-app launch, against 8 for links.
            bean.setAppStartType(7);
            bean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(System.currentTimeMillis())));
            AppState.getInstance().setStaticClick((StaticClick) bean);
            defaultTab = 7;
            if (notify) {
                sendBroadcast(new Intent("com.zalvafen.video.NotificationReceive"));
            }
        }
    }

    @Override
    protected void onResume() {
        // While the guide is shown none of this runs, polling included.
        if (guideViewPager == null) {
            // A tab requested elsewhere through AppState is applied once and reset to -1.
            if (AppState.getInstance().getPendingTab() != -1) {
                selectTab(AppState.getInstance().getPendingTab());
                AppState.getInstance().setPendingTab(-1);
            }
            if (AppState.getInstance().isInitialized()) {
                // No network: register the receiver, replace a stale no-network dialog and show a
                // new one. With a network, the flow and permission checks run.
                if (NetworkUtil.getNetworkType() < 0) {
                    registerNetworkReceiver();
                    if ((DialogFragment) getSupportFragmentManager().findFragmentByTag("isFlowWarning") != null) {
                        flowWarningDialog.dismiss();
                        flowWarningDialog = null;
                        flowWarningDialog = new DialogFragment();
                    }
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(connectivityReceiver, intentFilter);
                    connectivityRegistered = true;
                    showNetErrorDialog(context);
                } else {
                    checkFlowAndLoad();
                }
            }
            // Polling starts on each resume and stops in onPause.
            startPolling();
        }
        super.onResume();
        // The skin is applied to the tabs after super.onResume.
        SkinManager.getInstance(this).applyButtonBackground(tabGroup, bottomLine);
    }

    public void showLiveChannel(String channel) {
        // RadioGroup.check calls onCheckedChanged at once, so currentFragment is already the live
        // fragment on the next line.
        tabGroup.check(R.id.tab_live);
        // Only a ViewPagerFragment can select a channel; the other live modes ignore the request.
        if (currentFragment instanceof ViewPagerFragment) {
            ((ViewPagerFragment) currentFragment).selectChannel(channel);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Index 0 to 4 selects home, channel, live, found or user; any other value selects home.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("index")) {
            switch (intent.getExtras().getInt("index")) {
                case 0:
                    tabGroup.check(R.id.tab_home);
                    break;
                case 1:
                    tabGroup.check(R.id.tab_channel);
                    break;
                case 2:
                    tabGroup.check(R.id.tab_live);
                    break;
                case 3:
                    tabGroup.check(R.id.tab_found);
                    break;
                case 4:
                    tabGroup.check(R.id.tab_user);
                    break;
                default:
                    tabGroup.check(R.id.tab_home);
                    break;
            }
        }
        // notify is true here, so a new link is broadcast immediately.
        handleDeepLink(intent, true);
        LogUtil.debug(TAG, "onNewIntent");
    }

    private void reportAppStart() {
        try {
            // Example label: a link launch sends "lT:8".
            TysxStats.appStart(context, "YOUR_BI_APP_KEY", "lT:" + defaultTab);
        } catch (Exception e) {
            LogUtil.debugError(TAG, e, "TysxStats appStart Error !!!");
        }
        // Debug mode and server URL are set after the start call.
        TysxStats.setDebugMode(LogUtil.isLogEnabled());
        TysxStats.setServerUrl(ServerConfig.getInstance().getStatsUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending one-key registration is dropped and a running one stopped.
        uiHandler.removeMessages(1);
        SmsRegistrant.getInstance(BaseApplication.getInstance()).stopRegistration();
        // Bitmaps already recycled are skipped.
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                Bitmap bitmap = imageList.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            imageList.clear();
        }
        // Cancels queued requests by tag; 130 and 131 go through AppState's own cancel.
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(20));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(21));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(22));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(23));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(24));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(25));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(26));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(27));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(28));
        AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(77));
        AppState.getInstance().cancelRequests(130);
        AppState.getInstance().cancelRequests(131);
        // Pairs with getHelper in initData; the null lets the database threads see the release.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        networkReceiver = null;
        guideDone = false;
        try {
            // Stopped only when playing, released in any case; errors are printed.
            if (splashPlayer != null) {
                if (splashPlayer.isPlaying()) {
                    splashPlayer.stop();
                }
                splashPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityCleaner.releasePlayer();
        unregisterAutoConnectReceiver();
        DlnaPushController.getInstance().release();
        super.unregisterPhoneStateReceiver();
    }

    @Override
    protected void onPause() {
        // The countdown stops when the activity leaves the screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        try {
            // The player is released and set to null, so message 5 finds nothing to release.
            if (splashPlayer != null) {
                if (splashPlayer.isPlaying()) {
                    splashPlayer.stop();
                }
                splashPlayer.release();
                splashPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregistered only when registered.
        if (networkReceiver != null && receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
        if (AppState.getInstance().isInitialized() && !phoneStatePending && !AppState.getInstance().isRemembered()) {
            getPermissionHelper().hasPermission(Manifest.permission.READ_PHONE_STATE);
        }
        // A shown no-network dialog is dismissed; onResume shows a new one if still offline.
        if (flowDialogShown) {
            flowWarningDialog.dismiss();
        }
        flowDialogShown = false;
        phoneStatePending = false;
        // The connectivity receiver is registered by enterHome, startMainFlow or onResume; the
        // flag lets it be removed once.
        if (connectivityRegistered) {
            unregisterReceiver(connectivityReceiver);
            connectivityRegistered = false;
        }
        // The poll thread stops here and onResume restarts it.
        stopPolling();
        AppState.getInstance().cancelRequests(129);
        super.onPause();
    }

    @Override
    public void onLiveTip(String tip) {
        super.onLiveTip(tip);
        // After a live tip, home is checked again unless the live tab is current.
        if (currentFragment == homeFragment) {
            tabGroup.check(R.id.tab_home);
        } else if (currentFragment == liveFragment) {
            tabGroup.check(R.id.tab_live);
        } else {
            tabGroup.check(R.id.tab_home);
        }
    }

    private void reportTabChecked(int checkId, String event) {
        // Event ONCHECKED_TAB carries the tab code and name, e.g. 4 and "tab_live".
        Map map = new HashMap<>();
        map.put("onCheckId", "" + checkId);
        map.put("onCheckEvent", event);
        com.tencent.beacon.event.UserAction.onUserAction("ONCHECKED_TAB", true, -1L, -1L, map, true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One transaction per change: hide the old fragment, show or add the new one, commit at
        // the end.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            // The VIP fragment is notified before it is hidden.
            if (currentFragment == vipFragment) {
                ((ViewPagerFragment) vipFragment).notifyFragments();
            }
            transaction.hide(currentFragment);
        }
        // With no token yet but a network, the permission and login flow starts again.
        if (AppState.getInstance().getToken() == null && NetworkUtil.getNetworkType() > 0) {
            checkPermissions();
        }
        // The VIP user popup is hidden on every change; the channel tab may show it again.
        vipUserLayout.setVisibility(View.GONE);
        onTabChecked(checkedId);
        if (homeContainer.getVisibility() == View.GONE) {
            homeContainer.setVisibility(View.VISIBLE);
        }
        switch (checkedId) {
            case R.id.tab_live:
                reportTabChecked(4, "tab_live");
                homeEventSent = false;
                floatAdView.hide();
                // Only mode 1 attaches the live pause float ad.
                switch (liveMode) {
                    case 1:
                        BiAgent.onEvent(this, "onclick_live",
                                getResources().getString(R.string.menu_live), 1);
                        if (liveFragment != null) {
                            transaction.show(liveFragment);
                        } else {
                            liveFragment = new ViewPagerFragment();
                            liveFragment.setPath(AppConfig.livePath);
                            liveFragment.setTitle(getResources().getString(R.string.menu_live));
                            transaction.add(R.id.home_container, liveFragment);
                        }
                        currentFragment = liveFragment;
                        floatAdView.setAdData(AppState.getInstance().getPauseAd());
                        break;
                    case 2:
                        if (complexFragment != null) {
                            transaction.show(complexFragment);
                        } else {
                            complexFragment = new ScrollLoadFragment();
                            complexFragment.setPath(AppConfig.complexPath);
                            complexFragment.setTitle(getResources().getString(R.string.menu_complex));
                            transaction.add(R.id.home_container, complexFragment);
                        }
                        currentFragment = complexFragment;
                        break;
                    case 3:
                        if (topVideoFragment != null) {
                            transaction.show(topVideoFragment);
                        } else {
                            topVideoFragment = new TopVideoFragment();
                            topVideoFragment.setPath(AppConfig.topVideoPath);
                            topVideoFragment.setTitle(getResources().getString(R.string.menu_topvideo));
                            transaction.add(R.id.home_container, topVideoFragment);
                        }
                        currentFragment = topVideoFragment;
                        break;
                    default:
                        break;
                }
                stopPolling();
                break;
            case R.id.tab_channel:
                // The popup shows only during the first run and not after back; cached users show
                // at once, otherwise they are loaded.
                if (AppState.getInstance().isFirstRun() && !backPressed) {
                    if (vipUserView.getUpdateData().size() > 0) {
                        vipUserLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadVipUsers();
                    }
                }
                reportTabChecked(2, "tab_channel");
                // While a live tip is set, these tabs hand over to onLiveTip, which checks a tab
                // again and returns before this transaction is committed. (isPlayingLive is the
                // app-started flag, set at every sign-in: it would lock these tabs for good.)
                if (!TextUtils.isEmpty(AppState.getInstance().getLiveTip())) {
                    onLiveTip(AppState.getInstance().getLiveTip());
                    return;
                }
                homeEventSent = false;
                BiAgent.onEvent(this, "onclick_top", getResources().getString(R.string.menu_vip), 1);
                // An existing VIP fragment reloads its data before it is shown.
                if (vipFragment != null) {
                    ((ViewPagerFragment) vipFragment).refreshData();
                    transaction.show(vipFragment);
                } else {
                    vipFragment = new ViewPagerFragment();
                    vipFragment.setPath(AppConfig.vipPath);
                    vipFragment.setTitle(getResources().getString(R.string.menu_vip));
                    vipFragment.setHomeStyle(true);
                    transaction.add(R.id.home_container, vipFragment);
                }
                currentFragment = vipFragment;
                stopPolling();
                floatAdView.hide();
                // The measured tab bar height is saved for other screens.
                PreferencesUtils.saveBottomBarHeight(context, tabGroup.getMeasuredHeight());
                break;
            case R.id.tab_found: {
                reportTabChecked(5, "tab_found");
                if (!TextUtils.isEmpty(AppState.getInstance().getLiveTip())) {
                    onLiveTip(AppState.getInstance().getLiveTip());
                    return;
                }
                homeEventSent = false;
                BiAgent.onEvent(this, "onclick_found",
                        getResources().getString(R.string.menu_found), 1);
                // Action report 86 marks the found tab.
                ActionReport report = new ActionReport(86, null);
                ActionReportManager.getInstance().getActionReports().add(report);
                // An existing found fragment is marked visible and refreshed.
                if (foundFragment != null) {
                    transaction.show(foundFragment);
                    ((HomeListViewScrollFragment) foundFragment).setVisibleState(true);
                    ((HomeListViewScrollFragment) foundFragment).refreshData();
                } else {
                    foundFragment = new HomeListViewScrollFragment();
                    foundFragment.setTitle(getString(R.string.menu_found));
                    ((HomeListViewScrollFragment) foundFragment).setTitle(getString(R.string.menu_found));
                    ((HomeListViewScrollFragment) foundFragment).setShowTop(true);
                    foundFragment.setPath("/clt4/xtysxkhd/fxsy/zjb/az/index.json");
                    transaction.add(R.id.home_container, foundFragment);
                }
                currentFragment = foundFragment;
                stopPolling();
                floatAdView.hide();
                break;
            }
            case R.id.tab_home:
                // Returning home clears the back flag, so the channel popup can show again.
                backPressed = false;
                reportTabChecked(1, "tab_home");
                if (!homeEventSent) {
                    BiAgent.onEvent(this, "onclick_home",
                            getResources().getString(R.string.menu_recommended), 1);
                    homeEventSent = true;
                }
                if (homeFragment != null) {
                    transaction.show(homeFragment);
                } else {
                    homeFragment = new ViewPagerFragment();
                    homeFragment.setTitle(getString(R.string.menu_recommended));
                    homeFragment.setPath(AppConfig.homePath);
                    homeFragment.setHomeStyle(true);
                    transaction.add(R.id.home_container, homeFragment);
                }
                currentFragment = homeFragment;
                // Only the home tab keeps push message polling running.
                startPolling();
                // The float ad is shown only once the guide and splash are gone.
                if (guideViewPager == null && loadImageContainer.getVisibility() == View.GONE) {
                    floatAdView.setAdData(AppState.getInstance().getFloatAd());
                }
                break;
            case R.id.tab_ranklist:
                // A login change marks the user centre for refresh.
                if (AppState.getInstance().isLoginChanged() && userFragment != null) {
                    ((UserCenterFragment) userFragment).setNeedRefresh(true);
                }
                if (rankFragment != null) {
                    transaction.show(rankFragment);
                } else {
                    rankFragment = new ViewPagerFragment();
                    rankFragment.setPath(AppConfig.rankPath);
                    rankFragment.setTitle(getResources().getString(R.string.menu_rankinglist));
                    transaction.add(R.id.home_container, rankFragment);
                }
                currentFragment = rankFragment;
                stopPolling();
                floatAdView.hide();
                break;
            case R.id.tab_user: {
                reportTabChecked(3, "tab_user");
                if (!TextUtils.isEmpty(AppState.getInstance().getLiveTip())) {
                    onLiveTip(AppState.getInstance().getLiveTip());
                    return;
                }
                homeEventSent = false;
                BiAgent.onEvent(this, "onclick_user",
                        getResources().getString(R.string.menu_my), 1);
                // Action report 44 marks the user tab.
                ActionReport report = new ActionReport(44, null);
                ActionReportManager.getInstance().getActionReports().add(report);
                if (userFragment != null) {
                    transaction.show(userFragment);
                    ((UserCenterFragment) userFragment).refreshUser();
                } else {
                    userFragment = new UserCenterFragment();
                    userFragment.setTitle(getResources().getString(R.string.menu_users));
                    transaction.add(R.id.home_container, userFragment);
                }
                // A login change marks the user centre for refresh, whether it was just created or
                // shown again.
                if (AppState.getInstance().isLoginChanged()) {
                    ((UserCenterFragment) userFragment).setNeedRefresh(true);
                }
                currentFragment = userFragment;
                stopPolling();
                floatAdView.hide();
                break;
            }
            default:
                break;
        }
        // The early returns for a live tip skip this commit, so the hide of the old fragment in
        // this transaction is not applied.
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the change go through after state was saved; a destroyed
        // fragment manager is skipped.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
            // During the splash or guide, back closes the activity.
            if (initialLoading) {
                finish();
                return true;
            }
            // Off the home tab, back returns home, after resetting the ranking or offline state.
            if (tabGroup.getCheckedRadioButtonId() != R.id.tab_home) {
                if (tabGroup.getCheckedRadioButtonId() == R.id.tab_ranklist) {
                    AppState.getInstance().resetRanking();
                } else if (tabGroup.getCheckedRadioButtonId() == R.id.tab_offline && offlineFragment != null) {
                    ((ViewPagerFragment) offlineFragment).resetState();
                }
                tabGroup.check(R.id.tab_home);
            } else {
                // On home, a toast is shown and exitByDoubleClick decides about leaving.
                ToastUtils.show(context, R.string.exit_Toast);
                exitByDoubleClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideTabs() {
        tabGroup.setVisibility(View.GONE);
    }

    public void showTabs() {
        tabGroup.setVisibility(View.VISIBLE);
    }

    @SuppressLint("RtlHardcoded")
    private void requestPermissions() {
        LogUtil.debug(TAG, "hasPermission(UserPermission.READ_PHONE_STATE) = " +
                getPermissionHelper().hasPermission(Manifest.permission.READ_PHONE_STATE));
        LogUtil.debug(TAG, "hasPermission(UserPermission.EXTERNAL_STORAGE_PERMISSION) = " +
                getPermissionHelper().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The three permissions the login flow asks for; the same list is passed as the result
        // when the user refuses.
        final String[] REQUIRED_PERMISSIONS = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS
        };

        // Both main permissions held: READ_SMS is asked once, per the saved preference, and
        // otherwise the flow goes on as result 107.
        if (getPermissionHelper().hasPermission(Manifest.permission.READ_PHONE_STATE) &&
                getPermissionHelper().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!PreferencesUtils.isUserPermissionReadSms()) {
                if (!getPermissionHelper().hasPermission(Manifest.permission.READ_SMS)) {
                    getPermissionHelper().requestPermissions(new String[]{Manifest.permission.READ_SMS}, 107);
                } else {
                    onPermissionsResult(107, REQUIRED_PERMISSIONS);
                }
            } else {
                onPermissionsResult(107, REQUIRED_PERMISSIONS);
            }
        } else {
            // Permissions missing: the explanation dialog's title and refuse button continue as
            // 107 without asking, and the allow button asks for all three with code 107.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPermissionsResult(107, REQUIRED_PERMISSIONS);
                }
            };

            permissionDialog = new DialogFragment();
            permissionDialog.setCancelable(false);
            permissionDialog.setTitleWithListener(getResources().getString(R.string.permission_title), listener);
            permissionDialog.setContentWithGravity(getResources().getString(R.string.home_page_permission_warn), Gravity.LEFT);
            permissionDialog.setButton(1, getResources().getString(R.string.permission_refuse), listener);
            permissionDialog.setButton(2, getResources().getString(R.string.permission_allow), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPermissionHelper().requestPermissions(new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_SMS}, 107);
                }
            });

            // && binds before ||. A new fragment is built on each call, so its dialog is null
            // here; the first call therefore shows it, and permissionDialogShown keeps later calls
            // from showing it again.
            if (!permissionDialogShown &&
                    permissionDialog.getDialog() == null ||
                    (permissionDialog.getDialog() != null && !permissionDialog.getDialog().isShowing())) {
                permissionDialog.show(getSupportFragmentManager(), TAG);
                permissionDialogShown = true;
            }
        }

        // With phone-state permission, one-key registration is scheduled after the saved delay,
        // e.g. 10 seconds; an earlier pending message 1 is removed first.
        if (getPermissionHelper().hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            //可以获取手机信息权限才能启动后台一键注册
            uiHandler.removeMessages(1);
            LogUtil.debug(TAG, PreferencesUtils.getAkeyRegisterTime(context) + "秒后，启动后台一键注册");
            uiHandler.sendEmptyMessageDelayed(1, PreferencesUtils.getAkeyRegisterTime(context) * 1000L);
        } else if (permissionDialog != null && permissionDialog.getDialog() != null &&
                !permissionDialog.getDialog().isShowing()) {
            // Without it, phone state is asked with code 106 only when the explanation dialog
            // exists but is not showing.
            getPermissionHelper().requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 106);
        }

    }

    /**
     * 结束闪屏，进入首页
     */
    private void enterHome() {
        // Home is not entered on the first launch (the guide handles that) or before a token
        // is stored. Callers such as message 5 rely on this check.
        if (PreferencesUtils.isNotFirstLogin(context) || StringUtils.isEmpty(AppState.getInstance().getToken())) {
            return;
        }
        // Shows the home views and hides the countdown box.
        showViews();
        if (loadTimeLayout.getVisibility() == View.VISIBLE) {
            loadTimeLayout.setVisibility(View.GONE);
        }

        // The splash is hidden and the home float ad fed.
        loadImageContainer.setVisibility(View.GONE);
        floatAdView.setAdData(AppState.getInstance().getFloatAd());

        initialLoading = false;

        // The no-network receiver is dropped once a network is back.
        if (networkReceiver != null && NetworkUtil.getNetworkType() >= 0 && receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
        // onPause removes this receiver through connectivityRegistered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        connectivityRegistered = true;

        // A pending static click sets launch type 4, or 2 for start type 2, and is broadcast; the
        // live channel maps are then loaded from the database.
        if (AppState.getInstance().getStaticClick() != null) {

            defaultTab = AppState.getInstance().getStaticClick().getAppStartType() != 2 ?
                    4 : 2;
            sendBroadcast(new Intent("com.zalvafen.video.NotificationReceive"));
            loadFreeLiveChannelsFromDb();
            loadLiveChannelsFromDb();

        } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("loginform") != null &&
                getIntent().getExtras().getString("loginform")
                        .equals(MediaBaseApplication.tag)) {
            // A launch from a login form sets type 6 and passes the tag on.
            defaultTab = 6;
            Intent notifyIntent = new Intent("com.zalvafen.video.NotificationReceive");
            notifyIntent.putExtra("loginform", MediaBaseApplication.tag);
            sendBroadcast(notifyIntent);
        }

        // Stats are sent with the final launch type.
        reportAppStart();
        if (!requestedUpdate) {
            checkUpdate();
        }

        requestNotices();

        if (PreferencesUtils.getLaunchMode(context) == 3) {
            PreferencesUtils.setLaunchMode(context, 0);
        }
        // The splash phase ends; message 5 no longer enters home.
        AppState.getInstance().setInitialized(false);

        requestStaticData();

        // The splash bitmaps are freed now that the splash is gone.
        recycleBitmaps();
        loadStartTime = 0L;
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.black));

        startService(new Intent(context, TYSXService.class));
        AppState.getInstance().setFullscreen(false);
    }

    private void recycleBitmaps() {
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            LogUtil.debug(TAG, "recycleBitmapmDefaultLoadImage");
            defaultBitmap.recycle();
        }

        if (!ListUtils.isEmpty(imageList)) {
            for (Bitmap bitmap : imageList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The view is cleared before recycling, so it never draws a recycled bitmap.
                    loadImage.setImageBitmap(null);
                    bitmap.recycle();
                    LogUtil.debug(TAG, "recycleBitmapmLoadImages");
                    defaultBitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onAction(int viewId, View ctx) {
        int id = ctx.getId();
        // The guide layout and the enter button both enter; close exits the app; other views are
        // ignored.
        if (id != R.id.guide_Layout) {
            switch (id) {
                case R.id.btn_click_close:
                    exitApp();
                    return;
                case R.id.btn_click_enter:
                    break;
                default:
                    return;
            }
        }
        // 用户数据已加载完毕时直接进入，否则等待登录完成
        if (dataReady) {
            // Login data ready: enter now; otherwise wait for the login reply.
            startMainFlow();
            pendingEnter = false;
        } else {
            pendingEnter = true;
        }
    }

    /**
     * 创建桌面快捷方式
     */
    private void createShortcut() {
        // Shortcut work runs only on the first start of this version.
        if (PreferencesUtils.isNotFirstLogin(context)) {
            ShortcutDao shortcutDao = new ShortcutDao(dbHelper);
            // A single record with id "1" holds the shortcut version.
            Shortcut sc = shortcutDao.queryById("1");
            // A missing or outdated record removes and adds the shortcut again, then saves the
            // record with version 1.
            if (sc == null || (sc != null && sc.needUpdate())) {
                ShortcutUtils.removeShortcut(context, getClass(),
                        getString(R.string.external_app_name));
                ShortcutUtils.addShortcut(context, getClass(),
                        getString(R.string.external_app_name));
                if (sc == null) {
                    sc = new Shortcut();
                    sc.setId("1");
                }
                sc.setVersion(1);
                shortcutDao.save(sc);
            }
        }
    }

    private void initDisplayMetrics() {
        // Sets up the download manager and the request queue; every request in this activity goes
        // through that queue, so onCreate calls this before any request.
        DownloadManager.getInstance().init();

        //创建请求队列
        AppState.getInstance().setRequestQueue(CommonUtils.createRequestQueue());
        // Screen size and density are stored for other screens; playLoadingAnimation uses the size
        // for its pivot.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        StateViewManager.getInstance().setScreenHeight(dm.heightPixels);
        StateViewManager.getInstance().setScreenWidth(dm.widthPixels);
        StateViewManager.getInstance().setDensityDpi(dm.densityDpi);
        AppState.getInstance().setRecord((Record) null);

        // 产生设备ID
        PreferencesUtils.generateDeviceId(context);

        if ("3".equalsIgnoreCase(NetworkUtil.getWarningSetting(context))) {
            NetworkUtil.getNetworkType();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options menu during the splash or guide.
        return initialLoading ? false : super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the video ad with a click target stores the ad as the static click and ends
            // the splash.
            case R.id.ReSur: {
                if (!TextUtils.isEmpty(PreferencesUtils.getSpLoadingClickParam(context))) {
                    if (!StringUtils.isEmpty(PreferencesUtils.getMainLoadingAdInfo(context))) {
                        Gson gson = new Gson();
                        AdInitBean adInitBean = gson.fromJson(PreferencesUtils.getMainLoadingAdInfo(context), AdInitBean.class);
                        AppState.getInstance().setStaticClick((StaticClick) adInitBean);
                    }

                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    Message msg = uiHandler.obtainMessage(5);
                    msg.obj = AdFileStore.getAdPath(
                            AdFileStore.extractVideoName(PreferencesUtils.getSpLoadingVideo(context)));
                    uiHandler.sendMessageAtFrontOfQueue(msg);
                }
                break;
            }
            case R.id.img_voice:
                try {
                    // The toggle acts only while playing; unmuted volume is 0.7 per channel.
                    if (splashPlayer != null && splashPlayer.isPlaying()) {
                        if (!voiceMuted) {
                            voiceMuted = true;
                            splashPlayer.setVolume(0.0F, 0.0F);
                            voiceImage.setImageResource(R.drawable.voice_off);
                        } else {
                            voiceMuted = false;
                            splashPlayer.setVolume(0.7F, 0.7F);
                            voiceImage.setImageResource(R.drawable.voice_on);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.load_image: {
                // 点击开机广告图，记录跳转内容并结束倒计时
                if (imageIndex == 1 && !TextUtils.isEmpty(PreferencesUtils.getSpLoadingClickParam(context)) && animating) {

                    // Counts as an ad click only while the ad image (index 1) is animating and a
                    // click target exists; the count is zeroed and the animation cleared.
                    LogUtil.debug(TAG, "opentype:" + PreferencesUtils.getSpLoadingOpenType(context));

                    if (!StringUtils.isEmpty(PreferencesUtils.getMainLoadingAdInfo(context))) {
                        Gson gson = new Gson();
                        AdInitBean adInitBean = gson.fromJson(PreferencesUtils.getMainLoadingAdInfo(context), AdInitBean.class);
                        AppState.getInstance().setStaticClick((StaticClick) adInitBean);
                    }

                    loadCountdown = 0;
                    loadImageContainer.clearAnimation();
                }
                if (actionId != -1) {
                    String actionValue = actionId + "^" + actionParam;
                    ActionReport report = new ActionReport(String.valueOf(System.currentTimeMillis()), actionValue, 433);
                    ActionReportManager.getInstance().getActionReports().add(report);
                    LogUtil.debug(TAG, "actionReport Value -->" + actionValue + "action Value --->433");
                }
                break;
            }
            case R.id.load_image_time_layout:
                // Skip button: the count goes to 0 and the click trackers are reported with 1
                // before the splash ends.
                loadCountdown = 0;

                //点击上报
                try {
                    String initJson = PreferencesUtils.getMainLoadingAdInfo(this);
                    if (!TextUtils.isEmpty(initJson)) {
                        Gson gson = new Gson();
                        AdInitBean initBean = gson.fromJson(initJson, AdInitBean.class);
                        initBean.report(initBean.getClickJumpUrls(), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Video splash: ended at once through message 5.
                if (PreferencesUtils.isSpLoadingImgVideoOpen(context)) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    Message msg = uiHandler.obtainMessage(5);
                    msg.obj = AdFileStore.getAdPath(
                            AdFileStore.extractVideoName(PreferencesUtils.getSpLoadingVideo(context)));
                    uiHandler.sendMessageAtFrontOfQueue(msg);
                    return;
                }

                // The image splash clears its running animation.
                if (animating) {
                    loadImageContainer.clearAnimation();
                }

                if (actionId != -1) {
                    String actionValue = actionId + "^" + actionParam;
                    ActionReport report = new ActionReport(String.valueOf(System.currentTimeMillis()), actionValue, 434);
                    ActionReportManager.getInstance().getActionReports().add(report);
                    LogUtil.debug(TAG, "actionReport Value -->" + actionValue + "action Value --->434");
                }

                break;
            case R.id.main_newVipUser_close:
                vipUserLayout.setVisibility(View.GONE);
                // Closing the popup keeps it away for the rest of this run.
                AppState.getInstance().setFirstRun(false);
                break;
            case R.id.search: {
                ActionReport report = new ActionReport(42, null);
                ActionReportManager.getInstance().getActionReports().add(report);
                BiAgent.onEvent(this, "loading_search");
                startActivity(new Intent(this, SearchActivity.class));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 无网络时弹出提示，网络恢复后继续加载
     *
     * @param context _
     */
    private void showNetErrorDialog(Context context) {

        // Sends a start event with a fixed code and the channel id; errors are printed.
        try {
            com.welnelio.BiEntry.onStart(this, "100001", getChannelId(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Button 1 watches offline: hide the splash, select home, end the splash phase, unregister
        // the receiver and mark the tip handled. Button 2 opens system settings.
        flowWarningDialog.setContent(context.getString(R.string.dialog_net_error))
                .setButton(1,
                        context.getString(R.string.dialog_offline_watch),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadImageContainer.setVisibility(View.GONE);
                                initialLoading = false;
                                showViews();
                                selectTab(1);
                                AppState.getInstance().setInitialized(false);
                                unregisterReceiver(networkReceiver);
                                AppState.getInstance().setSecure(true);
                                flowTipShown = true;
                                receiverRegistered = false;
                            }
                        })
                .setButton(2,
                        context.getString(R.string.dialog_net_setting),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                                phoneStatePending = true;
                            }
                        })
                .setCancelable(false);

        // Network back: the dialog is removed once and the normal flow resumes through
        // checkFlowAndLoad, only while resumed.
        if (NetworkUtil.getNetworkType() >= 0) {
            try {
                if (flowWarningDialog != null && isResumed() && !flowTipShown) {
                    flowTipShown = true;
                    flowWarningDialog.dismissAllowingStateLoss();
                    if (flowWarningDialog.getFragmentManager() != null && flowWarningDialog.getFragmentManager().beginTransaction() != null) {
                        flowWarningDialog.getFragmentManager().beginTransaction().remove(flowWarningDialog).commit();
                        flowDialogShown = false;
                    }
                    checkFlowAndLoad();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flowWarningDialog != null) {
            // Still offline: the dialog shows once, and dismissing it acts like watching offline.
            if (!flowDialogShown) {
                if (flowWarningDialog.getFragmentManager() != null && flowWarningDialog.getFragmentManager().beginTransaction() != null) {
                    flowWarningDialog.getFragmentManager().beginTransaction().remove(flowWarningDialog).commit();
                }

                flowWarningDialog.show(getSupportFragmentManager(), "isFlowWarning");
                flowDialogShown = true;

                flowWarningDialog.setOnDismissListener("isFlowWarning", new DialogFragment.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        loadImageContainer.setVisibility(View.GONE);
                        initialLoading = false;
                        showViews();
                        selectTab(1);
                        AppState.getInstance().setInitialized(false);
                        unregisterReceiver(networkReceiver);
                        AppState.getInstance().setSecure(true);
                        flowTipShown = true;
                        receiverRegistered = false;
                    }
                });
            }
        } else {
            Toast.makeText(context, "mNetReamin 为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 以第三方平台账号登录
     */
    private void loginThirdParty(String thirdPlatformAppId,
                                 String thirdPlatformUserToken) {
        new LoginImpl().loginByAccount(thirdPlatformAppId, thirdPlatformUserToken,
                new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int requestId, Object response) {
                        handleThirdPartyUser(requestId, (UserBean) response);

                    }

                    public void handleThirdPartyUser(int requestId,
                                                     UserBean response) {
                        // The user is stored before the id checks, so even a reply without uid
                        // replaces it.
                        AppState.getInstance().setUser(response);

                        // uid from the nested info first, then from the bean; when neither has
                        // one, guest login follows through surfingLogin.
                        if (null != response &&
                                null != response.getInfo() &&
                                !StringUtils.isEmpty(response.getInfo().getUid())) {
                            AppState.getInstance().setRemembered(true);
                            AppState.getInstance().setSessionKey(
                                    response.getInfo().getUid());
                            // 缓存用户信息
                            AppState.getInstance().setUserSubInfo(
                                    response.getInfo());
                            uiHandler.removeMessages(1);
                        } else if (!StringUtils.isEmpty(response.getUid())) {
                            AppState.getInstance().setRemembered(true);
                            AppState.getInstance().setSessionKey(response.getUid());
                            uiHandler.removeMessages(1);
                        } else {
                            surfingLogin();
                        }

                    }

                    @Override
                    public void onRequestFail(int requestId, Response response) {
                        LogUtil.debug(TAG, "thirdPlateform uid login failed.");
                    }

                    @Override
                    public void onPreRequest(int requestId) {
                    }
                });
    }

    /**
     * 以游客身份登录
     */
    protected void surfingLogin() {
        // Two steps: initSession first, then a "surfinglogin" request through the shared queue.
        new LoginImpl().initSession(context,
                new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int requestId,
                                                 Object response) {
                        handleSession(requestId, (LoginSession) response);

                    }

                    public void handleSession(int requestId,
                                              LoginSession response) {
                        ApiRequest<UserBean> apiRequest = new ApiRequest<UserBean>(new ApiRequest.ResponseListener<UserBean>() {
                            @Override
                            public void responseSuccess(UserBean userBean) {
                                handleSurfingUser(userBean);
                            }

                            public void handleSurfingUser(UserBean userBean) {
                                // Only a reply with a token is used.
                                if (!(null == userBean ||
                                        StringUtils.isEmpty(userBean.getToken()))) {
                                    // Falls back to the nested info's uid when the bean's own uid
                                    // is empty.
                                    String uid = userBean.getUid();
                                    if (TextUtils.isEmpty(uid) &&
                                            userBean.getInfo() != null) {
                                        uid = userBean.getInfo().getUid();
                                    }
                                    // The current user's uid is set before that user is replaced
                                    // by the new bean.
                                    AppState.getInstance().getUser().setUid(uid);
                                    AppState.getInstance().saveToken(userBean.getToken());
                                    AppState.getInstance().setPlayingLive(true);
                                    AppState.getInstance().setSessionKey(uid);
                                    AppState.getInstance().setUser(userBean);
                                    AppState.getInstance().setRemembered(true);
                                    uiHandler.removeMessages(1);
                                }
                            }

                            @Override
                            public void responseError(Response error) {
                            }
                        });
                        AppState.getInstance().getRequestQueue().add(
                                apiRequest.createRequest(
                                        HttpRequestBuilder.getInstance().buildLoginRequest(StateViewManager.getInstance().getContext(),
                                                "surfinglogin", new NameValuePair[0]),
                                        new TypeToken<UserBean>() {
                                        }
                                )
                        );
                    }

                    @Override
                    public void onRequestFail(int requestId,
                                              Response response) {
                        LogUtil.debug(TAG, "SurfingLoginTask fail");
                    }
                });

    }

    /**
     * 权限申请结果返回
     *
     * @param requestCode code
     * @param permissions permission
     */
    @Override
    public void onPermissionsResult(int requestCode, String[] permissions) {
        // An empty result is ignored.
        if (permissions.length == 0) {
            return;
        }

        LogUtil.debug(TAG, "permissions is %s", permissions.toString());

        // Code 106 schedules one-key registration unless it has already been done.
        if (requestCode == 106 &&
                !PreferencesUtils.isAutoRegDone(context)) {
            uiHandler.removeMessages(1);
            LogUtil.debug(TAG, PreferencesUtils.getAkeyRegisterTime(context) + "秒后，启动后台一键注册");
            uiHandler.sendEmptyMessageDelayed(1,
                    PreferencesUtils.getAkeyRegisterTime(context) * 1000L);
        }
        // Code 101 loads the cached ad images only when the video splash is off, and applies the
        // tab icons.
        if (requestCode == 101) {
            if (!PreferencesUtils.isSpLoadingImgVideoOpen(this)) {
                loadCachedImages();
            }
            applyTabIcons();
        }

        // Code 107 is the only path that starts login.
        if (requestCode == 107) {
            applyTabIcons();
            DebugFlags.init(context, TAG);
            LoginImpl.loadConfig(this);
            try {
                com.welnelio.BiEntry.onStart(this, "100001", getChannelId(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            loginUser(false);

        }
    }

    private void loadCachedImages() {
        // Without storage permission no cached image is read.
        if (!CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {
            //权限没有同意，就不要执行以下内容了
            return;
        }

        actionId = PreferencesUtils.getAdActionId(this);
        String[] imageUrlArr = PreferencesUtils.getMainLoadingUrl(this).split("\\|");
        if (imageUrlArr != null && imageUrlArr.length > 0) {
            // At most two URLs: with "base|ad", entry 0 is base and entry 1 the ad.
            for (int i = 0; i < (imageUrlArr.length > 2 ? 2 : imageUrlArr.length); i++) {
                // The image loader's cache folder is tried first, then the app's cache folder,
                // both with the loader's default file name for the URL.
                String imagePath = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(getApplicationContext())
                        + "/" + com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator().generate(imageUrlArr[i]);
                String imagePath2 = getCacheDir().getPath() + "/" + com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator().generate(
                        imageUrlArr[i]);

                if (!TextUtils.isEmpty(imagePath)) {
                    if (new File(imagePath).exists()) {
                        imageList.add(BitmapFactory.decodeFile(imagePath, decodeOptions));
                        // The URL at index 1, or the last one, is kept as actionParam.
                        if (i == 1 || i == imageUrlArr.length - 1) {
                            actionParam = imageUrlArr[i];
                        }
                    } else if (new File(imagePath2).exists()) {
                        imageList.add(BitmapFactory.decodeFile(imagePath2, decodeOptions));
                        if (i == 1 || i == imageUrlArr.length - 1) {
                            actionParam = imageUrlArr[i];
                        }
                    } else {
                        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                                .cacheInMemory(true).cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                                .displayer(URLUtil2.createDisplayer()).build();
                        // A URL with no cached file is fetched into the cache.
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrlArr[i].trim(),
                                options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        LogUtil.debug(TAG, "onLoadingComplete-->" + imageUri);
                                    }
                                });
                    }
                }

                // If any URL has no cached file, the list is cleared and the method returns, so a
                // half-filled list is not kept. Example: "base|ad" with ad missing: base is
                // decoded, then the list is emptied.
                if (!new File(imagePath).exists() && !new File(imagePath2).exists()) {
                    imageList.clear();
                    return;
                }

            }
        }
    }

    private Bitmap loadCachedBitmap(String imageUrl) {
        // Same two locations as loadCachedImages; null when neither holds the file.
        String imagePath = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(getApplicationContext())
                + "/" + com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator().generate(imageUrl);
        String imagePath2 = this.context.getCacheDir().getPath() + "/" + com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator().generate(
                imageUrl);
        if (!TextUtils.isEmpty(imagePath)) {
            if (new File(imagePath).exists()) {
                return BitmapFactory.decodeFile(imagePath, decodeOptions);
            }
            if (new File(imagePath2).exists()) {
                return BitmapFactory.decodeFile(imagePath2, decodeOptions);
            }
        }
        return null;
    }

    private boolean applyTabStyle(RadioButton tab, String highLightColor, String icons) {
        // Icons come as two URLs split on '|'; any other count, or a missing cached file, leaves
        // the tab unchanged and returns false.
        String[] src = icons.split("\\|");
        boolean result = true;
        if (src != null && src.length == 2) {
            Bitmap normal = loadCachedBitmap(src[0]);
            Bitmap selected = loadCachedBitmap(src[1]);
            float dpi = DensityUtils.getDensity(this);
            LogUtil.debug(TAG, "----------> WindowDensity : " + dpi);

            if (selected != null && normal != null) {
                // Scaled by half the screen density: density 3.0 gives 1.5, density 2.0 keeps the
                // size.
                float scale = dpi / 2.0F;
                Bitmap scaledNormal = DensityUtils.scaleBitmap(normal, scale);
                Bitmap scaledSelected = DensityUtils.scaleBitmap(selected, scale);

                // A selector drawable for both states is placed above the text.
                tab.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        DensityUtils.createSelector(context, scaledSelected, scaledNormal),
                        null,
                        null);
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        // Text colour changes only when icons were applied and a colour is set: "FF6600" becomes
        // "#FF6600"; a colour string that fails to parse is ignored.
        if (!TextUtils.isEmpty(highLightColor) && result) {
            try {
                tab.setTextColor(DensityUtils.createColorStateList(-8749437, Color.parseColor("#" + highLightColor)));
            } catch (Exception e) {
            }
        }
        return result;
    }

    private void applyTabIcons() {
        SkinManager skinManager = SkinManager.getInstance(this);
        String highLightColor = PreferencesUtils.getChangeBgHighlightColor(this);
        // Without a ready skin each tab uses its cached server icons, and the tab height is
        // recorded again after the user tab succeeds.
        if (!skinManager.isSkinReady()) {
            applyTabStyle(homeTab, highLightColor, PreferencesUtils.getChangeBgTabIcon0(this));
            applyTabStyle(liveTabRadio, highLightColor, PreferencesUtils.getChangeBgTabIcon1(this));
            applyTabStyle(channelTab, highLightColor, PreferencesUtils.getChangeBgTabIcon2(this));
            applyTabStyle(foundTab, highLightColor, PreferencesUtils.getChangeBgTabIcon3(this));
            if (applyTabStyle(userTab, highLightColor, PreferencesUtils.getChangeBgTabIcon4(this))) {
                recordTabHeight();
            }
        } else {
            // With a skin ready, the icon views and buttons are handed to the skin manager.
            List<ImageView> icons = new ArrayList<>();
            icons.add(homeTabIcon);
            icons.add(liveTabIcon);
            icons.add(vipTabIcon);
            icons.add(foundTabIcon);
            icons.add(userTabIcon);
            skinManager.applyButtons(icons, homeTab, liveTabRadio, channelTab, foundTab, userTab);
            recordTabHeight();
        }
    }

    private void checkPermissions() {
        requestPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is forwarded only while the VIP tab is current.
        if (currentFragment != null && vipFragment != null && currentFragment == vipFragment
                && requestCode == 1001) {
            ((ViewPagerFragment) vipFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCallStateChanged(boolean inCall) {
        // During a call the VIP fragments are notified. The home fragment's self-media editing
        // follows the in-call state.
        if (currentFragment != null && vipFragment != null && currentFragment == vipFragment) {
            ((ViewPagerFragment) vipFragment).notifyFragments();
        }
        if (currentFragment != null && homeFragment != null && currentFragment == homeFragment) {
            ((ViewPagerFragment) homeFragment).setSelfMediaEditable(inCall);
        }
    }

    /**
     * 注册网络变化广播接收器
     */
    private void registerAutoConnectReceiver() {
        // The static receiver is registered with this activity, so onDestroy unregisters it
        // through the flag.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(autoConnectReceiver, intentFilter);
        autoConnectRegistered = true;
    }

    /**
     * 取消网络变化广播接收器
     */
    private void unregisterAutoConnectReceiver() {
        if (autoConnectReceiver != null && autoConnectRegistered) {
            unregisterReceiver(autoConnectReceiver);
            autoConnectRegistered = false;
        }
    }

    /**
     * VIP用户布局中用户数据加载
     */
    private void loadVipUsers() {
        ApiRequest<NewVipUserBean> apiRequest = new ApiRequest<NewVipUserBean>(new ApiRequest.ResponseListener<NewVipUserBean>() {
            @Override
            public void responseSuccess(NewVipUserBean newVipUserBean) {
                handleVipUsers(newVipUserBean);
            }

            public void handleVipUsers(NewVipUserBean newVipUserBean) {
                // Code 0 shows the popup; any other code or an error hides it.
                if (newVipUserBean != null && newVipUserBean.getCode() == 0) {
                    vipUserLayout.setVisibility(View.VISIBLE);
                    if (newVipUserBean.getInfo() != null && newVipUserBean.getInfo().size() > 0) {
                        final List<NewVipUserBean.InfoBean> users = newVipUserBean.getInfo();
                        vipUserView.setUpdateData(users);

                        // The view asks for the user at each index; a null cover or nickname is
                        // shown as "".
                        vipUserView.setOnNewVipUserUIChangeListener(new NewVipUserView.VipUserChangeListener() {
                            @Override
                            public void onVipUserChanged(MyImageView iconView, TextView titleView, int index) {
                                NewVipUserBean.InfoBean dataBean = users.get(index);
                                if (dataBean != null) {
                                    iconView.setImage(dataBean.getCover() == null ? "" : dataBean.getCover());
                                    titleView.setText(dataBean.getNickname() == null ? "" : dataBean.getNickname());
                                }
                            }
                        });
                    }
                } else {
                    vipUserLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void responseError(Response error) {
                vipUserLayout.setVisibility(View.GONE);
            }
        });
        // Sent through the shared queue with the current token.
        AppState.getInstance().getRequestQueue().add(
                apiRequest.createRequest(
                        HttpRequestBuilder.getInstance().getNewVipUser(AppState.getInstance().getToken()),
                        new TypeToken<NewVipUserBean>() {
                        }
                )
        );
    }

    /**
     * 加载用户所在战队信息
     */
    private void loadUserGroup() {
        ApiRequest<GroupBean> apiRequest = new ApiRequest<GroupBean>(new ApiRequest.ResponseListener<GroupBean>() {
            @Override
            public void responseSuccess(GroupBean groupBean) {
                handleGroup(groupBean);
            }

            public void handleGroup(GroupBean groupBean) {
                // Group info is kept only for code 0 with info present.
                if (groupBean != null && groupBean.getCode() == 0 && groupBean.getInfo() != null) {
                    AppState.getInstance().setGroupInfo(groupBean.getInfo());
                }
            }

            @Override
            public void responseError(Response error) {
            }
        });
        AppState.getInstance().getRequestQueue().add(
                apiRequest.createRequest(
                        HttpRequestBuilder.getInstance()
                                .queryUserGroup(AppState.getInstance().getToken(), 1),
                        new TypeToken<GroupBean>() {
                        }
                )
        );
    }

    private void initTabButtons() {
    }

    private void onTabChecked(int checkedId) {
    }

    public interface IntCallback {
        void onPermissionResult(int resultCode);
    }

    public interface BoolIntCallback {
        void onNetworkChanged(boolean connected, int netType);
    }

    /**
     * 下载开机视频广告的线程
     */
    public class AdVideoDownloadThread extends Thread {

        String videoUrl;

        /**
         * The URL is kept for run.
         */
        public AdVideoDownloadThread(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        @Override
        public void run() {
            super.run();
            // The file name comes from extractVideoName, as in downloadAdVideo, and only the
            // download result is logged.
            LogUtil.debug("HttpDownloader",
                    "-------------finish download ad video result : "
                            + new AdDownloader().downloadAd(videoUrl, AdFileStore.extractVideoName(videoUrl)));
        }

    }
}
