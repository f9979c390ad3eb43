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
import com.zalvafen.e.auth.playback.PlaybackApi;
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
import com.zalvafen.video.beans.TryLookBean;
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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Parcelable;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.callback.ReadyStateCheck;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.AdView;
import com.zalvafen.view.DanmakuPresenter;
import java.io.IOException;
import java.util.ArrayList;
import pl.droidsonroids.gif.GifDrawable;
import android.support.v4.app.FragmentTransaction;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.LoadingDialog;
import org.json.JSONException;
import android.graphics.Paint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.beans.AdInfo;
import com.zalvafen.video.beans.HistoryTimeEntity;
import com.zalvafen.video.beans.Notice4GInfoBean;
import com.zalvafen.video.beans.PopupWindowInteractionBean;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.view.notice.Notice4GViewBuilder;
import org.apache.http.message.BasicNameValuePair;
import com.zalvafen.mediaplayer.MediaPlayerSys;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoEntity;
import java.util.Collections;
import android.view.animation.DecelerateInterpolator;
import com.zalvafen.video.adapter.VarietyAdapter;
import com.zalvafen.video.adapter.VideoEpisodeAdapter2;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.view.DurationScroller;
import java.lang.reflect.Field;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RatingBar;
import android.widget.Toast;
import com.zalvafen.mediaplayer.IjkVideoPlayer;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.config.ImageSizes;
import com.zalvafen.video.service.SmsRegistrar;
import com.zalvafen.video.utils.ViewUtil;
import java.util.Map;
import android.view.WindowManager;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.dlna.DlnaPushController;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.view.DanmakuPresenter.DanmakuListener;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import com.zalvafen.net.RequestListener;
import com.zalvafen.video.beans.SharePlayInfoBeans;
import com.zalvafen.video.beans.SharePlayInfoClickPrams;
import com.zalvafen.video.notification.AudioNotifier;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;
import com.zalvafen.video.beans.AppLifeStateClz;
import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.media.bean.MediaUtil;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.AppState;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.TimerTask;
import java.util.HashMap;

