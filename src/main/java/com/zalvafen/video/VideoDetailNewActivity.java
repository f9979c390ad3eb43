package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.TryLookPopup;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.auth.AuthResultListener;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.net.auth.playback.PlaybackApiImpl;
import com.zalvafen.e.auth.series.SeriesApi;
import com.zalvafen.e.auth.series.SeriesApiImpl;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.net.notice.NoticeApiImpl;
import com.zalvafen.request.video.VideoApi;
import com.zalvafen.request.video.VideoApiImpl;
import com.zalvafen.video.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TimingAdInfo;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.beans.staticbean.PrevueBean;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.CollectToggleListener;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.BackHandledFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.FreeWatchTipView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.OptionsPopup;
import com.zalvafen.view.OrderChoicePopup;
import com.zalvafen.view.ResolutionPopupWindow;
import com.zalvafen.view.TabPageIndicator;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import pl.droidsonroids.gif.GifImageView;

public class VideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener, VideoDetailPagerTabAdapter.OnDetailLoadedListener
        , VideoDetailPagerTabAdapter.OnListLoadedListener, ProxyBridge.TVStateListener, TitleListener, StateRestoreListener,
        TrackNavigationListener, BackHandledFragment.BackPressListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener {

    private class FavoriteToggle implements CollectToggleListener {
        @Override
        public void toggle() {
            if (isCollected()) {
                VideoDetailNewActivity.this.collectrequest.cancelCollect(VideoDetailNewActivity.this.contentId, new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int code, Object o) {
                        onCancelSuccess(code, (Response) o);
                    }

                    public void onCancelSuccess(int code, Response response) {
                        ToastUtils.showToast(VideoDetailNewActivity.this, "取消收藏");
                        VideoDetailNewActivity.this.refreshCollectState();
                    }

                    @Override
                    public void onRequestFail(int code, Response response) {}
                }, new NameValuePair[0]);
            } else {
                VideoDetailNewActivity.this.addCollect();
                VideoDetailNewActivity.this.refreshCollectState();
            }
        }

        @Override
        public boolean isCollected() {
            return VideoDetailNewActivity.this.collected;
        }
    }

    class AuthCountDownTimer extends CountDownTimer {
        private AuthBean authBean;
        private AuthResultListener authListener;
        private TextView countdownView;

        public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean authBean,
                                  AuthResultListener authListener, TextView countdownView) {
            super(millisInFuture, countDownInterval);
            this.authBean = authBean;
            this.authListener = authListener;
            this.countdownView = countdownView;
        }

        @Override
        public void onFinish() {
            VideoDetailNewActivity.this.floatView.setVisibility(View.GONE);
            authListener.onAuthResult(authBean, 1, null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownView.setText(millisUntilFinished / 1000L
                    + VideoDetailNewActivity.this.getResources().getString(R.string.float_option));
        }
    }

    public interface VideoDetailLoadListener {
        void onDetailLoadFailed();

        void onDetailLoaded(ResponseInfo<VideoDetailItem> response);
    }

    private static final String TAG = "VideoDetailNewActivity";
    private static boolean isRefreshing = true;
    private static final String SCROLLER_FIELD = "mScroller";
    private static final int REQUEST_CODE_LOGIN = 200;
    private static final int RETRY_DELAY_MS = 100;
    private static final int MSG_SET_CURRENT_ITEM = 1;
    private static final int CODE_TWO = 2;
    private static final int MSG_DISMISS_POPUP = 3;
    private static final int MSG_LOAD_DETAIL_PAGE = 4;
    private static final int AUTO_PLAY_DELAY_MS = 3000;
    private static final int FIRST_PAGE = 3;
    private static final int CODE_FIVE = 5;
    private static final int CODE_SEVEN = 7;
    private static final int CODE_NINE = 9;
    private static final int MSG_SHOW_BIND_DIALOG = 10;
    private static final int MSG_CLEAR_PLAYER_CONTAINER = 11;
    private static final String SHARE_MODE_A = "A";
    private static final int DEFAULT_TAB_ONE = 1;
    private static final int MS_PER_SECOND = 1000;
    private static final int ZERO_INDEX = 0;
    private static final int MSG_SHOW_AD = 111;
    private static final int MSG_SHOW_FLOAT = 113;
    public static boolean isDetailShowing;
    public static final float DIM_ALPHA = 0.35F;
    protected static final int MSG_HANDLE_REFRESH = 52;
    public static final boolean ENABLE_DEBUG = false;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_POSITION = 104;
    public static final int REQUEST_SHARE = 101;
    public static RelativeLayout videoContainer;

    private static String[] EPISODE_FIELDS = {"contentId", "productId"};

    private static String[] detailInfoKeys = {"title", "description", "orgairdate",
            "cast", "director", "categoryName", "categoryId", "productId", "ptype", "ismulti", "nowseriescount", "seriescount",
            "releasyear", "length", "subcategoryName", "originalcountry", "host", "playCount", "himgM7", "imgM7", "imgnormal", "issueNo",
            "cpid", "cpname", "productName", "updatetime", "averageScoreValue", "noticeContentId"};

    private static String[] RELATED_FIELDS = {"description",
            "himgM7", "categoryId", "contentId", "productId", "length"};
    private static String[] RELATED_QUERY_FIELDS = {"description", "imgM7",
            "himgM7", "productId", "categoryId", "length", "contentType"};

    public MyWebView webView;
    public PopupWindow floatingPopup;
    public TimingAdInfo.AdPicInfoBean adPicInfo;
    private List<AuthBean.Product> productList;
    private AlwaysMarqueeTextView marqueeTitle;
    private TextView titleView;
    ImageView backImage;
    ImageButton closeButton;
    private FavoriteServiceImpl collectrequest;
    private RadioGroup tabGroup;
    private LinearLayout bottomBar;
    private LinearLayout bottomBar2;
    private TextView titleView2;
    private RelativeLayout playerContainer;
    public TextView countdownText;
    Context mContext;
    private Button submitButton;
    private VideoDetailPagerTabAdapter pagerAdapter;
    private ResolutionPopupWindow resolutionPopup;
    private int screenWidth;
    private int screenHeight;
    private int lastOrientation;
    private int lastSensorOrientation;
    private int landscapeOrientation;
    private OrientationListener orientationListener;
    private VideoPlayerFragment playerFragment;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private Button actionButton;
    private RelativeLayout detailLayout;
    private RelativeLayout adContainer;
    private ProgressBar loadingProgress;
    private ProgressBar webLoadingProgress;
    private int viewWidth;
    private int loadState;
    private StateRestoreListener navigationCallback;
    protected RadioButton defaultRadio;
    private RadioButton downloadRadio;
    private String currentUrl;
    private String extraUrl;
    private String urlParams;
    private ProgressBar webProgressBar;
    private ProxyBridge proxyBridge;
    private RelativeLayout floatView;
    private TextView floatTitle;
    private Button floatButton;
    private TextView floatDesc;
    private AuthCountDownTimer authCountDownTimer;
    Timer timer;
    private ImageView definitionIcon;
    private Button closeDefinitionButton;
    private TextView definitionText;
    private LinearLayout definitionLayout;
    private RelativeLayout authPlayLayout;
    private long createdAtMillis;
    private BackHandledFragment backHandledFragment;
    private AdView adView;
    private View topView;
    private View bottomView;
    String playUrl;
    private String productCode;
    private String seriesSiteFolderId;
    private List<PrevueBean> mTbPvs;
    private boolean isChildContent;
    private DefaultJsBridge jsBridge;
    private String siteFolderId;
    private LoginHintPopup loginHintPopup;
    TryLookPopup tryLookPopup;
    private String limitSeconds;
    private boolean playRecorded;
    GifImageView audioAnimView;
    ImageView audioIcon;
    private View layoutView;
    private DetailController detailController;
    boolean isPlayingFree;
    private TextView vipTipText;
    private TextView buyCiText;
    private PlaybackApiImpl playbackRequester;
    private String parentSiteFolderId;
    private ActionReceiver actionReceiver;
    private int retryDelay;
    private boolean networkChanged;
    private boolean collected;
    private PlayerControl playerControl;
    Track currentTrack;
    private boolean pendingNetworkResume;
    private FavoriteToggle favoriteCallback;
    private String pendingCallback;
    public boolean isFullScreen;
    public List<VideoDetailItem> detailItems;
    public LinearLayout commentLayout;
    public EditText commentInput;
    public Button commentSendButton;
    public Button sendBtn2;
    public boolean isActive = false;
    private boolean autoPlayEnabled = true;
    private Bundle savedArgs = new Bundle();
    private boolean firstOpen = true;
    public boolean isLandscape = false;
    private boolean isPaused = false;
    private Bundle argsBundle = new Bundle();
    private int currentIndex = -1;
    private int currentTabIndex = -1;
    private int lastTabIndex = -1;
    private boolean adShowing = false;
    private boolean adFinished = false;
    VideoDetailItem detailItem = new VideoDetailItem();
    private int retryCount = 0;
    private boolean tabsLoaded = false;
    private List<NewLiveInteractNavigation.LiveInteractNewTab> liveTabs = null;
    public int pageIndex = 1;
    private boolean hasMore = true;
    private PopupWindow sharePopup = null;
    private PopupWindow morePopup = null;
    private PopupWindow scorePopup = null;
    private PopupWindow commentPopup = null;
    private ShareHelper shareHelper = null;
    private long pageStartMillis = 0L;
    private long pageFinishMillis = 0L;
    private int clickCount = 0;
    boolean resumeOnStart = false;
    int seekMillis = 0;

    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case MSG_HANDLE_REFRESH:
                    handleRefreshMessage();
                    break;
                case MSG_SHOW_AD:
                    loadingFinished = true;
                    requestShareInfo();
                    break;
                case MSG_SET_CURRENT_ITEM:
                    viewPager.setCurrentItem(msg.arg1);
                    break;
                case MSG_DISMISS_POPUP:
                    dismissPopup(scorePopup);
                    break;
                case MSG_LOAD_DETAIL_PAGE: {
                    int clickParam = argsBundle.getInt("clickParam");
                    if (clickParam != 4 && clickParam != 3) {
                        loadDetailPage();
                    }
                    break;
                }
                case MSG_SHOW_BIND_DIALOG:
                    showBindPhoneDialog();
                    break;
                case MSG_CLEAR_PLAYER_CONTAINER:
                    if (playerFragment != null
                            && playerContainer != null) {
                        playerContainer.removeAllViews();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean firstOpenFlag = true;
    private List<RecommendData> recommendList = null;
    private ErrorDialogHelper errorHelper = null;
    boolean adFlag = false;
    private long lastClickMillis = 0L;
    private boolean downloadLimited = true;
    boolean hasAuthPlayed = false;
    private boolean isJsBridgeEnabled = false;
    private NewLiveInteractNavigation.LiveInteractNewTab seriesTab = new NewLiveInteractNavigation.LiveInteractNewTab();
    private NewLiveInteractNavigation.LiveInteractNewTab episodeTab = new NewLiveInteractNavigation.LiveInteractNewTab();
    public VideoApi videoApi = new VideoApiImpl();
    private String successCallback = JsBridge.SUCCESS_CALLBACK;
    private String errorCallback = JsBridge.ERROR_CALLBACK;
    private boolean reportSent = false;
    OptionsPopup optionsPopup = null;
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareImage = "";
    private String playTitle = "";
    private String episodeTitle = "";
    private boolean loadingFinished = false;
    private boolean playCompleted = false;
    boolean isCollectedFlag = false;
    private boolean isLimitHead = false;
    private boolean jsBridgeFlag = false;

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            CommonUtils.copyPlayUrl(playerFragment, VideoDetailNewActivity.this);
            return false;
        }
    };

    private VideoDetailLoadListener detailLoadListener = new VideoDetailLoadListener() {

        @Override
        public void onDetailLoaded(ResponseInfo<VideoDetailItem> response) {
            Logger.debug("VideoDetailNewActivity", "OnGetVODDetailSuccess");

            if (response.getInfo() != null) {
                downloadLimited = URLUtil2.isDownloadLimited(response.getInfo()
                        .getDownloadLimit());
            } else {
                downloadLimited = true;
            }

            setVipBannerVisible(downloadLimited);
        }

        @Override
        public void onDetailLoadFailed() {
            Logger.debug("VideoDetailNewActivity", "OnGetVODDetailFail");
            downloadLimited = true;
            setVipBannerVisible(downloadLimited);
        }
    };

    private VideoPlayerFragment.OnPopupStateListener popupStateListener = new VideoPlayerFragment.OnPopupStateListener() {
        @Override
        public void onPopupStateChanged(boolean show) {
            if (tryLookPopup != null) {
                if (show) {
                    if (!tryLookPopup.isShowing() && optionsPopup == null) {
                        tryLookPopup.showTip();
                    }
                } else {
                    tryLookPopup.dismiss();
                }
            }
        }
    };

    private VideoPlayerFragment.OnOptionsClickListener optionsClickListener = new VideoPlayerFragment.OnOptionsClickListener() {
        @Override
        public void onOptionsClick() {
            if (optionsPopup == null) {
                optionsPopup = new OptionsPopup(VideoDetailNewActivity.this);
            }
            optionsPopup.show(AppState.getInstance().getPlayerOptions(), videoContainer);
            optionsPopup.bindActivity(VideoDetailNewActivity.this);
        }
    };

    PlaybackApi playbackApi = new PlaybackApiImpl();
    SeriesApi seriesApi = new SeriesApiImpl();
    private FavoriteService favoriteService = new FavoriteServiceImpl();
    private InteractiveApi interactiveApi = new InteractiveApiImpl();
    private NoticeApiImpl noticeApi = new NoticeApiImpl();
    AuthBean authBean = null;
    private FreeWatchTipView freeWatchTip = null;
    MessageToast toast = null;
    private String productId = null;
    String categoryId = null;
    String contentId = null;
    private String seriesId = null;
    String playType = "1";
    private String liveId = null;
    int definitionLevel = 6;
    private OrderChoicePopup orderChoicePopup = null;
    private boolean vipChecked = false;
    private int authResult = -2;
    private final String vipOnlyNotice = "该功能只支持VIP用户";
    private final int authModeOne = 1;
    private final int authModeTwo = 2;
    private JsCallbackHandler jsCallbackHandler = new JsCallbackHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("VideoDetailNewActivity", "onCreate");
        mContext = this;
        createdAtMillis = System.currentTimeMillis();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutView = LayoutInflater.from(this).inflate(
                R.layout.video_detail_activity_new, null);
        setContentView(layoutView);
        AppState.getInstance().setAutoLogin(true);

        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            Intent it = new Intent(getBaseContext(), FloatingWindowService.class);
            stopService(it);
        }

        pageStartMillis = System.currentTimeMillis();
        toast = new MessageToast(this);
        navigationCallback = this;
        activityResultHandler.register(getResultKey());

        registerActionReceiver();

        if (getIntent().getExtras().containsKey("params")) {
            String params = getIntent().getExtras().getString("params", null);

            if (params != null) {
                try {
                    JSONObject json = new JSONObject(params);
                    argsBundle.putString("contentId", json.getString("contentId"));
                    argsBundle.putString("clickParam", json.getString("clickParam"));
                    currentUrl = json.optString("extraUrl");
                    extraUrl = json.optString("extraUrl");
                    urlParams = json.optString("urlParams");

                    if (json.has("title")) {
                        argsBundle.putString("title", json.getString("title"));
                    }
                    if (json.has("seek")) {
                        seekMillis = json.getInt("seek");
                        seekMillis *= 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            argsBundle = getIntent().getExtras();
            if (argsBundle != null) {
                currentUrl = argsBundle.getString("extraUrl", "");
                extraUrl = argsBundle.getString("extraUrl", "");
                urlParams = argsBundle.getString("urlParams", "");
            }
        }

        if (URLUtil.isNetworkUrl(extraUrl)) {
            PlayData.getInstance().setBackgroundPlay(true);
        } else {
            PlayData.getInstance().setBackgroundPlay(false);
        }

        initViews();

        initOrientation();

        initPlayerFragment(argsBundle);

        updateBottomVisibility();

        if (StringUtils.isEmpty(currentUrl)
                || AppState.getInstance().isFirstStart()) {
            currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
                    + ServerConfig.getInstance().getVideoPathPrefix()
                    + argsBundle.getString("contentId") + ".html";
        }

        if ("on".equalsIgnoreCase(PreferencesUtils.getDetailSwitch())) {
            isJsBridgeEnabled = true;

            bottomBar.setVisibility(View.GONE);

        } else {
            isJsBridgeEnabled = false;
        }

        if (isJsBridgeEnabled) {
            uiHandler.sendEmptyMessageDelayed(MSG_LOAD_DETAIL_PAGE, 500L);
        }

        initEpisodeTabs(argsBundle);
        super.registerPhoneStateReceiver();

    }


    public TabPageIndicator getTabIndicator() {
        return tabIndicator;
    }

    public void stopPlayer() {
        playerFragment.stopTryLookPlay();
    }

    /**
     * 加载H5页面
     */
    private void loadDetailPage() {
        // 先构造bridge
        if (proxyBridge == null) {
            // 构造默认的js处理类
            jsBridge = new DefaultJsBridge();
            jsBridge.setJsCallback(this);

            proxyBridge = new ProxyBridge<VideoDetailNewActivity>(this, uiHandler,
                    jsBridge);
            proxyBridge.setOnTVStateListener(this);

        }

        if (URLUtil.isNetworkUrl(extraUrl)) {
            currentUrl = extraUrl;
        }

        // 把urlParams编码后追加到URL中
        if (!TextUtils.isEmpty(urlParams)) {
            try {
                StringBuilder sb;
                if (currentUrl.contains("?")) {
                    sb = new StringBuilder();
                    sb.append(currentUrl).append("&urlParams=").append(URLEncoder.encode(urlParams, "UTF-8"));
                    currentUrl = sb.toString();
                } else {
                    sb = new StringBuilder();
                    sb.append(currentUrl).append("?urlParams=").append(URLEncoder.encode(urlParams, "UTF-8"));
                    currentUrl = sb.toString();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        currentUrl = CommonUtils.buildSignedUrl(this, currentUrl);

        hideLoadingView();

        // 已加载过外部页面时不再重新加载
        if (webView != null
                && !TextUtils.isEmpty(webView.getUrl())
                && URLUtil.isNetworkUrl(extraUrl)) {
            return;
        }

        loadingProgress.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webLoadingProgress.setVisibility(View.VISIBLE);
        webProgressBar.setVisibility(View.VISIBLE);

        webView.addJavascriptInterface(proxyBridge, "mAndroid");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                webLoadingProgress.setVisibility(View.GONE);

                if (newProgress < 100
                        && webProgressBar.getVisibility() == View.GONE) {
                    webProgressBar.setVisibility(View.VISIBLE);
                }

                webProgressBar.setProgress(newProgress);

                if (newProgress >= 100) {
                    // 首次加载完成时上报页面耗时
                    if (!reportSent) {
                        pageFinishMillis = System.currentTimeMillis();
                        ActionReport report = new ActionReport(414,
                                contentId, ((int) (pageFinishMillis - pageStartMillis)));
                        report.setUrl(currentUrl);
                        ActionReportManager.getInstance().getActionReports()
                                .add(report);
                        reportSent = true;
                    }
                    webProgressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(currentUrl);
    }
}