public class VideoDetailNewActivity extends VideoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener, VideoDetailPagerTabAdapter.OnDetailLoadedListener
        , VideoDetailPagerTabAdapter.OnListLoadedListener, ProxyBridge.TVStateListener, TitleListener, StateRestoreListener,
        TrackNavigationListener, BackHandledFragment.BackPressListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener {

	/**
	 * Toggles the favorite state of contentId for the audio player; prepareAudioTrack registers it
	 * with setPlaybackListener. isReady reports isCollections, which onFavorited and
	 * onNotFavorited keep current. prepare removes the favorite when it is set and adds it
	 * otherwise, and in both cases asks for the status again afterwards.
	 */
	private class FavoriteToggle implements ReadyStateCheck {
		@Override
		public void prepare() {
			if (isReady()) {
				// favService is created only inside requestFavoriteStatus, so this branch needs
				// that method to have run at least once before.
				VideoDetailNewActivity.this.favService.removeFavorite(VideoDetailNewActivity.this.contentId,
						new RequestCallback() {
							@Override
							public void onRequestSuccess(int requestCode, Object result) {
								onCancelFavoriteResult(requestCode, (Response) result);
							}

							public void onCancelFavoriteResult(int what,
									Response output) {
								ToastUtils.showText(
										VideoDetailNewActivity.this, "取消收藏");

								// The status is fetched again so that isCollections, and in audio
								// mode the notifier's saved state, follow the server after the
								// removal.
								VideoDetailNewActivity.this.requestFavoriteStatus();
							}

							@Override
							public void onRequestFail(int what,
									Response output) {
							}

						}, new NameValuePair[0]);
			} else {
				// Not favorited yet: collectContent sends the add request, and
				// requestFavoriteStatus is issued right after it rather than from its callback.
				VideoDetailNewActivity.this.collectContent();
				VideoDetailNewActivity.this.requestFavoriteStatus();
			}
		}

		@Override
		public boolean isReady() {
			return VideoDetailNewActivity.this.isCollections;
		}

	}

	/**
	 * Counts down the delay before the float view opens the order dialog. showFloatView starts it
	 * with the float config's delay and a 1000 ms step. Each tick writes the remaining whole
	 * seconds into floatDesc; at the end the float view is hidden and the order dialog opens.
	 * AuthClickListener and hideCountDown can cancel it earlier.
	 */
	class AuthCountDownTimer extends CountDownTimer {
		private AuthBean authBean;
		private PayAuthManager mPayAuthCallback;
		private TextView floatDesc;

		public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean authBean, PayAuthManager mPayAuthCallback, TextView floatDesc) {
			super(millisInFuture, countDownInterval);
			this.authBean = authBean;
			this.mPayAuthCallback = mPayAuthCallback;
			this.floatDesc = floatDesc;
		}

		@Override
		public void onFinish() {
			floatView.setVisibility(View.GONE);
			mPayAuthCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 4999 ms left shows 4, followed by the
			// float_option text.
			floatDesc.setText(millisUntilFinished / 1000L + getResources().getString(R.string.float_option));
		}
	}

	/**
	 * Callback pair fed by requestDetailInfo. onDetailLoaded receives every non-null detail
	 * response, and onLoadStart is called when the response is null or the request fails, so
	 * implementations treat it as the no-detail case.
	 */
	public interface VideoDetailLoadListener {
		void onLoadStart();

		void onDetailLoaded(ResponseInfo<VideoDetailItem> response);
	}

    private static final String TAG = "VideoDetailNewActivity";
    /**
     * Static, so every instance of this screen shares one value. playEpisodeById clears it,
     * onRestoreState sets it from refreshData, and it reaches the player as the isRefreshExp
     * extra.
     */
    private static boolean isRefreshing = true;
    private static final String SCROLLER_FIELD = "mScroller";
    private static final int REQUEST_CODE_LOGIN = 200;
    private static final int RETRY_DELAY_MS = 100;
    /**
     * The MSG_ values are the what codes that uiHandler switches on.
     */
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
    /**
     * Share of the screen height given to the windowed player and its ads. initPlayerFragment
     * passes it as the width scale, and showAdView and exitFullScreen size portrait ads to
     * screenHeight times 0.35; for example, 1920 px gives 672.
     */
    public static final float DIM_ALPHA = 0.35F;
    protected static final int MSG_HANDLE_REFRESH = 52;
    public static final boolean ENABLE_DEBUG = false;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_POSITION = 104;
    public static final int REQUEST_SHARE = 101;
    /**
     * Static container for overlays laid on the player: ad views, pause images and the free-watch
     * tip. initViews assigns it, so it points at the layout of the detail screen created most
     * recently.
     */
    public static RelativeLayout videoContainer;

    /**
     * Fields requested with the series list for an ordinary area (type 100). RELATED_FIELDS below
     * is used instead when isSpecialArea marks area type 104.
     */
    private static String[] EPISODE_FIELDS = {"contentId", "productId"};

    /**
     * Field names sent with every queryVideoDetail call made by requestDetailInfo and
     * requestDetailThenTabs.
     */
    private static String[] detailInfoKeys = {"title", "description", "orgairdate",
            "cast", "director", "categoryName", "categoryId", "productId", "ptype", "ismulti", "nowseriescount", "seriescount",
            "releasyear", "length", "subcategoryName", "originalcountry", "host", "playCount", "himgM7", "imgM7", "imgnormal", "issueNo",
            "cpid", "cpname", "productName", "updatetime", "averageScoreValue", "noticeContentId"};

    private static String[] RELATED_FIELDS = {"description",
            "himgM7", "categoryId", "contentId", "productId", "length"};
    /**
     * Fields requested by requestRelatedVideo, whose first result becomes the player's related
     * item.
     */
    private static String[] RELATED_QUERY_FIELDS = {"description", "imgM7",
            "himgM7", "productId", "categoryId", "length", "contentType"};

    /**
     * The H5 detail page. loadDetailPage fills it only when the detail switch is on, but
     * onDestroy, reloadWebPage and the JS callbacks address it whenever they run.
     */
    public MyWebView webView;
    /**
     * Share popup created by showSharePopup. While it is showing, requestShareInfo does nothing,
     * and a second showSharePopup call closes it.
     */
    public PopupWindow floatingPopup;
    /**
     * Timed ad matched to contentId by loadTimingAd; enterFullScreen hands it to PlayerController
     * when an AdView exists.
     */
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
    private ScreenOrientationListener orientationListener;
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
    /**
     * Set to this activity in onCreate and given to the pager adapter, which calls onRestoreState
     * back through it.
     */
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
	public LinearLayout adView;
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
    private String limitSeconds;
    private boolean playRecorded;
    GifImageView audioAnimView;
    ImageView audioIcon;
    private View layoutView;
    private DetailController detailController;
    /**
     * Set by the audio panel's near-end callback. requestPlayInfo stops the audio player only
     * while this is false, and resetPlayer clears it when authType has changed since the last
     * audio session.
     */
    boolean isPlayingFree;
    private TextView vipTipText;
    private TextView buyCiText;
    private VideoDataRequester playbackRequester;
    private String parentSiteFolderId;
    private ActionReceiver actionReceiver;
    private int retryDelay;
    private boolean networkChanged;
    private boolean collected;
    private PlayerControl playerControl;
    Track currentTrack;
    /**
     * Whether the audio player was playing when the panel last toggled; onResume uses it to resume
     * mediaController once, provided the network is up.
     */
    private boolean pendingNetworkResume;
    private FavoriteToggle favoriteCallback;
    /**
     * Name of the JS callback that asked for audio mode. JsCallbackHandler stores it, and
     * prepareAudioTrack sends it again when resumeAudioMode is set.
     */
    private String pendingCallback;
    public boolean isFullScreen;
    /**
     * Episode list built by loadEpisodes, or from the series_list extra for click types 0 and 6.
     * playEpisodeById looks episodes up in it; null means no list has been built yet.
     */
    public List<VideoDetailItem> detailItems;
    public LinearLayout commentLayout;
    public EditText commentInput;
    public Button commentSendButton;
    public Button sendBtn2;
    public boolean isActive = false;
    /**
     * Gate for loadEpisodes. The first call clears it, so later list callbacks are ignored;
     * onRestoreState sets it back to true for click types 3 and 4 when the data is not only being
     * refreshed.
     */
    private boolean autoPlayEnabled = true;
    private Bundle savedArgs = new Bundle();
    /**
     * The first player fragment is created with null arguments; later ones get the bundle passed
     * to initPlayerFragment.
     */
    private boolean firstOpen = true;
    public boolean isLandscape = false;
    private boolean isSpecialArea = false;
    /**
     * The current play arguments, shared by most methods. Some paths clear and refill it; others
     * replace it outright: onCreate can take the intent extras, and startPlayerWithAd stores the
     * very bundle it is given, so a later clear also empties that caller's bundle.
     */
    private Bundle argsBundle = new Bundle();
    private int currentIndex = -1;
    /**
     * -1 means no selection. playEpisodeById sets it to the matched index in detailItems, and
     * startDownload passes it to the pager as the selection.
     */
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
    /**
     * Set in onCreate and compared with the moment the page first reaches 100%, so the page load
     * time is reported once.
     */
    private long pageStartMillis = 0L;
    private long pageFinishMillis = 0L;
    private int clickCount = 0;
    boolean resumeOnStart = false;
    /**
     * Start offset from the JSON params "seek" value in seconds; for example, 90 becomes 90000 ms.
     * applyPlayInfo plays from it once and then sets it to 0.
     */
    int seekMillis = 0;

    /**
     * Built while the activity is constructed, so the no-argument Handler runs its messages on the
     * main thread. The bind-phone timer, the SMS registrar and the web bridge post here when they
     * need to touch views.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case MSG_HANDLE_REFRESH:
                    reloadWebPage();
                    break;
                case MSG_SHOW_AD:
                    // Marks loading as finished and starts the share-info request chain.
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
                    // getInt reads only an int value, so a String stored under clickParam would
                    // read as 0 here. initEpisodeTabs, which onCreate calls before this delayed
                    // message can run, stores it as an int when it builds the tabs.
                    int clickParam = argsBundle.getInt("clickParam");
                    // Episode click types 3 and 4 are left out here because loadEpisodes and
                    // onRestoreState load the page themselves, with the episode's playContentId.
                    if (clickParam != 4 && clickParam != 3) {
                        loadDetailPage();
                    }
                    break;
                }
                case MSG_SHOW_BIND_DIALOG:
                    showBindPhoneDialog();
                    break;
                case MSG_CLEAR_PLAYER_CONTAINER:
                    // Posted by onDestroy, so this runs only after onDestroy has returned.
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
    private String successCallback = JsBridge.SUCCESS_CALLBACK_KEY;
	private String errorCallback = JsBridge.ERROR_CALLBACK_KEY;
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

    /**
     * A long press on the player copies its play URL; returning false leaves the event unconsumed.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            CommonUtils.copyPlayUrl(playerFragment, VideoDetailNewActivity.this);
            return false;
        }
    };

    /**
     * Shows or hides the download button. A detail response with info uses its download limit;
     * missing info or a failed request (onLoadStart) counts as limited, which hides the button.
     */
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

            setDownloadHidden(downloadLimited);
        }

        @Override
        public void onLoadStart() {
            Logger.debug("VideoDetailNewActivity", "OnGetVODDetailFail");
            downloadLimited = true;
            setDownloadHidden(downloadLimited);
        }
    };

    /**
     * Keeps the try-look tip in step with the player's popups. The tip shows when the popups
     * appear, unless it is already showing or an options popup has been created, and is dismissed
     * when they hide. onPause calls this with false.
     */
    private VideoPlayerFragment.PopupVisibilityListener popupStateListener = new VideoPlayerFragment.PopupVisibilityListener() {
        @Override
        public void onPopupStateChanged(boolean show) {
            if (infoDialog != null) {
                if (show) {
                    if (!infoDialog.isShowing() && optionsPopup == null) {
                        infoDialog.showTip();
                    }
                } else {
                    infoDialog.dismiss();
                }
            }
        }
    };

    private VideoPlayerFragment.OnOptionsClickListener optionsClickListener = new VideoPlayerFragment.OnOptionsClickListener() {
        @Override
        public void onOptionsClick() {
            // The options popup is created once and reused. It shows the bundle last saved to
            // AppState by startPlayback, requestAuth or requestAuth2.
            if (optionsPopup == null) {
                optionsPopup = new OptionsPopup(VideoDetailNewActivity.this);
            }
            optionsPopup.show(AppState.getInstance().getBundle(), videoContainer);
            optionsPopup.bindActivity(VideoDetailNewActivity.this);
        }
    };

    /** The trial ran out: the free-watch tip (sign in, or buy) takes the player's place, as on the VR page. */
    private VideoPlayerFragment.TryLookListener tryLookListener = new VideoPlayerFragment.TryLookListener() {
        @Override
        public void onTryLookComplete() {
            // Shown once: adDialog2 stays set until the next trial auth response releases it, so
            // further completions are ignored until then.
            if (adDialog2 == null) {
                adDialog2 = new FreeWatchTipView(VideoDetailNewActivity.this);
                adDialog2.show(AppState.getInstance().isRemembered(), videoContainer);
                adDialog2.setListener(VideoDetailNewActivity.this);
            }
        }
    };

    /**
     * Request helpers. detailRepository, declared further down, carries most of the detail, play
     * and history queries.
     */
    PlaybackApi playbackApi = new VideoDataRequester();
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
    /**
     * Switches audio mode on and off for sendCallback and answers the page's JS callback.
     */
    private JsCallbackHandler jsCallbackHandler = new JsCallbackHandler();

    /**
     * Parses the launch arguments, builds the views and the player fragment, chooses between the
     * H5 page and native tabs, and starts the detail and playback chain through initEpisodeTabs.
     * initViews must follow the argument parsing because it reads argsBundle for JSON launches.
     * updateBottomVisibility runs while isJsBridgeEnabled is still false, so it shows the bottom
     * bar, and the switch check below hides it again when the switch is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("VideoDetailNewActivity", "onCreate");
        mContext = this;
        // The pieces name this context appContext and context.
        appContext = this;
        context = this;
        createdAtMillis = System.currentTimeMillis();

        // Must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutView = LayoutInflater.from(this).inflate(
                R.layout.video_detail_activity_new, null);
        setContentView(layoutView);
        AppState.getInstance().setAutoLogin(true);

        // A floating-window player left running is stopped before this screen sets up its own
        // player.
        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            Intent it = new Intent(getBaseContext(), FloatingWindowService.class);
            stopService(it);
        }

        pageStartMillis = System.currentTimeMillis();
        toast = new MessageToast(this);
        navigationCallback = this;
        activityResultHandler.register(getResultKey());

        registerActionReceiver();

        // Two launch forms. One is a JSON string under "params" carrying contentId, clickParam,
        // extraUrl, urlParams and an optional title and seek; the other is plain extras, which
        // become argsBundle as a whole. getExtras() must not be null here.
        if (getIntent().getExtras().containsKey("params")) {
            String params = getIntent().getExtras().getString("params", null);

            if (params != null) {
                try {
                    JSONObject json = new JSONObject(params);
                    argsBundle.putString("contentId", json.getString("contentId"));
                    // On this path clickParam is stored as a String; later readers check for both
                    // Integer and String.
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
                    // Malformed or incomplete JSON leaves only the keys read before the failure.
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

        // Background play is switched on only when extraUrl is an http or https URL.
        if (URLUtil.isNetworkUrl(extraUrl)) {
            PlayData.getInstance().setBackgroundPlay(true);
        } else {
            PlayData.getInstance().setBackgroundPlay(false);
        }

        initViews();

        initOrientation();

        initPlayerFragment(argsBundle);

        updateBottomVisibility();

        // Default page: the H5 host, the video path prefix, contentId and ".html"; for example,
        // contentId 123 gives <host><prefix>123.html. On the app's first start this also replaces
        // a URL taken from extraUrl.
        if (StringUtils.isEmpty(currentUrl)
                || AppState.getInstance().isFirstStart()) {
            currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
                    + ServerConfig.getInstance().getVideoPathPrefix()
                    + argsBundle.getString("contentId") + ".html";
        }

        // A stored detail switch of "on" (in any letter case) selects the H5 page. The native
        // bottom bar is hidden, and the episode and tab flows later load the page instead of
        // building pager tabs.
        if ("on".equalsIgnoreCase(PreferencesUtils.getDetailSwitch())) {
            isJsBridgeEnabled = true;

            bottomBar.setVisibility(View.GONE);

        } else {
            isJsBridgeEnabled = false;
        }

        if (isJsBridgeEnabled) {
            // The page loads 500 ms later through MSG_LOAD_DETAIL_PAGE, after initEpisodeTabs
            // below has run.
            uiHandler.sendEmptyMessageDelayed(MSG_LOAD_DETAIL_PAGE, 500L);
        }

        // Starts the argument chain. Depending on clickParam it plays at once, asks for the detail
        // first, or builds the tabs that lead to the episode list.
        initEpisodeTabs(argsBundle);
        super.registerPhoneStateReceiver();

    }


    /**
     * Null until initTabs has run in native mode.
     */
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
            // The bridge is created once and reused on later loads; it routes page calls back to
            // this activity and posts through uiHandler.
            jsBridge.setJsCallback(this);

            proxyBridge = new ProxyBridge<VideoDetailNewActivity>(this, uiHandler,
                    jsBridge);
            proxyBridge.setOnTVStateListener(this);

        }

        // An external network extraUrl always replaces the URL the caller prepared, so episode
        // changes keep the external page.
        if (URLUtil.isNetworkUrl(extraUrl)) {
            currentUrl = extraUrl;
        }

        // 把urlParams编码后追加到URL中
        if (!TextUtils.isEmpty(urlParams)) {
            try {
                StringBuilder sb;
                // urlParams is URL-encoded and joined with & or ?, depending on whether a query
                // already exists. For example, a=b on .../1.html gives .../1.html?urlParams=a%3Db,
                // and on .../1.html?x=1 gives ...?x=1&urlParams=a%3Db. Each call appends again to
                // the currentUrl it starts from.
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

        // The URL passes through buildSignedUrl only after urlParams has been added.
        currentUrl = CommonUtils.buildSignedUrl(this, currentUrl);

        hideLoadingView();

        // 已加载过外部页面时不再重新加载
        if (webView != null
                && !TextUtils.isEmpty(webView.getUrl())
                && URLUtil.isNetworkUrl(extraUrl)) {
            return;
        }

        // Page mode: the native loading and refresh layouts give way to the WebView, and the
        // buffer bar shows until the first progress event.
        liveLoadingBar.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        bufferBar.setVisibility(View.VISIBLE);
        webProgressBar.setVisibility(View.VISIBLE);

        webView.addJavascriptInterface(proxyBridge, "mAndroid");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Every load sets a new chrome client, but reportSent keeps the load-time report to the
        // first page that reaches 100%.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                bufferBar.setVisibility(View.GONE);

                if (newProgress < 100
                        && webProgressBar.getVisibility() == View.GONE) {
                    webProgressBar.setVisibility(View.VISIBLE);
                }

                webProgressBar.setProgress(newProgress);

                if (newProgress >= 100) {
                    // 首次加载完成时上报页面耗时
                    if (!reportSent) {
                        pageFinishMillis = System.currentTimeMillis();
                        // Report 414 carries the milliseconds since onCreate; pageStartMillis 1000
                        // and completion at 3500 give 2500.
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

	public static final float SCALE_RATIO = 0.35F;
	public static final int REQUEST_CODE_ORDER = 104;
	private TextView arrowView;
	Context appContext;
	private int refreshFlag;
	private RelativeLayout liveShowLayout;
	private ProgressBar liveLoadingBar;
	private ProgressBar bufferBar;
	private String historyContentId;
	private View playerContainer2;
	private AudioControlPanel playerControls;
	private VideoDataRequester historyRequester;
	public Button submitButton2;
	public boolean isPrepared = false;
	private int episodeIndex = -1;
	private boolean episodeVisible = false;
	private boolean isOrderAsc = true;
	private List<RecommendData> seriesList = null;
	String parentContentId = null;

	/**
	 * Finds the views, wires their click listeners, works out the parent content and folder ids
	 * from the intent, and sets up the audio-mode GIF and control panel. onCreate calls it after
	 * the launch arguments have been parsed.
	 */
	private void initViews(){
		webView = (MyWebView) findViewById(R.id.webview_videodetail);
		webProgressBar = (ProgressBar) findViewById(R.id.pb_detail_webview);

		downloadRadio = (RadioButton) findViewById(R.id.rbtn_menu_download) ;
		// The download entry stays hidden until a detail response allows downloads (see
		// detailLoadListener).
		downloadRadio.setVisibility(View.GONE);

		adView = (LinearLayout) findViewById(R.id.comment_input_lin) ;

		commentInput = (EditText) findViewById(R.id.comment_input_et) ;
		commentSendButton = (Button) findViewById(R.id.comment_sender_btn) ;

		submitButton2 = (Button) findViewById(R.id.btn_try_to_see_order);

		titleView = (AlwaysMarqueeTextView) findViewById(R.id.tv_price);
		arrowView = (TextView) findViewById(R.id.tv_more_choose);
		tabGroup = (RadioGroup) findViewById(R.id.fragment_radioGroup_bottom);
		bottomBar = (LinearLayout) findViewById(R.id.fragment_ll_bottom);
		bottomBar2 = (LinearLayout) findViewById(R.id.ll_order);
		titleView2 = (TextView) findViewById(R.id.tv_order_price);
		countdownText = (TextView) findViewById(R.id.video_detail_player_btn_reAuth);
		backImage = (ImageView) findViewById(R.id.iv_vod_vip_bg);
		closeButton = (ImageButton) findViewById(R.id.video_center_play);
		playerContainer = (RelativeLayout) findViewById(R.id.video_detail_player_layout);
		actionButton = (Button) findViewById(R.id.refresh_bt) ;
		adContainer =(RelativeLayout) findViewById(R.id.live_interact_refresh_layout);
		viewPager = (ViewPager) findViewById(R.id.live_interact_tab_viewflow) ;
		liveShowLayout = (RelativeLayout) findViewById(R.id.live_interact_showview) ;
		liveLoadingBar = (ProgressBar) findViewById(R.id.live_interact_loading) ;
		bufferBar = (ProgressBar) findViewById(R.id.pb_webview_loading);
		defaultRadio = (RadioButton) findViewById(R.id.rbtn_menu_favour);
		// The static overlay container is pointed at this instance's layout.
		videoContainer = (RelativeLayout) findViewById(R.id.rl_ad);
		definitionIcon = (ImageView)findViewById(R.id.fold);
		definitionText = (TextView) findViewById(R.id.selectdefinition);
		closeDefinitionButton = (Button) findViewById(R.id.btn_close_definiton);
		definitionLayout = (LinearLayout) findViewById(R.id.linearLayout_selectdefinition);
		authPlayLayout = (RelativeLayout)findViewById(R.id.setmenu);
		// The download and definition bar starts hidden; showAuthPlayLayout reveals it.
		authPlayLayout.setVisibility(View.GONE);
		vipTipText = (TextView)findViewById(R.id.tv_vip_tip);
		buyCiText = (TextView)findViewById(R.id.tv_buy_video_ci);
		buyCiText.setOnClickListener(this);
		floatView =(RelativeLayout)findViewById(R.id.float_view);
		floatTitle= (TextView)findViewById(R.id.flv_title);
		floatButton= (Button)findViewById(R.id.flv_btn);
		floatDesc = (TextView)findViewById(R.id.flv_dec);

		closeDefinitionButton.setOnClickListener(this);
		definitionLayout.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		arrowView.setOnClickListener(this);
		countdownText.setOnClickListener(this);
		submitButton2.setOnClickListener(this);

		tabGroup.setOnCheckedChangeListener(this) ;
		screenWidth = StateViewManager.getInstance().getScreenHeight();
		refreshFlag = StateViewManager.getInstance().getScreenWidth();

		resetViewState();


		closeButton.setVisibility(View.VISIBLE);
		// Without a parentContentid extra, the launched contentId is its own parent;
		// parentSiteFolderId falls back to siteFolderId in the same way.
		if(TextUtils.isEmpty(getIntent().getExtras().getString("parentContentid"))){
			parentContentId = getIntent().getExtras().getString("contentId");
		}else{
			parentContentId= getIntent().getExtras().getString("parentContentid");
		}
		if(TextUtils.isEmpty(getIntent().getExtras().getString("parentSiteFolderId"))){
			parentSiteFolderId = getIntent().getExtras().getString("siteFolderId");
		}else {
			parentSiteFolderId = getIntent().getExtras().getString("parentSiteFolderId");
		}

		// For JSON launches the parent is the contentId from the params, which onCreate has put
		// into argsBundle before calling here.
		if(getIntent().getExtras().containsKey("params")){
			parentContentId = argsBundle.getString("contentId");
		}

		NetworkUtil.showMobileWarning(appContext, 2);

		audioAnimView = (GifImageView)findViewById(R.id.iv_playAudio);
		try {
			// The audio-mode GIF comes from the app's assets. If the file cannot be opened, the
			// view keeps no drawable and the stack trace is printed.
			GifDrawable gifDrawable = new GifDrawable(getResources().getAssets().open("img_audio_pause_bg.gif"));
			audioAnimView.setImageDrawable(gifDrawable);
		} catch (IOException e) {
			e.printStackTrace();
		}
		audioIcon = (ImageView)findViewById(R.id.iv_back);
		audioIcon.setOnClickListener(this);

		playerControls = new AudioControlPanel();
		// The audio panel's views stand in this screen's own layout.
		playerContainer2 = layoutView;
		playerControls.init(this,playerContainer2);
		// Panel events: a play or pause press records whether onResume should resume the audio
		// player, and nearing the end marks free play and tells the fragment that playback is
		// complete.
		playerControls.setPanelListener(new AudioControlPanel.PanelListener() {
			@Override
			public void onPlayPauseRequested(boolean isPlaying) {
				pendingNetworkResume = isPlaying;
			}

			@Override
			public void onNearEnd() {
				isPlayingFree = true;
				if (playerFragment != null){
					playerFragment.onPlaybackComplete();
				}
			}
		});
	}

	/**
	 * Finds the most recent history entry of this series. Among entries whose parentId equals
	 * parentContentId (or contentId when that is null), the one with the greatest getTime wins,
	 * and the first one wins a tie. Entries (A, 5) and (B, 9) give B. With no match,
	 * historyContentId keeps its previous value.
	 */
	private void findHistoryContentId(List<HistoryBean> response){
		LogUtil.debug("VideoDetailNewActivity", "getHistoryContentId");
		String parentId = parentContentId == null ?contentId:parentContentId;
		HistoryBean maxBean = null;
		for (HistoryBean historyBean : response) {
			String historyParentId = historyBean.getParentId();
			if(parentId != null && parentId.equals(historyParentId)){
				if (maxBean == null || historyBean.getTime(
				) >maxBean.getTime()) {
					maxBean = historyBean;
				}
			}
		}
		if (maxBean != null) {
			historyContentId = maxBean.getContentId();
		}
		LogUtil.debug("VideoDetailNewActivity", "getHistoryContentId:"+historyContentId);
	}

	/**
	 * Asks for history entries with the arguments "0" and "40" and the listed fields. On success
	 * or failure alike it goes on to requestDetailInfo, so historyContentId is settled before
	 * loadEpisodes picks an episode.
	 */
	private void requestHistory(){
		historyRequester = new VideoDataRequester();
		historyRequester.queryHistory("0", "40", new String[]{"length",
				"himgM8",
				"categoryId",
				"contenttype",
				"indexid",
				"productId",
				"parentId"},new RequestCallback<BaseEntity<List<HistoryBean>>>() {

			@Override
			public void onRequestSuccess(int requestCode, BaseEntity<List<HistoryBean>> entity) {
				if (entity != null && !ListUtils.isEmpty(entity.getInfo())){
					findHistoryContentId(entity.getInfo());
				}
				requestDetailInfo(episodeTab,101);
			}

			@Override
			public void onRequestFail(int requestCode, Response response) {
				requestDetailInfo(episodeTab,101);
			}

			@Override
			public void onPreRequest(int flag) {

			}
		});
	}

	/**
	 * Turns a series list into detailItems and starts the chosen episode. It runs once per
	 * autoPlayEnabled cycle; type is the click type, and isAsc is the order flag passed on as
	 * orderBy. Click types 3 and 4 play an episode, 0 and 6 only rebuild the list from the
	 * series_list extra, and any other type hides the episodes.
	 */
	public void loadEpisodes(List<VideoBeans> videoList, int type,boolean isAsc) {
		if(!autoPlayEnabled) {
			return ;
		}
		autoPlayEnabled = false ;
		switch(type){
			case 3:
			case 4:
				isOrderAsc = isAsc ;
				detailItems = new ArrayList<>();
				// Each matching index overwrites episodeIndex, so the last match wins. Launches
				// from the live interactive screen match the launched contentId; other launches
				// match the history entry.
				for(int i=0;i<videoList.size();i++){
					VideoBeans vb = videoList.get(i);
					VideoDetailItem vdi = new VideoDetailItem();
					vdi.setContentId(vb.getContentId());
					vdi.setSeriescount(videoList.size());
					vdi.setProductId(vb.getProductId());
					vdi.setSeriesId(vb.getSeriesId());
					vdi.setTitle(vb.getTitle());
					vdi.setShowNum(String.valueOf(vb.getSeriesId()));
					detailItems.add(vdi);
					if(getIntent().hasExtra("from_live_interactive") && getIntent().getExtras().getString("contentId").equalsIgnoreCase(vb.getContentId())){
						episodeIndex = i ;
					}else if(historyContentId != null && historyContentId.equals(vb.getContentId())){
						episodeIndex = i ;
					}
				}
				String playContentId;
				episodeVisible = true ;
				if(!getIntent().hasExtra("from_live_interactive")) {
					// Starts from the history episode when one matched, and from index 0
					// otherwise; an exact contentId match then takes over. For [e1, e2, e3] with
					// history e2 and a contentId not in the list, index 1 plays. contentId must
					// not be null here.
					int targetIndex = (historyContentId != null && episodeIndex != -1) ? episodeIndex : 0;
					for(int i =0 ;i < videoList.size() ;i++){
						if(contentId.equals(videoList.get(i).getContentId())){
							targetIndex = i ;
							break ;
						}
					}
					VideoBeans vb = videoList.get(targetIndex);
					playContentId = vb.getContentId();
					// episodeIndex takes the target only when no match in the loop above has set
					// it.
					if(episodeIndex == -1){
						episodeIndex = targetIndex;
					}
				}else{
					// Launches from the live interactive screen play the launched content and
					// adopt its folder id.
					playContentId = getIntent().getExtras().getString("contentId");
					contentId = playContentId;
					siteFolderId = getIntent().getExtras().getString("siteFolderId");
				}
				// In page mode, child content from a prevue list opens the parent's page with
				// playContentId, and other content opens its own page; for example, parent P and
				// episode E give .../P.html?playContentId=E.
				if(isJsBridgeEnabled) {
					if(isChildContent){
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()+ServerConfig.getInstance().getVideoPathPrefix()+parentContentId+".html?playContentId="+playContentId;
					}else {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()+ServerConfig.getInstance().getVideoPathPrefix()+playContentId+".html?playContentId="+playContentId;
					}
					loadDetailPage();
				}
				// The play bundle carries the list, the order and the visibility flag so the
				// player can show its episode strip; check4GNoticeAndPlay then parses these same
				// keys back into the fields.
				argsBundle.putBoolean("orderBy",isOrderAsc);
				argsBundle.putBoolean("episodevisiable",episodeVisible);
				argsBundle.putString("contentId",playContentId);
				argsBundle.putString("parentContentid",parentContentId);
				argsBundle.putParcelableArrayList("episodes",(ArrayList<? extends Parcelable>) detailItems);
				argsBundle.putString("siteFolderId",siteFolderId);
				argsBundle.putString("parentSiteFolderId",parentSiteFolderId);
				check4GNoticeAndPlay(argsBundle);
				break;
			case 0:
			case 6:
				detailItems = new ArrayList<>() ;
				// With a series_id extra, that index (1 when the extra is missing) picks the item
				// from the series_list extra, and contentId and siteFolderId follow it. No
				// playback starts on this path.
				if(getIntent().hasExtra("series_id")){
					seriesList = getIntent().getParcelableArrayListExtra("series_list") ;
					for (int i = 0;i < seriesList.size() ; i++){
						VideoDetailItem mVideoDetailItem = new VideoDetailItem();
						mVideoDetailItem.setContentId(seriesList.get(i).getContentId());
						mVideoDetailItem.setProductId(seriesList.get(i).getProductId());
						mVideoDetailItem.setTitle(seriesList.get(i).getTitle());
						detailItems.add(mVideoDetailItem);
					}
					argsBundle.putInt("indexid",getIntent().getIntExtra("series_id",1));
					contentId=detailItems.get(getIntent().getIntExtra("series_id",1)).getContentId();
					siteFolderId=seriesList.get(getIntent().getIntExtra("series_id",1)).getSitefolderid();
					argsBundle.putString("contentId",contentId);
					argsBundle.putString("siteFolderId",siteFolderId);
				}
				episodeVisible = false ;
				break;
			default:
				episodeVisible = false ;
				argsBundle.putBoolean("episodevisiable",episodeVisible);
				break ;
		}
	}

	/**
	 * Takes the initial mode from the configuration. The sensor listener takes over afterwards,
	 * but only when the device can report orientation.
	 */
	private void initOrientation() {
		//start setup orientation stuff
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			isFullScreen = true ;
			lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
			landscapeOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			isFullScreen = false ;
			lastOrientation = Configuration.ORIENTATION_PORTRAIT;
			landscapeOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		orientationListener = new ScreenOrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL) ;
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}
	/**
	 * Static flag. While it is set, onResume sends the login outcome to the page and then clears
	 * it; onDestroy also clears it.
	 */
	public static boolean fullScreen = false;
	public static RelativeLayout rootLayout;
	private int viewHeight;
	/**
	 * Series id of the episode being played, set by playEpisodeById and given to
	 * activityResultHandler in startPlayback. It is compared with lastAuthType to detect a change
	 * since the last audio session.
	 */
	private int authType = -1;
	/**
	 * 1 while playing and 2 while the download bar is open or a definition has been picked; it is
	 * passed to the adapter with clickParam.
	 */
	public int playMode = 1;
	private PopupWindow popupWindow = null;
	private String jsCollectCallback = JsBridge.SUCCESS_CALLBACK_KEY;
	private boolean playRequested = false;
	/**
	 * Set when a contentId is picked under click type 3; applyPlayInfo then plays from 0 once and
	 * clears it.
	 */
	boolean hasClickedFree = false;
	private String indexId = null;
	private String recommendId = null;
	/**
	 * Click type of the current content, 6 by default. Across this class, 3 and 4 take the episode
	 * paths, and 0 and 6 take the related-video and series_list paths.
	 */
	int clickParam = 6;
	private LoadingDialog loadingDialog = null;
	private boolean bannerShown = false;

	/**
	 * Creates the player fragment under tag "A" and registers every callback the fragment uses to
	 * ask this screen to play something. If a fragment with that tag already exists, it is reused
	 * as it is and no callbacks are set again; handleFocusChange calls this after each
	 * authorization and lands on that early return.
	 */
	private void initPlayerFragment(Bundle args) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		VideoPlayerFragment currentPlayerFragment = (VideoPlayerFragment) getSupportFragmentManager()
				.findFragmentByTag("A");
		if (currentPlayerFragment != null) {
			playerFragment = currentPlayerFragment;
			return;
		}

		// openType goes to PlayerFactory before the fragment is created.
		if (args != null && args.containsKey("openType")) {
			PlayerFactory.setOpenType(args.getInt("openType"));
		}
		playerFragment = VideoPlayerFragment.newInstance();
		playerFragment.setPlayerCallback((MediaPlayerListener) this);
		playerFragment.setDanmakuFilter(this);
		playerFragment.setDanmakuListener(this);
		playerFragment.setTryLookListener(tryLookListener);
		if (firstOpen) {
			playerFragment.setArguments(null);
			firstOpen = false;
		} else {
			playerFragment.setArguments(args);
		}
		LogUtil.debug("VideoDetailNewActivity", "width=" + PlayerSettings.fullScreenWidth
				+ ",height=" + PlayerSettings.fullScreenHeight + ",width/height="
				+ (float) PlayerSettings.fullScreenWidth / (float) PlayerSettings.fullScreenHeight);
		playerFragment.setWidthScale(DIM_ALPHA);
		playerFragment.setLandscape(false);
		playerFragment.setTryLookEnabled(true);
		playerFragment.setLongClickListener(longClickListener);
		ft.add(R.id.video_detail_player_layout, playerFragment, "A");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Committing with state loss allowed lets this run after state has been saved; nothing is
		// committed once the manager is destroyed.
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
		playerFragment.setEpisodeSelectListener(new VideoPlayerFragment.EpisodeSelectListener() {

			// An episode picked in the player. The page follows (the parent page with
			// playContentId for child content), and playEpisodeById starts the episode; its return
			// value goes back to the fragment.
			@Override
			public boolean onPlayContentId(String contentId) {
				if (isJsBridgeEnabled) {
					if (isChildContent) {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ parentContentId + ".html?playContentId="
								+ contentId;
					} else {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ contentId + ".html?playContentId=" + contentId;
					}
					loadDetailPage();
				}
				playRequested = true;
				return playEpisodeById(contentId);
			}

			@Override
			public boolean onPlayBundle(Bundle bundle) {
				playFromBundle(bundle);
				playRequested = true;
				return false;
			}

			// Plays the next program from a bundle. The bundle replaces argsBundle, the tabs are
			// rebuilt from it, and in page mode its page is loaded. Playback itself is left to
			// initEpisodeTabs and the chain it starts.
			@Override
			public boolean onPlayBundleNext(Bundle bundle) {
				parentContentId = bundle.getString("parentContentid");
				// An int "clickParam" is used as is. Integer.parseInt throws if it is missing or
				// a String that is not numeric.
				if (bundle.get("clickParam") instanceof Integer) {
					clickParam = bundle.getInt("clickParam");
				} else {
					clickParam = Integer.parseInt(bundle.getString("clickParam"));
				}
				argsBundle.clear();
				argsBundle.putAll(bundle);
				// clearNavigationTabs needs navigationTabs to be non-null. Emptying it makes
				// initEpisodeTabs build new tabs for the new clickParam.
				clearNavigationTabs();
				initEpisodeTabs(bundle);
				if (isJsBridgeEnabled) {
					currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
							+ ServerConfig.getInstance().getVideoPathPrefix()
							+ bundle.getString("contentId") + ".html";
					loadDetailPage();
				}
				LogUtil.debug("VideoDetailNewActivity", "相关界面剧集页:"+parentContentId);
				
				return false;
			}
		});
		playerFragment.setContentIdSelectListener(new VideoPlayerFragment.ContentIdSelectListener() {

			@Override
			public boolean onContentIdSelected(String contentId) {
				if (isJsBridgeEnabled) {
					if (isChildContent) {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ parentContentId + ".html?playContentId="
								+ contentId;
					} else {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ contentId + ".html?playContentId=" + contentId;
					}
					loadDetailPage();
				}
				playRequested = true;
				if(clickParam == 3){
					hasClickedFree = true;
				}
				return playEpisodeById(contentId);
			}
		});

		// The player asks to open a bundle. With loginRequired set, the position is recorded,
		// login opens and nothing else happens. Otherwise, when the program-series preference is
		// on, the screen returns to portrait, the bottom area is reset, the bundle is played and
		// the tabs are rebuilt. The fragment always gets false back.
		playerFragment.setBundleInterceptor(new VideoPlayerFragment.BundleInterceptor() {

			@Override
			public boolean onBundleRequested(Bundle args) {
				if (!loginRequired) {
					playerFragment.tryLookPlayed = false;
				} else {
					playerFragment.tryLookPlayed = true;
					onPrevious();
					return false;
				}
				if (args != null
						&& PreferencesUtils.isProgramSeries(appContext)) {

					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					resetPlayerState();
					check4GNoticeAndPlay(args);

					clearNavigationTabs();
					initEpisodeTabs(args);
					argsBundle.clear();
					argsBundle.putAll(args);
					if (isJsBridgeEnabled) {
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ args.getString("contentId")
								+ ".html";
						loadDetailPage();
					}
				}

				return false;
			}

		});
		// Next episode from the player. Any login hint is closed with its close time recorded, the
		// episode index comes from "nextEpisode", and clickParam is copied from argsBundle as an
		// int; then the bundle is played and becomes argsBundle. The tabs are not cleared, so
		// initEpisodeTabs only refreshes them.
		playerFragment.setBundleCallback(new VideoPlayerFragment.BundleCallback() {

			@Override
			public boolean handleBundle(Bundle bundle) {
				if (bundle != null) {
					 if(PlayerController.getInstance().loginHintPopup.isShowing()){
						 PlayerController.getInstance().loginHintPopup.getPopupTimeRecord().setmUserCloseTime(
								 PlayerController.getInstance().getCurrentPosition()+"");
						 PlayerController.getInstance().loginHintPopup.dismiss();
					 }
					playMode = 1;
					episodeIndex = bundle.getInt("nextEpisode");
					currentTabIndex = episodeIndex;

					// clickParam may sit in argsBundle as an Integer or as a numeric String; both
					// end up as an int in the bundle.
					if (argsBundle.containsKey("clickParam")
							&& argsBundle.get("clickParam") instanceof Integer) {
						bundle.putInt("clickParam",
								argsBundle.getInt("clickParam"));
					} else if (argsBundle.containsKey("clickParam")
							&& argsBundle.get("clickParam") instanceof String) {
						bundle.putInt("clickParam",
								Integer.parseInt(argsBundle
										.getString("clickParam")));
					}

					check4GNoticeAndPlay(bundle);
					argsBundle.clear();
					argsBundle.putAll(bundle);
					initEpisodeTabs(bundle);
				}
				if (isJsBridgeEnabled && bundle != null) {
					currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
							+ ServerConfig.getInstance().getVideoPathPrefix()
							+ bundle.getString("contentId") + ".html";
					loadDetailPage();
				}
				return false;
			}
		});
		// In audio mode a tap shows or hides the back icon; otherwise it toggles the player's
		// popups. The fragment always gets false back.
		playerFragment.setViewClickInterceptor(new VideoPlayerFragment.ViewClickInterceptor() {

			@Override
			public boolean onViewClicked(View v) {

				if (audioAnimView.getVisibility() == View.VISIBLE) {
					if (audioIcon.getVisibility() == View.VISIBLE) {
						audioIcon.setVisibility(View.GONE);
					} else {
						audioIcon.setVisibility(View.VISIBLE);
					}
				} else {

					if (playerFragment.isPopupVisible()) {
						playerFragment.togglePopups();
					} else {
						playerFragment.togglePopups();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Works like the bundle interceptor but makes no play call of its own: after the reset,
	 * clearing and rebuilding the tabs lets initEpisodeTabs start playback for the bundle.
	 */
	public void playFromBundle(Bundle args) {
		if (!loginRequired) {
			playerFragment.tryLookPlayed = false;
		} else {
			playerFragment.tryLookPlayed = true;
			onPrevious();
			return;
		}
		if (args != null && PreferencesUtils.isProgramSeries(appContext)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			resetPlayerState();
			clearNavigationTabs();
			initEpisodeTabs(args);
			argsBundle.clear();
			argsBundle.putAll(args);
			if (isJsBridgeEnabled) {
				currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
						+ ServerConfig.getInstance().getVideoPathPrefix()
						+ args.getString("contentId") + ".html";
				loadDetailPage();
			}
		}
	}

	/**
	 * Dispatches an action posted by the H5 page as JSON, for example
	 * {"action":"doCollect","successCb":"cb"}. successCb becomes the name collectContent calls on
	 * success, and errorCb the name it calls on failure. A missing or malformed field raises
	 * JSONException, which drops the whole call.
	 */
	public void handleJsAction(final String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String action = jsonObject.getString("action");
			if (json.contains("successCb")) {
				jsCollectCallback = jsonObject.getString("successCb");
			}
			if (json.contains("errorCb")) {
				errorCallback = jsonObject.getString("errorCb");
			}
			if (!StringUtils.isEmpty(action)) {
				// doEpisodePlay ignores the episode that is already playing, so a repeated click
				// in the page does not restart it.
				if (action.equalsIgnoreCase("doEpisodePlay")) {
					String contentId = jsonObject.getString("contentId");
					if (contentId != null
							&& this.contentId != null
							&& (((contentId !=null && this.contentId !=null)  && this.contentId.equals(contentId)) || (contentId == null && this.contentId == null))) {
						return;
					}
					playRequested = true;
					playEpisodeById(contentId);
				} else if (action.equalsIgnoreCase("doCollect")) {
					collectContent();
				} else if (action.equalsIgnoreCase("doLivePlay")) {
					playLiveFromJson(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Viewing time reported by the page, sent as report 415 with the value parsed from the "time"
	 * field and the current page URL.
	 */
	public void reportPlayTime(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("time")) {
				ActionReport playTimeReport = new ActionReport(
						415, contentId,
						Integer.parseInt(jsonObject.getString("time")));
				playTimeReport.setUrl(currentUrl);
				ActionReportManager.getInstance().getActionReports()
						.add(playTimeReport);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a live or replay play from page JSON. When TimeUtils.isBeforeNow is true for both
	 * times, it is a replay (ptype 2, with the times) authorized by requestAuth2. When it is true
	 * for the start and isAfterNow is true for the end, it is live (ptype 3) through requestAuth;
	 * any other combination starts nothing. Without both times it is treated as live.
	 */
	public void playLiveFromJson(JSONObject json) {
		try {
			Bundle args = new Bundle();
			args.putString("contentId", json.getString("contentId"));
			args.putString("productId", json.getString("productId"));
			if (json.has("startTime") && json.has("endTime")) {
				String startTime = json.getString("startTime");
				String endTime = json.getString("endTime");
				if (TimeUtils.isBeforeNow(startTime)
						&& TimeUtils.isBeforeNow(endTime)) {
					args.putString("startTime", startTime);
					args.putString("endTime", endTime);
					args.putString("ptype", "2");
					requestAuth2(args);
				} else if (TimeUtils.isBeforeNow(startTime)
						&& TimeUtils.isAfterNow(endTime)) {
					args.putString("ptype", "3");
					requestAuth(args);
				}

			} else {
				args.putString("ptype", "3");
				requestAuth(args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays an episode by contentId and returns true only when a prevue was started; every other
	 * path returns false, including paths that do start playback. Lookups go in this order: the
	 * episode list, then the prevue list, then, in page mode with no list at all, a play of the
	 * bare contentId.
	 */
	public boolean playEpisodeById(String contentId) {
		// A null list is treated like an empty one, so no login is asked for before it is
		// loaded.
		if (loginRequired && detailItems != null && !detailItems.isEmpty()) {
			// When login is needed, the position is recorded and the login screen opens instead of
			// playing.
			onPrevious();
			playerFragment.tryLookPlayed = true;
		} else {
			playerFragment.tryLookPlayed = false;
			isRefreshing = false;
			currentTabIndex = -1;
			resetPlayerState();
			if (detailItems != null && !detailItems.isEmpty() && episodeVisible
					&& !TextUtils.isEmpty(contentId)) {
				for (int i = 0; i < detailItems.size(); i++) {
					if (contentId.equalsIgnoreCase(detailItems.get(i)
							.getContentId())) {
						currentTabIndex = i;
						episodeIndex = i;
						// authType takes the episode's seriesId, and currentUrl takes the
						// episode's own page.
						authType = detailItems.get(i).getSeriesId();
						currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
								+ ServerConfig.getInstance().getVideoPathPrefix()
								+ contentId + ".html";
						break;
					}
				}
				// Not in the episode list: a prevue with the same id (compared ignoring case) is
				// played with the parent and the episode list attached.
				if (currentTabIndex == -1
						&& previewList != null
						&& previewList.size() > 0)
				{
					for(int i=0;i<previewList.size();i++){
						if (contentId.equalsIgnoreCase(previewList.get(i)
								.getContentId())) {
							isRefreshing = false;
							episodeVisible = true;
							// 如果是点击的预告片，则播放预告片
							Bundle args = new Bundle();
							args.putString("contentId", contentId);
							if (!StringUtils.isEmpty(parentContentId)) {
								args.putString("parentContentid",
										parentContentId);
							}
							args.putParcelableArrayList("episodes",
									(ArrayList<VideoDetailItem>) detailItems);
							loginRequired = false;
							check4GNoticeAndPlay(args);
							return true;
						}
					}
				}
				if(currentTabIndex == -1){
					return false;
				}
				// Without the program-series preference, only episode click types 3 and 4 play
				// through here.
				if (!PreferencesUtils.isProgramSeries(appContext)
						&& clickParam != 4
						&& clickParam != 3) {
					return false;
				}
				isRefreshing = false;
				episodeVisible = true;
				Bundle args = new Bundle();
				args.putString("contentId",
						detailItems.get(currentTabIndex).getContentId());
				if (!StringUtils.isEmpty(parentContentId)) {
					args.putString("parentContentid", parentContentId);
				}
				args.putString("productId",
						detailItems.get(currentTabIndex).getProductId());
				args.putString("title", detailItems.get(currentTabIndex)
						.getTitle());
				args.putString("description", detailItems.get(currentTabIndex)
						.getDescription());
				args.putString(
						"cover",
						TextUtils.isEmpty(detailItems.get(currentTabIndex)
								.getImgM7()) ? detailItems.get(currentTabIndex)
								.getHimgM7() : detailItems.get(currentTabIndex)
								.getImgM7()); // 封面图
				args.putInt("clickParam", clickParam);
				args.putBoolean("isRefreshExp", isRefreshing);
				args.putBoolean("episodevisiable", episodeVisible);
				args.putBoolean("orderBy", isOrderAsc);
				args.putParcelableArrayList("episodes",
						(ArrayList<VideoDetailItem>) detailItems);
				args.putString("siteFolderId",
					detailItems.get(currentTabIndex).getSitefolderid());
				loginRequired = false;
				check4GNoticeAndPlay(args);

				// The played bundle becomes argsBundle, so later replays (after login in onResume,
				// or from the reauth button) use this episode.
				argsBundle.clear();
				argsBundle.putAll(args);
				return false;
			}
			// No episode list yet in page mode: the bare contentId the page asked for is played.
			if (detailItems == null && isJsBridgeEnabled
					&& !TextUtils.isEmpty(contentId)) {

				isRefreshing = false;
				episodeVisible = true;
				Bundle args = new Bundle();
				args.putString("contentId", contentId);
				if (!StringUtils.isEmpty(parentContentId)) {
					args.putString("parentContentid", parentContentId);
				}
				loginRequired = false;
				check4GNoticeAndPlay(args);

			}
		}
		return false;
	}

	public boolean isBannerShown() {
		return bannerShown;
	}

	public void setBannerShown(boolean bannerShown) {
		this.bannerShown = bannerShown;
	}

	/**
	 * Shown only while the activity is resumed; an existing dialog is reused and made cancelable.
	 */
	private void showLoadingDialog(Context context, String msg) {
		if (isResumed()) {
			if(loadingDialog == null){
				loadingDialog = LoadingDialog.show(context, "", msg);
			}
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}
	}

	/**
	 * Clearing the reference makes the next showLoadingDialog build a fresh dialog.
	 */
	final void dismissLoadingDialog() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	final void hideLoadingDialog() {
		dismissLoadingDialog();
	}

	/**
	 * Copies the play keys of a bundle into the fields that the requests read. contentId,
	 * productId, siteFolderId and recommendId are overwritten even with null. clickParam changes
	 * only when the value is an Integer or a numeric String, and the parent ids only when the
	 * bundle has a non-empty value.
	 */
	private void parseArguments(Bundle bundle) {
		productId = bundle.getString("productId");
		indexId = bundle.getString("indexid");
		if (bundle.get("clickParam") instanceof Integer) {
			clickParam = bundle.getInt("clickParam");
		} else if (bundle.get("clickParam") instanceof String) {
			clickParam = Integer.parseInt(bundle.getString("clickParam"));
		}
		contentId = bundle.getString("contentId");
		siteFolderId = bundle.getString("siteFolderId");
		recommendId = bundle.getString("recommendid");
		if (!TextUtils.isEmpty(bundle.getString("parentContentid"))) {
			parentContentId = bundle.getString("parentContentid");
		}
		if (!TextUtils.isEmpty(bundle.getString("parentSiteFolderId"))) {
			parentSiteFolderId = bundle.getString("parentSiteFolderId");
		}
	}
	/**
	 * Prevues from the last detail response. loadEpisodeList uses them when no series items exist,
	 * and playEpisodeById checks them when an id is not in the episode list.
	 */
	private List<PrevueBean> previewList;

    /**
     * 用来展示详情的activity
     */

	public static final float SCALE_FACTOR = 0.35F;

	protected static final int DEFAULT_TAB_INDEX = 52;

	public static final int BOTTOM_BAR_HEIGHT = 104;
	private List<AuthBean.Product> products;
	private AuthCountDownTimer countDownTimer;
	VideoDetailItem currentDetail = new VideoDetailItem();
	private PopupWindow lastPopup = null;
	private PopupWindow productPopupWindow = null;
	private int lastPlayPosition = 0;

	View.OnLongClickListener playerLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			CommonUtils.copyPlayUrl(playerFragment, VideoDetailNewActivity.this);
			return false;
		}
	};

	/**
	 * Most detail, play, history and share queries go through this instance; requestPlayInfo and
	 * requestAuth2 create a new one if it is null.
	 */
	PlaybackApi detailRepository = new VideoDataRequester();

	private NoticeApiImpl notice4GRequest = new NoticeApiImpl();
	private OrderChoicePopup productDialog = null;// 当前播放的contentid
	String contentType = "1";
	/**
	 * authType as it was during the last audio session, -2 before there has been one.
	 */
	private int lastAuthType = -2;

	/**
	 * A click on any part of the float view stops the countdown, hides the view and opens the
	 * order dialog at once. Each of the four views gets its own listener, and all four share the
	 * same timer.
	 */
	private class AuthClickListener implements View.OnClickListener {
		private AuthBean authBean;
		private PayAuthManager mPayAuthCallback;
		private AuthCountDownTimer countDownTimer;

		public AuthClickListener(AuthBean authBean, PayAuthManager mPayAuthCallback, AuthCountDownTimer countDownTimer) {
			this.authBean = authBean;
			this.mPayAuthCallback = mPayAuthCallback;
			this.countDownTimer = countDownTimer;
		}

		@Override
		public void onClick(View v) {
			countDownTimer.cancel();
			floatView.setVisibility(View.GONE);
			mPayAuthCallback.showOrderDialog(authBean, 1, null);
		}
	}

	/**
	 * First step of every play: parseArguments loads the bundle into the fields, then the 4G
	 * notice for this content is queried. An open notice shows a dialog whose OK button and title
	 * both lead to startPlayback. A closed notice, missing info or a failed query go to
	 * startPlayback at once.
	 */
	public void check4GNoticeAndPlay(final Bundle bundle) {
		LogUtil.debug("VideoDetailNewActivity", "do4GNoticeAuthPlay");
		parseArguments(bundle);
		// Pending requests under tag 78 are cancelled before the new notice query is made.
		AppState.getInstance().getRequestQueue().cancelAll(78);
		notice4GRequest.queryNotice4G(contentId, productId,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestAction,
							Object result) {
						handleNotice4GInfo(requestAction,
								(ResponseInfo<Notice4GInfoBean>) result);

					}

					public void handleNotice4GInfo(int requestAction,
							ResponseInfo<Notice4GInfoBean> info) {
						// 4G提醒检测，如果开关打开，则弹窗，否则分发
						if (info.getInfo() != null
								&& info.getInfo().getIsOpen() == 1) {
							Notice4GInfoBean infoBean = info.getInfo();
							View contentView = new Notice4GViewBuilder()
									.build(infoBean);
							DialogFragment dialog4GNotice = new DialogFragment();
							dialog4GNotice
									.setTitle(
											getResources().getString(
													R.string.warning))
									.setContentView(contentView)
									.setButton(
											1,
											getResources().getString(
													R.string.ok),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													startPlayback(bundle);
												}
											})
									.setTitleListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startPlayback(bundle);
										}
									});

							if (isResumed()) {
								dialog4GNotice.show(getSupportFragmentManager(), "get4GNoticeInfo");
							}
						} else {
							startPlayback(bundle);
						}

					}

					@Override
					public void onRequestFail(int requestAction,
							Response response) {
						startPlayback(bundle);
					}
				}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}

	/**
	 * 重置播放器
	 */
	public void resetPlayer() {
		// Stops the current play. The try-look popup and its listener are dropped, the prepared
		// flag is cleared and the fragment's playback is released; any free-watch tip timer is
		// then stopped and the overlay cleared.
		if (playerFragment != null) {
			if (infoDialog != null) {
				if (infoDialog.isShowing()) {
					infoDialog.dismiss();
				}
				infoDialog = null;
				playerFragment.setPopupListener((VideoPlayerFragment.PopupVisibilityListener) null);
			}
			AppState.PlayerState.getInstance().setPrepared(false);
			playerFragment.dismissAllPopupWindows();
			playerFragment.releasePlayback();
		}
		// 判断当前广告是否播放，如果播放则关闭广告资源
		if (adDialog2 != null) {
			adDialog2.cancelTimer();
			videoContainer.removeAllViews();
			videoContainer.setVisibility(View.GONE);
		}
		// In audio mode the track is dropped, audio mode is left and authType is remembered in
		// lastAuthType. Otherwise, a change of authType since then clears isPlayingFree.
		if (isTVPlaying()) {
			// 停止当前Track
			currentTrack = null;
			exitAudioMode();
			lastAuthType = authType;
		} else {
			if (lastAuthType != authType) {
				isPlayingFree = false;
			}
		}

	}

	/**
	 * Authorizes and then plays. The bundle (or argsBundle when null) is copied into b, which
	 * every callback below fills and passes on; a non-null bundle is also marked authType 0 and
	 * saved to AppState. The auth result picks the path: play info, then history time, then the
	 * player; or a download URL; or a trial play; or an order prompt.
	 */
	public void startPlayback(Bundle bundle) {
		if (bundle != null) {
			bundle.putInt("authType", 0);
			AppState.getInstance().setBundle(bundle);
		}
		Bundle b = new Bundle();
		if (bundle != null) {
			b.putAll(bundle);
		} else {
			b.putAll(argsBundle);
		}
		if (bundle != null && bundle.containsKey("contentId")) {
			parseArguments(bundle);
		}
		// currentTrack is kept only for push launches that have either a 6-character contentId
		// with push_type 1 or no isPushMobileUrl key; every other start drops it. contentId must
		// be set at this point.
		if ("push".equals(b.getString("auth_action"))) {
			if (contentId.length() == 6 && 1 == b.getInt("push_type")) {

			} else if (b.containsKey("isPushMobileUrl")) {
				currentTrack = null;
			}
		} else {
			currentTrack = null;
		}
		activityResultHandler.initiativeAuthState = false;
		activityResultHandler.setAuthType(authType);
		activityResultHandler.startAuthWithCallback(playMode, this, contentId, recommendId, productId, new PayAuthManager.AuthCallback() {

			// Push play info. A usable response is applied directly; a missing response or info,
			// or any failure other than 917, falls back to the normal play-info query.
			private void playPushedVideo() {
				VideoDetailNewActivity.this.detailRepository.queryPushPlayInfo(VideoDetailNewActivity.this.contentId, new RequestCallback() {

					public void handlePushPlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> videoPlayInfo) {
						if (LogUtil.isLogEnabled()) {
							Toast.makeText(VideoDetailNewActivity.this, "\u6b63\u5e38\u8ba2\u8d2d\u8fc7\u70b9\u64ad\u89c6\u9891~~~~~~~~~~~~~~", Toast.LENGTH_LONG).show();
						}
						if (videoPlayInfo != null) {
							VideoPlayInfo playInfo = videoPlayInfo.getInfo();
							if (playInfo != null) {
								applyPlayInfo(playInfo);
								return;
							}
							requestPlayInfo();
							return;
						}
						requestPlayInfo();
					}

					@Override
					public void onPreRequest(int requestCode) {
					}

					@Override
					public void onRequestFail(int requestCode, Response response) {
						// 917 sends the user to login and, through resetPlaybackLock, arms a
						// replay in onResume once login has succeeded.
						if (917 == response.getCode()) {
							VideoDetailNewActivity.this.toast.show(response.getMsg().toString(), 0);
							VideoDetailNewActivity.this.startActivity(new Intent(VideoDetailNewActivity.this, LoginAndRegisterActivity.class));
							VideoDetailNewActivity.this.resetPlaybackLock();
							return;
						}
						requestPlayInfo();
					}

					@Override
					public void onRequestSuccess(int requestCode, Object result) {
						handlePushPlayInfo(requestCode, (ResponseInfo) result);
					}
				}, new BasicNameValuePair("siteFolderId", VideoDetailNewActivity.this.siteFolderId));
			}

			// Normal play info. In audio mode the audio player is stopped and its views hidden
			// first, unless free play is marked; then the info is applied and also prepared as an
			// audio track.
			final void requestPlayInfo() {
				VideoDetailNewActivity.this.detailRepository.queryPlayInfo(VideoDetailNewActivity.this.contentId, new RequestCallback() {

					public void handleRequestedPlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> responseInfo) {
						if (responseInfo != null) {
							if (VideoDetailNewActivity.this.isTVPlaying() && VideoDetailNewActivity.this.getMediaPlayer() != null && !VideoDetailNewActivity.this.isPlayingFree) {
								VideoDetailNewActivity.this.getMediaPlayer().stop();
								VideoDetailNewActivity.this.audioAnimView.setVisibility(View.GONE);
								VideoDetailNewActivity.this.audioIcon.setVisibility(View.GONE);
								VideoDetailNewActivity.this.findViewById(R.id.lay_bottom).setVisibility(View.GONE);
							}
							VideoPlayInfo playInfo = responseInfo.getInfo();
							if (playInfo != null) {
								// The mVLC2SysFlag extra is acted on once: auto play of the next
								// item is switched off and the extra removed.
								if (VideoDetailNewActivity.this.getIntent().getBooleanExtra("mVLC2SysFlag", false)) {
									AppState.getInstance().setAutoPlayNext(false);
									VideoDetailNewActivity.this.getIntent().removeExtra("mVLC2SysFlag");
								}
								applyPlayInfo(playInfo);
								VideoDetailNewActivity.this.prepareAudioTrack(responseInfo.getInfo());
								return;
							}
							return;
						}
					}

					@Override
					public void onPreRequest(int requestCode) {
					}

					@Override
					public void onRequestFail(int requestCode, Response response) {
						if (917 == response.getCode()) {
							VideoDetailNewActivity.this.toast.show(response.getMsg().toString(), 0);
							VideoDetailNewActivity.this.startActivity(new Intent(VideoDetailNewActivity.this, LoginAndRegisterActivity.class));
							VideoDetailNewActivity.this.resetPlaybackLock();
							return;
						}
						VideoDetailNewActivity.this.handleResponseError(response);
					}

					@Override
					public void onRequestSuccess(int requestCode, Object result) {
						handleRequestedPlayInfo(requestCode, (ResponseInfo) result);
					}
				}, new BasicNameValuePair("siteFolderId", VideoDetailNewActivity.this.siteFolderId));
			}

			// Auth failed. Codes other than 6001 and -2 tear down the player and show the reauth
			// text. 917 and 998 go to login, and 917 also closes this screen; any other code shows
			// the error dialog.
			@Override
			public void onAuthFail(Response response) {
				VideoDetailNewActivity.this.hasAuthPlayed = true;
				VideoDetailNewActivity.this.dismissLoadingDialog();
				VideoDetailNewActivity.this.isAuthDone = false;
				if (response != null && response.getCode() != 6001 && response.getCode() != -2) {
					VideoDetailNewActivity.this.resetPlayer();
					VideoDetailNewActivity.this.countdownText.setVisibility(View.VISIBLE);
					VideoDetailNewActivity.this.closeButton.setVisibility(View.GONE);
				}
				if (917 == response.getCode() || 998 == response.getCode()) {
					VideoDetailNewActivity.this.toast.show(response.getMsg().toString(), 0);
					VideoDetailNewActivity.this.startActivity(new Intent(VideoDetailNewActivity.this, LoginAndRegisterActivity.class));
					VideoDetailNewActivity.this.resetPlaybackLock();
					if (917 == response.getCode()) {
						VideoDetailNewActivity.this.finish();
					}
					return;
				}
				VideoDetailNewActivity.this.handleResponseError(response);
			}

			// Auth passed. The order and float UI is cleared, and the content id may be replaced
			// by one saved for a restore or by the parked app channel.
			@Override
			public void onAuthSuccess(int resultCode, int actionType, String authData) {
				VideoDetailNewActivity.this.backImage.setVisibility(View.GONE);
				VideoDetailNewActivity.this.countdownText.setText("");
				VideoDetailNewActivity.this.hideCountDown();
				if (VideoDetailNewActivity.this.infoDialog != null) {
					VideoDetailNewActivity.this.infoDialog.setAuthorized(true);
					VideoDetailNewActivity.this.infoDialog.dismiss();
				}
				VideoDetailNewActivity.videoContainer.removeAllViews();
				AppState.PlayerState.getInstance().setPrepared(false);
				VideoDetailNewActivity.this.hasAuthPlayed = true;
				VideoDetailNewActivity.this.isAuthDone = true;
				// A restore request swaps ids: the current contentId is parked as the app channel
				// and the pending id takes its place. Without a restore request, a parked app
				// channel is restored and then cleared.
				if (VideoDetailNewActivity.this.activityResultHandler.restoreRequested) {
					AppState.getInstance().setAppChannel(VideoDetailNewActivity.this.contentId);
					VideoDetailNewActivity.this.contentId = VideoDetailNewActivity.this.activityResultHandler.takePendingId();
					VideoDetailNewActivity.this.activityResultHandler.restoreRequested = false;
				} else if (!StringUtils.isEmpty(AppState.getInstance().getAppChannel())) {
					VideoDetailNewActivity.this.contentId = AppState.getInstance().getAppChannel();
					AppState.getInstance().setAppChannel("");
				}
				// 1003 also shows the SMS order success toast; any result other than 1 clears the
				// pending order and hides the monthly fee bar.
				if (resultCode == 1003) {
					new MessageToast(VideoDetailNewActivity.this.appContext).show(VideoDetailNewActivity.this.getResources().getString(R.string.dialog_order_sms_success), 1);
					VideoDetailNewActivity.this.activityResultHandler.orderPending = false;
					VideoDetailNewActivity.this.hideMonthlyFee();
				} else if (resultCode != 1) {
					VideoDetailNewActivity.this.activityResultHandler.orderPending = false;
					VideoDetailNewActivity.this.hideMonthlyFee();
				}
				// When AppState's retry count is 1 and its default quality is "0", the bind-phone
				// reminder is scheduled, reusing the timer if one exists.
				if (AppState.getInstance().getRetryCount() == 1 && "0".equals(AppState.getInstance().getDefaultQuality())) {
					if (VideoDetailNewActivity.this.bindPhoneTimer == null) {
						VideoDetailNewActivity.this.bindPhoneTimer = new Timer();
					} else {
						VideoDetailNewActivity.this.bindPhoneTimer.purge();
					}
					// The delay is the popupTime value read as seconds, for example 5 gives 5000 ms.
					VideoDetailNewActivity.this.bindPhoneTimer.schedule(new TimerTask() {
						/**
						 * Timer task that moves the timed event to the UI thread as MSG_SHOW_BIND_DIALOG on the activity's handler.
						 */

						@Override
						public void run() {
							VideoDetailNewActivity.this.uiHandler.sendEmptyMessage(MSG_SHOW_BIND_DIALOG);
						}
					}, AppState.getInstance().getPopupTime() * 1000);
				}
				// With network type 0, the timed ad is fetched and the auto-play check runs.
				if (AppState.getInstance().getNetworkType() == 0) {
					VideoDetailNewActivity.this.loadTimingAd();
					VideoDetailNewActivity.this.checkAutoPlay();
				}
				VideoDetailNewActivity.this.loadInteractionPopup();
				// 1: play the video, 2: fetch its download address
				switch (actionType) {
					case 1:
						// && binds before ||, so this reads as push and (a 6-character authData
						// with push_type 1, or no isPushMobileUrl key). Only then does the push
						// play-info query run instead of the normal one.
						if ("push".equals(b.getString("auth_action")) && (authData.length() == 6 && 1 == b.getInt("push_type") || !b.containsKey("isPushMobileUrl"))) {
							playPushedVideo();
							break;
						}
						requestPlayInfo();
						break;
					case 2:
						// Download: the URL query shows a loading dialog. On success, storage
						// permission is requested if it is missing, and startDownload runs from
						// the permission callback.
						VideoDetailNewActivity.this.seriesApi.queryVideoUrl(VideoDetailNewActivity.this.contentId, VideoDetailNewActivity.this.contentType, new RequestCallback() {
							public void handleUrlInfo(int requestCode, ResponseInfo<VideoUrlInfo> videoUrlInfo) {
								VideoUrlInfo urlInfo;
								VideoDetailNewActivity.this.hideLoadingDialog();
								if (videoUrlInfo == null) {
									return;
								}
								if ((urlInfo = videoUrlInfo.getInfo()) != null) {
									// ask for storage access first and continue once it is granted
									if (!VideoDetailNewActivity.this.getPermissionHelper().hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
										VideoDetailNewActivity.this.setPermissionCallback(new BaseActivity.PermissionsResultCallback() {

											@Override
											public void onPermissionsResult(int requestCode, String[] permissions) {
												VideoDetailNewActivity.this.startDownload(urlInfo);
											}
										});
										VideoDetailNewActivity.this.getPermissionHelper().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
										return;
									}
									VideoDetailNewActivity.this.startDownload(urlInfo);
									return;
								}
							}

							@Override
							public void onPreRequest(int requestCode) {
								VideoDetailNewActivity.this.showLoadingDialog(VideoDetailNewActivity.this.appContext, StateViewManager.getInstance().getContext().getResources().getString(R.string.download_loading));
							}

							@Override
							public void onRequestFail(int requestCode, Response response) {
								VideoDetailNewActivity.this.hideLoadingDialog();
								if (917 == response.getCode()) {
									Toast.makeText(VideoDetailNewActivity.this.appContext, response.getMsg().toString(), Toast.LENGTH_SHORT).show();
									VideoDetailNewActivity.this.startActivity(new Intent(VideoDetailNewActivity.this, LoginAndRegisterActivity.class));
									VideoDetailNewActivity.this.resetPlaybackLock();
									return;
								}
								VideoDetailNewActivity.this.handleResponseError(response);
							}

							@Override
							public void onRequestSuccess(int requestCode, Object result) {
								handleUrlInfo(requestCode, (ResponseInfo) result);
							}
						});
						break;
					default:
						break;
				}
				VideoDetailNewActivity.this.countdownText.setVisibility(View.GONE);
				VideoDetailNewActivity.this.closeButton.setVisibility(View.GONE);
			}

			// Fills b from the play info and starts the player. Play-limited info shows the limit
			// text, and info without videos shows the missing-info toast. The headtime and
			// tailtime view points become headTime and tailTime.
			final void applyPlayInfo(VideoPlayInfo videoPlayInfo) {
				if (!videoPlayInfo.isPlayLimit()) {
					if (videoPlayInfo.getVideos() != null && videoPlayInfo.getVideos().length > 0) {
						b.putParcelableArray("VideoPlayArray", videoPlayInfo.getVideos());
						b.putParcelableArray("VideoPlotAspectArray", videoPlayInfo.getPlotAspects());
						if (videoPlayInfo.getViewPoints().length > 0) {
							for (int i = 0; i < videoPlayInfo.getViewPoints().length; ++i) {
								if (videoPlayInfo.getViewPoints()[i].getName().equals("headtime")) {
									b.putInt("headTime", videoPlayInfo.getViewPoints()[i].getTimePoint());
									continue;
								}
								if (videoPlayInfo.getViewPoints()[i].getName().equals("tailtime")) {
									b.putInt("tailTime", videoPlayInfo.getViewPoints()[i].getTimePoint());
								}
							}
						}
						b.putString("title", videoPlayInfo.getTitle());
						b.putInt("length", videoPlayInfo.getVideos()[0].getLength());
						b.putString("tags", videoPlayInfo.getTags());
						b.putParcelable("adInfo", videoPlayInfo.getNewAdInfo());
						b.putInt("isOpenAd", videoPlayInfo.getIsOpenAd());
						PlayData.getInstance().setSubtitleOn(videoPlayInfo.getBarrage());
						// Start position: a pending seek plays from that point once, a
						// free-episode click plays from 0, and otherwise the history lookup
						// decides.
						if (VideoDetailNewActivity.this.seekMillis > 0) {
							VideoDetailNewActivity.this.hasClickedFree = false;
							b.putInt("playTime", VideoDetailNewActivity.this.seekMillis);
							VideoDetailNewActivity.this.seekMillis = 0;
							VideoDetailNewActivity.this.startPlayerWithAd(b);
						} else if (!VideoDetailNewActivity.this.hasClickedFree) {
							VideoDetailNewActivity.this.loadHistoryAndPlay(VideoDetailNewActivity.this.contentType, VideoDetailNewActivity.this.contentId, VideoDetailNewActivity.this.parentContentId, b.getInt("indexid"), b);
						} else {
							VideoDetailNewActivity.this.hasClickedFree = false;
							b.putInt("playTime", 0);
							VideoDetailNewActivity.this.startPlayerWithAd(b);
						}
						// A PLAY_INFOS event with the title, content type and channel id is sent
						// through UserAction.onUserAction.
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("title", videoPlayInfo.getTitle());
						hashMap.put("contentType", "" + VideoDetailNewActivity.this.currentDetail.getContentType(VideoDetailNewActivity.this.clickParam));
						hashMap.put("channelid", "" + videoPlayInfo.getChannelid());
						com.tencent.beacon.event.UserAction.onUserAction("PLAY_INFOS", true, -1L, -1L, hashMap, true);
						return;
					}
					VideoDetailNewActivity.this.toast.show(StateViewManager.getInstance().getContext().getString(R.string.miss_video_play_info), 0);
					return;
				}
				VideoDetailNewActivity.this.toast.show(videoPlayInfo.getPlayLimitDesc(), 0);
			}

			// A second confirmation is needed: the player is torn down, and the auth bean is kept
			// for the reauth button and used to draw the VIP buttons.
			@Override
			public void onSecondConfirm(AuthBean authBean) {
				VideoDetailNewActivity videoDetailNewActivity = VideoDetailNewActivity.this;
				videoDetailNewActivity.hasAuthPlayed = true;
				videoDetailNewActivity.backImage.setVisibility(View.VISIBLE);
				VideoDetailNewActivity.this.resetPlayer();
				if (authBean != null) {
					VideoDetailNewActivity.this.authBean = authBean;
					VideoDetailNewActivity.this.updateVipButtons(authBean);
				}
			}

			// An order is needed: the player is reset behind the VIP background, and the reauth
			// text shows the monthly price. BaseApplication.enabled makes the float view one-shot:
			// it is shown once and the flag cleared, after which the order dialog opens directly.
			// onKeyDown sets the flag again.
			@Override
			public void onShowOrderFloatView(AuthBean authBean, PayAuthManager payAuthManager) {
				VideoDetailNewActivity.this.backImage.setVisibility(View.VISIBLE);
				VideoDetailNewActivity.this.closeButton.setVisibility(View.GONE);
				VideoDetailNewActivity.videoContainer.removeAllViews();
				VideoDetailNewActivity.videoContainer.setVisibility(View.GONE);
				VideoDetailNewActivity.this.resetPlayer();
				VideoDetailNewActivity.this.countdownText.setVisibility(View.VISIBLE);
				VideoDetailNewActivity.this.countdownText.setText(VideoDetailNewActivity.this.appContext.getResources().getString(R.string.video_open_vip_alert_1) + new StringBuilder(authBean.getMonthPrice()) + "\u54e6~");
				if (BaseApplication.enabled) {
					BaseApplication.enabled = false;
					VideoDetailNewActivity.this.showFloatView(authBean, payAuthManager);
					return;
				}
				payAuthManager.showOrderDialog(authBean, 1, null);
			}

			// Trial play. Audio mode is left first, and a set suppressTryLook skips one response.
			// Otherwise any free-watch tip is released and, when trial videos exist, b is filled
			// from them and played through the history lookup.
			@Override
			public void tryLookResponse(TryLookBean tryLookBean) {
				if (VideoDetailNewActivity.this.isTVPlaying()) {
					VideoDetailNewActivity.this.currentTrack = null;
					VideoDetailNewActivity.this.exitAudioMode();
				}
				if (VideoDetailNewActivity.this.suppressTryLook) {
					VideoDetailNewActivity.this.suppressTryLook = false;
					return;
				}
				VideoDetailNewActivity.this.backImage.setVisibility(View.GONE);
				VideoDetailNewActivity.this.countdownText.setText("");
				if (VideoDetailNewActivity.this.adDialog2 != null) {
					VideoDetailNewActivity.this.adDialog2.release();
					VideoDetailNewActivity.videoContainer.removeAllViews();
					VideoDetailNewActivity.videoContainer.setVisibility(View.GONE);
					VideoDetailNewActivity.this.adDialog2 = null;
				}
				if (LogUtil.isLogEnabled()) {
					Toast.makeText(VideoDetailNewActivity.this, "\u8bd5\u770b\u89c6\u9891~~~~~~~~~~~~~~", Toast.LENGTH_LONG).show();
				}
				VideoDetailNewActivity.this.hideCountDown();
				if (tryLookBean.getVideos() != null && tryLookBean.getVideos().length > 0) {
					b.putParcelableArray("VideoPlayArray", tryLookBean.getVideos());
					b.putParcelableArray("VideoPlotAspectArray", tryLookBean.getPlotAspects());
					b.putString("title", tryLookBean.getTitle());
					b.putInt("length", tryLookBean.getVideos()[0].getLength());
					b.putString("tags", tryLookBean.getTags());
					b.putParcelableArray("adInfo", tryLookBean.getAd());
					PlayData.getInstance().setSubtitleOn(tryLookBean.getBarrage());
					VideoDetailNewActivity.this.loadHistoryAndPlay(VideoDetailNewActivity.this.contentType, VideoDetailNewActivity.this.contentId, VideoDetailNewActivity.this.parentContentId, b.getInt("indexid"), b);
				}
			}
		}, siteFolderId);
	}

	/**
	 * 查询定时广告
	 */
	public void loadTimingAd() {
		// Fetches the timed-ad JSON and keeps, in adPicInfo, the first entry whose contentId
		// equals the current contentId. When none matches, or the text is empty, adPicInfo keeps
		// its previous value.
		String url = "/clt4/xtysxkhd/bfq/dsgg/index.json";
		new com.zalvafen.net.category.VideoApiImpl().loadRecommendText(url, recommendId,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestAction,
							Object result) {
						handleTimingAdJson(requestAction, (String) result);
					}

					public void handleTimingAdJson(int requestAction,
							String result) {
						if (!TextUtils.isEmpty(result)) {
							LogUtil.debug("VideoDetailNewActivity", result.toString());
							Gson gson = new Gson();
							TimingAdInfo info = gson.fromJson(result,
									new TypeToken<TimingAdInfo>() {
									}.getType());
							if (info != null) {
								for (int i = 0; i < info.getAdPicInfo().size(); i++) {
									String contentId2 = info.getAdPicInfo()
											.get(i).getContentId();
									LogUtil.debug(
											"VideoDetailNewActivity",
											"定时广告匹配中：" + contentId + "===="
													+ "》》" + contentId2);
									if (contentId != null
											&& contentId.equals(contentId2)) {
										adPicInfo = info.getAdPicInfo().get(i);
										return;
									}
								}
								LogUtil.debug("VideoDetailNewActivity",
										"定时广告没有匹配到对应的contentid");
							}
						}
					}

					@Override
					public void onRequestFail(int requestAction,
							Response response) {
						LogUtil.debug(
								"VideoDetailNewActivity",
								"定时广告获取失败：".concat(response.getMsg()));
					}
				});
	}

	/**
	 * Clears the interaction data and any open interaction popup, then asks for this content's
	 * interaction data. PlayerController holds the result, or null when there is none or the query
	 * fails.
	 */
	public void loadInteractionPopup() {
		PlayerController.getInstance().setInteractionBean((PopupWindowInteractionBean) null);
		if (PlayerController.getInstance().interactionPopup != null) {
			PlayerController.getInstance().interactionPopup.dismiss();
		}
		detailRepository.queryPopupInteraction(contentType, contentId,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestAction,
							Object result) {
						handleInteractionBean(requestAction,
								(PopupWindowInteractionBean) result);
					}

					public void handleInteractionBean(int requestAction,
							PopupWindowInteractionBean result) {
						if (result != null && result.getInfo() != null) {
							PlayerController.getInstance().setInteractionBean(result);
						} else {
							PlayerController.getInstance().setInteractionBean((PopupWindowInteractionBean) null);
						}
					}

					@Override
					public void onRequestFail(int requestAction,
							Response response) {
						PlayerController.getInstance().setInteractionBean((PopupWindowInteractionBean) null);
					}

					@Override
					public void onPreRequest(int requestAction) {

					}
				}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}

	/**
	 * 显示鉴权浮层，倒计时结束或点击后弹出订购
	 */
	public void showFloatView(AuthBean authBean, PayAuthManager mPayAuthCallback) {
		// Shows the float offer and starts its countdown. The text starts at the delay in whole
		// seconds (5000 ms shows 5), and every click target cancels the countdown and opens the
		// order dialog. authBean and its float config must not be null.
		floatView.setVisibility(View.VISIBLE);
		floatView = (RelativeLayout) findViewById(R.id.float_view);
		floatTitle = (TextView) findViewById(R.id.flv_title);
		floatButton = (Button) findViewById(R.id.flv_btn);
		floatDesc = (TextView) findViewById(R.id.flv_dec);
		countDownTimer = new AuthCountDownTimer(authBean.getFloatConfig().getDelayTime(), 1000L, authBean, mPayAuthCallback, floatDesc);
		floatView.setOnClickListener(new AuthClickListener(authBean, mPayAuthCallback, countDownTimer));
		floatTitle.setOnClickListener(new AuthClickListener(authBean, mPayAuthCallback, countDownTimer));
		floatButton.setOnClickListener(new AuthClickListener(authBean, mPayAuthCallback, countDownTimer));
		floatDesc.setOnClickListener(new AuthClickListener(authBean, mPayAuthCallback, countDownTimer));
		if (authBean != null && authBean.getProducts() != null && authBean.getProducts().size() > 0) {
			floatTitle.setText("星河影音VIP会员  " + new StringBuilder(authBean.getMonthPrice()) + "/月");
		}
		floatDesc.setText(authBean.getFloatConfig().getDelayTime() / 1000 + getResources().getString(R.string.float_option));
		countDownTimer.start();
	}

	/**
	 * 更新鉴权后的会员按钮界面
	 * 
	 * @param authBean
	 */
	public void updateVipButtons(AuthBean authBean) {

		// Draws the VIP order buttons from the first product of authBean. The arrow to other
		// products shows only when there are several. The price is fee / 100 with integer
		// division, so 1500 gives 15 and 1550 also gives 15. Purchase types 1 and 3 add the
		// underlined pay-per-view link.
		if (authBean == null) {
			return;
		}
		products = authBean.getProducts();
		if (products == null || products.isEmpty()) {
			return;
		}
		AuthBean.Product p = products.get(0);
		if (p == null) {
			return;
		}
		if (1 == products.size()) {
			arrowView.setVisibility(View.GONE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
		}
		closeButton.setVisibility(View.GONE);
		countdownText.setText("成为VIP会员" + p.getFee() / 100 + "元/月");
		countdownText.setVisibility(View.VISIBLE);
		vipTipText.setVisibility(View.VISIBLE);
		countdownText
				.setBackgroundResource(R.drawable.shape_vip_btn_bg);
		countdownText.setCompoundDrawables(null, null, null, null);
		StateViewManager.getInstance().getContext()
				.getString(R.string.per_month);
		// 按次付费
		if (p.getPurchaseType() == 1 || p.getPurchaseType() == 3) {
			StateViewManager.getInstance().getContext().getString(
					R.string.per_time);
			buyCiText.setVisibility(View.VISIBLE);
			buyCiText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		} else {
			buyCiText.setVisibility(View.GONE);
		}
		clearPendingState();
	}

	private void initProductDialog() {
		// The product popup is built once, with the authBean of that moment, and then reused. A
		// picked product is ordered directly, or through a confirmation when it needs one.
		if (productDialog == null) {
			productDialog = new OrderChoicePopup(appContext, authBean);
		}
		productDialog
				.setListener(new OrderChoicePopup.OnProductSelectedListener() {
					@Override
					public void onProductSelected(
							AuthBean.Product product) {
						dismissPopup(lastPopup);
						if (product.isSecondConfirm()) {
							activityResultHandler.orderWithConfirm(authBean, product);
						} else {
							activityResultHandler.orderProduct(product);
						}
					}
				});
		productPopupWindow = productDialog.show();
		lastPopup = productPopupWindow;
	}

	/**
	 * Finds the resume point and starts the player. Only content type "1" queries the history: the
	 * first entry's played seconds become milliseconds (125 gives 125000), and without entries a
	 * position saved by recordPlayPosition is used once. A 917 failure goes to login; other
	 * failures start the player with the bundle as it is. For other content types this method only
	 * hides the two buttons.
	 */
	public void loadHistoryAndPlay(String contentType2, String contentId2,
			String parentId, int episodeNum, final Bundle bundle) {
		if (("1").equals(contentType2)) {
			try {
				detailRepository.queryHistoryTime(contentType2, contentId2,
						parentId, episodeNum, new RequestCallback() {

							@Override
							public void onRequestSuccess(int requestAction,
									Object r) {
								handleHistoryTime(requestAction, (ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>) r);
							}

							public void handleHistoryTime(int requestAction, ResponseInfo<ArrayList<HistoryTimeEntity.HistoryTimeInfo>> result) {
									if (result == null) {
										return;
									}
									ArrayList<HistoryTimeEntity.HistoryTimeInfo> list = result.getInfo();
									int playTime = 0;
									if (list != null && list.size() > 0) {
										playTime = (list.get(0).getPlayedtime()) * 1000;
									} else {
										if (lastPlayPosition > 0) {
											playTime = lastPlayPosition;
											lastPlayPosition = 0;
										}
									}
									bundle.putInt("playTime", playTime);
									startPlayerWithAd(bundle);
							}

							@Override
							public void onRequestFail(int requestAction, Response result) {
								if (917 == result.getCode()) {
									toast.show(result.getMsg().toString(), 0);
									Intent intent = new Intent(VideoDetailNewActivity.this, LoginAndRegisterActivity.class);
									startActivity(intent);
									resetPlaybackLock();
								} else {
									if (isResumed()) {
												LogUtil.debug(VideoDetailNewActivity.class.getSimpleName(), "response = "
							                         + result);
									}
									startPlayerWithAd(bundle);
								}
							}

							@Override
							public void onPreRequest(int requestAction) {

							}
						});
			} catch (Exception e) {
			}
		}
		countdownText.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
	}

	/*
	 * 参数不存在、为空或要求替换时写入
	 */
	public void putAuthParam(String key, String value, boolean replace) {
		// Writes the value when the key is absent, holds an empty string, or holds a non-String
		// value (getString then returns null), or when replace is true.
		if (argsBundle != null) {
			if (!argsBundle.containsKey(key) || TextUtils.isEmpty(argsBundle
					.getString(key))) {
				argsBundle.putString(key, value);
			} else {
				if (replace) {
					argsBundle.putString(key, value);
				}
			}
		}
	}

	/**
	 * Stops the current play and makes the bundle argsBundle, then shows either a pre-roll ad or
	 * the login hint, and finally opens the player with the bundle. Push launches go to
	 * PushActivity instead.
	 */
	public void startPlayerWithAd(Bundle bundle) {
		final VideoPlayerFragment player = playerFragment;
		player.dismissAllPopupWindows();
		playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);
		this.argsBundle = bundle;
		videoContainer.removeAllViews();
		// A pre-roll needs a non-push launch, isOpenAd 1 and an adInfo with at least one picture;
		// an adInfo without pictures shows neither an ad nor the hint.
		if (!"push".equals(bundle.getString("auth_action")) && bundle.getInt("isOpenAd") == 1 && bundle.getParcelable("adInfo") != null) {
			AdInfo mAdFromServer = (AdInfo) bundle.getParcelable("adInfo");
			if (mAdFromServer.getAdPicInfo() != null && mAdFromServer.getAdPicInfo().size() > 0) {
				showAdView(mAdFromServer, bundle.getInt("length"));
			}
		} else {
			// Without an ad, users who are neither remembered nor already prepared get the login
			// hint; for everyone else any hint is removed.
			if (AppState.getInstance().isRemembered() || AppState.PlayerState.getInstance().isPrepared()) {
				if (loginHintPopup != null) {
					loginHintPopup.dismiss();
					loginHintPopup = null;
				}
			} else {
				if (loginHintPopup == null) {
					loginHintPopup = new LoginHintPopup(this);
				}
				loginHintPopup.updateText();
				loginHintPopup.showAutoDismiss();
			}
		}
		// Push launches stop the controller's play and hand the bundle, contentId and productId to
		// PushActivity; the two ids are also stored on AppConfig.
		if ("push".equals(bundle.getString("auth_action"))) {
			PlayerController.getInstance().stopPlayback();
			Intent mIntent = new Intent(this, PushActivity.class);
			mIntent.putExtra("video_infos", bundle);
			AppConfig.skinVersionA = contentId;
			AppConfig.skinVersionB = productId;
			mIntent.putExtra("contentId", contentId);
			mIntent.putExtra("productId", productId);
			startActivity(mIntent);
			return;
		}
		if (this.argsBundle.getParcelableArray("VideoPlayArray") != null) {
			int length = this.argsBundle.getParcelableArray("VideoPlayArray").length;
			VideoPlayInfo.VideoPlay[] mVODVideos = new VideoPlayInfo.VideoPlay[length];
			LogUtil.info("VideoDetailNewActivity", "VODVideos.lenth = " + length);
			for (int i = 0; i < length; i++) {
				mVODVideos[i] = (VideoPlayInfo.VideoPlay) this.argsBundle.getParcelableArray("VideoPlayArray")[i];
			}
		}
		openPlayerWithArgs(bundle);
	}

    /**
     * 视频详情页
     */
    // 检测屏幕的方向：纵向或横向
    private ScreenOrientationListener mOrientationListener;
    ImageView imageView;
    private AdView playerView;
    private View adRootView;
    private static final int REQUEST_BIND = 4;
    private Bundle detailArgs = new Bundle();
    //试看弹出框
    TryLookPopup infoDialog;
    private boolean autoPlay = true;
    /**
     * The current tab list. Null or empty means the next initEpisodeTabs call builds new tabs and
     * starts the flow for the bundle's click type.
     */
    private List<NewLiveInteractNavigation.LiveInteractNewTab> navigationTabs = null;
    public VideoApi dataService = new VideoApiImpl();

    public interface DetailLoadListener {
        void onLoadStart();

        void onDetailLoaded(ResponseInfo<VideoDetailItem> response);
    }

    /**
     * Replaces any running ad with a new AdView sized to the full screen, or to screenWidth by 35%
     * of screenHeight. It is put on screen only for network type 0, with report 79 and the player
     * switched to ad mode; otherwise the ad is skipped through onAdFinished.
     */
    private void showAdView(AdInfo adInfo, int type) {
        if (playerView != null) {
            playerView.stopAd();
        }
        playerView = new AdView(appContext, adInfo, type, this,
                this,contentId);
        adRootView = playerView.createAdView();
        playerView.setFullScreenState(getRequestedOrientation());
        if (isFullScreen) {
            playerView.setAdImageSize(PlayerSettings.fullScreenWidth,
                    PlayerSettings.fullScreenHeight);
        } else {
            playerView.setAdImageSize(PlayerSettings.screenWidth,
                    (int) (PlayerSettings.screenHeight * DIM_ALPHA));
        }
        countdownText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        AppState.getInstance().getUser();
        if (AppState.getInstance().getNetworkType() == 0) {
            videoContainer.addView(adRootView);
            videoContainer.setVisibility(View.VISIBLE);
            ActionReport actionInfo = new ActionReport(79, contentId);
            ActionReportManager.getInstance().getActionReports().add(actionInfo);
            if(playerFragment.getPlayer() instanceof MediaPlayerSys){
                ((MediaPlayerSys) playerFragment.getPlayer())
                        .setAdMode(true);
                LogUtil.debug("VideoDetailNewActivity", "set MediaplayerSys isAdMode is true");
            }else if(playerFragment.getPlayer() instanceof IjkVideoPlayer){
                ((IjkVideoPlayer) playerFragment.getPlayer())
                        .setAdMode(true);
                LogUtil.debug("VideoDetailNewActivity", "set MediaplayerVLC isAdMode is true");
            }
        } else {
            onAdFinished();
        }
    }

    /**
     * Hands the bundle to the fragment. It hides the order buttons, refreshes the try-look popup,
     * and adds the episode visibility, the parent ids, clickParam (as a String) and the content
     * type before loading the bundle and refreshing the audio panel. The episode tab is then
     * selected when one is known.
     */
    public void openPlayerWithArgs(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        countdownText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        playerFragment.tryLookPlayed = false;
        if (playerFragment != null) {
            String contentType = currentDetail.getContentType(clickParam);
            updateLengthDialog();
            bundle.putBoolean("episodevisiable", episodeVisible);
            bundle.putString("parentContentid", parentContentId);
            bundle.putString("parentSiteFolderId", parentSiteFolderId);
            bundle.putString("clickParam", String.valueOf(clickParam));
            bundle.putString("contenttype",contentType);
            playerFragment.loadData(bundle);
            // The audio panel shows its times and bar by the play mode that loadData has just set.
            playerControls.refresh();
        }
        if(episodeIndex != -1 && pagerAdapter != null ){
            pagerAdapter.setSelectedPosition(episodeIndex);
            pagerAdapter.notifyTabChanged(playMode, clickParam);
        }
    }

    /**
     * 刷新试看控件
     */
    private void updateLengthDialog() {
        // The try-look popup exists only while the player state is prepared. It is set up from
        // clickParam, the remembered flag and the length in argsBundle, which startPlayerWithAd
        // has just replaced, and it is wired to the player's popups. Otherwise it is dismissed and
        // dropped.
        if (AppState.PlayerState.getInstance().isPrepared()) {

            if (infoDialog == null) {
                infoDialog = new TryLookPopup(VideoDetailNewActivity.this);
            }

            LogUtil.debug("VideoDetailNewActivity", "VIDEO_LENGTH:--->" + argsBundle.getInt("length"));
            LogUtil.debug("VideoDetailNewActivity", "mClickParam:--->" + clickParam);

            infoDialog.computeFlags(clickParam, AppState.getInstance()
                    .isRemembered() , argsBundle.getInt("length"));
            infoDialog.setCallback(this);
            infoDialog.updateText();
            playerFragment.setPopupListener(popupStateListener);

        } else {
            if (infoDialog != null) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        }
    }

    /**
     * Builds the tabs for a bundle and starts the flow that fits its click type, but only when no
     * tabs exist. clickParam is then read from the bundle, stored as an int in both bundles, and
     * the tabs are made. Type 6 asks for the detail first, types 3 and 4 wait for the episode
     * chain (handleClickParam or the pager), and other types play at once. When tabs already exist
     * they are only refreshed.
     */
    private void initEpisodeTabs(Bundle bndArgs) {
        if (bndArgs == null) {
            return;
        }

        int clickParam = 0;
        if (ListUtils.isEmpty(navigationTabs)) {
            if (bndArgs.containsKey("clickParam")) {
                // An int under clickParam makes getString return null, Integer.parseInt then
                // throws NumberFormatException, and the field clickParam is used instead, so both
                // forms work.
                try {
                    clickParam = Integer.parseInt(bndArgs.getString("clickParam"));
                } catch (NumberFormatException e) {
                    clickParam = this.clickParam;
                    e.printStackTrace();
                }
            }
            bndArgs.putInt("clickParam", clickParam);
            argsBundle.putInt("clickParam", clickParam);

            navigationTabs = new NewLiveInteractNavigation(clickParam).getTabs();

            if (clickParam != 4 && clickParam != 3) {
                if (6 == clickParam) {
                    requestDetailThenTabs(episodeTab, 101, bndArgs);
                } else {
                    check4GNoticeAndPlay(bndArgs);
                }
            }

        }
        // The local clickParam is 0 when tabs already existed, so they are refreshed. Type 6
        // leaves tab building to requestDetailThenTabs.
        if(6 != clickParam){
            initTabs(navigationTabs, bndArgs);
        }
    }

    /**
     * For click type 6, asks for the detail of the parent (or of the content) first. Without a
     * parentId it plays and builds the tabs. With one, the content is an episode: clickParam
     * becomes 3 for the category name tested below and 4 otherwise, the parent is recorded, and
     * only the tabs are built, with playback coming from the episode chain. A null response or
     * null info does neither.
     */
    private void requestDetailThenTabs(final NewLiveInteractNavigation.LiveInteractNewTab tab, final int areaType, final Bundle bnd) {
        final String contentId = parentContentId == null ? this.contentId : parentContentId;
        detailRepository.queryVideoDetail(contentId, detailInfoKeys, recommendId, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestType, Object response) {
                ResponseInfo<VideoDetailItem> videoDetailReturn = (ResponseInfo<VideoDetailItem>) response;
                if (videoDetailReturn != null && videoDetailReturn.getInfo() != null) {
                    AppState.getInstance().setDetailCategoryId(Integer.valueOf(videoDetailReturn.getInfo().getCategoryId()));
                    AppState.getInstance().setDetailContentType(Integer.valueOf(videoDetailReturn.getInfo().getContenttype()));
                    // The stored description is overwritten unless the description is fixed and a stored description
                    // is already set.
                    if (!PlayData.getInstance().isSeries() || TextUtils.isEmpty(AppState.getInstance().getDetailDescription()))
                        AppState.getInstance().setDetailDescription(videoDetailReturn.getInfo().getDescription());
                    if (!TextUtils.isEmpty(videoDetailReturn.getInfo().getImgM7())) {
                        PlayData.getInstance().setCoverUrl(videoDetailReturn.getInfo().getImgM7());
                    }
                    if (TextUtils.isEmpty(videoDetailReturn.getInfo().getParentId())) {
                        check4GNoticeAndPlay(bnd);
                        VideoDetailNewActivity.this.initTabs(navigationTabs, bnd);
                    } else {
                        int clickParam = 4;
                        if ("电视剧".equals(videoDetailReturn.getInfo().getCategoryName()))
                            clickParam = 3;
                        VideoDetailNewActivity.this.clickParam = clickParam;

                        parentContentId = videoDetailReturn.getInfo().getParentId();
                        bnd.putInt("clickParam", clickParam);
                        bnd.putString("parentContentid", videoDetailReturn.getInfo().getParentId());
                        VideoDetailNewActivity.this.initTabs(navigationTabs, bnd);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestType, Response failedResponse) {
                check4GNoticeAndPlay(bnd);
                VideoDetailNewActivity.this.initTabs(navigationTabs, bnd);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Page-mode setup for click types 3 and 4. It takes the ids from the bundle (the parent
     * defaults to contentId), sets the display mode and sets isSpecialArea from the tabs, then
     * starts the chain of history, detail, series list and episodes.
     */
    public void applyBundleArgs(List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, final Bundle bundle) {
        clickParam = bundle.getInt("clickParam");
        playerFragment.setDisplayMode(clickParam);
        seriesSiteFolderId = bundle.getString("parentSiteFolderId");
        recommendId = bundle.getString("recommendid");
        contentId =bundle.getString("contentId");
        parentContentId = bundle.getString("parentContentid") == null ?contentId :bundle.getString("parentContentid");
        if(bundle.containsKey("siteFolderId")){
            siteFolderId = bundle.getString("siteFolderId");
        }

        // Every tab is checked and the last tab with area type 104 or 100 sets isSpecialArea. If no tab
        // has either type, the previous value stays.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getAreaType() == 104) {
                isSpecialArea = true;
                continue;
            } else if (tabs.get(i).getAreaType() == 100) {
                isSpecialArea = false;
                continue;
            } else {
                continue;
            }
        }
        requestHistory();
    }

    /**
     * Reads the results bound to episodeTab and seriesTab and feeds them to loadEpisodes. The
     * series is reversed and flagged ascending when the detail's series count equals the list
     * total or clickParam is 3 (for example 20 of 20); a partial list keeps its order. With no
     * series items, the sorted prevue list stands in and the content is marked as a child. Errors
     * are only logged.
     */
    public void loadEpisodeList() {
        try {
            if (episodeTab != null && seriesTab != null) {
                int seriesSize = 0;
                // A series count is read only from a detail bound with area type 101, which
                // requestDetailInfo sets on success; failures bind 105.
                if (episodeTab != null && episodeTab.getAreaType() == 101) {
                    ResponseInfo<VideoDetailItem> response = (ResponseInfo<VideoDetailItem>) episodeTab.getBindData();
                    if (response != null) {
                        VideoDetailItem detailInfo = response.getInfo();
                        if (detailInfo != null) {
                            seriesSize = detailInfo.getSeriescount();
                        }
                    }
                }

                ResponseInfo<SeriesBean> seriesResponse;
                if (seriesTab != null) {
                    seriesResponse = (ResponseInfo<SeriesBean>) seriesTab.getBindData();
                    SeriesBean info = null;
                    List<VideoBeans> list = new ArrayList<>();
                    if (seriesResponse != null) {
                        info = seriesResponse.getInfo();
                        if (info != null) {
                            list = info.getData();
                            LogUtil.info("VideoDetailNewActivity", "-->info" + info.toString());
                        }
                    }
                    List<VideoBeans> listData = new ArrayList<>();
                    if (list != null) {
                        listData.addAll(list);
                    }
                    int countTotal = info != null ? info.getTotal() : 0;

                    if(listData != null && listData.size()>0){
                        if(seriesSize==countTotal ||clickParam ==3 ){
                            Collections.reverse(listData);
                            loadEpisodes(listData,clickParam,true);
                        }else{
                            loadEpisodes(listData,clickParam,false);
                        }
                    }else if(previewList != null && previewList.size()>0){
                        Collections.sort(previewList);
                        List<VideoBeans> data = new ArrayList<>();
                        for(int i = 0 ; i < previewList.size();i++){
                            VideoBeans beans = new VideoBeans();
                            beans.setContentId(previewList.get(i).getContentId());
                            beans.setSeriesId(previewList.get(i).getSeriesId());
                            data.add(beans);
                        }
                        isChildContent = true;
                        loadEpisodes(data,clickParam,true);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("VideoDetailNewActivity", "failed to get Episode");
            e.printStackTrace();
        }
    }

    /**
     * Asks for up to 1000 series items of parentContentId in the series folder. A response is
     * bound with the given area type and the episode list is loaded. A null response is bound as
     * 105 without loading. A failure is bound as 105 and the episode list is still loaded, which
     * then falls back to the prevues.
     */
    private void requestSeriesList(final NewLiveInteractNavigation.LiveInteractNewTab tab, final int areaType, String[] fields) {
        detailRepository.querySeriesDetail(contentType,1,1000,parentContentId, fields, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestType, Object response) {
                ResponseInfo<SeriesBean> responseSeries = (ResponseInfo<SeriesBean>) response;
                if (responseSeries != null) {
                    bindTabResult(tab, areaType, 0, responseSeries);
                    loadEpisodeList();
                } else {
                    bindTabResult(tab, 105, areaType, responseSeries);
                }
            }

            @Override
            public void onRequestFail(int requestType, Response failedResponse) {
                ResponseInfo<SeriesBean> responseSeries = new ResponseInfo<>();
                responseSeries.setCode(failedResponse.getCode());
                responseSeries.setMsg(failedResponse.getMsg());
                bindTabResult(tab, 105, areaType, responseSeries);
                loadEpisodeList();
            }
        }, new BasicNameValuePair("siteFolderId", seriesSiteFolderId));

    }

    /**
     * Fetches related videos and passes the first one to the player as its related item; an empty
     * result is only logged.
     */
    private void requestRelatedVideo() {
        dataService.getVideoInfos(contentId, productId, null, 1, 6, RELATED_QUERY_FIELDS,3, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestType, Object response) {
                ResponseInfo<VideoEntity.VidoeInfo> responseInfo = (ResponseInfo<VideoEntity.VidoeInfo>) response;
                if (responseInfo != null && responseInfo.getInfo() != null && !ListUtils.isEmpty(responseInfo.getInfo().getData())
                        && responseInfo.getInfo().getData().get(0) != null) {
                    VideoEntity.VidoeInfo.VideoBean videoBeans = responseInfo.getInfo().getData().get(0);
                    VideoDetailItem item = new VideoDetailItem();
                    item.setContentId(videoBeans.getContentId());
                    item.setProductId(videoBeans.getProductId());
                    item.setTitle(videoBeans.getTitle());
                    item.setDescription(videoBeans.getDescription());
                    item.setHimgM7(videoBeans.getHimgM7());
                    item.setClickParam(videoBeans.getClickParam());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("related", item);
                    if (playerFragment != null)  {
                        playerFragment.setRelatedItem(bundle);
                    }
                } else {
                    LogUtil.error("VideoDetailNewActivity", "获取相关数据异常");
                }
            }

            @Override
            public void onRequestFail(int requestType, Response failedResponse) {
                LogUtil.error("VideoDetailNewActivity", "获取相关数据异常");
            }
        });
    }
    /**
     * 查询详情信息
     *
     * @param videoDetailTab
     * @param refreshType
     */
    private void requestDetailInfo(final NewLiveInteractNavigation.LiveInteractNewTab videoDetailTab,
            final int refreshType) {
        // Detail query for the parent or the content. On success the listener is told, the parent
        // id and prevue list are taken, AppState gets the category, type, description and cover,
        // and the notice id is shown. Click type 3 with a content type other than 103 is switched
        // to 4.
        final String contentId = parentContentId == null ? this.contentId : parentContentId;
        detailRepository.queryVideoDetail(contentId, detailInfoKeys, recommendId, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestType, Object response) {
                ResponseInfo<VideoDetailItem> videoDetailReturn = (ResponseInfo<VideoDetailItem>) response;
                if (videoDetailReturn != null) {
                    if (detailLoadListener != null) {
                        detailLoadListener.onDetailLoaded(videoDetailReturn);
                    }
                    VideoDetailItem videoDetailItem = videoDetailReturn.getInfo();
                    if (videoDetailItem != null) {
                        if(!StringUtils.isEmpty(videoDetailItem.getParentId())){
                            parentContentId = videoDetailReturn.getInfo().getParentId();
                        }
                        previewList = videoDetailReturn.getInfo().getPrevue();
                        AppState.getInstance().setDetailCategoryId(Integer.valueOf(videoDetailReturn.getInfo().getCategoryId()));
                        AppState.getInstance().setDetailContentType(Integer.valueOf(videoDetailReturn.getInfo().getContenttype()));
                        if (!PlayData.getInstance().isSeries() || TextUtils.isEmpty(AppState.getInstance().getDetailDescription()))
                            AppState.getInstance().setDetailDescription(videoDetailReturn.getInfo().getDescription());
                        if (!TextUtils.isEmpty(videoDetailReturn.getInfo().getImgM7())) {
                            PlayData.getInstance().setCoverUrl(videoDetailReturn.getInfo().getImgM7());
                        }
                        showMessage(videoDetailReturn.getInfo().getNoticeContentId());

                        if(clickParam == 3 &&  (Integer.valueOf(videoDetailReturn.getInfo().getContenttype()) != 103)){
                            clickParam = 4;
                            playerFragment.setDisplayMode(clickParam);
                        }
                    }
                    // The series request starts only after the detail has been bound, so it uses
                    // any parentContentId just set from the detail. isSpecialArea picks the fields and
                    // the area type.
                    bindTabResult(videoDetailTab, refreshType, 0, videoDetailReturn);
                    if(!isSpecialArea){
                        requestSeriesList(seriesTab, 100, EPISODE_FIELDS); // 请求剧集信息
                    }else{
                        requestSeriesList(seriesTab, 104, RELATED_FIELDS); // 请求剧集信息
                    }
                } else {
                    // A null response is treated like a failure: the tab is bound as 105 and keeps
                    // the refresh type.
                    if (detailLoadListener != null) {
                        detailLoadListener.onLoadStart();
                    }
                    // 标签展示信息错误提示
                    bindTabResult(videoDetailTab, 105, refreshType, videoDetailReturn);
                }
            }

            @Override
            public void onRequestFail(int requestType, Response failedResponse) {
                if (detailLoadListener != null) {
                    detailLoadListener.onLoadStart();
                }
                ResponseInfo<VideoDetailItem> videoDetailReturn = new ResponseInfo<VideoDetailItem>();
                videoDetailReturn.setCode(failedResponse.getCode());
                videoDetailReturn.setMsg(failedResponse.getMsg());
                // 标签展示信息错误提示
                bindTabResult(videoDetailTab, 105, refreshType, videoDetailReturn);
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));
    }

    /**
     * Stores a request result on a tab and marks the tab completed. Error callers pass 105 as the
     * area type and their own type as refreshType, so the original type survives. A null tab is
     * ignored.
     */
    public void bindTabResult(NewLiveInteractNavigation.LiveInteractNewTab tab, int refreshAreaType, int refreshType, ResponseInfo<? extends Object> response) {
        if (tab != null) {
            tab.setBindData(response);
            tab.setStatus(LiveInteractTab.Status.COMPLETED);
            tab.setAreaType(refreshAreaType);
            tab.setRefreshType(refreshType);
        }
    }
	private static final String PAGE_CODE = "A";
	public static final boolean DEBUG = false;
	private static boolean initialized = true;

	/**
	 * Set on auth success and read by the next gain of window focus to set up the player fragment;
	 * a failure clears it.
	 */
	private boolean isAuthDone = false;
	private ResolutionPopupWindow definitionMenu;

	/**
	 * Free-watch tip shown when a trial ends; the next trial response releases it.
	 */
	FreeWatchTipView adDialog2 = null;
	private boolean isPaused2 = false;
	Timer bindPhoneTimer;
	private LoginHintPopup adDialog;
	private boolean pendingAuthClick;
	private PlayerControl mediaController;
	public boolean prepared;

	/**
	 * Cancels and drops the float-view countdown and hides the view; with no countdown running it
	 * only hides the view.
	 */
	public void hideCountDown() {
		if (null != countDownTimer) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		floatView.setVisibility(View.GONE);

	}

	/**
	 * Cancels queued requests under tags 1, 8 and 9.
	 */
	public void sendResetEvents() {
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(1));
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(8));
		AppState.getInstance().getRequestQueue().cancelAll(Integer.valueOf(9));
	}

	/**
	 * Tears down the popups, the player fragment, the receivers, the timers, the WebView and the
	 * ads, and clears static and AppState values that belong to this screen.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.debug("VideoDetailNewActivity", "onDestroy");
		if (null != floatingPopup && floatingPopup.isShowing()) {
			floatingPopup.dismiss();
		}
		if(PlayerController.getInstance().popupWindow!=null){
			if(PlayerController.getInstance().popupWindow.isShowing()){
				PlayerController.getInstance().popupWindow.dismiss();
			}
			PlayerController.getInstance().popupWindow = null;
		}
		PlayerController.getInstance().setInteractionBean((PopupWindowInteractionBean) null);
		super.onDestroy();
		fullScreen = false;
		// Shared player state is reset only when the screen on top is not another detail screen or
		// live interactive screen, since those may still use it.
		if (ActivityStack.getInstance().getTopActivity() == null
				|| (!(ActivityStack.getInstance().getTopActivity() instanceof VideoDetailNewActivity) && !(ActivityStack
				.getInstance().getTopActivity() instanceof LiveInteractActivity))) {
			sendResetEvents();
			AppState.PlayerState.getInstance().setPrepared(false);
		}
		// The player container is cleared later, from the handler queue.
		uiHandler.sendEmptyMessage(MSG_CLEAR_PLAYER_CONTAINER);
		AppState.getInstance().setPlayUrlOverride(null);
		AppState.getInstance().setPlaybackRate(1.0F);
		if (playerFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.remove(playerFragment);
			if (getSupportFragmentManager().isDestroyed() == false) {
				transaction.commitAllowingStateLoss();
			}
			playerFragment.active = false;
		}
		super.unregisterPhoneStateReceiver();
		orientationListener.disable();
		// Static list positions are reset so the next detail screen starts at the first item.
		VideoEpisodeAdapter2.currentPosition = 0;
		VarietyAdapter.selectedIndex = 0;
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		lastPlayPosition = 0;
		if (pagerAdapter != null)
			pagerAdapter.setCachedPosition(0);
		if (adDialog2 != null) {
			adDialog2.cancelTimer();
		}
		if (null != bindPhoneTimer)
			bindPhoneTimer.purge();

		dismissPopup(lastPopup);
		resetState();
		activityResultHandler.setNormalState(isResumed());
		if (shareHelper != null)
			shareHelper.dismissIfShowing(shareHelper);
		initialized = true;
		currentTabIndex = -1;
		episodeIndex = -1;
		dismissLoadingDialog();
		hideCountDown();
		PlayerController.getInstance().reset();

		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
		if(adDialog != null && adDialog.isShowing()){
			adDialog.dismiss();
		}
		AppState.getInstance().setAutoPlayNext(true);
		if (null != webView) {
			webView.removeAllViews();
			webView.setVisibility(View.GONE);
			webView.destroy();
		}
		if (playerView != null) {
			playerView.stopAd();
		}
		// An ad still on screen is closed so the overlay is left empty.
		if (videoContainer.getVisibility() == View.VISIBLE
				&& playerView != null) {
			onAdClose();
		}

		// Detail values in AppState are reset so that requestShareInfo on the next screen does not
		// treat them as cached.
		AppState.getInstance().setDetailCategoryId(0);
		AppState.getInstance().setDetailContentType(0);
		AppState.getInstance().setDetailDescription("");
		if(adDialog != null && adDialog.isShowing()){
			adDialog.dismiss();
		}
		if(getMediaPlayer()!=null){
			getMediaPlayer().pause();
		}
	}

	/**
	 * Removes the player fragment and empties its container, keeping the measured height as the
	 * minimum height so the area does not collapse, then lets the base class refresh. Errors are
	 * printed.
	 */
	@Override
	public void onDataRefresh() {
		try {
			if (playerFragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.remove(playerFragment);
				int height = ((RelativeLayout) findViewById(R.id.video_detail_player_layout))
						.getHeight();
				((RelativeLayout) findViewById(R.id.video_detail_player_layout))
						.removeAllViews();
				((RelativeLayout) findViewById(R.id.video_detail_player_layout))
						.setMinimumHeight(height);
				if (getSupportFragmentManager().isDestroyed() == false) {
					transaction.commitAllowingStateLoss();
				}
				super.onDataRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updateBottomVisibility() {
		if (isJsBridgeEnabled) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Any click first closes the last popup. The definition bar builds the resolution popup on
	 * first use and toggles it on later clicks, with the icon showing whether it is open.
	 */
	@Override
	public void onClick(View v) {
		dismissPopup(lastPopup);
		switch (v.getId()) {
		case R.id.btn_close_definiton:
			// Closing the download bar returns to play mode 1 and reselects the episode being
			// played.
			playMode = 1;
			authPlayLayout.setVisibility(View.GONE);
			updateBottomVisibility();
			if (episodeIndex != -1 && pagerAdapter != null) {
				pagerAdapter.setSelectedPosition(episodeIndex);
				pagerAdapter.notifyTabChanged(playMode, clickParam);
			}
			break;
		case R.id.btn_try_to_see_order:
			activityResultHandler.retryLastOrder();
			break;
		case R.id.linearLayout_selectdefinition:
			if (definitionMenu == null) {
				definitionMenu = new ResolutionPopupWindow
						(this, getWindow().getDecorView());
				setupSelectorListener();

				popupWindow = definitionMenu.show();
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (definitionIcon != null) {
							definitionIcon.setBackgroundResource(R.drawable.icon22);
						}
					}
				});
				definitionIcon.setBackgroundResource(R.drawable.icon33);
			} else if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					definitionIcon.setBackgroundResource(R.drawable.icon22);
				} else {
					// gravity 85 = bottom | right
					popupWindow.showAtLocation(
							getWindow().getDecorView(),
							85,
							20, DensityUtils.dip2px(this, 40.0F));
					definitionIcon.setBackgroundResource(R.drawable.icon33);
				}
			}
			lastPopup = popupWindow;
			break;
		case R.id.tv_more_choose:
			initProductDialog();
			break;
		case R.id.tv_buy_video_ci:
		case R.id.video_detail_player_btn_reAuth:
			// Reauth and pay-per-view buttons. An order request in flight is retried. With
			// products, the first one is ordered, through the order dialog when it needs a second
			// confirmation; without an auth bean the content is played again.
			if (activityResultHandler.requestInFlight == true) {
				activityResultHandler.retryLastOrder();
			}
			if (null != authBean && authBean.getProducts() != null) {
				AuthBean.Product product = authBean.getProducts().get(0);
				if (product.isSecondConfirm()) {
					this.hideCountDown();
					activityResultHandler.showOrderDialogForProduct(authBean, product);
					return;
				}
				this.hideCountDown();
				activityResultHandler.orderProduct(product);
			} else {
				this.hideCountDown();
				check4GNoticeAndPlay(argsBundle);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		activityResultHandler.setNormalState(isResumed());
	}
	/**
	 * Cancels requests under tag 129, stops the sensor listener, hides the try-look tip, pauses
	 * the ad and cancels toasts.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isPaused2=true;
		AppState.getInstance().cancelRequests(129);
		activityResultHandler.setNormalState(isResumed());
		orientationListener.disable();
		this.popupStateListener.onPopupStateChanged(false);
		if (null!=playerView) {
			playerView.stopAd();
		}
		ToastUtils.cancelToast();
	}

	@Override
	protected void onStop() {
		LogUtil.debug("VideoDetailNewActivity", "onStop");
		super.onStop();
		activityResultHandler.setNormalState(isResumed());
	}

	/**
	 * Restores the listeners and the control handler, then runs several one-shot catch-ups: a
	 * login result for the page, an ad restart, a page reload after an account change, a replay
	 * after login, resuming audio, and a replay after an ad.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPaused2 = false;
		if(null != jsBridge) {
			proxyBridge.setOnTVStateListener(this);
		}
		// fullScreen is a static flag. When it is set, the page gets the login outcome through the
		// bridge's success or error callback, and the flag is cleared.
		if (VideoDetailNewActivity.fullScreen&&null!=proxyBridge) {
			String arguments ="";
			if(AppState.getInstance().isRemembered()){
				arguments = "javascript:"+proxyBridge.callBackMethodSuccess+"('"+JsBridge.buildSuccessJson("\u767b\u9646\u6210\u529f")+"')";
			}else if(!AppState.getInstance().isRemembered()){
				arguments = "javascript:"+proxyBridge.callBackMethodError+"('"+JsBridge.buildResultJson(-1,"\u767b\u9646\u5931\u8d25")+"')";
			}
			webView.loadUrl(arguments);
			VideoDetailNewActivity.fullScreen = false;
		}

		if(null!=commentInput){
			CommonUtils.hideKeyboard(commentInput);
		}
		orientationListener.enable();
		// The player's control bar hands its events to this page's player.
		PlayerController.getInstance().setHandler(playerFragment.getControlHandler());
		AppState.getInstance().setStaticClick((StaticClick) null);
		activityResultHandler.setNormalState(isResumed());
		if (videoContainer.getVisibility() == View.VISIBLE
				&& null != playerView) {
			playerView.startAd();
			AppState.getInstance().getUser();
			// With a network type other than 0, the ad is closed instead of resumed.
			if (AppState.getInstance().getNetworkType() != 0) {
				onAdClose();
			}
		}
		// The page is rebuilt and re-signed when the loaded URL carries a token but not the
		// current getToken value. This keeps the web page in step with the account that is now
		// logged in.
		if (AppState.getInstance().getToken()!=null && currentUrl.contains("token")
				&& !currentUrl.contains(AppState.getInstance().getToken())) {
			currentUrl = ServerConfig.getInstance().getH5HostOrDefault()
					+ ServerConfig.getInstance().getVideoPathPrefix()
					+ argsBundle.getString("contentId") + ".html";
			if (!TextUtils.isEmpty(urlParams)) {
				try {
					if (currentUrl.contains("?")) {
						currentUrl += "&urlParams="
								+ URLEncoder.encode(urlParams, "UTF-8");
					} else {
						currentUrl += "?urlParams="
								+ URLEncoder.encode(urlParams, "UTF-8");
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			currentUrl = CommonUtils.buildSignedUrl(this, currentUrl);
			webView.loadUrl(currentUrl);
			if(AppState.PlayerState.getInstance().isPrepared()){
				restartPlayback();
			}
		}

		// pendingAuthClick, armed by resetPlaybackLock when login was needed, replays argsBundle
		// once the user is remembered.
		if(pendingAuthClick&& AppState.getInstance().isRemembered()&&null!=argsBundle){
			pendingAuthClick = false;
			check4GNoticeAndPlay(argsBundle);
		}
		// In audio mode, the audio player resumes if it was playing before, but only with a
		// network; without one a toast is shown.
		if(isTVPlaying()){
			if(NetworkUtil.isNetworkAvailable(this)){
				if(pendingNetworkResume&&null!=mediaController){
				mediaController.play();
				pendingNetworkResume = false;
				}
			}else {
				ToastUtils.showText(this, "\u7f51\u7edc\u4f3c\u4e4e\u65ad\u5f00\u4e86\uff0c\u8bf7\u5148\u8bbe\u7f6e\u7f51\u7edc");
			}
		}
		// An ad flagged as shown while the screen was away restarts playback once.
		if(AppState.PlayerState.getInstance().isPrepared()){
			if(AppState.getInstance().isAdShown()){
				AppState.getInstance().setAdShown(false);
				restartPlayback();
			}
		}
	}

	/**
	 * Replays argsBundle through startPlayback(null).
	 */
	private void restartPlayback() {
		videoContainer.removeAllViews();
		LogUtil.debug("VideoDetailNewActivity", "tryPlayLength-->" + lastPlayPosition);
		startPlayback((Bundle) null);
	}

	/**
	 * In native mode the favorite state is refreshed on every start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!isJsBridgeEnabled)
			requestFavoriteStatus();
		activityResultHandler.setNormalState(isResumed());
	}

	private void dismissPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

	}

	/**
	 * Lays out the detail tabs. In native mode, the ViewPager gets a 200 ms scroller by
	 * reflection, an adapter is created or refreshed with the bundle, and the pager is sized and
	 * bound to the indicator. In page mode there is no pager, and handleClickParam starts the data
	 * flow instead.
	 */
	private void initTabs(final List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, Bundle bundle) {
		liveLoadingBar.setVisibility(View.GONE);
		adContainer.setVisibility(View.GONE);
		if(!isJsBridgeEnabled){
			liveShowLayout.setVisibility(View.VISIBLE);
			// replace the ViewPager's scroller to set the page scroll duration
			try {
				// mScroller is a private field of ViewPager; if reflection fails, the default
				// scroller stays.
				Field mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				DurationScroller scroller = new DurationScroller(this,
						new DecelerateInterpolator());
				scroller.setScrollDuration(200);
				mScroller.set(viewPager, scroller);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!tabs.isEmpty()&&null!=bundle ) {
				if (pagerAdapter == null) {
					// A new adapter takes contentId, and the parent (contentId when there is
					// none), from the bundle.
					contentId = bundle.getString("contentId");
					parentContentId  = bundle.getString("parentContentid") ==null? contentId
							: bundle.getString("parentContentid");
					pagerAdapter = new VideoDetailPagerTabAdapter(tabs, this,
							navigationCallback);
							pagerAdapter.setDetailCallback(detailLoadListener);
					pagerAdapter.applyBundle(bundle);
					pagerAdapter.setDetailListener((VideoDetailPagerTabAdapter.OnDetailLoadedListener) this);
					pagerAdapter.setListListener((VideoDetailPagerTabAdapter.OnListLoadedListener) this);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setOffscreenPageLimit(tabs.size());
				} else {
					// An existing adapter is reused: its detail is marked not loaded, and the tabs
					// are flagged as not needing a refresh, before the new bundle is applied.
					pagerAdapter.setDetailLoaded(false);
					pagerAdapter.applyBundle(bundle);
					for (NewLiveInteractNavigation.LiveInteractNewTab tab:tabs) {
						tab.setStatus(LiveInteractTab.Status.NONEEDREFRESHING);
					}
					viewPager.setOffscreenPageLimit(tabs.size());
					pagerAdapter.notifyDataSetChanged();
				}
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager
					.getLayoutParams();
			// viewWidth and loadState override the screen size only when they are positive.
			layoutParams.width = viewWidth > 0 ? viewWidth : StateViewManager
					.getInstance().getScreenWidth();
			layoutParams.height = loadState > 0 ? loadState : StateViewManager
					.getInstance().getScreenHeight();
			viewPager.setLayoutParams(layoutParams);
			tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setCurrentItem(0);
			tabIndicator.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
			tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					LogUtil.debug(VideoDetailNewActivity.class.getSimpleName(),
							"onPageSelected  called");
					// Moving to any page except the last hides the comment keyboard and the input
					// row.
					if (position != tabs.size() - 1) {
						detachPagerView();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					LogUtil.debug(VideoDetailNewActivity.class.getSimpleName(),
							"onPageScrolled  called");
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Any change of scroll state returns to play mode 1 and closes popups.
					resetPlayerState();
					LogUtil.debug(VideoDetailNewActivity.class.getSimpleName(),
							"onPageScrollStateChanged  called");
				}

			});

		}else{
			handleClickParam(tabs,bundle);
			liveShowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Page-mode start. Click types 0 and 6 fetch the related video, 3 and 4 start the episode
	 * chain through applyBundleArgs, and other types do nothing.
	 */
	private void handleClickParam(List<NewLiveInteractNavigation.LiveInteractNewTab> tabs, Bundle args) {
		if (args.get("clickParam") instanceof Integer) {
			clickParam = args.getInt("clickParam");
		} else {
			if (args.get("clickParam") instanceof String) {
				clickParam = Integer.parseInt(args.getString("clickParam"));
			}
		}
		switch (clickParam) {
			case 0:
			case 6:
				requestRelatedVideo();
			break;
			case 3: case 4 :
				applyBundleArgs(tabs, args);
			break;
		}
	}

    @SuppressWarnings("deprecation")
	private View normalView;

	private int score = 0;

	private boolean scoreInitialized = false;

	private ErrorDialogHelper updateHelper = null;

	private FavoriteService collectService = new FavoriteServiceImpl();
	private InteractiveApi scoreApi = new InteractiveApiImpl();

	/**
	 * Picking a definition switches to download mode (playMode 2) and shows the choice. For click
	 * types 3 and 4 the handler is only marked handled; for 0 and 6 the content is also played
	 * again.
	 */
	private void setupSelectorListener() {
		if (definitionMenu != null) {
			definitionMenu
					.setListener(new ResolutionPopupWindow.OnResolutionSelectedListener() {
						@Override
						public void onResolutionSelected(
								String definition) {
							playMode = 2;
							definitionText.setText(definition);
							dismissPopup(popupWindow);
							// getInt returns -1 when the key is missing or not an int; in that
							// case a String form is parsed.
							int clickType = argsBundle.getInt(
									"clickParam", -1);
							LogUtil.debug("VideoDetailNewActivity",
									"clickParm 1:" + clickType);
							if (clickType == -1
									&& argsBundle
											.getString("clickParam") != null) {
								clickType = Integer
										.parseInt(argsBundle
												.getString("clickParam"));
								LogUtil.debug("VideoDetailNewActivity",
										"clickParm 2:" + clickType);
							}
							switch (clickType) {
							case 3:
							case 4:
								activityResultHandler
										.setHandled(true);
								break;
							case 0:
							case 6:
								activityResultHandler
										.setHandled(true);
								check4GNoticeAndPlay(argsBundle);
								break;
							default:
								break;
							}
						}
					});
		}
	}


	/**
	 * 处理menu下载、收藏、评分以及分享的按钮
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Bottom menu. Favorite and score need a remembered user; otherwise login opens and the
		// replay lock is armed. Share toggles the share menu, and download opens the download bar.
		// Each button sends its report (56, 65, 57 and 58).
		switch (checkedId) {
		case R.id.rbtn_menu_favour:
			dismissPopup(lastPopup);
			if (AppState.getInstance().isRemembered()) {
				collectContent();
			} else {
				startActivity(new Intent(this,
						LoginAndRegisterActivity.class));
				resetPlaybackLock();
			}

			ActionReport report = new ActionReport(
					56, null);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
			break;
		case R.id.rbtn_menu_score:
			dismissPopup(lastPopup);
			if (AppState.getInstance().isRemembered()) {
				showScorePopup();
			} else {
				startActivity(new Intent(this,
						LoginAndRegisterActivity.class));
				resetPlaybackLock();
			}
			report = new ActionReport(65, null);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
			lastPopup = scorePopup;
			break;

		case R.id.rbtn_menu_share:
			if (shareHelper == null
					|| shareHelper.popup == null
					|| !shareHelper.isPopupShowing()) {
				showShareDialog();
			} else {
				shareHelper.dismissPopup();
			}

			report = new ActionReport(57, null);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
			// lastPopup follows the share popup, so the next click or back press can close it.
			lastPopup = shareHelper.popup;
			break;
		case R.id.rbtn_menu_download:
			showAuthPlayLayout();
			report = new ActionReport(58, null);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
			break;
		default:
			break;
		}
		((RadioButton) findViewById(checkedId)).setChecked(false);

	}

	private void showAuthPlayLayout() {
		// The download bar opens only after an authorization has finished in some way. It switches
		// to play mode 2 and tells the adapter, which must exist at that point.
		LogUtil.debug("VideoDetailNewActivity", "hasDoAuthPlay:" + hasAuthPlayed);
		if(!hasAuthPlayed){
			//如果当前鉴权失败，不进行播放
			return;
		}

		bottomBar.setVisibility(View.INVISIBLE);
		authPlayLayout.setVisibility(View.VISIBLE);
		this.playMode = 2;
		pagerAdapter.notifyTabChanged(playMode, clickParam);

	}

	/**
	 * Shows the favorite as selected and refreshes the page. The drawable needs its bounds set
	 * because setCompoundDrawables draws with them. If the page is showing currentUrl it reloads;
	 * otherwise currentUrl is signed again and loaded through onTitleChanged.
	 */
	public void markFavourited() {
		try {
			isActive = true;
			Drawable selectedFavor = appContext
					.getResources()
					.getDrawable(
							R.drawable.live_favour_tab_selected);
			selectedFavor.setBounds(0, 0,
					selectedFavor.getMinimumWidth(),
					selectedFavor.getMinimumHeight());
			defaultRadio.setCompoundDrawables(null,
					selectedFavor, null, null);
			defaultRadio.setTextColor(appContext.getResources()
					.getColor(R.color.lightblue_xtysx));
			// 刷新播放页url
			if (webView != null && webView.getUrl() != null) {
				if (webView.getUrl().equalsIgnoreCase(
						currentUrl)) {
					webView.reload();
					LogUtil.info("VideoDetailNewActivity",
							"mWebView.reload(),current url unchanged");
				} else {
					currentUrl = CommonUtils
							.buildSignedUrl(this, currentUrl);
					onTitleChanged(currentUrl);
					LogUtil.info(
							"VideoDetailNewActivity",
							"mWebView.reload(),current url change, new url is %s",
							currentUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏
	 */
	private void collectContent() {
		// Adds contentId to favorites with the content type, the current episode index as a
		// string, and parentSiteFolderId. On success it toasts, answers the page's success
		// callback with the response JSON in page mode, and marks the icon. On failure, code 141
		// also marks the icon; the message is shown and the page's error callback is answered.
		LogUtil.debug("VideoDetailNewActivity", "doCollect-->mContentId:" + contentId
				+ "mParentContentId" + parentContentId);
		collectService.updateFavorite(contentType, contentId, null,
				String.valueOf(PlayData.getInstance().getEpisodeIndex()),new RequestCallback() {

					@Override
					public void onRequestSuccess(int code, Object result) {
						handleSuccess(code, (Response) result);
					}

					public void handleSuccess(int code, Response response) {
						if(response != null){
							toast.show(
									appContext.getString(R.string.success_add_2_favorite), Toast.LENGTH_SHORT);
							if (isJsBridgeEnabled) {
								Gson gson = new Gson();
								String result = gson
										.toJson(response);
								String callback = "javascript:"
										+ jsCollectCallback
										+ "('" + result + "')";
								webView.loadUrl(callback);
							}
							markFavourited();
						}
					}

					@Override
					public void onRequestFail(int code, Response response) {
						if(response != null){
							if (response.getCode() == 141){
								markFavourited();
							}
							toast.show(response.getMsg(), Toast.LENGTH_SHORT);
							
							if(isJsBridgeEnabled){
								Gson gson = new Gson();
								String result = gson.toJson(response);
								String callback = "javascript:"
										+ errorCallback + "('"
										+ result + "')";
								webView.loadUrl(callback);
							}
						}else{
							toast.show(
									appContext.getString(R.string.failure_add_2_favorite), Toast.LENGTH_SHORT);
						}
					}
				},new BasicNameValuePair("siteFolderId", parentSiteFolderId));
	}

	/**
	 * 显示评分弹窗
	 */
	private void showScorePopup() {
		// Builds the score popup at the size of the screen.
		View scoreMenu = LayoutInflater.from(this).inflate(
				R.layout.video_score, null);

		scorePopup = new PopupWindow(scoreMenu,
				StateViewManager.getInstance().getScreenWidth(),
				StateViewManager.getInstance().getScreenHeight(), false);
		scorePopup.setOutsideTouchable(false);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scorePopup.setFocusable(false);
			// In landscape the popup is centred vertically at (screenWidth - menu height) / 2; for
			// example, 1080 and 400 give 340.
			int yOff = (StateViewManager.getInstance().getScreenWidth() - ViewUtil
					.measureViewHeight(scoreMenu)) / 2;
			scorePopup.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, yOff);
		} else {
			scorePopup.setFocusable(false);
			scorePopup.showAtLocation(scoreMenu, Gravity.BOTTOM, 0,
					DensityUtils.dip2px(this, 50.0f));

		}
		scorePopup.update();

		final RatingBar bar = (RatingBar) scoreMenu
				.findViewById(R.id.rtb_score);
		final TextView scoreValueText = (TextView) scoreMenu
				.findViewById(R.id.tv_score_value);
		final TextView commentText = (TextView) scoreMenu
				.findViewById(R.id.tv_comment);
		submitButton = (Button) scoreMenu
				.findViewById(R.id.btn_score_submit);
		Button closeButton = (Button) scoreMenu
				.findViewById(R.id.btn_score_close);

		bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is doubled into the score, so 3.5 stars give 7. The comment level
				// follows the bands under 3, 5, 7 and 9, or the top level above those.
				score = (int) (ratingBar.getRating() * 2);
				scoreValueText.setText(String.valueOf(score));
				if (score < 3) {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_one));
				} else if (score < 5) {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_two));
				} else if (score < 7) {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_three));
				} else if (score < 9) {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_four));
				} else {
					commentText
							.setText(getResources()
									.getString(
											R.string.score_comment_level_five));
				}
			}
		});
		bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A click on the bar adds one step to the rating.
				bar.setRating(bar.getRating() + bar.getStepSize());
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// While scoreInitialized is false, the score is taken from the displayed text.
				if (!scoreInitialized) {
					score = Integer.valueOf(scoreValueText.getText()
							.toString());
				}
				// The button stays disabled until a failure re-enables it, so a popup submits its
				// score once.
				submitButton.setEnabled(false);
				scoreApi.updateStatus(parentContentId, score + "",
						new RequestCallback() {

					@Override
					public void onRequestSuccess(int code, Object result) {
						handleSuccess(code, (Response) result);
					}

					public void handleSuccess(int code, Response response) {
						toast.show(
								StateViewManager
										.getInstance()
										.getContext()
										.getString(
												R.string.score_submit_success),
								Toast.LENGTH_SHORT);
						// MSG_DISMISS_POPUP is posted 3 seconds after a successful submit; the close
						// button removes it so it does not fire after a manual close.
						uiHandler
								.sendEmptyMessageDelayed(
										MSG_DISMISS_POPUP,
										3000L);
					}

					@Override
					public void onRequestFail(int code, Response response) {
						if (917 == response.getCode()) {
							toast.show(response
									.getMsg().toString(),
									Toast.LENGTH_SHORT);
							startActivity(new Intent(
									VideoDetailNewActivity.this,
									LoginAndRegisterActivity.class));
							resetPlaybackLock();
						} else {
							showUpdateDialog2(response);
						}
						submitButton.setEnabled(true);
					}

				});
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismissPopup(scorePopup);
				uiHandler.removeMessages(MSG_DISMISS_POPUP);
			}
		});
	}

	/**
	 * Shares from the page's bundle: the title; the description, or the adapter's page title when
	 * empty; the cover, or the adapter's cover when empty; contentId; and "1". pagerAdapter is
	 * read only when one of those values is empty.
	 */
	private void showShareDialog() {
		// 处理分享按钮
		shareHelper = shareHelper == null ? ShareHelper
				.getInstance(this) : shareHelper;

		String[] params = {
				argsBundle.getString("title"),
				TextUtils.isEmpty(argsBundle
						.getString("description")) ? pagerAdapter
						.getPageTitle() : argsBundle
						.getString("description"),
				TextUtils.isEmpty(argsBundle.getString("cover"))
						? pagerAdapter.getCover()
						: argsBundle.getString("cover"), contentId, "1" };
		shareHelper.showShareMenu(params);
	}

	public void setShareInfo2(String title, String description, String shareUrl, String coverUrl){
		if(shareHelper ==null){
			shareHelper = ShareHelper.getInstance(this);
		}

		// The cover goes third and the share URL fourth in this array.
		String[] params = {title,description,coverUrl,shareUrl,"1"};

		shareHelper.showDefaultShareMenu(params);
	}

	/**
	 * The SMS registrar posts to uiHandler, and ActionReceiver hears share results under the
	 * ACTION_SUCCESS action; a failed registration is printed.
	 */
	private void registerActionReceiver() {
		SmsRegistrar.getInstance(getApplicationContext())
				.setHandler(uiHandler);
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalvafen.video.ACTION_SUCCESS");
		try {
			ShareHelper.registerResultReceiver(this, actionReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the stream whose quality key equals the definition text. With no definition or no
	 * matching key, a toast is shown and nothing starts. The tab selection is refreshed
	 * afterwards.
	 */
	private void startDownload(VideoUrlInfo mVideoUrlInfo) {
		Download download = new Download();
		Map<String, VideoUrlInfo.Quality> qualityMap = mVideoUrlInfo
				.getResolutions();
		VideoUrlInfo.Quality quality = null;
		if (!TextUtils.isEmpty(definitionText.getText())) {
			quality = qualityMap.get(definitionText.getText()
					.toString());
		}
		if (quality == null) {
			new MessageToast(this).show(getResources().getString(
					R.string.no_resolution), Toast.LENGTH_LONG);
			return;
		}
		download.setQuality(quality);
		download.setContentId(contentId);
		download.setTitle(mVideoUrlInfo.getTitle());
		download.setThumbnail(argsBundle.getString("cover"));
		download.setType(Download.DownloadType.VIDEO);
		DownloadManager.getInstance().startDownload(
				getSupportFragmentManager(), download, false,
				isResumed(), true);
		if (pagerAdapter != null) {
			pagerAdapter.setSelectedPosition(currentTabIndex);
			pagerAdapter.notifyTabChanged(playMode, clickParam);
		}
	}

	/**
	 * Detail loaded by the adapter becomes the player's related item.
	 */
	@Override
	public void onDetailLoaded(VideoDetailItem item) {
		Bundle data = new Bundle();
		data.putParcelable("related", item);
		if (playerFragment != null)
			playerFragment.setRelatedItem(data);
	}

	/**
	 * Back: unless the selected fragment handles it, an open popup is dismissed (or
	 * BaseApplication.enabled is set again, so the next order offer may use the float view) and
	 * the screen finishes. The interaction popup instance is cleared and the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(backHandledFragment == null || !backHandledFragment.handleBackPressed()){
				if(lastPopup != null && lastPopup.isShowing()){
					lastPopup.dismiss();
				}
				else{
					BaseApplication.enabled = true;
				}
				finish();
			}
			// 清空互动弹窗的静态实例
			PlayerController.getInstance().interactionPopup.instance = null;
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The error dialog helper is made once and used only while the activity is resumed.
	 */
	private void showUpdateDialog2(Response response) {
		if (updateHelper == null) {
			updateHelper = new ErrorDialogHelper(
					appContext);
		}
		if (isResumed()) {
			updateHelper.showErrorDialog(
					getSupportFragmentManager(), response);
		}
	}

	/**
	 * The player paused. If an AdView exists, its pause image is sized and laid over the player
	 * with report 80; the player's popups then return.
	 */
	@Override
	public void onMediaPause() {
		LogUtil.debug("VideoDetailNewActivity", "onMediaPause");
		playerFragment.dismissAllPopupWindows();
		if (playerView != null) {//如果出现广告，则显示指定的CloseView
			normalView = playerView.createPauseView();
			//设置指定View的大小
			if (isFullScreen) {
				// In full screen, the height scales screenWidth by the height-to-width ratio of
				// the 480X275 size, and the width keeps the ratio of the 390X275 size.
				float hei = StateViewManager
						.getInstance().getScreenWidth()
						* ImageSizes.getImageSize(
						"480X275")
						.getHeight() / ImageSizes
						.getImageSize(
								"480X275")
						.getWidth();
				int wid = (int) (ImageSizes.getImageSize(
								"390X275")
								.getWidth() * hei / ImageSizes
								.getImageSize("390X275")
								.getHeight());
				playerView.setPauseImageSize(wid, (int) hei);
			} else {
				// Windowed: height is 35% of the screen height and width keeps the 800X480
				// aspect, e.g. height 210 gives width 350.
				int hei = (int) (0.35F * StateViewManager
						.getInstance().getScreenHeight());
				int wid = ImageSizes
						.getImageSize("800X480")
						.getWidth()
						* hei
						/ ImageSizes
						.getImageSize(
								"800X480")
						.getHeight();
				playerView.setPauseImageSize(wid, hei);
			}
			videoContainer.removeAllViews();
			if (normalView != null) {
				videoContainer.addView(normalView);
				videoContainer.setVisibility(View.VISIBLE);
			}
			ActionReport report = new ActionReport(
					80, contentId);
			ActionReportManager.getInstance().getActionReports()
					.add(report);
		}
		playerFragment.showPopups();
	}

	/**
	 * Playback resumed: the overlay is hidden and the fragment is told.
	 */
	@Override
	public void onMediaPlay() {
		LogUtil.debug("VideoDetailNewActivity", "onMediaPlay");
		videoContainer.setVisibility(View.GONE);
		playerFragment.onVideoPlay();
	}

	/**
	 * Ad over. A user who is not remembered gets the login hint (shown only while resumed), the
	 * overlay is cleared, and the player leaves ad mode; outside audio mode its start time is
	 * stamped. PLAY is dispatched only outside audio mode and while isLoggedIn is false.
	 */
	@Override
	public void onAdFinished() {
		if (!AppState.getInstance().isRemembered()) {
			if (adDialog == null)
				adDialog = new LoginHintPopup(this);
			adDialog.updateText();
			if (isResumed())
				adDialog.showAutoDismiss();
		} else {
			if (adDialog != null) {
				adDialog.dismiss();
				adDialog = null;
			}
		}
		videoContainer.removeAllViews();
		videoContainer.setVisibility(View.GONE);
		adRootView = null;
		if (playerFragment.getPlayer() instanceof MediaPlayerSys) {
			((MediaPlayerSys) playerFragment.getPlayer())
					.setAdMode(false);
			if (!isTVPlaying()) {
				playerFragment.getPlayData().setStartMillis(System.currentTimeMillis());
			}
			LogUtil.debug("VideoDetailNewActivity", "set MediaplayerSys isAdMode is false");
		} else if (playerFragment.getPlayer() instanceof IjkVideoPlayer) {
			((IjkVideoPlayer) playerFragment.getPlayer())
					.setAdMode(false);
			if (!isTVPlaying()) {
				playerFragment.getPlayData().setStartMillis(System.currentTimeMillis());
			}
			LogUtil.debug("VideoDetailNewActivity", "set MediaplayerVLC isAdMode is false");
		}
		if (!isTVPlaying() && !AppState.getInstance().isLoggedIn()) {
			playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.PLAY);
		}
		if (playerView != null) {
			playerView.stopAd();
		}
	}

    // 视频详情页主界面

    private static final String SOURCE_TAG = "A";
    public boolean handled = false;

    boolean resultReloadFlag = false;
    boolean orderChecked = false;

    private long lastBackPressMillis = 0;
    private String contentIdOverride;

    @Override
    public void onAdClose() {
        videoContainer.removeAllViews();

        videoContainer.setVisibility(View.GONE);
    }

    /**
     * The adapter asks to show other content, so state is reset and the bundle kept. Types 0 and 6
     * rebuild the tabs and stop loadEpisodes. Types 3 and 4 either keep the tabs (refreshData) or
     * rebuild them and let loadEpisodes run again; they also load the page in page mode and take
     * the episode index in play mode 1. The bundle is played in every case.
     */
    @Override
    public void onRestoreState(final Bundle bundle) {
        resetState();

        argsBundle.putAll(bundle);

        // getInt returns 0 for a missing or String clickParam, which takes the branch for 0 and 6.
        int clickParam = bundle.getInt("clickParam");
        switch (clickParam) {
            case 0:

            case 6:
                isActive = false;
                autoPlayEnabled = false;
                clearNavigationTabs();
                resetPlayerState();
                initEpisodeTabs(bundle);
                break;
            case 3:

            case 4:

                if (bundle.containsKey("refreshData") && bundle.getBoolean("refreshData")) {
                    isRefreshing = false;
                    currentTabIndex = -1;
                    activityResultHandler.setNeedRefresh(false);
                } else {
                    activityResultHandler.setNeedRefresh(true);
                    isRefreshing = true;
                    clearNavigationTabs();
                    resetPlayerState();
                    autoPlayEnabled = true;

                }

                bundle.putBoolean("isRefreshExp", isRefreshing);
                initEpisodeTabs(bundle);
                isActive = true;
                if (isJsBridgeEnabled) {
                    currentUrl = ServerConfig.getInstance().getH5HostOrDefault() + ServerConfig.getInstance().getVideoPathPrefix() + bundle.getString("contentId") + ".html";
                    loadDetailPage();
                }

                if (playMode == 1) {

                    episodeIndex = bundle.getInt("indexid");
                }
                break;
        }

        check4GNoticeAndPlay(bundle);
    }

    /**
     * navigationTabs must not be null here. Dropping the adapter makes initTabs build a fresh one.
     */
    private void clearNavigationTabs() {
        navigationTabs.clear();
        navigationTabs = null;
        pagerAdapter = null;
    }

    private void resetPlayerState() {
        // Back to play mode: closes popups, sets the bottom bar for the orientation (native mode
        // only) and hides the download bar.
        playMode = 1;
        activityResultHandler.setNeedRefresh(false);
        dismissPopup(lastPopup);
        if (!isJsBridgeEnabled) {
            adjustBottomForOrientation();
        }
        authPlayLayout.setVisibility(View.GONE);
    }

    private void adjustBottomForOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomBar.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateBottomVisibility();
        }
    }

    /**
     * Clears the current content: its AppState string-map entry, the ids, the share helper, the
     * folder id and argsBundle. Since argsBundle can be the bundle a caller gave
     * startPlayerWithAd, that bundle is emptied too.
     */
    private void resetState() {
        dismissPopup(lastPopup);
        lastPopup = null;

        try {
            if (!TextUtils.isEmpty(contentId) && AppState.getInstance().getStringMap().containsKey(contentId)) {
                AppState.getInstance().getStringMap().remove(contentId);
            }
        } catch (Exception e) {
        }

        contentId = null;
        AppState.getInstance().setAppChannel("");
        productId = null;
        indexId = null;
        shareHelper = null;
        argsBundle.clear();
        siteFolderId = null;
    }

    /**
     * 获得焦点时，判断是否需要播放
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // autoPlay & hasFocus is a non-short-circuit AND, with the same result as &&.
        if (autoPlay & hasFocus) {
            handleFocusChange(true);
        } else {
            handleFocusChange(false);
        }
    }

    private void handleFocusChange(boolean focused) {
        // After an authorization success, the next gain of focus sets the parent ids to the
        // current content and calls initPlayerFragment, which keeps an existing fragment; the flag
        // is then cleared. Otherwise the focus and call state go to the fragment.
        if (focused && isAuthDone) {
            argsBundle.putString("parentContentid", contentId);
            argsBundle.putString("parentSiteFolderId", siteFolderId);
            initPlayerFragment(argsBundle);
            isAuthDone = false;
        } else if (playerFragment != null) {
            playerFragment.handleWindowFocus(focused, super.isInCall());
        }
    }

    @Override
    protected void onCallStateChanged(boolean inCall) {
        // During a call the player is made unplayable.
        if (playerFragment != null) {
            playerFragment.setPlayable(!inCall);
        }
    }

    /**
     * 进入全屏模式
     */
    private void enterFullScreen() {
        // Landscape layout. The adapter's static modes switch, the keyboard hides, the system bars
        // go immersive, the detail area hides and the player goes landscape. An ad or pause image
        // is resized to full screen, and the timed ad is handed to the controller.
        VideoDetailPagerTabAdapter.currentMode = 2;
        VideoDetailPagerTabAdapter.noMode = 1;
        if (pagerAdapter != null && pagerAdapter.getCommentEditText() != null) {
            CommonUtils.hideKeyboard(pagerAdapter.getCommentEditText());
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } else if (commentInput != null) {
            CommonUtils.hideKeyboard(commentInput);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);

        if (!playerContainer.isShown()) {
            playerContainer.setVisibility(View.VISIBLE);// 先显示视频内容
        }
        bottomBar.setVisibility(View.GONE);
        authPlayLayout.setVisibility(View.GONE);
        findViewById(R.id.video_detail_content).setVisibility(View.GONE);// 隐藏页面详情

        isFullScreen = true;
        if (playerFragment != null) {
            playerFragment.setLandscape(isFullScreen);
            playerFragment.initLandscapePlayer();
        }
        resetViewState();
        setFullscreenFlags(true);

        if (countdownText.getText().toString() != null && countdownText.getText().toString().contains("成为VIP会员")) {
            clearPendingState();
        }
        titleView.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        if (playerView != null) {
            if (adRootView == null) {
                playerView.setPauseImageSize(PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight);
                videoContainer.removeAllViews();
                if (normalView != null)
                    videoContainer.addView(normalView, PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight);
            } else {
                playerView.setAdImageSize(PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight);
                videoContainer.removeAllViews();
                if (adRootView != null) videoContainer.addView(adRootView);
            }
            if (adPicInfo != null) PlayerController.getInstance().setAdPicInfo(adPicInfo);
        }
    }

    /**
     * 退出全屏模式
     */
    private void exitFullScreen() {
        // Portrait layout, reversing enterFullScreen. The VIP buttons are redrawn when an auth
        // bean with products exists, no order has been checked and the player is not prepared.
        VideoDetailPagerTabAdapter.currentMode = 1;
        VideoDetailPagerTabAdapter.noMode = 2;
        isFullScreen = false;
        if (playerFragment != null) {
            playerFragment.setLandscape(isFullScreen);
            playerFragment.initPortraitPopups();
        }
        resetViewState();
        if (countdownText.getText().toString() != null && countdownText.getText().toString().contains("成为VIP会员")) {
            clearPendingState();
        }
        findViewById(R.id.video_detail_content).setVisibility(View.VISIBLE);// 退出全屏的时候，又恢复原来的设置
        setFullscreenFlags(false);

        if (authBean != null
                && authBean.getProducts() != null && !orderChecked && !AppState.PlayerState.getInstance().isPrepared()) {
            updateVipButtons(authBean);
        }
        updateBottomVisibility();
        getWindow().getDecorView().setSystemUiVisibility(0);// 恢复系统界面的正常状态
        DlnaPushController.getInstance().dismissPopup();
        if (playerView != null) {
            if (adRootView == null) {
                // Portrait height is derived from the screen height: for example, a screenHeight of
                // 1000 gives (int)(1000 * 0.35) = 350.
                playerView.setPauseImageSize(PlayerSettings.screenWidth, (int) (PlayerSettings.screenHeight * DIM_ALPHA));
                videoContainer.removeAllViews();
                if (normalView != null) videoContainer.addView(normalView);
            } else {
                playerView.setAdImageSize(PlayerSettings.screenWidth, (int) (PlayerSettings.screenHeight * DIM_ALPHA));
                videoContainer.removeAllViews();
                if (adRootView != null) videoContainer.addView(adRootView);
            }
        }

        PlayerController.getInstance().hideAll();
        PlayerController.getInstance().refreshAfterExitFullScreen();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation: popups and the share menu close, the system player gets the full-screen size
        // before landscape is entered, the ad learns the orientation, and a login hint that is
        // showing is shown again in the new layout.
        super.onConfigurationChanged(newConfig);

        dismissPopup(lastPopup);
        shareHelper = ShareHelper.getInstance(this);
        if (shareHelper != null) {
            shareHelper.dismissPopup();
        }

        if (playerFragment == null) {
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏

            if (playerFragment.getPlayer() != null && playerFragment.getPlayer() instanceof MediaPlayerSys) {
                ((MediaPlayerSys) playerFragment.getPlayer()).setFixedSize(PlayerSettings.fullScreenWidth, PlayerSettings.fullScreenHeight, true);
            }
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            exitFullScreen();
        }
        if (playerView != null) {
            playerView.setFullScreenState(newConfig.orientation);
        }
        if (adDialog != null && adDialog.isShowing()) {

            adDialog.dismiss();

            adDialog.showAutoDismiss();
        }
        if (floatingPopup != null && floatingPopup.isShowing()) {
            floatingPopup.dismiss();
        }
    }

    private void setFullscreenFlags(boolean fullscreen) {
        // The fullscreen and force-not-fullscreen flags are switched as a pair, and then a layout
        // pass is requested.
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().requestLayout();
    }

    /**
     * Handles the back, volume and menu keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 两秒内重复的返回键不处理

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back events, both down and up, within 2 s of the last accepted one are consumed. So
            // the up event of a press is swallowed, and a second press is accepted only after 2 s.
            if (System.currentTimeMillis() - lastBackPressMillis <= 2 * 1000) {
                return true;
            } else {
                lastBackPressMillis = System.currentTimeMillis();
            }
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys go to the player as 101 (down) and 102 (up) on key down and are always
            // consumed, so they never reach the default key handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && autoPlay) {
                playerFragment.sendPlayerMessage(VideoPlayerFragment.MSG_VOLUME_KEY, 101);
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && autoPlay) {
                playerFragment.sendPlayerMessage(VideoPlayerFragment.MSG_VOLUME_KEY, 102);
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {

            if (!PlayData.getInstance().hasAd()) {
                // In full screen without an ad, back closes the menu and the full-screen popup and
                // returns to portrait instead of leaving.
                if (isFullScreen) {
                    if (PlayerController.getInstance().isMenuShowing()) PlayerController.getInstance().hideMenu();
                    PlayerController.getInstance().fullScreenPopup.dismiss();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return super.dispatchKeyEvent(event);
                    }
                    finish();
                }
            } else {
                // While an ad is playing, a finished trial view lets back close the score popup
                // first and finish on the next accepted press; otherwise the screen-locked hint is shown.
                if (playerFragment.tryLookPlayed) {//试看
                    if (scorePopup != null && scorePopup.isShowing()) {
                        scorePopup.dismiss();
                    } else {
                        finish();
                    }
                } else {
                    PlayerController.showLockHint(this);
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_UP) {
            // Menu toggles the player's popups.
            playerFragment.togglePopups();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The adapter's list result: index is used as the click type and append as the ascending flag.
     */
    @Override
    public void onListLoaded(List<VideoBeans> videos, int index, boolean append) {
        loadEpisodes(videos, index, append);
    }

    /**
     * Inserts a posted comment, filters the list and refreshes both adapters.
     */
    public void addComment(Comment_v2 comment, int position) {
        pagerAdapter.comments.add(position, comment);
        pagerAdapter.comments = CommentAdapter.filterComments(pagerAdapter.comments);
        pagerAdapter.showLoadCompleteIfNeeded();
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.getCommentAdapter().notifyDataSetChanged();
    }

    public void setTabGroupHidden(boolean hidden) {
        if (!hidden) {
            tabGroup.setVisibility(View.VISIBLE);
        } else {
            tabGroup.setVisibility(View.GONE);
        }
    }

    private void setDownloadHidden(boolean hidden) {
        if (downloadRadio != null) {
            if (hidden) {
                downloadRadio.setVisibility(View.GONE);
            } else {
                downloadRadio.setVisibility(View.VISIBLE);
            }
        }
    }

    private void detachPagerView() {
        if (pagerAdapter != null && pagerAdapter.getCommentEditText() != null) {
            CommonUtils.hideKeyboard(pagerAdapter.getCommentEditText());
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    public void showMessage(String message) {
        activityResultHandler.showMessage(message);
    }

    /**
     * The monthly price is fee / 100 with integer division; for example, 990 shows 9.
     */
    public void showMonthlyFee(AuthBean authBean) {
        if (bottomBar2 != null) {
            bottomBar2.setVisibility(View.VISIBLE);
            if (authBean.getProducts() != null && authBean.getProducts().size() > 0) {
                titleView2.setText(authBean.getProducts().get(0).getFee() / 100 + "/月");
            }
        }
    }

    public void hideMonthlyFee() {
        if (bottomBar2 != null) {
            bottomBar2.setVisibility(View.GONE);
        }
    }

    /**
     * Results are told apart by result code, not request code: 101 resets the auth state, 103 and
     * 1001 play argsBundle again (1001 also sets resultReloadFlag), and 104 restarts playback.
     * Request code 10103 is passed to the auth object from MediaBaseApplication.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        if (responseCode == 101) {
            activityResultHandler.setAuthState(0);
        } else if (responseCode == 103) {
            startPlayback(argsBundle);
        } else if (responseCode == 1001) {
            resultReloadFlag = true;
            startPlayback(argsBundle);
        } else if (responseCode == 104) {
            restartPlayback();
        } else if (requestCode == 10103) {
            MediaBaseApplication.getTencentAuth().onActivityResult(requestCode, responseCode, data);
        }
    }

    /**
     * 917 and 998 go to login and arm the replay after login; other errors show a dialog while the
     * activity is resumed.
     */
    public void handleResponseError(Response response) {
        if (response.getCode() == 917 || response.getCode() == 998) {
            MessageToast messageToast = new MessageToast(appContext);
            messageToast.show(response.getMsg(), 1);
            startActivity(new Intent(getBaseContext(),
                    LoginAndRegisterActivity.class));
            resetPlaybackLock();
        } else {
            if (isResumed()) {
                new ErrorDialogHelper(appContext)
                        .showErrorDialog(
                                getSupportFragmentManager(),
                                response);
            }

        }
    }

    /**
     * Authorizes a live play (authType 1, saved to AppState). contentIdOverride, when set,
     * replaces the bundle's contentId. A passed auth with a play URL fetches play info, with
     * refresh on for push launches, and 1003 also shows the SMS success toast.
     */
    public void requestAuth(final Bundle bundle) {
        bundle.putInt("authType", 1);
        AppState.getInstance().setBundle(bundle);// 保存鉴权数据

        if (activityResultHandler == null) {
            activityResultHandler = new PayAuthManager();
        }


        String cid;
        if (TextUtils.isEmpty(contentIdOverride)) {
            cid = bundle.getString("contentId");
        } else {
            cid = contentIdOverride;
        }
        String recommendId = bundle.getString("recommendid");
        String freelive = bundle.getString("freeliveId");
        activityResultHandler.startAuthWithListener(
                1, this,
                cid,
                freelive,
                recommendId,
                bundle.getString("productId"),
                new PayAuthManager.OrderAuthListener() {
                    @Override
                    public void onOrderAuthPass(final int orderType, final String playUrl) {
                        if (playUrl != null) {
                            requestPlayInfo(playUrl, "push".equals(bundle.getString("auth_action")), new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                        }
                        if (orderType == 1003) {
                            MessageToast messageToast = new MessageToast(appContext);
                            messageToast.show(getResources().getString(R.string.dialog_order_sms_success),
                                    1);
                        }
                    }

                    @Override
                    public void onOrderAuthFail(Response response) {
                        if (response != null) handleResponseError(response);
                    }

                    @Override
                    public void onOrderSecondConfirm(AuthBean authBean) {
                        if (authBean != null)
                            updateVipButtons(authBean);

                    }

                    @Override
                    public void onOrderFloatView(AuthBean authbean, PayAuthManager authManager) {
                        if (BaseApplication.enabled) {
                            BaseApplication.enabled = false;
                            showFloatView(authbean, authManager);
                        } else {
                            authManager.showOrderDialog(authbean, 1, null);
                        }
                    }


                }, siteFolderId);
    }

    /**
     * Fetches play info for a play URL. With refresh true, a limit, missing videos or a failure
     * retries once with refresh false. With refresh false those cases show the limit text, the
     * missing-info toast (then route(null), which returns at once) or the error. Good info is
     * written to argsBundle with ptype 3 and played through playFromIntent.
     */
    public void requestPlayInfo(String playUrl, final boolean refresh, NameValuePair... params) {
        final String newPlayUrl = playUrl;
        if (detailRepository == null) {
            detailRepository = new VideoDataRequester();
        }
        detailRepository.queryPlayInfoWithFlag(playUrl, refresh, new RequestCallback() {
            @Override
            public void onPreRequest(final int requestId) {
                // no-op
            }

            @Override
            public void onRequestSuccess(final int requestId, final Object result) {
                handlePlayInfo(requestId, (ResponseInfo<VideoPlayInfo>) result);
            }

            public void handlePlayInfo(final int requestId,
                                       final ResponseInfo<VideoPlayInfo> response) {
                if (!response.getInfo().isPlayLimit()) {
                    if (response.getInfo().getVideos() != null && response.getInfo().getVideos().length > 0) {
                        argsBundle.putParcelableArray("VideoPlayArray", response.getInfo().getVideos());
                        argsBundle.putParcelableArray("VideoPlotAspectArray", response.getInfo().getPlotAspects());
                        argsBundle.putParcelable("adInfo", response.getInfo().getNewAdInfo());
                        argsBundle.putInt("isOpenAd", response.getInfo().getIsOpenAd());
                        argsBundle.putString("title", response.getInfo().getTitle());
                        if (response.getInfo().getVideos()[0] != null) {
                            argsBundle.putInt("lenght", response.getInfo().getVideos()[0].getLength());
                        }
                        argsBundle.putString("tags", response.getInfo().getTags());
                        argsBundle.putString("ptype", "3");
                        Intent intent = new Intent();
                        intent.putExtras(argsBundle);
                        playFromIntent(intent);
                    } else if (!refresh) {
                        MessageToast messageToast = new MessageToast(appContext);
                        messageToast.show(getResources().getString(R.string.miss_video_play_info), 1);
                        route(null);
                    } else {
                        // play info not found, try fallback
                        requestPlayInfo(newPlayUrl, false, new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                    }
                } else {
                    if (!refresh) {
                        // blocked
                        MessageToast messageToast = new MessageToast(appContext);
                        messageToast.show(response.getInfo().getPlayLimitDesc(), 1);
                    } else {
                        // play limit present, attempt fallback
                        requestPlayInfo(newPlayUrl, false, new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                    }
                }
            }

            @Override
            public void onRequestFail(final int requestId, final Response error) {
                if (!refresh) {
                    if (error != null)
                        handleResponseError(error);
                } else {
                    requestPlayInfo(newPlayUrl, false, new NameValuePair[]{new BasicNameValuePair("siteFolderId", siteFolderId)});
                }

            }

        }, params);
    }
	private static final String SCROLLER_FIELD_NAME = "mScroller";
	private static final int REQUEST_LOGIN = 1;
	public static RelativeLayout videoView;
	private List<AuthBean.Product> list;
	private FavoriteServiceImpl favService;
	private RadioGroup channelsLabel;
	private LinearLayout bottomLay;
	Context context;
	private int stateC;
	protected RadioButton btnFirst;
	private String url;
	private ProxyBridge bridge;
	String din;
	private boolean quited;
	private String contentId2;
	private boolean isCollections;
	public boolean isFull;
	public List<VideoDetailItem> videoItem;
	public EditText etTalk;
	private Bundle bundle = new Bundle();
	private boolean isFromOrder = false;
	private ShareHelper sHelper = null;
	private String shareType = "";
	private String shareContentId = "";
	private String shareIndex = "";
	private String shareMode = "";
	private String shareJson = "";

	public interface VideoDetailCallback {
		void onLoadStart();

		void onDetailLoaded(ResponseInfo<VideoDetailItem> info);
	}

	/**
	 * Plays a bundle carried by an intent. The current play stops and the bundle is kept in the
	 * bundle field; then the pre-roll shows when isOpenAd is 1 and adInfo exists, and otherwise
	 * the bundle is routed to the player.
	 */
	public void playFromIntent(Intent intent) {
		playerFragment.dismissAllPopupWindows();
		playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);

		this.bundle = intent.getExtras();
		if (bundle.getInt("isOpenAd") == 1
				&& bundle.getParcelable("adInfo") != null) {
			showAdView((AdInfo) bundle.getParcelable("adInfo"),
					intent.getExtras().getInt("lenght"));
		} else {
			route(intent);
		}
	}

	/**
	 * A null intent is ignored. Push bundles open PushActivity; all others first make sure the
	 * player fragment exists (through handleFocusChange), then load the bundle into it.
	 */
	public void route(Intent intent) {
		if (intent == null)
			return;
		bundle = intent.getExtras();

		String auth_action = bundle.getString("auth_action");
		
		if ("push".equals(auth_action)) {
			//判断推送后需调到推荐页
			
			PlayerController.getInstance().dismissAll();
			
			Intent intentPush = new Intent(this,
					PushActivity.class);
			intentPush.putExtra("video_infos", bundle);
			startActivity(intentPush);
		}else{

			handleFocusChange(true);

			if (playerFragment != null) {
				playerFragment.loadData(intent.getExtras());
			}
		}
	}

	/**
	 * Authorizes a replay (authType 2), with its times reformatted from yyyy-MM-dd HH:mm:ss to
	 * yyyyMMddHHmmss. After payment, play info is fetched by order. The first try passes the push
	 * flag as autoRequestFail, and a limit, no videos or a failure then retries once without it.
	 */
	public void requestAuth2(final Bundle bundle) {
		bundle.putInt("authType", 2);
		AppState.getInstance().setBundle(bundle);
		if (activityResultHandler == null) {
			activityResultHandler = new PayAuthManager();
		}
		String authContentId = TextUtils.isEmpty(contentId2) ? bundle.getString("contentId") : contentId2;
		activityResultHandler.startAuthWithProduct(1, this,
				authContentId, bundle.getString("recommendid"),
				TimeUtils.convertFormat(bundle.getString("startTime"), "yyyy-MM-dd HH:mm:ss",
						"yyyyMMddHHmmss"),
						TimeUtils.convertFormat(bundle.getString("endTime"),
								"yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
								bundle.getString("productId"), new PayAuthManager.ProductAuthListener() {

									private void requestPlayAfterAuth(String orderNo, String fee, String fcycle, boolean autoRequestFail) {
										if (VideoDetailNewActivity.this.detailRepository == null) {
											VideoDetailNewActivity.this.detailRepository = new VideoDataRequester();
										}
										VideoDetailNewActivity.this.detailRepository.queryPlayInfoByType(orderNo, fee, fcycle, autoRequestFail, new RequestCallback() {

											public void handlePlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> responseInfo) {
												if (responseInfo.getInfo().isPlayLimit() || responseInfo.getInfo().getVideos() == null || responseInfo.getInfo().getVideos().length <= 0) {
													if (autoRequestFail) {
														// retry once without the automatic flag
														requestPlayAfterAuth(orderNo, fee, fcycle, false);
														return;
													}
													if (responseInfo.getInfo().isPlayLimit()) {
														new MessageToast(VideoDetailNewActivity.this.appContext).show(responseInfo.getInfo().getPlayLimitDesc(), 1);
														return;
													}
													new MessageToast(VideoDetailNewActivity.this.appContext).show(VideoDetailNewActivity.this.getResources().getString(R.string.miss_video_play_info), 1);
													VideoDetailNewActivity.this.route((Intent) null);
													return;
												}
												bundle.putParcelableArray("VideoPlayArray", responseInfo.getInfo().getVideos());
												bundle.putParcelableArray("VideoPlotAspectArray", responseInfo.getInfo().getPlotAspects());
												bundle.putParcelable("adInfo", responseInfo.getInfo().getNewAdInfo());
												bundle.putInt("isOpenAd", responseInfo.getInfo().getIsOpenAd());
												bundle.putString("title", responseInfo.getInfo().getTitle());
												if (responseInfo.getInfo().getVideos()[0] != null) {
													bundle.putInt("lenght", responseInfo.getInfo().getVideos()[0].getLength());
												}
												bundle.putString("tags", responseInfo.getInfo().getTags());
												bundle.putString("ptype", bundle.getString("ptype"));
												Intent intent = new Intent();
												intent.putExtras(bundle);
												VideoDetailNewActivity.this.playFromIntent(intent);
											}

											@Override
											public void onPreRequest(int requestCode) {
											}

											@Override
											public void onRequestFail(int requestCode, Response response) {
												if (autoRequestFail) {
													requestPlayAfterAuth(orderNo, fee, fcycle, false);
													return;
												}
												if (response != null) {
													VideoDetailNewActivity.this.handleResponseError(response);
												}
											}

											@Override
											public void onRequestSuccess(int requestCode, Object result) {
												handlePlayInfo(requestCode, (ResponseInfo) result);
											}
										}, new BasicNameValuePair("siteFolderId", VideoDetailNewActivity.this.siteFolderId));
									}

									@Override
									public void onPayAuth(int resultCode, String orderNo, String fee, String fcycle) {
										if (resultCode == 1003) {
											new MessageToast(VideoDetailNewActivity.this.appContext).show(VideoDetailNewActivity.this.appContext.getResources().getString(R.string.dialog_order_sms_success), 1);
										}
										requestPlayAfterAuth(orderNo, fee, fcycle, Boolean.valueOf("push".equals(bundle.getString("auth_action"))));
									}

									@Override
									public void onProductAuthFail(Response response) {
										if (response != null) {
											VideoDetailNewActivity.this.handleResponseError(response);
										}
									}

									@Override
									public void onProductFloatView(AuthBean authBean, PayAuthManager payAuthManager) {
										if (BaseApplication.enabled) {
											BaseApplication.enabled = false;
											VideoDetailNewActivity.this.showFloatView(authBean, payAuthManager);
											return;
										}
										payAuthManager.showOrderDialog(authBean, 1, null);
									}

									@Override
									public void onProductSecondConfirm(AuthBean authBean) {
										if (authBean != null) {
											VideoDetailNewActivity.this.updateVipButtons(authBean);
										}
									}
								}, din);
	}

	/**
	 * A new intent clears the overlay and, outside audio mode, replays argsBundle.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.debug(TAG, "onNewIntent");
		
		videoContainer.removeAllViews();
		if(!isTVPlaying())
		{
			
			startPlayback((Bundle) null);
		}
		
		super.onNewIntent(intent);
	}

	/**
	 * Saves the resume position so that loadHistoryAndPlay can use it once when the history is
	 * empty.
	 */
	public void recordPlayPosition() {
		int progress = PlayData.getInstance().getResumePosition();
		LogUtil.debug("VideoDetailNewActivity", "KEY_PLAY_TIME-->"+progress);
		lastPlayPosition = progress;
	}

	/**
	 * Login before continuing: the position is saved and login opens for a result, with this
	 * listener's simple name added as an extra.
	 */
	@Override
	public void onPrevious() {
		recordPlayPosition();
		Intent intent = new Intent(this, LoginAndRegisterActivity.class);
		intent.putExtra(TrackNavigationListener.class.getSimpleName(),
				TrackNavigationListener.class.getSimpleName());
		startActivityForResult(intent, 104);
	}

	/**
	 * Pauses a playing video (flagging the play ad as shown) and retries the last order.
	 */
	@Override
	public void onNext() {
		recordPlayPosition();
		boolean b1 = playerFragment.getPlayer().isPlaying();
		if (b1) {
			playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.PAUSE);
			
			AppState.getInstance().setPlayAdShown(true);
		}
		
		activityResultHandler.retryLastOrder();
	}

	/**
	 * Loads the given string into the page as a URL; markFavourited passes currentUrl.
	 */
	@Override
	public void onTitleChanged(String title) {

		if (webView != null)
			webView.loadUrl(title);
	}

	/*
	 * 绑定手机
	 */
	private void showBindPhoneDialog() {
		// The bind-phone reminder dialog, shown only when no toast dialog is up and the auth
		// handler is in its normal state. Every button purges the timer; the left one also opens
		// registration, but only when the timer exists.
		LogUtil.debug("VideoDetailNewActivity", "isNormalstae" + activityResultHandler.isNormalState());
		if ((toast != null) && !toast.isShowing() && activityResultHandler.isNormalState()) {
			toast.showDialog(new MessageToast.DialogButtonListener() {
				@Override
				public void btnRightClickListener(View view) {
					if (bindPhoneTimer != null) {
						bindPhoneTimer.purge();
					}
				}

				@Override
				public void btnNeutralClickListener(View view) {
					if (bindPhoneTimer != null) {
						bindPhoneTimer.purge();
					}
				}

				@Override
				public void btnLeftClickListener(View view) {
						if (bindPhoneTimer != null) {
							bindPhoneTimer.purge();
							Intent intent = new Intent(getApplication(),
									AKeyRegisterActivity.class);
							startActivity(intent);
						}
				}

				@Override
				public void btnCloseClickListener(View view) {
					if (bindPhoneTimer != null) {
						bindPhoneTimer.purge();
					}
				}
			},

			getResources().getString(R.string.remaindBindPhoneNumber1));
		}
	}

	/**
	 * 请求是否收藏
	 */
	private void requestFavoriteStatus() {
		// Asks whether contentId is a favorite; this activity receives the answer through
		// onFavorited or onNotFavorited.
		if (favService == null) {
			favService = new FavoriteServiceImpl();
		}
		argsBundle.getString("contentId");
		favService.checkFavoriteWithNetwork(this.contentId, this);
	}

	@Override
	public void onFavorited() {
		// markFavourited runs only when quited is false; quited is cleared afterwards, so a set quited
		// suppresses one call only.
		if (!quited) {
			markFavourited();
		}
		quited = false;
		isCollections = true;
		// In audio mode the notifier shows the saved state.
		if (getMediaPlayer() != null && isTVPlaying()) {
			AudioNotifier.getInstance().updateSaveState(isCollections);
		}

	}

	@Override
	public void onNotFavorited() {
		quited = false;
		isCollections = false;
		if (getMediaPlayer() != null && isTVPlaying()) {
			AudioNotifier.getInstance().updateSaveState(isCollections);
		}
	}

	/**
	 * Recovers the page. On the bundled 404 page, the error page reloads when
	 * NetworkUtil.getNetworkType() is below 0; otherwise the history entry before it is loaded (a
	 * list of size 3 gives index 1), or currentUrl when there is none. Any other page loads
	 * currentUrl. Errors, such as a null page URL, are printed.
	 */
	public void reloadWebPage() {
		try {
			if (webView != null) {
				LogUtil.debug(TAG, "original url -->" + webView.getOriginalUrl());
				LogUtil.debug(TAG, "url -->" + webView.getUrl());
				if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")) {
					if (NetworkUtil.getNetworkType() < 0) {
						webView.reload();
					} else {
						if (webView.copyBackForwardList().getSize() - 2 > 0
								&& webView
										.copyBackForwardList()
										.getItemAtIndex(
												webView.copyBackForwardList().getSize() - 2) != null) {
							webView.loadUrl(webView.copyBackForwardList().getItemAtIndex(
									webView.copyBackForwardList().getSize() - 2).getUrl());
						} else {
							webView.loadUrl(currentUrl);
						}
					}
				} else {
					webView.loadUrl(currentUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets other threads trigger reloadWebPage on the UI thread through uiHandler.
	 */
	public void sendRefreshMessage() {
		uiHandler.sendEmptyMessage(MSG_HANDLE_REFRESH);
	}

	public void showUpdateDialog(Response response) {
		new ErrorDialogHelper(context).show(getSupportFragmentManager(), response);
	}

	private void requestShareInfo() {
		
		// Starts sharing, except while the share popup is showing. Otherwise a loading dialog
		// appears, earlier share requests (32 and 151) are cancelled, and the detail is fetched
		// first unless it is already cached.
		if (floatingPopup != null && floatingPopup.isShowing()) {
			return;
		}
		
		showLoadingDialog(this, "");
		PlaybackApi api = new VideoDataRequester();
		api.cancelRequest(32);
		api.cancelRequest(151);

		// A nonzero detail content type plus a usable link (non-empty, no "{" and no ".gif") means detail
		// data is already cached, so the detail query is skipped and share info is requested
		// directly.
		if (AppState.getInstance().getDetailContentType() != 0
				&& !TextUtils.isEmpty(PlayData.getInstance().getCoverUrl())
				&& !PlayData.getInstance().getCoverUrl().contains("{")
				&& !PlayData.getInstance().getCoverUrl().contains(".gif")) {
			requestSharePlayInfo();
		} else {
			// Queries by the play data's channel id, falling back to contentId. Success stores the
			// detail in AppState and moves on; a null response shows a toast and closes the
			// loading dialog.
			api.queryVideoDetail(
					PlayData.getInstance().getChannelId() == null ? 
							contentId : PlayData.getInstance().getChannelId(),
					(String[]) null, (String) null, (RequestListener) new RequestCallback() {

						@Override
						public void onRequestSuccess(int what, Object output) {
							onVideoDetailResult(what, (ResponseInfo) output);
						}

						public void onVideoDetailResult(int what, ResponseInfo<VideoDetailItem> output) {
							if (output != null) {
								if (output.getInfo() != null) {
		
									AppState.getInstance().setDetailCategoryId(
											Integer.valueOf(output.getInfo()
													.getCategoryId()));
									AppState
											.getInstance()
											.setDetailContentType(
													Integer.valueOf(output
															.getInfo()
															.getContenttype()));
									// The description replaces the stored description unless the source is
									// live and a stored description already exists, so live sources keep an
									// earlier non-empty stored description.
									if (!PlayData.getInstance().isSeries()||TextUtils.isEmpty(AppState.getInstance().getDetailDescription())) {
										AppState.getInstance().setDetailDescription(output.getInfo().getDescription());
									}
									if (!TextUtils.isEmpty(output.getInfo().getImgM7()))
									PlayData.getInstance().setCoverUrl(output.getInfo().getImgM7());
									requestSharePlayInfo();

								}
							} else {
								Toast.makeText(
										context,
										getResources().getString(
												R.string.video_share_fail),
										Toast.LENGTH_LONG).show();
								dismissLoadingDialog();
							}
						}

						@Override
						public void onRequestFail(int what, Response output) {
							showUpdateDialog(output);
							dismissLoadingDialog();
						}
					}, new NameValuePair[0]);
		}
	}

	/**
	 * 请求视频分享信息
	 */
	protected void requestSharePlayInfo() {
		// Builds the share request: type "0", a time window, the title (from the play data first,
		// then argsBundle), the content id (the channel id first), and the episode index for a
		// series or "0" otherwise. The result fills the share popup; a failure answers the page's
		// cancel callback with code 1 and shows the error.
		shareType = "0";
		// Window length is 300 when the progress value exceeds 1800 or the detail content type is anything
		// but 100 or 104; only content types 100 or 104 with progress at most 1800 get 1800.
		if (PlayData.getInstance().getDurationSeconds() > 1800
				|| (AppState.getInstance().getDetailContentType() != 100 && AppState
						.getInstance().getDetailContentType() != 104)) {

			limitSeconds = "300";
		} else {

			limitSeconds = "1800";
		}
		// 分享标题
		shareTitle = PlayData.getInstance().getCurrentTitle();
		if (shareTitle == null && argsBundle != null
				&& argsBundle.getString("title") != null) {
			shareTitle = argsBundle.getString("title");
		}
		// 节目id
		shareContentId = PlayData.getInstance().getChannelId() == null ? contentId
				: PlayData.getInstance().getChannelId();

		if (PlayData.getInstance().isSeries()){
			shareIndex = String.valueOf(PlayData.getInstance().getEpisodeIndex());
		}else {
			shareIndex = "0";
		}

		shareMode = "1";
		shareJson = buildShareJson(shareMode, shareTitle, shareIndex);

		PlaybackApi api = new VideoDataRequester();
		api.cancelRequest(151);
		api.querySharePlay(shareType, limitSeconds, shareContentId,
				shareIndex, shareJson, new RequestCallback() {

					@Override
					public void onRequestSuccess(int what, Object output) {
						onSharePlayInfoResult(what, (ResponseInfo) output);
					}

					public void onSharePlayInfoResult(int what, ResponseInfo<SharePlayInfoBeans> output) {
						dismissLoadingDialog();
						SharePlayInfoClickPrams sharePlayInfo = new SharePlayInfoClickPrams();
						sharePlayInfo.setShareTitle(shareTitle);
						sharePlayInfo.setShareContent(AppState.getInstance().getDetailDescription());
						// Cover URLs containing "{" or ".gif" are not shared.
						if (!TextUtils.isEmpty(PlayData.getInstance().getCoverUrl())&&(PlayData.getInstance().getCoverUrl().contains("{")||PlayData.getInstance().getCoverUrl().contains(".gif"))) {
							sharePlayInfo.setShareConver("");
						}else {
							sharePlayInfo.setShareConver(PlayData.getInstance().getCoverUrl());
						}
						sharePlayInfo.setShareUrl(output.getInfo()
								.getSharePath());
						sharePlayInfo.setSharePlayType(PlayData.getInstance().getPlayMode());
						showSharePopup(sharePlayInfo);
					}

					@Override
					public void onRequestFail(int what, Response output) {
						dismissLoadingDialog();
						String result = "{\"code\":1,\"msg\":\"" + output.getMsg()
								+ "\"}";
						final String callbackJS = "javascript:"
								+ proxyBridge.callBackMethodCancle
								+ "('" + result + "')";
						if (jsBridge != null) {

							jsBridge.postJsResult(callbackJS);
						}
						showUpdateDialog(output);
					}

				});

	}

	/**
	 * Builds the share JSON; for example, ("1", "Ep", "3") gives
	 * {"type":"1","schedulename":"Ep","indexed":"3"}. Index "0" leaves out indexed, and a null
	 * schedulename leaves out that key, since JSONObject.put removes a key for null.
	 */
	private String buildShareJson(String type, String schedulename, String index) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("schedulename", schedulename);
			if (!index.equals("0")) {
				jsonObject.put("indexed", index);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 显示分享视窗
	 * 
	 * @param info
	 */
	@SuppressLint("NewApi")
	protected void showSharePopup(SharePlayInfoClickPrams info) {

		// Toggles the share popup. An open popup is closed; otherwise the player's popups close
		// and a bottom popup is built. Each channel button shares with its own code and closes the
		// popup, and cancel answers the page's cancel callback with code -2.
		if (sHelper == null) {
			sHelper = ShareHelper.getInstance(this);
		}
		// 文本分享
		String shareTitle = info.getShareTitle();
		String shareContent = info.getShareContent();
		String imgUrl = info.getShareConver();// 图片分享
		String shareType = AppConfig.sharePlayInfoKey;
		final String shareUrl = info.getShareUrl();

		// The detail array holds the title, the content, the image, two nulls and the share type
		// key.
		final String[] detail = new String[] { shareTitle, shareContent, imgUrl,
				null, null, shareType };

		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwin_videoshare_share, null);

		
		// Nothing is shown once the activity is finishing.
		if(isFinishing()){
			return;
		}
		if (floatingPopup != null && floatingPopup.isShowing()) {
			floatingPopup.dismiss();
		} else {
			playerFragment.dismissAllPopupWindows();
			floatingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			// An empty background drawable is set together with outside touchability, so touches
			// outside can close the popup.
			floatingPopup.setBackgroundDrawable(new BitmapDrawable());
			floatingPopup.setOutsideTouchable(true);

			TextView title = (TextView) view
					.findViewById(R.id.popupwin_preview_share_time_text);
			title.setVisibility(View.GONE);
			floatingPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

			View weiboShare = view.findViewById(R.id.tv_sinaweibo);
			if (weiboShare != null) {
				weiboShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each channel button passes its own numeric channel code and stores the
						// same code as a string in AppConfig.shareChannel; keep both values in
						// step when adding channels.
						sHelper.shareWithWindow(shareUrl, 6, floatingPopup,
								detail);
						AppConfig.shareChannel = "6";
						if (floatingPopup.isShowing()) {
							floatingPopup.dismiss();
						}
					}
				});

			}
			// 微信
			LinearLayout weixinShare = (LinearLayout) view
					.findViewById(R.id.tv_weixin);
			weixinShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 1, floatingPopup,
							detail);
					AppConfig.shareChannel = "1";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			// 微信朋友圈
			LinearLayout weixinFriendShare = (LinearLayout) view
					.findViewById(R.id.tv_weixin_friend);
			weixinFriendShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 2, floatingPopup,
							detail);
					AppConfig.shareChannel = "2";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			// 易信
			LinearLayout yixinShare = (LinearLayout) view
					.findViewById(R.id.tv_yixin);
			yixinShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 3, floatingPopup,
							detail);
					AppConfig.shareChannel = "3";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			// 易信朋友圈
			LinearLayout yixinFriendShare = (LinearLayout) view
					.findViewById(R.id.tv_yixin_friend);
			yixinFriendShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 4, floatingPopup,
							detail);
					AppConfig.shareChannel = "4";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			
			// QQ
			LinearLayout qqShare = (LinearLayout) view
					.findViewById(R.id.lay_share_qq);
			qqShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sHelper.shareWithWindow(shareUrl, 5, floatingPopup,
							detail);
					AppConfig.shareChannel = "5";
					if (floatingPopup.isShowing()) {
						floatingPopup.dismiss();
					}
				}
			});
			
			// 取消分享
			TextView cancelShare = (TextView) view
					.findViewById(R.id.popuwin_videoshare_share_cancle);
			cancelShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					floatingPopup.dismiss();
					String result = "{\"code\":-2,\"msg\":\"分享取消\"}";
					final String callbackJS = "javascript:"
							+ proxyBridge.callBackMethodCancle
							+ "('" + result + "')";
					if (jsBridge != null) {

						jsBridge.postJsResult(callbackJS);
					}
				}
			});
		}
	}
    /**
     * Accepted JS callback names are identifiers joined by dots: app.onDone matches, while a(1)
     * and a;b do not. Only matching names are put into a javascript: URL.
     */
    private static final Pattern JS_CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    ImageButton imageButton;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private TextView textEpisode;
    public TextView titleText;
    private int screenMode;
    private int currentOrientation;
    private boolean pausedByUser;
    boolean resumeAudioMode;
    private boolean isCollected;
    private VideoDetailNewActivity.FavoriteToggle favoriteToggle;
    private boolean orientationEnabled = true;
    private boolean isDetailRequested = false;
    private boolean isAuthRequested = false;

    /**
     * Refers to the hint shown by onAdFinished (adDialog), not to loginHintPopup.
     */
    public boolean isLoginHintShowing() {
        return adDialog != null && adDialog.isShowing();
    }

    /** True while the loading dialog or the login hint covers the page. */
    public boolean isPopupShowing() {
        return (loadingDialog != null && loadingDialog.isShowing()) || isLoginHintShowing();
    }

    public void setAuthBean(AuthBean authBean) {
        this.authBean = authBean;
    }

    /** Pauses the video, e.g. while an order dialog covers the page. */
    public void pausePlayer() {
        if (playerFragment != null) {
            playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.PAUSE);
        }
    }

    /**
     * Runs the saved authorization again after an order: authType 2 goes through the product
     * check (requestAuth2), any other value through the play check (requestAuth).
     */
    public void reAuth(Bundle bundle) {
        if (bundle.getInt("authType") == 2) {
            requestAuth2(bundle);
        } else {
            requestAuth(bundle);
        }
    }

    /**
     * Arms a replay for after login: onResume plays argsBundle once the user is remembered. Auth
     * is marked as not passed.
     */
    final void resetPlaybackLock() {
        pendingAuthClick = true;
        AppState.getInstance().setAuthPassed(false);
    }

    /**
     * 进入音频模式
     */
    private void enterAudioMode() {
        // Switches to audio, except while an ad or pause image is on the overlay. The video
        // pauses, the audio player plays, and the GIF shows (this is what isTVPlaying checks),
        // sized to the player height plus 5 dp. The favorite state is then fetched.
        if (videoContainer.getVisibility() == View.VISIBLE && playerView != null) {
            return;
        }
        resetPlayerState();

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int height = ((FrameLayout) findViewById(R.id.fl_player_layout)).getHeight() + DensityUtils.dip2px(5);

        if (audioAnimView == null) {
            audioAnimView = (GifImageView) findViewById(R.id.iv_playAudio);
        }
        audioIcon.setVisibility(View.VISIBLE);
        playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.PAUSE);
        getMediaPlayer().play();
        audioAnimView.setVisibility(View.VISIBLE);
        playerControls.setBottomVisibility(View.VISIBLE);
        playerFragment.dismissAllPopupWindows();
        pausedByUser = true;
        requestFavoriteStatus();

        rlp.height = height;
        audioAnimView.setLayoutParams(rlp);
        audioAnimView.setMinimumHeight(height);

        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.lay_bottom);
        bottomBar.setGravity(Gravity.BOTTOM);
        bottomBar.setPadding(0, 0, 0, DensityUtils.dip2px(this, 5.0F));
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * 退出音频模式
     */
    final void exitAudioMode() {
        // Back to video: the GIF and icon hide, the audio position becomes the resume position,
        // the start time is stamped, the audio player stops and the panel's bottom area hides.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout flPlayer = (FrameLayout) findViewById(R.id.fl_player_layout);
        audioAnimView.setVisibility(View.GONE);
        int height = flPlayer.getHeight() - DensityUtils.dip2px(5);

        audioIcon.setVisibility(View.GONE);
        PlayData.getInstance().setResumePosition((int) getMediaPlayer().getCurrentPosition());
        playerFragment.showPopups();
        PlayData.getInstance().setStartMillis(new Date().getTime());
        getMediaPlayer().stop();
        rlp.height = height;
        audioAnimView.setLayoutParams(rlp);
        audioAnimView.setMinimumHeight(height);

        if (playerControls != null) {
            playerControls.setBottomVisibility(View.GONE);
        }
    }

    /**
     * The audio controller is made once from initIjkPlayer() and then reused.
     */
    public PlayerControl getMediaPlayer() {
        if (mediaController == null) {
            mediaController = MediaBaseApplication.initIjkPlayer().getController();
        }
        return mediaController;
    }

    /**
     * Picks the stream to play: smooth first, then standard, HD and SD.
     */
    public int getPreferredQualityIndex(VideoPlayInfo.VideoPlay[] plays) {
        // Sorts quality ids into groups: "1" or "2" as smooth, "4" or "8" as standard, "1024" as
        // hd and "2048" as sd, with the last index of each group winning. ["1024", "4", "2"] gives
        // 2, and a list with only unknown ids gives 0. A null id stops the scan with a toast.
        if (plays != null) {
            int smooth = -1;
            int standard = -1;
            int hd = -1;
            int sd = -1;
            for (int i = 0; i < plays.length; i++) {
                if (plays[i].getQualityId() == null) {
                    Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!plays[i].getQualityId().equals("1") && !plays[i].getQualityId().equals("2")) {
                    if (!plays[i].getQualityId().equals("4") && !plays[i].getQualityId().equals("8")) {
                        if (plays[i].getQualityId().equals("1024")) {
                            hd = i;
                        } else if (plays[i].getQualityId().equals("2048")) {
                            sd = i;
                        }
                    } else {
                        standard = i;
                    }
                } else {
                    smooth = i;
                }
            }
            LogUtil.debug("VideoDetailNewActivity",
                    "smooth:" + smooth + ";standard:" + standard + ";hd:" + hd + ";sd:" + sd + ";length:" + plays.length);
            if (smooth != -1) {
                return smooth;
            }
            if (standard != -1) {
                return standard;
            }
            if (hd != -1) {
                return hd;
            }
            if (sd != -1) {
                return sd;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Builds the audio track from the preferred stream. Only an http URL yields a playlist, which
     * is set on the audio player when it differs, and FavoriteToggle is registered once as the
     * player's playback listener. With resumeAudioMode set, the pending callback is sent again and
     * a lock screen gets the title.
     */
    private void prepareAudioTrack(VideoPlayInfo info) {
        if (info == null) {
            return;
        }
        currentTrack = new Track();
        if (lastAuthType != authType) {
            resumeAudioMode = false;
        }
        currentTrack.setTitle(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
        VideoPlayInfo.VideoPlay[] videos = info.getVideos();
        if (videos != null && videos.length > 0) {
            VideoPlayInfo.VideoPlay play = videos[getPreferredQualityIndex(videos)];
            String playUrl;
            if (TextUtils.isEmpty(play.getPlayUrl())) {
                playUrl = "";
            } else {
                playUrl = play.getPlayUrl();
            }
            currentTrack.setUrl(playUrl);
            currentTrack.setPlay_url_32(playUrl);
            currentTrack.setPlay_url_64(playUrl);
            if (!TextUtils.isEmpty(currentTrack.getUrl()) && currentTrack.getUrl().startsWith("http")) {
                Playlist playlist = MediaUtil.AutoCreatPlaylist(currentTrack);
                if (playlist == null) {
                    return;
                }
                if (playlist != getMediaPlayer().getPlaylist()) {
                    getMediaPlayer().setPlaylist(playlist);
                }
                playerControls.refresh();
                if (favoriteToggle == null) {
                    favoriteToggle = new VideoDetailNewActivity.FavoriteToggle();
                    getMediaPlayer().setPlaybackListener(favoriteToggle);
                }
                if (resumeAudioMode) {
                    sendCallback(pendingCallback);
                    if (AppLifeStateClz.getAppLifeClz().getCurrentActivity() instanceof LockScreenActivity) {
                        Activity currentActivity = AppLifeStateClz.getAppLifeClz().getCurrentActivity();
                        if (currentTrack != null && currentTrack.getTitle() != null) {
                            ((LockScreenActivity) currentActivity).updateTitle(currentTrack.getTitle());
                        }
                    }
                    resumeAudioMode = false;
                }
            }
        }
    }

    /**
     * Audio-mode request from the page; it needs a network and a remembered user. Outside audio
     * mode, a track with an http URL enters audio mode (message 1), and any other track shows a
     * toast. In audio mode the request leaves it (message 2). With resumeAudioMode set, only
     * entering is possible.
     */
    @Override
    public void sendCallback(String callbackName) {
        if (NetworkUtil.isNetworkAvailable(this) && AppState.getInstance().isRemembered()) {
            if (!resumeAudioMode) {
                if (!isTVPlaying()) {
                    if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getUrl())
                            && currentTrack.getUrl().startsWith("http")) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = callbackName;
                        jsCallbackHandler.sendMessage(message);
                    } else {
                        ToastUtils.showText(this, "\u8be5\u529f\u80fd\u53ea\u652f\u6301VIP\u7528\u6237");
                    }
                } else if (isTVPlaying()) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = callbackName;
                    jsCallbackHandler.sendMessage(message);
                }
            } else if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getUrl())
                    && currentTrack.getUrl().startsWith("http")) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = callbackName;
                jsCallbackHandler.sendMessage(message);
            } else {
                ToastUtils.showText(this, "\u8be5\u529f\u80fd\u53ea\u652f\u6301VIP\u7528\u6237");
            }
        }
    }

    /**
     * Audio mode is judged only by the GIF's visibility, so every path that shows or hides the GIF
     * also changes this answer.
     */
    @Override
    public boolean isTVPlaying() {
        return audioAnimView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.backHandledFragment = backHandledFragment;
    }

    /**
     * Plays at once when the play state is not 1 and auto play is on; otherwise shows the play
     * prompt.
     */
    final void checkAutoPlay() {
        if (AppState.getInstance().getPlayState() != 1 && AppState.getInstance().isAutoPlay()) {
            playerFragment.playDirectly();
        } else {
            playerFragment.showPlayPrompt();
        }
    }

    /**
     * May be called off the main thread, so the page call runs through runOnUiThread, as WebView
     * requires. The page receives the bridge's dispatch function with 'barrage' and the bean as
     * JSON.
     */
    @Override
    public void onDanmakuReceived(DanmakuBean danmakuBean) {
        String danmuStr = new Gson().toJson(danmakuBean);
        final String url = "javascript:" + DefaultJsBridge.DISPATCH_FUNCTION + "('barrage'," + danmuStr + ")";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoDetailNewActivity.this.webView.loadUrl(url);
            }
        });
    }

    private void clearPendingState() {
    }

    private void resetViewState() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onDanmakuListLoaded(List<DanmakuBean> danmakuBeans) {
    }

    /**
     * Runs on the thread that built it, the main thread here, so it can change views. Message 1
     * enters audio mode and keeps the callback name, and message 2 leaves it. A valid callback
     * name then gets a code 0 reply, and the page reloads when authType equals lastAuthType.
     */
    private class JsCallbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String callBackName = msg.obj.toString();
            switch (msg.what) {
                case 1:
                    pendingCallback = callBackName;
                    enterAudioMode();
                    break;
                case 2:
                    exitAudioMode();
                    break;
                default:
                    break;
            }
            if (!"".equals(callBackName) && JS_CALLBACK_NAME.matcher(callBackName).matches()) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", 0);
                    obj.put("msg", "成功");
                    String url = "javascript:" + callBackName + "('" + obj.toString() + "')";
                    if (jsBridge != null)
                        jsBridge.postJsResult(url);
                    if (authType == lastAuthType) {
                        webView.reload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns sensor degrees into a requested orientation while rotation is allowed and no ad layer
     * is showing. 165 to 195 gives reverse portrait, 255 to 285 landscape, 75 to 105 reverse
     * landscape, and 345 through 0 to 15 portrait.
     */
    class ScreenOrientationListener extends OrientationEventListener {

        public ScreenOrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (VideoDetailNewActivity.this.orientationEnabled
                    && CommonUtils.getAutoRotation(VideoDetailNewActivity.this.context) != 0) {
                if (VideoDetailNewActivity.this.playerFragment != null
                        && !VideoDetailNewActivity.this.playerFragment.rotationDisabled) {
                    if (VideoDetailNewActivity.this.playerFragment.isAdlayShowing) {
                        return;
                    }
                    int previousMode = VideoDetailNewActivity.this.screenMode;
                    int requestedOrientation = VideoDetailNewActivity.this.currentOrientation;
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        VideoDetailNewActivity.this.lastOrientation = orientation;
                        return;
                    }
                    // The first reading after an unknown one is only stored, not acted on.
                    if (VideoDetailNewActivity.this.lastOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        VideoDetailNewActivity.this.lastOrientation = orientation;
                        return;
                    }
                    VideoDetailNewActivity.this.lastOrientation = orientation;
                    // 1 = portrait, 2 = landscape
                    int newMode = 2;
                    if (orientation <= 345 && orientation > 15) {
                        if (orientation <= 195 && orientation > 165) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            newMode = 1;
                        } else if (orientation > 255 && orientation <= 285) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        } else if (orientation <= 105 && orientation > 75) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        } else {
                            // Angles between the bands keep the previous mode; for example, 45
                            // degrees changes nothing.
                            newMode = previousMode;
                        }
                    } else {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        newMode = 1;
                    }
                    // A change is applied only when the mode changes or the landscape side flips
                    // (for example from 270 to 90); a locked screen shows the lock hint instead.
                    // In audio mode portrait is forced.
                    if (VideoDetailNewActivity.this.audioAnimView.getVisibility() == View.GONE) {
                        if (newMode != VideoDetailNewActivity.this.screenMode
                                || VideoDetailNewActivity.this.currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                || VideoDetailNewActivity.this.currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            VideoDetailNewActivity.this.screenMode = newMode;
                            VideoDetailNewActivity.this.currentOrientation = requestedOrientation;
                            if (PlayerController.getInstance().isShowing()) {
                                PlayerController.getInstance().dismiss();
                            }
                            if (!PlayData.getInstance().isScreenLocked()) {
                                VideoDetailNewActivity.this.setRequestedOrientation(requestedOrientation);
                            } else {
                                PlayerController.showLockHint(VideoDetailNewActivity.this);
                            }
                        }
                    } else {
                        VideoDetailNewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * Share results. The page gets a callback URL when a bridge exists, then a toast is shown per
     * result: 0 is success, with report 425; 1 and 2 toast only for share_way_wb; -2 is a cancel;
     * anything else is a failure. A missing result code counts as 1.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String sharePlatformType = intent.getStringExtra("share_way");
            int shareResult = intent.getIntExtra("share_resp_code", 1);
            LogUtil.info("VideoDetailNewActivity", "分享平台：" + sharePlatformType + "-------分享结果：" + shareResult);
            // Without the H5 detail page (its switch off) there is no bridge to call back.
            String url = proxyBridge == null ? null : ShareHelper.buildShareCallbackUrl(sharePlatformType, shareResult, proxyBridge);
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            if (shareResult != -2) {
                switch (shareResult) {
                case 0:
                    Toast.makeText(
                            VideoDetailNewActivity.this,
                            getResources().getString(
                                    R.string.shareplay_success), Toast.LENGTH_SHORT)
                            .show();
                    /*------分享成功埋点-----*/
                    String channelIdShared = PlayData.getInstance().getChannelId();
                    // The reported content id joins the share channel and the content id with '^'.
                    String contentIdShared = AppConfig.shareChannel + "^" + PlayData.getInstance().getChannelId();
                    ActionReport actionShared = new ActionReport(channelIdShared, contentIdShared, 425);
                    ActionReportManager.getInstance().getActionReports().add(actionShared);
                    break;
                case 1:
                    if (sharePlatformType.equals("share_way_wb")) {
                        Toast.makeText(
                                VideoDetailNewActivity.this,
                                getResources().getString(
                                        R.string.shareplay_cancle),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (sharePlatformType.equals("share_way_wb")) {
                        Toast.makeText(
                                VideoDetailNewActivity.this,
                                getResources().getString(
                                        R.string.shareplay_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    Toast.makeText(VideoDetailNewActivity.this,
                            getResources().getString(R.string.shareplay_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
            } else {
                Toast.makeText(VideoDetailNewActivity.this, getResources().getString(R.string.shareplay_cancle),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Set by AuthAsyncTask when the server answers that login is needed (code 917); the player's
     * bundle and episode requests then ask for login first.
     */
    public boolean loginRequired;

    /**
     * One-shot flag read by the trial response of the auth callback in startPlayback: when set,
     * that response is ignored once and the flag is cleared.
     */
    boolean suppressTryLook;

}
