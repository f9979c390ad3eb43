package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.service.auth.event.AuthEventHandler;
import com.zalvafen.service.auth.event.AuthEventReporter;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.service.live.LiveRequestApi;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.bridge.DefaultJsBridge;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.DetailJumpCallback;
import com.zalvafen.video.callback.LiveSwitchCallback;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.fragment.update.AuctionSuccessFragment;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.state.FavoriteStatus;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.OrderChoicePopup;
import com.zalvafen.view.TabPageIndicator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import android.view.LayoutInflater;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.popup.LoginHintPopup;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.StaticLiveBean;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.LiveDetailScheduleFrament;
import com.zalvafen.video.fragment.LiveSwitchChannelFrament;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.bridge.JsBridge;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.media.AudioCountDown;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.view.DanmakuPresenter.DanmakuListener;
import java.util.TimerTask;
import org.apache.http.NameValuePair;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import com.zalvafen.video.beans.BaseEntity;
import java.io.IOException;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.beans.Aclist;
import com.zalvafen.video.beans.AuthBean.Product;
import com.zalvafen.video.beans.LiveScheduleInfo.ActivityAuctionInfo;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.config.ImageSizes;
import com.zalvafen.video.fragment.view.ItemWebView;
import com.zalvafen.video.stats.StatsReporter;
import com.zalvafen.video.utils.DataHelper;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.support.v4.app.Fragment;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.fragment.InteractListFragment;
import com.zalvafen.video.fragment.RobCouponsFragment;
import com.zalvafen.video.fragment.adapter.FragmentPageStateAdapter;
import com.zalvafen.video.fragment.update.AreaCode130Fragment;
import com.zalvafen.video.fragment.update.CommonFragment;
import com.zalvafen.video.fragment.update.ViewPagerForFragment;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.beans.AdInfo;
import com.zalvafen.video.beans.Comment_New;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.ReplyInfo;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.video.fragment.adapter.CommentReplyAdapter;
import java.util.Collections;
import com.zalvafen.video.beans.FreeUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.zalvafen.video.beans.AppLifeStateClz;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.SharePlayInfoBeans;
import com.zalvafen.video.beans.SharePlayInfoClickPrams;
import com.zalvafen.video.media.bean.MediaUtil;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.utils.AppState;
import android.content.BroadcastReceiver;
import android.view.Menu;
import android.view.OrientationEventListener;
import com.zalvafen.video.utils.FloatWindowManager;
import com.zalvafen.request.auth.AuthCallback;
import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.callback.ReadyStateCheck;

/**
 * Besides the UI listeners, the activity is its own Comparator: findCurrentAuction sorts auction
 * sessions with compare, which orders them by start time. It is also the favourite-check callback,
 * the page title listener, and the listener for ad close and ad finish.
 */
public class LiveInteractActivity extends VideoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback,
		MediaPlayerListener, ProxyBridge.TVStateListener, TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener, Comparator {

	/**
	 * Receives the audio player controller when the overlay starts (onMediaAttached) and stops
	 * (onMediaDetached) in MessageHandler. sendPlayMessage and sendStopMessage post nothing until
	 * setInteractListener has supplied one, so audio mode cannot start without it.
	 */
	public interface InteractListener {
		void onMediaAttached(PlayerControl mediaPlayer);
		void onMediaDetached(PlayerControl mediaPlayer);
	}

	/**
	 * Chooses which bottom menu group setDisplayMode shows: menuGroup for NORMAL, auctionModeGroup
	 * for AUCTION, gameMenuGroup for GAME. GONE hides all three and is never stored in
	 * displayMode, so the previous mode can be restored afterwards.
	 */
	public enum DisplayMode {
        NORMAL,
        AUCTION,
        GAME,
        GONE
    }

	/**
	 * Counts down the floating order prompt. Each tick writes the whole seconds left, followed by
	 * the float_option text. When time runs out the prompt is hidden and the order dialog opens
	 * with refer 1, the same call a tap on the prompt makes.
	 */
	class AuthCountdownTimer extends CountDownTimer {
		private AuthBean authBean;
		private PayAuthManager authCallback;
		private TextView countdownText;
		public AuthCountdownTimer(long millisInFuture, long countDownInterval,AuthBean authBean,PayAuthManager authCallback,TextView countdownText) {
			super(millisInFuture, countDownInterval);
			this.authBean=authBean;
			this.authCallback=authCallback;
			this.countdownText=countdownText;
		}
		/**
		 * Fires only if the timer was not cancelled; a tap on the prompt cancels it first, so the
		 * order dialog is not opened twice.
		 */
		@Override
		public void onFinish() {
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Long division truncates, so 9999 ms left shows 9.
			countdownText.setText(millisUntilFinished/1000+getResources().getString(R.string.float_option));
		}
	}

	/**
	 * Tap handler for the floating order prompt; it holds the same product list, auth manager and
	 * timer as the countdown.
	 */
	private class AuthFloatClickListener implements View.OnClickListener {
		private AuthBean authBean;
		private PayAuthManager authCallback;
		private AuthCountdownTimer timer;

		public AuthFloatClickListener(AuthBean authBean, PayAuthManager authCallback, AuthCountdownTimer timer) {
			this.authBean = authBean;
			this.authCallback = authCallback;
			this.timer = timer;
		}

		@Override
		public void onClick(View v) {
			// Cancelling first stops the countdown from reaching onFinish and opening the dialog a
			// second time after this tap.
			timer.cancel();
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}
	}

	/**
	 * REQUEST_CODE2 and CODE_102 share the value 102, and REQUEST_PLAY and CODE_101 share 101.
	 */
	public static final int REQUEST_CODE = 103;
	public static boolean DEBUG = false;
	private static final int	RETRY_LIMIT = 4;
	private static final int AUCTION_DELAY_MS = 1600;
	/**
	 * Width scale handed to the player fragment in createPlayerFragment; the portrait ad sizing
	 * uses the same 0.38 literal as a share of screen height.
	 */
	private static final float PLAYER_ASPECT_RATIO = 0.38f;
	/**
	 * These codes share mainHandler with codes 0 to 5 and MSG_REFRESH (52), so a new code must not
	 * reuse any of those values.
	 */
	private static final int MSG_REQUEST_SHARE = 111;
	private static final int MSG_TOGGLE_SHARE = 112;
	private static final int MSG_RELOAD_PANEL = 113;
	private static final int MSG_SHARE_FAILED = 114;
	protected static final int MSG_REFRESH = 52;
	public final static int REQUEST_CODE2 = 102;
	public final static int REQUEST_PLAY = 101;

	public PopupWindow popupWindow;
	public PopupWindow sharePopup;
	private ShareHelper shareHelper;
	ImageView coverImage;
	ImageButton closeButton;
	/**
	 * Favourite state remembered just before a channel switch resets isFavoured and the favourite
	 * icon.
	 */
	private boolean lastFavoured;
	private RelativeLayout contentLayout;
	private RelativeLayout headerLayout;
	String siteFolderId;
	private BaseFragment interactFragment;
	private BaseFragment chatFragment;
	private BaseFragment commentFragment;
	/**
	 * Product tab pager created by onCheckedChanged; later visits only show it, unless
	 * openProductTab forces a new one.
	 */
	private ViewPagerFragment pagerFragment;
	private BaseFragment gameFragment;
	private BaseFragment auctionFragment;
	private BaseFragment productFragment;
	private BaseFragment rankFragment;
	private BaseFragment giftFragment;
	private BaseFragment menuFragment;
	/**
	 * JavaScript interface exposed to the page as mAndroid. Its callback method names build the
	 * javascript: URLs in onResume, addToFavorite and the share cancel and share failure paths; it
	 * is null until preloadWebView runs from message 4.
	 */
	private ProxyBridge proxyBridge;
	/**
	 * Address of the web detail page. onCreate and buildLiveUrl set it, preloadWebView and
	 * refreshFavourTab replace it with a signed version, and reloadWebPage and the schedule
	 * callbacks load it.
	 */
	private String pageUrl;
	private String pageTitle;
	private String pageParams;
	private MyWebView webView;
	private RelativeLayout webLayout;
	private ProgressBar webProgress;
	private ProgressBar loadingProgress;
	private ProgressBar refreshProgress;
	private RelativeLayout bottomLayout;
	/**
	 * Set to this activity in initLayout; code that runs earlier in onCreate, such as the
	 * parseLiveInfo call, sees it unset.
	 */
	Context context;
	private RadioGroup menuGroup;
	private RadioButton favourButton;
	/**
	 * When true, a programme change only sets pendingReload instead of reloading the web page at
	 * once.
	 */
	private boolean isInBackground;
	private int orientationCode;
	/**
	 * Last orientation reading. -1 means the device reported no usable angle, and the reading
	 * right after that is only stored, not acted on.
	 */
	private int lastOrientationDegrees;
	private int currentOrientation;
	private OrientationChangeListener orientationListener;
	/**
	 * Player fragment, added under tag B in the player layout; createPlayerFragment refuses to add
	 * a second one with that tag.
	 */
	VideoPlayerFragment playerFragment;
	private Bundle pageArgs;
	/**
	 * Pager adapter for the interaction tabs. refreshTabs and showAuctionInfo discard it and build
	 * a new one; onCheckedChanged builds one only when it is null.
	 */
	private AsyncAdapter adapter;
	private TabPageIndicator tabIndicator;
	private String auctionId;
	private String channelName;
	private String extraInfo;
	private String activityName;
	private String activityId;
	private String lotteryId;
	private String messageName;
	private String avatarUrl;
	public TextView tipView;
	private TextView floatTitle;
	/**
	 * Countdown of the floating order prompt; hideFloatView cancels it and clears the field so
	 * onFinish cannot fire afterwards.
	 */
	private AuthCountdownTimer countdownTimer;
	private PlayData playData;
	private ViewPagerFragment pagerFragmentSecondary;
	/**
	 * Activity ids of the auction sessions from the last schedule response, handed to the rules
	 * pager as keywords.
	 */
	private String[] activityIds;
	private AuctionSuccessFragment auctionSuccessFragment;
	/**
	 * Arguments carried by handler messages 0 and 1, read when the rules or product tab is opened.
	 */
	private Bundle tabArgs;
	/**
	 * Programme list for the shown day. loadSchedule sets it to null before requesting and fills
	 * it on success; onContentIdSelected, playLiveFromJson and isScheduleExists read it.
	 */
	private ArrayList<LiveScheduleInfo> scheduleList;
	private int currentScheduleIndex;
	private int lastScheduleIndex;
	private int scheduleRetryCount;
	private boolean isAuctionShowing;
	private boolean isGameShowing;
	/**
	 * Timer that posts message 5 (the bind phone dialog) after the popup delay; the dialog's
	 * buttons only purge it.
	 */
	Timer refreshTimer;
	AuthEventHandler authEventHandler;
	private Bundle liveArgs;
	/**
	 * Product list from the last auth that asked for an order. The tip tap in onClick, the
	 * portrait layout and showOrderDialog read it.
	 */
	private AuthBean authBean;
	private AlwaysMarqueeTextView marqueeText;
	private TextView moreChooseText;
	private AdView adView;
	private View adCoverView;
	private RelativeLayout adContainer;
	private RelativeLayout bottomBar;
	private InteractiveApiImpl interactiveApi;
	private FavoriteService favoriteService;
	private long lastBackPressTime;
	private RadioGroup auctionModeGroup;
	private RadioButton newsButton;
	private RadioButton chatButton;
	private RadioButton gameButton;
	private RadioGroup gameMenuGroup;
	private RelativeLayout floatView;
	private TextView floatDesc;
	private Button floatButton;
	public RelativeLayout controlLayout;
	private String channelId;
	private ExecutorService shareExecutor;
	/**
	 * Audio player controller, created on first use by getMediaPlayer.
	 */
	PlayerControl mediaPlayer;
	/**
	 * Track built by applyPlayInfo for audio mode. Each auth request clears it, and sendCallback
	 * refuses to start audio until it holds an http URL.
	 */
	private Track currentTrack;
	/**
	 * Set when the audio panel's pause is pressed; onResume resumes the audio player and clears it
	 * while the overlay is up and the network is available.
	 */
	private boolean isCoverShown;
	private LiveInteractActivity.SubscribeAction playerEventListener;
	/**
	 * Taps rejected by the click throttle in sendCallback; every fifth one shows a slow-down toast
	 * and resets the count.
	 */
	private int clickCount;
	private InteractListener interactListener;
	private boolean isControlShown;
	private ShareResultReceiver shareReceiver;
	private boolean isGifShown;
	/**
	 * Audio overlay image. Its visibility is the audio-mode state: isTVPlaying, the orientation
	 * listener, the player click interceptor, the network listener and sendCallback all read it.
	 */
	private GifImageView loadingGif;
	private boolean isGifPlaying;
	private ImageView gifCover;
	private View gifLayout;
	private LiveInteractController interactController;
	/**
	 * Animated pause image loaded from assets in initViews; MessageHandler puts it back on the
	 * overlay when audio starts.
	 */
	private GifDrawable loadingDrawable;
	boolean isActivityResumed;
	/**
	 * Set when the audio overlay was hidden because of an auth result or a failed login; the next
	 * JS callback sent by MessageHandler reloads the web page and clears it.
	 */
	private boolean hideOnResume;
	private DefaultJsBridge jsBridge;
	private com.zalvafen.video.callback.ActivityCallback activityCallback;
	private int pendingVolume;
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	public ViewPager viewPager;
	public String liveId;
	public AuctionActivityInfo.CommodityInfo commodity;
	public boolean isAuctionLive;
	protected String logTag = "LiveInteractActivity";
	public boolean isFavoured = false;
	/**
	 * All interaction tabs in pager order. Tab types used here: 1 for the message tab, 2 for
	 * rules, 6 and 7 for lottery, 8 to 11 for area types, 24 for the auction or game tab, and 99
	 * for an activity.
	 */
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	private boolean isFirstResume = true;
	private boolean isTabInited = false;
	private boolean isAuthChecked = false;
	private boolean isDialogShowing = false;
	public int selectedTab = -1;
	private boolean canShowFloat = true;
	/**
	 * Rank page address. onCreate overwrites it with the launch urlParams value, which is empty
	 * when absent, unless the launch carried no extras at all; buildLiveUrl appends it
	 * URL-encoded.
	 */
	public String rankUrl = ServerConfig.getInstance().get("gamerank") + "/game/sjm_rank.htm";
	/**
	 * Kept at the default rank page; the my-rank tab loads it.
	 */
	public String rankUrlBackup = ServerConfig.getInstance().get("gamerank") + "/game/sjm_rank.htm";
	public String totalRankUrl = ServerConfig.getInstance().get("gamerank") + "/game/sjm_zrank.htm";
	/**
	 * Gates the web reload in scheduleChangeListener.
	 */
	private boolean hasWebPage = false;
	private boolean isPlayerPrepared = false;
	private long lastClickTime = 0L;
	private long lastRefreshTime = 0L;
	private int checkedMenuId = R.id.rbtn_menu_interact;
	private LiveRequestApi liveApi = new LiveRequestApi();
	private PopupWindow configPopup = null;
	private OrderChoicePopup floatingDialog = null;
	/**
	 * Whether the share menu opened from the share button is up, so a second tap on share closes
	 * it.
	 */
	private Boolean isShareShown = false;
	/**
	 * Current bottom menu mode. setDisplayMode stores every value except GONE; refreshTabs,
	 * setupTabs and onCheckedChanged use it to keep only the game tab in GAME mode.
	 */
	public DisplayMode displayMode = DisplayMode.NORMAL;
	boolean autoPlayPortrait = true;
	public boolean autoPlay = true;
	private int selectedIndex = -1;
	/**
	 * In the rules tab, true means the next visit builds a new auction-mode rules pager. It is set
	 * false then, and true again after a pager has been built from tabArgs.
	 */
	public boolean isPlayerReady = true;
	public boolean autoPlayNext = true;
	public boolean isActive = true;
	/**
	 * Set by handler messages 0 and 1, so the next rules or product tab visit builds its pager
	 * from tabArgs.
	 */
	private boolean openRulesTab = false;
	private boolean openProductTab = false;
	/**
	 * Final tab index constants, assigned in the constructor.
	 */
	private final int TAB_GAME;
	private final int TAB_CHAT;
	private final int TAB_RANK;
	private final int TAB_INFO;
	private final int TAB_GIFT;
	/**
	 * Product id of the programme being played. markLiveSchedules and openScheduleItem set it;
	 * isScheduleExists compares against it.
	 */
	public String currentPid;
	View.OnLongClickListener playerLongClickListener;
	private boolean pendingReload;
	private PlayData.ScheduleListener scheduleChangeListener;
	public String shareTitle;
	public String shareDesc;
	public String shareUrl;
	private boolean isShareRequesting;
	/**
	 * Loading dialog, reused while shown; dismissProgressDialog nulls it so the next request
	 * creates a fresh one.
	 */
	private LoadingDialog loadingDialog;
	private boolean isLoginShown;
	private boolean isFirstPlay;
	private boolean isFullScreen;
	DetailJumpCallback detailJumpCallback;
	LiveSwitchCallback liveSwitchCallback;
	/**
	 * Handles the numeric codes posted by the bridge, the timer and this class; the cases are
	 * described below.
	 */
	public Handler mainHandler;
	private String productId;
	private String productName;
	private String productPrice;
	private String productUrl;
	private String orderId;
	private String orderName;
	private String orderPrice;
	private String orderUrl;
	private List<String> pendingTags;
	private String contentId;
	private String contentName;
	private String contentType;
	private final String vipOnlyMessage;
	private String errorMessage;
	private int retryCount;
	private String lastPlayUrl;
	/**
	 * Codes for favourite add success and failure and removal success and failure. The switch in
	 * uiHandler uses the same literal values 10001 to 10004.
	 */
	private final int MSG_FAVOURITE_SUCCESS;
	private final int MSG_FAVOURITE_FAILED;
	private final int MSG_UNFAVOURITE_SUCCESS;
	private final int MSG_UNFAVOURITE_FAILED;
	/**
	 * Shows favourite results and closes the audio player on code 1007; other code reaches it
	 * through sendHandlerMessage.
	 */
	private Handler uiHandler;
	private LiveInteractActivity.MessageHandler messageHandler;
	/**
	 * 1005 and 1006 equal GO_TO_FILMS and STOP_PLAY in MessageHandler, and 1007 is the uiHandler
	 * code that closes the audio player.
	 */
	private final int MSG_TV_START;
	private final int MSG_TV_STOP;
	private final int MSG_TV_TIMEOUT;

	/**
	 * Final fields, listeners and handlers are set here rather than at their declarations. This
	 * runs before onCreate binds the views, so listener and handler cases that touch views must
	 * not fire before initViews.
	 */
	public LiveInteractActivity() {
		TAB_GAME = 0;
		TAB_CHAT = 1;
		TAB_RANK = 2;
		TAB_INFO = 3;
		TAB_GIFT = 5;
		currentPid = "";
		playerLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed after the play URL has been
				// copied.
				CommonUtils.copyPlayUrl(playerFragment, LiveInteractActivity.this);
				return false;
			}
		};
		pendingReload = false;
		// On a programme change it rebuilds pageUrl from the programme's times, records its
		// product id, and reloads the web page when one is in use. While in the background the
		// reload is deferred through pendingReload.
		scheduleChangeListener = new PlayData.ScheduleListener() {
			@Override
			public void onScheduleChanged(LiveScheduleInfo info) {
				if (info != null) {
					buildLiveUrl(info.getStartTime(), info.getEndTime());
					currentPid = info.getPid();
					if (hasWebPage && webView != null) {
						if (!isInBackground) {
							webView.loadUrl(pageUrl);
						} else {
							pendingReload = true;
						}
					}
				}
			}
		};
		shareTitle = "";
		shareDesc = "";
		shareUrl = "";
		isShareRequesting = false;
		loadingDialog = null;
		isLoginShown = false;
		isFirstPlay = true;
		isFullScreen = false;
		detailJumpCallback = new DetailJumpCallback() {
			@Override
			public void onJumpToDetail(Bundle bundle) {
				// Does nothing offline or without a bundle. The detail screen gets the bundle plus
				// from_live_interactive.
				if (NetworkUtil.isNetworkAvailable(context) && bundle != null) {
					Intent intent = new Intent();
					intent.setClass(LiveInteractActivity.this, VideoDetailNewActivity.class);
					bundle.putBoolean("from_live_interactive", true);
					intent.putExtras(bundle);
					// The player fragment is removed and its container emptied, but the container
					// keeps its current height as a minimum so the layout does not collapse while
					// this screen closes.
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.remove(playerFragment);
					int height = ((RelativeLayout) findViewById(R.id.live_interact_player_layout)).getHeight();
					((RelativeLayout) findViewById(R.id.live_interact_player_layout)).removeAllViews();
					((RelativeLayout) findViewById(R.id.live_interact_player_layout)).setMinimumHeight(height);
					// commitAllowingStateLoss lets the removal go through even after the state was
					// saved; it is skipped once the fragment manager is destroyed.
					if (!getSupportFragmentManager().isDestroyed()) {
						transaction.commitAllowingStateLoss();
					}
					startActivity(intent);
					// This screen finishes after starting the detail screen, so the two are not
					// stacked.
					finish();
				}
			}
		};
		liveSwitchCallback = new LiveSwitchCallback() {
			@Override
			public void onLiveSwitch(Bundle bundle) {
				// Switches to another channel in place. The previous favourite state is kept in
				// lastFavoured before it is reset below.
				lastFavoured = isFavoured;
				clearCachedContent();
				if (liveArgs == null) {
					liveArgs = new Bundle();
				}
				// Cleared before putAll, so keys of the previous channel that the new bundle lacks
				// do not carry over.
				liveArgs.clear();
				liveArgs.putAll(bundle);
				// Prefers the liveId key and falls back to liveid.
				liveId = TextUtils.isEmpty(bundle.getString("liveId")) ? bundle.getString("liveid") : bundle.getString("liveId");
				// Puts the favourite button back to the unselected icon and black text for the new
				// channel.
				if (isFavoured) {
					isFavoured = false;
					Drawable drawable = context.getResources().getDrawable(R.drawable.live_favour_tab);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					favourButton.setCompoundDrawables(null, drawable, null, null);
					favourButton.setTextColor(context.getResources().getColor(R.color.black));
				}
				AppConfig.isLiveSwitched = true;
				siteFolderId = bundle.getString("siteFolderId");
				// ptype is mirrored into pageArgs only when both exist.
				if (pageArgs != null && bundle.getString("ptype") != null) {
					pageArgs.putString("ptype", bundle.getString("ptype"));
				}
				// ptype 3 is live: the open schedule or channel list is refreshed, play auth
				// (authType 1) starts and currentPid is cleared. Any other ptype uses the
				// look-back auth (authType 2).
				if ("3".equalsIgnoreCase(bundle.getString("ptype"))) {
					refreshFragments();
					requestPlayAuth(liveArgs);
					currentPid = "";
				} else {
					requestLiveAuth(liveArgs);
				}
			}
		};
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
					// Checking the button fires onCheckedChanged, which reads openRulesTab and
					// tabArgs to build the rules pager, so both must be set first.
					case 0:
						tabArgs = (Bundle) message.obj;
						openRulesTab = true;
						rulesButton.setChecked(true);
						break;
					// Same order as case 0, for the product tab.
					case 1:
						tabArgs = (Bundle) message.obj;
						openProductTab = true;
						productButton.setChecked(true);
						break;
					// Hides the player controls, the tip and the close button; notifyPlayState(1)
					// posts it.
					case 2:
						if (playerFragment != null) {
							playerFragment.dismissAllPopupWindows();
						}
						controlLayout.setVisibility(View.GONE);
						tipView.setVisibility(View.GONE);
						closeButton.setVisibility(View.GONE);
						isControlShown = false;
						break;
					// Shows the player controls; notifyPlayState posts it for any value other than
					// 1.
					case 3:
						controlLayout.setVisibility(View.VISIBLE);
						break;
					// Posted 500 ms after onCreate when the live detail switch is on.
					case 4:
						preloadWebView();
						break;
					// Posted by refreshTimer after the popup delay; any error while showing the
					// dialog is only printed.
					case 5:
						try {
							showBindPhoneDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MSG_REFRESH:
						reloadWebPage();
						break;
					// Share request, ignored while the share popup is up. A running share executor
					// is shut down, event 151 reported and a progress dialog shown;
					// requestSharePlayInfo then fetches the share path.
					case MSG_REQUEST_SHARE:
						if (sharePopup != null && sharePopup.isShowing()) {
							return;
						}
						if (shareExecutor != null && !shareExecutor.isShutdown()) {
							shareExecutor.shutdown();
							shareExecutor = null;
						}
						isShareRequesting = true;
						new AuthEventReporter().report(151);
						showProgressDialog(context, "");
						requestSharePlayInfo();
						break;
					// Toggles the share menu; action 57 is recorded whether it opened or closed.
					case MSG_TOGGLE_SHARE:
						if (shareHelper != null && shareHelper.popup != null && shareHelper.isShowing()) {
							shareHelper.dismiss();
						} else {
							shareCurrentContent();
						}
						ActionReport report = new ActionReport(57, null);
						ActionReportManager.getInstance().getActionReports().add(report);
						break;
					// Rebuilds the tab pager from tabs.
					case MSG_RELOAD_PANEL:
						refreshTabs();
						break;
					// The share request failed: removes the progress dialog and shows the error
					// toast through the application context.
					case MSG_SHARE_FAILED:
						dismissProgressDialog();
						new MessageToast(BaseApplication.getInstance().getBaseContext())
								.show(BaseApplication.getInstance().getBaseContext().getResources()
										.getString(R.string.alert_share_request_error), 0);
						break;
					default:
						break;
				}
			}
		};
		// The pieces, ProxyBridge and the interact views post to handler the codes that mainHandler
		// handles, so both names hold the same handler.
		handler = mainHandler;
		productId = "";
		productName = "";
		productPrice = "";
		productUrl = "";
		orderId = "";
		orderName = "";
		orderPrice = "";
		orderUrl = "";
		pendingTags = new ArrayList<String>();
		contentId = "";
		contentName = "";
		contentType = "";
		vipOnlyMessage = "\u8be5\u529f\u80fd\u53ea\u652f\u6301VIP\u7528\u6237";
		errorMessage = "";
		retryCount = 0;
		lastPlayUrl = "";
		MSG_FAVOURITE_SUCCESS = 10001;
		MSG_FAVOURITE_FAILED = 10002;
		MSG_UNFAVOURITE_SUCCESS = 10003;
		MSG_UNFAVOURITE_FAILED = 10004;
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
					// Closes the audio player and hides its overlay only while audio mode is on;
					// playLiveFromJson posts it before switching programmes.
					case 1007:
						if (isTVPlaying() && mediaPlayer != null) {
							setOverlayVisibility(View.GONE);
							mediaPlayer.close();
						}
						break;
					// A toast appears only for non-empty text. checkFavorite posts an empty
					// string, so a status check updates FavoriteStatus silently, while
					// SubscribeAction passes the server message and it is shown.
					case 10001:
						if (!TextUtils.isEmpty(message.obj.toString())) {
							ToastUtils.showText(LiveInteractActivity.this, "\u6536\u85cf\u6210\u529f");
						}
						FavoriteStatus.getInstance().setFavorited(true);
						break;
					// Failure codes show the server message text.
					case 10002:
						ToastUtils.showText(LiveInteractActivity.this, message.obj.toString());
						break;
					case 10003:
						if (!TextUtils.isEmpty(message.obj.toString())) {
							ToastUtils.showText(LiveInteractActivity.this, "\u53d6\u6d88\u6536\u85cf");
						}
						FavoriteStatus.getInstance().setFavorited(false);
						break;
					case 10004:
						ToastUtils.showText(LiveInteractActivity.this, message.obj.toString());
						break;
					default:
						break;
				}
			}
		};
		// Handles GO_TO_FILMS and STOP_PLAY.
		messageHandler = new LiveInteractActivity.MessageHandler();
		// sendPlayMessage and sendStopMessage post to the same handler as interactHandler.
		interactHandler = messageHandler;
		MSG_TV_START = 1005;
		MSG_TV_STOP = 1006;
		MSG_TV_TIMEOUT = 1007;
	}

	/**
	 * Null until setupTabs has run.
	 */
	public TabPageIndicator getTabIndicator() {
		return tabIndicator;
	}

    public static boolean isRunning;
    private boolean isLandscape;
    private String extraUrl;
    private RelativeLayout loadingLayout;
    private ProgressBar loadingBar;
    private ProgressBar pageProgress;
    private ProgressBar sliderProgress;
    /**
     * When true, requestLiveAuth marks the favourite tab and refreshes the page before
     * authorising.
     */
    private boolean authChecked;
    /**
     * Launch and play state read by most methods. handleNewIntent, playIntent and playLiveFromJson
     * replace or rewrite it, so a value read from it depends on the last play request.
     */
    private Bundle arguments;
    private LoginHintPopup alertDialog;
    /**
     * Copy of arguments handed to the auth calls, and filled with the play list, ads and title
     * before playIntent.
     */
    private Bundle liveBundle;
    private InteractiveApiImpl orderHelper;
    public RelativeLayout playerLayout;
    /**
     * Whether the order tip should come back when audio playback stops.
     */
    private boolean hasProducts;
    private View rootView;
    /**
     * Delivers javascript: results to the page. preloadWebView creates it, and onResume
     * re-attaches this activity as its callback.
     */
    private DefaultJsBridge bridgeCallback;
    public boolean isNewBundle = false;
    /**
     * When true, volume keys go to the player fragment and window focus changes are forwarded to
     * it.
     */
    private boolean autoPlay2 = true;
    /**
     * Set by handleAuthBundle, so the focus gain after the order prompt is ignored once.
     */
    private boolean isAuthShown = false;
    /**
     * Set when onCreate ran from saved state; the first window focus then creates the player
     * fragment from arguments.
     */
    private boolean createPlayerOnFocus = false;
    /**
     * Whether the web detail page is in use, from the live detail preference. Page reloads and JS
     * callbacks only happen when it is true.
     */
    private boolean hasJsCallback = false;
    private long lastShowTime = 0L;
    private long lastHideTime = 0L;
    public boolean canPlay = true;
    View.OnLongClickListener longClickListener;
    /**
     * Title of the last play info; shareCurrentContent puts it in front of the share title.
     */
    public String cacheKey;
    public String liveTitle;
    public String coverUrl;
    /**
     * PlayerController receives it in onCreate and ProxyBridge in preloadWebView.
     */
    public Handler handler;

    /**
     * Builds the screen from the launch intent. Views, layout state, ids from arguments,
     * orientation and listeners are set up in that order, then the schedule data and the web page
     * address, then either the first playback or, after a restore, a deferred player creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(this).inflate(R.layout.live_interact_layout, null);
        setContentView(rootView);
        AppState.getInstance().setAutoLogin(true);
        // A running floating window service is stopped before this screen sets up its own player.
        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(getBaseContext(), FloatingWindowService.class));
        }
        lastShowTime = System.currentTimeMillis();

        // Two launch forms: a params JSON string, parsed into a bundle, or plain extras.
        if (getIntent().getStringExtra("params") != null) {
            String params = getIntent().getStringExtra("params");
            LogUtil.debug(logTag, "params-->" + params);
            arguments = ResponseParser.getInstance().parseLiveInfo(params, context);
            if (params != null) {
                try {
                    JSONObject json = new JSONObject(params);

                    // The key test runs on the raw text, so the word appearing anywhere, even
                    // inside a value, picks the branch. For params carrying liveId L1 and no
                    // contentId, contentId becomes L1.
                    if (params.contains("contentId")) {
                        arguments.putString("contentId", json.optString("contentId"));
                    } else if (params.contains("liveId")) {
                        arguments.putString("contentId", json.optString("liveId"));
                    }

                    arguments.putString("clickParam", json.optString("clickParam"));
                    if (json.has("extraUrl")) {
                        pageUrl = json.optString("extraUrl");
                        extraUrl = json.optString("extraUrl");
                    }
                    // optString yields an empty string when urlParams is missing, so rankUrl is
                    // replaced either way.
                    rankUrl = json.optString("urlParams");
                    // Only a network extraUrl gets urlParams appended, with & when it already has
                    // a query and ? otherwise. An extraUrl ending in page?x=1 with urlParams a=b
                    // ends in page?x=1&urlParams=a%3Db.
                    if (URLUtil.isNetworkUrl(extraUrl) && !TextUtils.isEmpty(rankUrl)) {
                        try {
                            if (extraUrl.contains("?")) {
                                pageUrl = extraUrl + "&urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                            } else {
                                pageUrl = extraUrl + "?urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if (params.contains("cover")) {
                        arguments.putString("cover", json.optString("cover"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Plain extras path; the getString defaults keep the fields empty rather than null
            // when keys are missing.
            arguments = getIntent().getExtras();
            if (arguments != null) {
                pageUrl = arguments.getString("extraUrl", "");
                extraUrl = arguments.getString("extraUrl", "");
                rankUrl = arguments.getString("urlParams", "");
                if (URLUtil.isNetworkUrl(extraUrl) && !TextUtils.isEmpty(rankUrl)) {
                    try {
                        if (extraUrl.contains("?")) {
                            pageUrl = extraUrl + "&urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                        } else {
                            pageUrl = extraUrl + "?urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Background play is enabled only when a network page address came in.
        if (URLUtil.isNetworkUrl(extraUrl)) {
            PlayData.getInstance().setBackgroundPlay(true);
        } else {
            PlayData.getInstance().setBackgroundPlay(false);
        }
        if (arguments != null) {
            // The open type is passed to the player factory before the player is created.
            if (arguments.containsKey("openType")) {
                PlayerFactory.setOpenType(arguments.getInt("openType"));
            }
            if (arguments.containsKey("cover")) {
                coverUrl = arguments.getString("cover");
            }
        }

        cacheKey = "";

        // Order matters: initViews binds the views later steps touch, initLayout sets context,
        // loadArgList derives liveId and siteFolderId for the requests below, and bindListeners
        // needs tipView.
        initViews();
        initLayout();
        loadArgList();
        initOrientation();
        bindListeners();

        // Also starts the favourite state check through loadContent.
        requestSchedule();

        // Without an incoming page address, or on the first start, the address is built from the
        // live id and the launch times.
        if (StringUtils.isEmpty(pageUrl) || AppState.getInstance().isFirstStart()) {
            buildLiveUrl(arguments.getString("startTime"), arguments.getString("endTime"));
        }
        // With the live detail switch on, the web page replaces the native bottom bar and menus.
        if ("on".equalsIgnoreCase(PreferencesUtils.getLiveDetailSwitch())) {
            hasJsCallback = true;
            webView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

        } else {
            hasJsCallback = false;
            webView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (hasJsCallback) {
            handler.sendEmptyMessageDelayed(4, 500L);
        }

        // Fresh start: the programme list is requested, the live type resolved, which starts auth,
        // and the player fragment created. After a restore the player is created on the first
        // window focus instead, from the restored arguments.
        if (savedInstanceState == null) {
            LogUtil.debug(logTag, "savedInstanceState is null");
            loadSchedule(arguments);
            applyLiveType();

            if (activityResultHandler != null) {
                activityResultHandler.setNormalState(isResumed());
            }
            createPlayerFragment(arguments);
        } else {
            LogUtil.debug(logTag, "savedInstanceState is not null");
            createPlayerOnFocus = true;
        }

        registerShareReceiver();

        PlayerController.getInstance().setHandler(handler);
        super.registerPhoneStateReceiver();
        // The result is stored for SubscribeAction; uiHandler is told only while audio mode is on.
        checkFavorite(liveId);

    }

    // 拼接直播详情页地址：产品、起止时间及 urlParams
    public void buildLiveUrl(String startTime, String endTime) {
        // The page address is built from the content id plus a query. liveType 1 drops the times.
        // With productId p1 and both times the query is ?productId=p1&startTime=...&endTime=...;
        // without a product it starts at startTime. A network extraUrl replaces the built address
        // and its query, and urlParams is then appended whenever rankUrl is not empty. liveId wins
        // over contentId.
        String contentId = TextUtils.isEmpty(liveId) ? arguments.getString("contentId") : liveId;
        pageUrl = ServerConfig.getInstance().getLivePageHost() + ServerConfig.getInstance().getLivePagePath()
                + contentId + ".html";
        // Times come in as yyyy-MM-dd HH:mm:ss and go out as yyyyMMddHHmmss, so 08:30:00 on some
        // day becomes a 14-digit stamp ending 083000.
        String start = TimeUtils.convertFormat(startTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
        String end = TimeUtils.convertFormat(endTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
        String productId = arguments.getString("productId");
        int liveType = arguments.getInt("liveType", -1);
        StringBuilder query = new StringBuilder();
        if (!StringUtils.isEmpty(productId)) {
            query.append("?").append("productId").append("=").append(productId);
            if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end) && liveType != 1) {
                query.append("&").append("startTime").append("=").append(start);
                query.append("&").append("endTime").append("=").append(end);
            }
        } else if (!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end) && liveType != 1) {
            query.append("?").append("startTime").append("=").append(start);
            query.append("&").append("endTime").append("=").append(end);
        }
        if (URLUtil.isNetworkUrl(extraUrl)) {
            pageUrl = extraUrl;
        } else {
            pageUrl = pageUrl + query.toString();
        }
        if (!TextUtils.isEmpty(rankUrl)) {
            try {
                if (pageUrl.contains("?")) {
                    pageUrl = pageUrl + "&urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                } else {
                    pageUrl = pageUrl + "?urlParams=" + URLEncoder.encode(rankUrl, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void preloadWebView() {
        // Builds the JS bridge, signs the page address and loads it, swapping the loading views
        // for the web view and its progress bars. It runs from handler message 4, and the bridge
        // fields it sets are null until then.
        bridgeCallback = new DefaultJsBridge();
        bridgeCallback.setJsCallback(this);
        proxyBridge = new ProxyBridge<DefaultJsBridge>(this, handler, bridgeCallback);
        proxyBridge.setOnTVStateListener(this);// 设置遥控器监听

        // The signed address replaces pageUrl. refreshFavourTab later compares the loaded URL with
        // it to choose between a reload and a fresh load.
        pageUrl = CommonUtils.buildSignedUrl(this, pageUrl);
        hideLoadingView();
        loadingBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        sliderProgress.setVisibility(View.VISIBLE);
        pageProgress.setVisibility(View.VISIBLE);
        // The page calls into the app through this name.
        webView.addJavascriptInterface(proxyBridge, "mAndroid");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The slider is hidden from the first progress report; the bar shows 0 to 100 and
                // hides at 100.
                sliderProgress.setVisibility(View.GONE);
                if (newProgress < 100 && LiveInteractActivity.this.pageProgress.getVisibility() == View.GONE) {
                    pageProgress.setVisibility(View.VISIBLE);
                }
                pageProgress.setProgress(newProgress);
                if (newProgress >= 100) {
                    // 只记录第一次加载完成的时间
                    if (!LiveInteractActivity.this.isAuctionShowing) {
                        lastHideTime = System.currentTimeMillis();
                        LiveInteractActivity.this.isAuctionShowing = true;
                    }

                    pageProgress.setVisibility(View.GONE);
                }
            }

        });

        webView.loadUrl(pageUrl);
    }

    // 设置计费提示
    public void handleAuthBundle(Bundle argu) {

        // Reads the order product list, stops playback and shows the order tip with the first
        // product's name and its fee divided by 100 per month, so 1500 shows as 15. With more than
        // one product a more link opens showOrderDialog. A null bundle returns at once; an empty
        // product list still stops playback and sets isAuthShown.
        if (null != argu) {
            authBean = argu.getParcelable("AuthProductList");
        } else {
            return;
        }

        if (null != authBean) {
            isAuthShown = true;
            playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);
            if (!ListUtils.isEmpty(authBean.getProducts())) {
                if (1 == authBean.getProducts().size()) {
                    tipView.setText(context.getString(R.string.order_sure_order_watch));

                    tipView.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    marqueeText.setVisibility(View.VISIBLE);
                    moreChooseText.setVisibility(View.GONE);
                    marqueeText.setText(context.getString(R.string.order_need_order) + authBean.getProducts().get(0).getProductName() + authBean.getProducts().get(0).getFee() / 100
                            + StateViewManager.getInstance().getContext().getString(R.string.per_month));
                    hasProducts = true;
                } else if (authBean.getProducts().size() > 1) {
                    tipView.setText(context.getString(R.string.order_sure_order_watch));

                    tipView.setVisibility(View.VISIBLE);
                    marqueeText.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    marqueeText.setText(context.getString(R.string.order_need_order) + authBean.getProducts().get(0).getProductName() + authBean.getProducts().get(0).getFee() / 100
                            + StateViewManager.getInstance().getContext().getString(R.string.per_month));
                    moreChooseText.setVisibility(View.VISIBLE);
                    moreChooseText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showOrderDialog();
                        }
                    });
                    hasProducts = true;
                }
            }
        }
    }

    public void selectLiveTab() {
        // Switches the pager to the first type 1 tab. The index must also be below
        // viewPager.getChildCount(), the number of page views currently attached.
        if (tabs != null) {
            int position = -1;
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getType() == 1) {
                    position = i;
                    break;
                }
            }
            if ((position >= 0) && (position < viewPager.getChildCount())) {
                viewPager.setCurrentItem(position, true);
            }
        }

    }

    public void requestSchedule() {
        // Fetches the activity data for the current schedule slot, creating the request helper on
        // first use. liveType 1 asks for the slot at the current time instead of the launch start
        // time.
        if (orderHelper == null) {
            orderHelper = new InteractiveApiImpl();
        }
        int liveType = arguments.getInt("liveType", -1);
        String startTime = arguments.getString("startTime");
        if (liveType == 1) {// liveType 为 1 时按当前时间请求排期
            startTime = TimeUtils.nowDateTime();
        }
        orderHelper.getLiveSchedule(liveId, startTime, new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestId, Object response) {
                onScheduleLoaded(requestId, (ResponseInfo<LiveScheduleInfo>) response);
            }

            public void onScheduleLoaded(int requestId, ResponseInfo<LiveScheduleInfo> response) {
                // The response fields are copied into a bundle for setLiveInteractData; activity
                // version 2 selects AUCTION mode, anything else NORMAL.
                if ((response != null) && (response.getInfo() != null)) {
                    Bundle info = new Bundle();
                    info.putString("liveid", liveId);
                    info.putString("messageId", response.getInfo().getLmessageid());
                    info.putString("messageName", response.getInfo().getMessagename());
                    info.putString("lotteryId", response.getInfo().getLotteryid());
                    info.putString("lotteryName", response.getInfo().getLotteryname());
                    info.putString("activityId", response.getInfo().getActivityid());
                    info.putString("activityName", response.getInfo().getActivityname());
                    info.putString("title", response.getInfo().getTitle());
                    info.putString("startTime", response.getInfo().getStartTime());
                    info.putString("endTime", response.getInfo().getEndTime());
                    info.putString("alrist", response.getInfo().getAclist());
                    info.putString("siteFolderId", response.getInfo().getSitefolderid());
                    displayMode = response.getInfo().getActivityVersion() == 2 ? DisplayMode.AUCTION : DisplayMode.NORMAL;

                    setLiveInteractData(info, false, response.getInfo().getActivityInfo());
                    liveTitle = response.getInfo().getTitle();
                } else {
                    setDisplayMode(DisplayMode.NORMAL);
                    // Code 666 is the one failure shown without a toast.
                    if (response == null || response.getCode() != 666) {
                        new MessageToast(context)
                                .show(getResources().getString(R.string.server_return_error), Toast.LENGTH_LONG);
                    }
                }

            }

            @Override
            public void onRequestFail(int requestId, Response msg) {
                // When the request fails, the tabs are built from the launch arguments.
                setLiveInteractData(arguments, false, null);
                LogUtil.error("无法获取活动id等信息  MSG:= %s", msg.getErrorCause());
            }
        }, new BasicNameValuePair("siteFolderId", siteFolderId));

        // Runs as soon as the request is sent, without waiting for its result.
        loadContent();
    }

    private void showOrderDialog() {
        // The popup is built once, with the product list at that time; the listener is set again
        // on each call. A product that needs a second confirmation goes to the confirm dialog,
        // others are ordered directly. configPopup keeps the shown window so a rotation can
        // dismiss it.
        if (null == floatingDialog) {
            floatingDialog = new OrderChoicePopup(context, authBean);
        }

        floatingDialog.setListener(new OrderChoicePopup.OnProductSelectedListener() {

            @Override
            public void onProductSelected(AuthBean.Product product) {
                if (product.isSecondConfirm() == true) {
                    activityResultHandler.showOrderDialogForProduct(authBean, product);
                } else {
                    activityResultHandler.orderProduct(product);
                }
            }
        });
        configPopup = floatingDialog.show();
    }

    public void handleNewIntent(Intent intent) {

        // A null intent is ignored; requestPlayInfo relies on this when no video addresses came
        // back.
        if (intent == null) {
            return;
        }

        // Shows the login hint when not logged in and resumed; otherwise any leftover hint is
        // closed.
        if (AppState.getInstance().isRemembered() == false && isResumed()) {
            if (alertDialog == null) {
                this.alertDialog = new LoginHintPopup(this);
            }
            alertDialog.updateText();
            alertDialog.showAutoDismiss();
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }

        // Clears the order tip before the new content plays.
        tipView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        hasProducts = false;
        moreChooseText.setVisibility(View.GONE);
        marqueeText.setVisibility(View.GONE);
        arguments = intent.getExtras();

        // A push launch is handed to PushActivity after PlayerController is released, and nothing
        // else here runs.
        if ("push".equals(arguments.getString("auth_action"))) {
            PlayerController.getInstance().release();
            Intent pushIntent = new Intent(this, PushActivity.class);
            pushIntent.putExtra("video_infos", arguments);
            startActivity(pushIntent);
            return;
        }
        // Treated as a focus gain: it creates the player fragment if onCreate deferred it, or
        // tells the existing one.
        doVideoFragmentFocusChanged2(true);
        if (playerFragment != null) {
            playerFragment.loadData(intent.getExtras());
        }
        loadArgList();
        // refreshSchedule, which openScheduleItem puts in for look-back items, refreshes the open
        // schedule or channel list.
        if (arguments.containsKey("refreshSchedule")) {
            refreshFragments();
        }

    }

    private void refreshFragments() {
        // Refreshes only the fragment of the checked menu. The schedule flag is removed after its
        // refresh; the channel list gets the current arguments.
        if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_schedule) {
            if (scheduleFragment != null) {
                ((LiveDetailScheduleFrament) scheduleFragment).refreshTabs();
                arguments.remove("refreshSchedule");
            }
        } else if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_switch_channel) {
            if (null != switchChannelFragment) {
                ((LiveSwitchChannelFrament) switchChannelFragment).refreshData(arguments);
            }
        }
    }

    public void applyLiveType() {
        resolveLiveType();
    }

    // Live类型根据数据选择节目源
    private void resolveLiveType() {
        // Copies arguments into liveBundle and picks the auth path. A static_click bean's type
        // wins. Otherwise ptype 0 or liveType 0 means look-back: ptype becomes 2 and
        // loadLiveChannel(0) runs the look-back auth. Other numbers are live: ptype 3 and
        // loadLiveChannel(1). A value that is no number, such as ptype 3 with no liveType
        // (String.valueOf gives the text null), lands in the catch and uses index 5, which also
        // takes the play auth; a missing ptype does the same.
        StaticLiveBean liveBean = null;
        currentTrack = null;
        if (liveBundle == null) {
            liveBundle = new Bundle();
        }
        liveBundle.clear();
        liveBundle.putAll(arguments);
        try {
            liveBean = arguments.getParcelable("static_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before auth starts, so stopping the audio overlay brings the order tip back.
        hasProducts = true;
        if (liveBean != null) {
            loadLiveChannel(liveBean.getLiveType());
        } else {
            if (liveBundle != null && liveBundle.containsKey("ptype")) {
                try {
                    if (Integer.parseInt(liveBundle.getString("ptype")) == 0
                            || Integer.parseInt(String.valueOf(liveBundle.get("liveType"))) == 0) { // VOD
                        liveBundle.putString("ptype", "2");
                        arguments.putString("ptype", "2");
                        arguments.putString("liveType", String.valueOf(0));
                        loadLiveChannel(0);
                    } else { // LIVE
                        liveBundle.putString("ptype", "3");
                        arguments.putString("ptype", "3");
                        loadLiveChannel(1);
                    }
                } catch (NumberFormatException e) {
                    arguments.putString("ptype", "3");
                    loadLiveChannel(5);
                }
            } else { // DEFAULT
                arguments.putString("ptype", "3");
                loadLiveChannel(5);
            }
        }
    }

    /**
     * 根据传入的类型决定后续播放动作
     *
     * @param bundle
     * @param type
     */
    public void setLiveTypeFromBundle(Bundle bundle, String type) {
        // Merges the picked item's bundle into liveBundle. Type 2 is look-back and goes to
        // loadLiveChannel(0); other types set skinReadyFlag and take the play auth.
        liveBundle.putAll(bundle);
        if ("2".endsWith(type)) {
            loadLiveChannel(0);
        } else { // LIVE
            AppConfig.skinReadyFlag = true;
            this.loadLiveChannel(1);
        }
    }

    /**
     * When set, onResume reports the login result to the page once and clears it.
     */
    public static boolean debugEnabled;

    /**
     * Pager position of the message tab.
     */
    public int selectedIndex2 = -1;
    /**
     * Rank page loaded in the auction web view when the player area comes back.
     */
    public String rankUrl2 = ServerConfig.getInstance().get("gamerank") + "/game/sjm_rank.htm";
    /**
     * Cleared after the first floating order prompt.
     */
    boolean autoPlay3 = true;
    public boolean autoPlay5=true;
    private RelativeLayout floatLayout;
    private RelativeLayout infoLayout;
    private boolean isPaused;
    /**
     * When set, the next play info gets the seek offset in its addresses.
     */
    private boolean firstPlay;
    private ExecutorService executor;
    private BaseActivity.NetworkListener activityListener;
    /** Plays the programme or channel picked in the schedule or the channel list: its ids become the page's. */
    SaveStateListener loader = new SaveStateListener() {
        @Override
        public void onSaveState(Bundle bundle) {
            arguments.putAll(bundle);
            // liveId and siteFolderId are derived again from the merged arguments before playing.
            loadArgList();
            setLiveTypeFromBundle(bundle, bundle.getString("ptype"));
        }
    };
    /**
     * Play info requester, created on first use.
     */
    PlaybackApi requestService;
    /**
     * Share helper instance used by the share button, rotation and the back key.
     */
    private ShareHelper mediaController;
    private ShareResultReceiver shareResultReceiver;
    /**
     * Title of the programme picked from the schedule or by the page; it overrides play info
     * titles and goes into shares.
     */
    public String customTitle;

    public void loadLiveChannel(int index) {
        // Stores the index and chooses the free-live key: the launch freeliveId when both bundles
        // carry one, else the cached free channel of liveId; a non-empty channelName from
        // loadArgList overrides both. Index 0 starts the look-back auth, any other index the play
        // auth.
        currentScheduleIndex = index;
        String midleKey = null;
        if (arguments.containsKey("freeliveId") && liveBundle.getString("freeliveId") != null) {
            midleKey = arguments.getString("freeliveId");
        } else if (AppState.getInstance().getFreeLiveMap().containsKey(liveId)) {
            FreeLiveChannel channel = AppState.getInstance().getFreeLiveMap().get(liveId);
            if (channel != null) {
                midleKey = channel.getFreeLiveId();
            }
        }
        liveBundle.putString("freeliveId", TextUtils.isEmpty(channelName)?midleKey:channelName);
        LogUtil.debug(logTag, "KEY_FREE_LIVEID" + liveBundle.getString("freeliveId"));
        if (index == 0) {
            requestLiveAuth(liveBundle);
        } else {
            requestPlayAuth(liveBundle);
        }
    }

    public void requestPlayAuth(final Bundle bundle) {
        // Runs the play auth (authType 1) for the bundle. The bundle is published to AppState and
        // the network listener removed; requestPlayInfo sets it again once play info is applied.
        // Results arrive in the listener below.
        currentTrack = null;
        setListener(null);
        bundle.putInt("authType", 1);
        AppState.getInstance().setBundle(bundle);
        if (activityResultHandler == null) {
            activityResultHandler = new PayAuthManager();
        }
        // liveId takes precedence over the bundle's contentId.
        final String contentId = TextUtils.isEmpty(liveId) ? bundle.getString("contentId") : liveId;
        PayAuthManager.OrderAuthListener authCallback = new PayAuthManager.OrderAuthListener() {
            @Override
            public void onOrderAuthPass(int code, String playurl) {
                // Auth passed: hides the cover and the float prompt, requests the play info for
                // the returned address, and shows the SMS success toast for code 1003.
                coverImage.setVisibility(View.GONE);
                hideFloatView();
                if(AppState.getInstance().getRetryCount()==1&&"0".equals(AppState.getInstance().getDefaultQuality())){
                    // The delayed refresh is scheduled only when the retry count is 1 and the
                    // default quality is "0". The delay is getPopupTime() seconds, for example 5
                    // gives 5000 ms, after which message 5 goes to handler. purge() only drops
                    // tasks that were already cancelled, so a task scheduled earlier still fires.
                    if (refreshTimer == null) {
                        refreshTimer = new Timer();
                    } else {
                        refreshTimer.purge();
                    }
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(5);
                        }
                    }, AppState.getInstance().getPopupTime() * 1000);
                }
                if (playurl != null) {
                    requestPlayInfo(playurl, "push".equals(bundle.getString("auth_action")),
                            new BasicNameValuePair("siteFolderId", siteFolderId));
                }
                if (code == 1003) {
                    new MessageToast(context).show(getResources().getString(R.string.dialog_order_sms_success),
                            1);
                }
            }

            @Override
            public void onOrderAuthFail(Response result) {
                // Auth failed: the audio overlay is hidden, the player released and the tip shown.
                // Codes 917 and 998 also reset the remembered login after handleResponseError has
                // opened the login screen.
                hideOverlayTemporarily();
                resetPlayerFragment();
                closeButton.setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                if (result != null) {
                    handleResponseError(result);
                    if (result.getCode() == 917 || result.getCode() == 998) {
                        AppState.getInstance().setRemembered(false);
                    }
                }
            }

            @Override
            public void onOrderSecondConfirm(AuthBean authProductList) {
                // Second confirmation needed: the player is reset, the order tip built from the
                // product list, and audio mode turned off.
                coverImage.setVisibility(View.VISIBLE);
                // 重置播放器
                resetPlayerFragment();
                if (authProductList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("AuthProductList", authProductList);
                    handleAuthBundle(bundle);
                    if (isTVPlaying()) {
                        setOverlayVisibility(View.GONE);
                    }
                    hideOverlayTemporarily();
                }
            }

            @Override
            public void onOrderFloatView(AuthBean authProductList, PayAuthManager authCallback) {

                coverImage.setVisibility(View.VISIBLE);
                hideOverlayTemporarily();
                resetPlayerFragment();
                closeButton.setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(context.getResources().getString(
                        R.string.video_open_vip_alert, authProductList == null ? "" : authProductList.getMonthPrice()
                                + ""));
                if (BaseApplication.enabled && autoPlay3) {
                    BaseApplication.enabled = false;
                    autoPlay3 = false;
                    showFloatPrompt(authProductList, authCallback);
                } else {
                    AuthBean authProduct = authProductList;
                    int refer = 1;
                    authCallback.showOrderDialog(authProduct, refer, null);
                }
            }

        };
        activityResultHandler.startAuthWithListener(1, this, contentId, bundle.getString("freeliveId"),
                bundle.getString("recommendid"), bundle.getString("productId"), authCallback, siteFolderId);

    }

    final void resetPlayerFragment() {
        if (playerFragment != null) {
            // 销毁弹出的窗口
            playerFragment.dismissAllPopupWindows();
            playerFragment.releasePlayback();
        }
    }

    /**
     * 显示悬浮界面
     */
    public void showFloatPrompt(final AuthBean authProductList, PayAuthManager authCallback) {
        // Shows the floating order prompt and starts a countdown of the float config's delay in 1
        // s steps; a delay of 10000 ms shows 10 first. The prompt, its title, button and text each
        // get a listener that cancels the countdown and opens the order dialog.
        floatView.setVisibility(View.VISIBLE);
        floatView = (RelativeLayout) findViewById(R.id.float_view);
        floatTitle = (TextView) findViewById(R.id.flv_title);
        floatButton = (Button) findViewById(R.id.flv_btn);
        floatDesc = (TextView) findViewById(R.id.flv_dec);
        countdownTimer = new AuthCountdownTimer(authProductList.getFloatConfig().getDelayTime(), 1000,
                authProductList, authCallback, floatDesc);
        floatView.setOnClickListener(new AuthClickListener(authProductList, authCallback, countdownTimer));
        floatTitle.setOnClickListener(new AuthClickListener(authProductList, authCallback, countdownTimer));
        floatButton.setOnClickListener(new AuthClickListener(authProductList, authCallback, countdownTimer));
        floatDesc.setOnClickListener(new AuthClickListener(authProductList, authCallback, countdownTimer));
        if (authProductList != null && authProductList.getProducts() != null && authProductList.getProducts().size() > 0) {
          // The title shows the month price only when the product list is not empty.
          floatTitle.setText("星河影音VIP会员  " + new StringBuilder(authProductList.getMonthPrice()) + "/月");
        }
        floatDesc.setText(authProductList.getFloatConfig().getDelayTime() / 1000
                + getResources().getString(R.string.float_option));
        countdownTimer.start();
    }

    private class AuthClickListener implements View.OnClickListener {
        private AuthBean authBean;
        private PayAuthManager authCallback;
        private AuthCountdownTimer countdownTimer;

        public AuthClickListener(final AuthBean authBean, final PayAuthManager authCallback,
                                 final AuthCountdownTimer countdownTimer) {
            this.authBean = authBean;
            this.authCallback = authCallback;
            this.countdownTimer = countdownTimer;
        }

        @Override
        public void onClick(final View v) {
            // Same order as in AuthFloatClickListener: the countdown is cancelled first so
            // onFinish does not open the dialog again.
            countdownTimer.cancel();
            floatView.setVisibility(View.GONE);
            authCallback.showOrderDialog(authBean, 1, null);
        }
    }

    public void requestLiveAuth(final Bundle bundle) {
        // Runs the look-back auth (authType 2) with the bundle's start and end converted to
        // yyyyMMddHHmmss; LiveInteractAuthListener gets this activity and the bundle to act on the
        // result.
        currentTrack = null;
        bundle.putInt("authType", 2);
        AppState.getInstance().setBundle(bundle);
        if (activityResultHandler == null) {
            activityResultHandler = new PayAuthManager();
        }
        // Errors from the favourite tab refresh are ignored, so they cannot stop the auth.
        try {
            if (authChecked) {
                refreshFavourTab();
            }
        } catch (Exception e) {
        }
        final String contentId = TextUtils.isEmpty(liveId) ? bundle.getString("contentId") : liveId;
        activityResultHandler.startAuthWithProduct(1, this, contentId, bundle.getString("recommendid"),
                TimeUtils.convertFormat(bundle.getString("startTime"), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
                TimeUtils.convertFormat(bundle.getString("endTime"), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"),
                bundle.getString("productId"), new LiveInteractAuthListener(this, bundle), siteFolderId);
    }

    private StringBuffer trimPlayseek(StringBuffer url) {
        // 去掉playseek参数及其前面的分隔符
        int index = url.indexOf("playseek");
        if (index != -1) {
            url.delete(index - 1, url.length());
        }
        return url;
    }

    public void requestPlayInfo(final String playurl, final boolean isPush, final NameValuePair... args) {
        // Fetches the stream addresses for the auth's play URL. A push request that fails, is
        // play-limited or returns no videos is retried as a normal request; the retry passes
        // isPush false, so it is not retried again.
        if (requestService == null) {
            requestService = new VideoDataRequester();
        }
        requestService.queryPlayInfoByType(playurl, isPush, new RequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, Object respBean) {
                handlePlayInfo(requestCode, (ResponseInfo<VideoPlayInfo>) respBean);
            }

            public void handlePlayInfo(int requestCode, ResponseInfo<VideoPlayInfo> respBean) {
                if (!respBean.getInfo().isPlayLimit()) {
                    if (respBean.getInfo().getVideos() != null && respBean.getInfo().getVideos().length > 0) {
                        VideoPlayInfo.VideoPlay[] videoPlayArray = respBean.getInfo().getVideos();// 得到播放地址
                        int len = videoPlayArray.length;
                        // firstPlay is set when the player moves to the next programme. Every
                        // address is then rewritten with the seek offset and the schedule start
                        // becomes the seek point; firstPlay is cleared, so later responses are not
                        // rewritten.
                        if (firstPlay) {
                            firstPlay = false;
                            for (int i = 0; i < len; i++) {
                                VideoPlayInfo.VideoPlay play = videoPlayArray[i];
                                StringBuffer temp = new StringBuffer(play.getPlayUrl());
                                // Every stream in the array gets the same playseek value, taken
                                // from PlayData's seek offset. The result looks like
                                // "x?a=1&playseek=<offset>".
                                play.setPlayUrl(trimPlayseek(temp).append("&playseek=" + PlayData.getInstance().getSeekOffsetMs()).toString());
                                videoPlayArray[i] = play;
                            }
                            // Seek second and time shift are both set to the schedule start time
                            // converted to seconds. Auto-play is turned off and the seek offset is set to
                            // 1 for this seeked start.
                            PlayData.getInstance().setSeekSecond(TimeUtils.toSeconds(PlayData.getInstance().getScheduleStartTime()));
                            PlayData.getInstance().setTimeShift(TimeUtils.toSeconds(PlayData.getInstance().getScheduleStartTime()));
                            PlayData.getInstance().setAutoPlay(false);
                            PlayData.getInstance().setSeekOffsetMs(1f);
                        }
                        PlayData.getInstance().setSubtitleOn(respBean.getInfo().getBarrage());//设置弹幕地址
                        liveBundle.putParcelableArray("VideoPlayArray", videoPlayArray);// 播放列表
                        liveBundle.putParcelableArray("VideoPlotAspectArray", respBean.getInfo().getPlotAspects());
                        liveBundle.putParcelableArray("adInfo", respBean.getInfo().getAd());
                        // customTitle, from a schedule item or the page script, overrides the
                        // response's title.
                        liveBundle.putString("title", respBean.getInfo().getTitle());
                        if(!TextUtils.isEmpty(customTitle)){
                            liveBundle.putString("title", customTitle);
                        }else{
                            liveBundle.putString("title", respBean.getInfo().getTitle());
                        }
                        if (respBean.getInfo() != null) {
                          cacheKey = respBean.getInfo().getTitle();
                        }
                        // The first video's length goes in under the key lenght, spelled as
                        // written.
                        if (respBean.getInfo().getVideos()[0] != null)
                            liveBundle.putInt("lenght", respBean.getInfo().getVideos()[0].getLength());
                        liveBundle.putString("tags", respBean.getInfo().getTags());
                        liveBundle.putString("ptype", arguments.getString("ptype"));

                        // playIntent stops the player and either shows an ad first or passes the
                        // bundle on through handleNewIntent.
                        Intent intent = new Intent();
                        intent.putExtras(liveBundle);
                        playIntent(intent);
                        // The network listener removed in requestPlayAuth is restored now that
                        // playback is set up.
                        setListener(activityListener);
                        // Builds the audio track from the same info.
                        applyPlayInfo(respBean.getInfo());
                    } else if (isPush == true) {
                        requestPlayInfo(playurl, false, new BasicNameValuePair("siteFolderId", siteFolderId));
                    } else {
                        new MessageToast(context).show(getResources().getString(R.string.miss_video_play_info),
                                1);
                        handleNewIntent((Intent) null);
                    }
                } else {
                    if (isPush == true) {
                        requestPlayInfo(playurl, false, new BasicNameValuePair("siteFolderId", siteFolderId));
                    } else {
                        new MessageToast(context).show(respBean.getInfo().getPlayLimitDesc(),
                                1);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response errorBean) {
                if (isPush == true) {
                    requestPlayInfo(playurl, false, new BasicNameValuePair("siteFolderId", siteFolderId));
                } else {
                    if (errorBean != null) {
                        handleResponseError(errorBean);
                    }
                }
            }

            @Override
            public void onPreRequest(int requestCode) {
            }

        }, args);
    }

    public void handleResponseError(Response errorBean) {
        // 权限校验，重新登陆
        if (errorBean.getCode() == 917 || errorBean.getCode() == 998) {
            new MessageToast(context).show(errorBean.getMsg(), 1);
            startActivity(new Intent(getBaseContext(), LoginAndRegisterActivity.class));
            // onResume sees loginPending after the login screen and resolves the live type again
            // if the login succeeded.
            loginPending = true;
        } else if (isResumed()) {
            new ErrorDialogHelper(context).showErrorDialog(getSupportFragmentManager(), errorBean);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activityResultHandler != null) {
            activityResultHandler.setNormalState(isResumed());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // The bridge gets this activity again as its JS callback.
        if (bridgeCallback != null) {
            bridgeCallback.setJsCallback(this);
        }
        AppState.getInstance().setStaticClick(null);
        orientationListener.enable();
        if (activityResultHandler != null)
            activityResultHandler.setNormalState(isResumed());
        // After a login started from the page, the page's success or error callback is called with
        // the login result, once.
        if (debugEnabled) {
            String jsfun = "";
            if (AppState.getInstance().isRemembered()) {
                jsfun = "javascript:" + proxyBridge.callBackMethodSuccess + "('"
                        + JsBridge.buildSuccessJson("登陆成功") + "')";
            } else if (!AppState.getInstance().isRemembered()) {
                jsfun = "javascript:" + proxyBridge.callBackMethodError + "('"
                        + JsBridge.buildResultJson(-1, "登陆失败") + "')";
            }
            webView.loadUrl(jsfun);
            debugEnabled = false;
        }
        // Back from the login screen: on success the favourite is checked again in audio mode and
        // the live type resolved again, which restarts auth; otherwise the audio overlay is hidden
        // and hideOnResume set.
        if (loginPending) {
            if (AppState.getInstance().isRemembered()) {
                if (isTVPlaying() && !TextUtils.isEmpty(liveId)) {
                    checkFavorite(liveId);
                }
                resolveLiveType();
            } else if (loadingGif != null && loadingGif.getVisibility() == View.VISIBLE) {
                hideOnResume = true;
                setOverlayVisibility(View.GONE);
            }
            loginPending = false;
        }
        // In audio mode, resumes an audio stream that was paused from the panel, or asks the user
        // to fix the network.
        if (isTVPlaying()) {//检查是否连接网络
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (isCoverShown && mediaPlayer != null) {
                    mediaPlayer.resume();
                    isCoverShown = false;
                }
            } else {
                ToastUtils.show(this, "网络似乎断开了，请先设置网络");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Cancels requests tagged 129 and stops orientation tracking while in the background.
        AppState.getInstance().cancelRequests(129);
        orientationListener.disable();
        if (activityResultHandler != null)
            activityResultHandler.setNormalState(isResumed());
    }

    @Override
    protected void unregisterConnectivityReceiver() {
        // 直播播放中不注销
        if (!isTVPlaying()) {
            super.unregisterConnectivityReceiver();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (activityResultHandler != null)
            activityResultHandler.setNormalState(isResumed());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityResultHandler != null)
            activityResultHandler.setNormalState(isResumed());
    }

    public void hideFloatView() {
        // The countdown is cancelled and cleared before the prompt is hidden, so onFinish cannot
        // reopen the order dialog.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        floatView.setVisibility(View.GONE);
    }

    /**
     * 取消请求队列中的相关请求
     */
    public void resetPlaybackState() {
        AppState.getInstance().getRequestQueue().cancelAll(1);
        AppState.getInstance().getRequestQueue().cancelAll(8);
    }

    @Override
    protected void onDestroy() {
        // Pending play requests (tags 1 and 8) are cancelled unless another detail or live
        // interaction screen is on top and may still use them. The test reads: no top activity, or
        // a top that is neither of those two types.
        if (ActivityStack.getInstance().getTopActivity() == null
                || !(ActivityStack.getInstance().getTopActivity() instanceof VideoDetailNewActivity)
                && !(ActivityStack.getInstance().getTopActivity() instanceof LiveInteractActivity)) {
           resetPlaybackState();
        }
        AppState.getInstance().setPlayUrlOverride(null);
        LogUtil.info(logTag, "onDestroy");
        if (connectivityRegistered && connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityRegistered = false;
        }
        // Drops the cached string for this live id.
        clearCachedContent();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The player fragment is removed before super.onDestroy, allowing state loss.
        if (playerFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(playerFragment);
            if (!getSupportFragmentManager().isDestroyed()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        super.onDestroy();
        orientationListener.disable();
        if (mediaController != null) {
            mediaController.dismissIfShowing(mediaController);
        }
        if (activityResultHandler != null) {
            activityResultHandler.setNormalState(isResumed());
        }
        // Cancels the order countdown so it cannot act on this destroyed screen.
        hideFloatView();
        PlayerController.getInstance().release();
        //清除adapter引用避免无法释放
        if (adapter != null && adapter.restoreListener != null) {
            adapter.restoreListener = null;
        }
        commodity = null;
        if (refreshTimer != null) {
            refreshTimer.purge();
        }
        super.unregisterPhoneStateReceiver();
        if (shareResultReceiver != null) {
            unregisterReceiver(shareResultReceiver);
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (getMediaPlayer() != null) {
            getMediaPlayer().pause();
        }
        // Stops the audio countdown singleton.
        AudioCountDown.getInstance().stop();
    }

	public static final int CODE_102 = 102;
	public static final int CODE_101 = 101;
	private RelativeLayout commentLayout;
	/**
	 * Index in scheduleList of the programme being played; markLiveSchedules sets it and
	 * onContentIdSelected advances it.
	 */
	private int playingIndex;
	/**
	 * Set when the end of a day's list was reached; the next loadSchedule then plays its first
	 * item.
	 */
	private boolean needsFirstPlay;
	private RadioButton rulesButton;
	private RadioButton productButton;
	private ImageView backButton;
	/**
	 * Audio overlay control bar, set up in initViews.
	 */
	private AudioControlPanel audioPanel;
    public boolean hasLoaded = false;
	public int selectedPosition = -1;
	public boolean isFirstLoad = true;
    public String liveLockLookTime;
	/**
	 * Set when the network changes during audio playback; the next network-available event resumes
	 * the audio player.
	 */
	private boolean playOnReconnect;

	public interface PlayerControlCallback {
		void onPlayerControlReady(PlayerControl control);

		void onPlayerControlReleased(PlayerControl control);
	}

	public void updateTab(int index, String title) {
		// Does nothing until setupTabs has created the indicator.
		if (tabIndicator != null) {
			tabIndicator.setTabTitle(index, title);
		}
	}

	@Override
	public void onDataRefresh() {
		// Removes the player fragment, keeping the container's height, before the base refresh;
		// nothing happens without a player fragment.
		if (playerFragment != null) {
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.remove(playerFragment);
			int minHeight = ((RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_player_layout)).getHeight();
			((RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_player_layout)).removeAllViews();
			((RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_player_layout)).setMinimumHeight(minHeight);

			if (!this.getSupportFragmentManager().isDestroyed()) {
				transaction.commitAllowingStateLoss();
			}
			super.onDataRefresh();
		}
	}

	private void initViews() {
		// Binds the views. The three menu groups share this activity as their checked listener, so
		// onCheckedChanged handles the buttons of all of them.
		adContainer = (RelativeLayout) findViewById(com.zalvafen.video.R.id.rl_ad);
		marqueeText = (AlwaysMarqueeTextView) findViewById(com.zalvafen.video.R.id.tv_price);
		moreChooseText = (TextView) findViewById(com.zalvafen.video.R.id.tv_more_choose);

		contentLayout = (RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_content);

		bottomBar = (RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_comment);
        playerLayout = (RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_player_layout);

		tipView = (TextView) findViewById(com.zalvafen.video.R.id.video_detail_player_btn_reAuth);
        coverImage = (ImageView) findViewById(com.zalvafen.video.R.id.iv_live_vip_bg);
        closeButton = (ImageButton) findViewById(com.zalvafen.video.R.id.video_center_play);
		menuGroup = (RadioGroup) findViewById(com.zalvafen.video.R.id.rg_live_menu);
		menuGroup.setOnCheckedChangeListener(this);
		auctionModeGroup = (RadioGroup) findViewById(com.zalvafen.video.R.id.rg_live_auction_normal_menu);
		auctionModeGroup.setOnCheckedChangeListener(this);

		gameMenuGroup = (RadioGroup) findViewById(com.zalvafen.video.R.id.rg_live_auction_game_menu);
		gameMenuGroup.setOnCheckedChangeListener(this);

		webView = (MyWebView) findViewById(com.zalvafen.video.R.id.webview_videolive);

		pageProgress = (ProgressBar) findViewById(com.zalvafen.video.R.id.pb_live_webview);
		sliderProgress = (ProgressBar) findViewById(com.zalvafen.video.R.id.pb_webview_loading);

		loadingBar = (ProgressBar) findViewById(com.zalvafen.video.R.id.live_interact_loading);
		loadingLayout = (RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_refresh_layout);

		bottomLayout = (RelativeLayout) findViewById(com.zalvafen.video.R.id.rg_live_menu_layout);
		favourButton = (RadioButton) findViewById(com.zalvafen.video.R.id.rbtn_menu_favour);
		rulesButton = (RadioButton) findViewById(com.zalvafen.video.R.id.rbtn_menu_rule);
		productButton = (RadioButton) findViewById(com.zalvafen.video.R.id.rbtn_menu_product);
		gameButton = (RadioButton) findViewById(com.zalvafen.video.R.id.rbtn_menu_game);
		gameButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(com.zalvafen.video.R.id.live_interact_tab_viewPager);
		floatView = (RelativeLayout) findViewById(com.zalvafen.video.R.id.float_view);
		floatTitle = (TextView) findViewById(com.zalvafen.video.R.id.flv_title);
		floatButton = (Button) findViewById(com.zalvafen.video.R.id.flv_btn);
		floatDesc = (TextView) findViewById(com.zalvafen.video.R.id.flv_dec);

        loadingGif = (GifImageView) findViewById(com.zalvafen.video.R.id.iv_playAudio);
		this.backButton = (ImageView) findViewById(com.zalvafen.video.R.id.iv_back);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        // If the asset cannot be opened, the overlay stays without its animated image.
        try {
            loadingDrawable = new GifDrawable(this.getResources().getAssets().open("img_audio_pause_bg.gif"));
            loadingGif.setImageDrawable(loadingDrawable);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The audio panel's pause state goes into isCoverShown for onResume. Near the end of a
		// track the player fragment is told playback completed, and isActivityResumed makes the
		// next applyPlayInfo update the lock screen title.
		audioPanel = new AudioControlPanel();
		audioPanel.init(this, rootView);
		audioPanel.setPanelListener(new AudioControlPanel.PanelListener() {
			@Override
			public void onPlayPauseRequested(boolean isPause) {
				isCoverShown = isPause;
			}

			@Override
			public void onNearEnd() {
                isActivityResumed = true;
				if (playerFragment != null) {
					playerFragment.onPlaybackComplete();
				}
			}
		});
	}

	private void initOrientation() {
        // orientationCode is 0 in landscape and 1 in portrait; other orientations leave the fields
        // at their defaults.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
			orientationCode = 0;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			currentOrientation = Configuration.ORIENTATION_PORTRAIT;
			orientationCode = 1;
		}

		orientationListener = new OrientationChangeListener(this, SensorManager.SENSOR_DELAY_NORMAL);
		// Without a usable sensor the listener is never enabled, and orientation only follows the
		// system.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		} else {
			LogUtil.info(logTag, "Can't Detect Orientation!");
        }
    }

	private void initLayout() {
        // context must be set here before any later step uses it. A launch with a type shows the
        // audio overlay at once.
        context = this;
		clearPendingState();
		if (!TextUtils.isEmpty(getLiveType())) {
			setOverlayVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
		}
		NetworkUtil.showMobileWarning(context, 2);
	}

    private void loadArgList() {
		// Derives liveId from liveid, then liveId, then contentId, keeping the old value when none
		// is present; siteFolderId only changes when its key is there. channelName becomes the
		// freeliveId value, or null.
		Bundle bundle = this.arguments;
		if (bundle != null) {
			if (bundle.containsKey("liveid")) {
				liveId = bundle.getString("liveid");
			} else if (bundle.containsKey("liveId")) {
				liveId = bundle.getString("liveId");
			} else if (bundle.containsKey("contentId")) {
				liveId = bundle.getString("contentId");
			}
			if (bundle.containsKey("siteFolderId")) {
				siteFolderId = bundle.getString("siteFolderId");
			}
			channelName = bundle.getString("freeliveId");

			// Fill in a missing title from the cached free live channel
			if (!bundle.containsKey("title") && !TextUtils.isEmpty(liveId)) {
				String str = null;
				if (AppState.getInstance().getFreeLiveMap().containsKey(liveId)) {
					FreeLiveChannel channel = AppState.getInstance().getFreeLiveMap().get(liveId);
					if (channel != null)
						str = channel.getTitle();
				}
				if (!TextUtils.isEmpty(str)) {
					bundle.putString("title", str);
				}
			}
        }
    }

	public void refreshTabs() {
		// Discards the pager adapter and rebuilds it from tabs, resetting statuses to PENDING. In
		// GAME mode only the first type 24 tab is kept and tabs after it are not reset: for types
		// 1, 24 and 6, tabs 1 and 24 are reset and only 24 is shown. Without a game tab the whole
		// list is used.
		LogUtil.debug(logTag, "LiveInteractActivity creatInteractContentFragment()");
		if (adapter != null) {
			adapter.clearViews();
			adapter.viewCache.clear();
			adapter = null;
		}
		ArrayList<LiveInteractTab> list = new ArrayList<>();
		for (int i = 0; i < tabs.size(); i++) {
			// In game mode only the game tab is shown
			if (displayMode == DisplayMode.GAME && tabs.get(i).getType() == 24) {
				tabs.get(i).setStatus(LiveInteractTab.Status.PENDING);
				list.add(tabs.get(i));
				break;
			}
			tabs.get(i).setStatus(LiveInteractTab.Status.PENDING);
		}
		setupTabs(list.size() <= 0 ? tabs : list);
	}

	public void showAuctionInfo(BaseEntity<List<AuctionActivityInfo>> entity, int index) {
        // Shows the player controls (code 3), then picks the mode from the session at index. &&
        // binds tighter than ||, so AUCTION applies when play type 2 has its server time before
        // its pre time, or when play type is 0; otherwise type 9 gives GAME, and anything else
        // stays AUCTION.
        notifyPlayState(2);
		AuctionActivityInfo activityInfo = entity.getInfo().get(index);
		DisplayMode mode = DisplayMode.AUCTION;
		if (activityInfo.getPlayType() == 2 && TimeUtils.parseTime(activityInfo.getServerTime()) - TimeUtils.parseTime(activityInfo.getExt().getPreTime()) < 0L || activityInfo.getPlayType() == 0) {
			mode = DisplayMode.AUCTION;
		} else if (activityInfo.getType() == 9) {
			mode = DisplayMode.GAME;
		}

		// Same mode: the adapter just gets the new data. Switching to GAME with an adapter: a new
		// adapter is built from the first tab alone, marked RUNNING, and given the data. Otherwise
		// the mode is set and all tabs rebuilt.
		if (mode == displayMode && this.adapter != null) {
			this.adapter.onAuctionActivitiesLoaded(entity, System.currentTimeMillis());
		} else if (mode != displayMode && mode == DisplayMode.GAME && this.adapter != null) {
			setDisplayMode(mode);
			this.adapter.clearViews();
			this.adapter.viewCache.clear();
			this.adapter = null;

			ArrayList<LiveInteractTab> tabs = new ArrayList<>();
			LiveInteractTab tab = this.tabs.get(0);
			if (tab != null) {
				tab.setStatus(LiveInteractTab.Status.RUNNING);
				tabs.add(this.tabs.get(0));
			}
			setupTabs(tabs);
			this.adapter.onAuctionActivitiesLoaded(entity, System.currentTimeMillis());
		} else {
			setDisplayMode(mode);
			displayMode = mode;
			refreshTabs();
		}
	}

	private void setupTabs(final ArrayList<LiveInteractTab> tabList) {
		// Creates the adapter with the current ids and attaches the tab indicator. A single tab
		// named with one space, or GAME mode, hides the indicator.
		adapter = new AsyncAdapter(tabList, this, lotteryId, cacheLoader, this);
		adapter.setActivityId(activityId);
		adapter.setLiveInfo(liveId, this.auctionId, this.extraInfo);
		viewPager.setAdapter(adapter);
		tabIndicator = (TabPageIndicator) findViewById(com.zalvafen.video.R.id.indicator_live);

		//设置背景色
		tabIndicator.setBackgroundResource(com.zalvafen.video.R.color.switch_channel_item0);

		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				CommonUtils.hideKeyboard(tabIndicator);
				// Selecting a type 1 tab outside NORMAL mode loads the first page of comments when
				// none are loaded yet.
				if (tabList.get(i).getType() == 1
						&& displayMode != DisplayMode.NORMAL && adapter.comments.isEmpty()) {
					adapter.reloadFirstPage();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		if (tabIndicator.getChildCount() > 0) {
			tabIndicator.setCurrentItem(0);
		}
		if (tabList.size() == 1 && tabList.get(0) != null && tabList.get(0).getName().equals(" ")
				|| displayMode == DisplayMode.GAME) {
			tabIndicator.setVisibility(View.GONE);
		} else {
			tabIndicator.setVisibility(View.VISIBLE);
		}
		tabIndicator.notifyDataSetChanged();
	}

	private void createPlayerFragment(Bundle bundle) {
		LogUtil.debug(logTag, "LiveInteractActivity creatVideoFragment()");
		// Adds the player fragment under tag B, returning early when one is already there.
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

		// Do not add a second player fragment
		if ((VideoPlayerFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("B") != null) {
			return;
		}

		playerFragment = VideoPlayerFragment.newInstance();

		playerFragment.setPlayerCallback(this);
		playerFragment.setDanmakuFilter(this);
		// The first creation gives the fragment no arguments and clears autoPlay; later creations
		// pass the bundle.
		if (autoPlay) {
			playerFragment.setArguments(null);
			autoPlay = false;
		} else {
			playerFragment.setArguments(bundle);
		}
		playerFragment.setWidthScale(PLAYER_ASPECT_RATIO);
		playerFragment.setLandscape(isLandscape);
		playerFragment.setTryLookEnabled(true);
		playerFragment.setLongClickListener(playerLongClickListener);
		playerFragment.setContentIdSelectListener(new VideoPlayerFragment.ContentIdSelectListener() {
			@Override
			public boolean onContentIdSelected(String contentId) {
				// When the player moves on, the next schedule item is marked, its title kept as
				// customTitle and firstPlay set so its addresses get the seek offset; then it is
				// opened and the page reloaded. At the last item, the next day's list is requested
				// from the first item's times plus one day, and needsFirstPlay makes loadSchedule
				// play its first item. With playingIndex 2 of 5 items item 3 plays; with 4 of 5
				// the next day loads.
				if (LiveInteractActivity.this.scheduleList != null && LiveInteractActivity.this.scheduleList.size() > 0) {
					if (LiveInteractActivity.this.playingIndex < LiveInteractActivity.this.scheduleList.size() - 1) {
						LiveInteractActivity.this.playingIndex++;
						LiveScheduleInfo schedule = LiveInteractActivity.this.scheduleList.get(LiveInteractActivity.this.playingIndex);
						Bundle data = new Bundle();
						data.putString("startTime", schedule.getStartTime());
						data.putString("endTime", schedule.getEndTime());
						markLiveSchedules(LiveInteractActivity.this.scheduleList, data);
						schedule = LiveInteractActivity.this.scheduleList.get(LiveInteractActivity.this.playingIndex);
						if (schedule != null && schedule.getTitle() != null)
							customTitle = schedule.getTitle();
						firstPlay = true;
						openScheduleItem(schedule);
						buildLiveUrl(schedule.getStartTime(), schedule.getEndTime());
                        if (LiveInteractActivity.this.hasJsCallback) {
							LiveInteractActivity.this.webView.loadUrl(LiveInteractActivity.this.pageUrl);
						}
					} else {
						// Last item reached: load the next day's schedule
						Bundle data1 = new Bundle();
						data1.putString("startTime", TimeUtils.addDays(LiveInteractActivity.this.scheduleList.get(0).getStartTime(), 1));
						data1.putString("endTime", TimeUtils.addDays(LiveInteractActivity.this.scheduleList.get(0).getEndTime(), 1));
						loadSchedule(data1);
						LiveInteractActivity.this.needsFirstPlay = true;
					}
					return false;
				}
				LogUtil.debug(logTag, "EpisodeChanged ------mScheduleDate size 0");
				return false;
			}
		});
		playerFragment.setViewClickInterceptor(new VideoPlayerFragment.ViewClickInterceptor() {
			@Override
			public boolean onViewClicked(View v) {
				// With the audio overlay hidden and the audio player idle, a tap toggles the
				// player popups; otherwise it toggles the back button and closes the popups.
				int visibility = loadingGif.getVisibility();
				if (visibility == View.GONE && !getMediaPlayer().isPlaying()) {
					if (playerFragment.isPopupVisible()) {
						playerFragment.togglePopups();
					} else {
						playerFragment.togglePopups();
					}
				} else {
					backButton.setVisibility(backButton.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
					playerFragment.dismissAllPopupWindows();
				}
				return false;
			}
		});
		playerFragment.setFocusCallback(new VideoPlayerFragment.FocusCallback() {

			@Override
			public boolean onFocusRequest(boolean hasFocus) {
				if (hasFocus) {
					playerFragment.togglePopups();
				} else {
					playerFragment.togglePopups();
				}
				return false;
			}
		});

		// Tag B is what the early return above looks for.
		transaction.add(com.zalvafen.video.R.id.live_interact_player_layout, playerFragment, "B");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (!this.getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	private void bindListeners() {
		// The network listener retries video playback when the audio overlay is hidden, or resumes
		// the audio player once if playOnReconnect was set. requestPlayAuth removes it and
		// requestPlayInfo puts it back.
		tipView.setOnClickListener(this);
		activityListener = new BaseActivity.NetworkListener() {
			@Override
			public void onNetworkAvailable() {
				if (playerFragment != null) {
                    if (loadingGif.getVisibility() == View.GONE) {
						playerFragment.retryPlayback();
                    } else if (playOnReconnect) {
                        playOnReconnect = false;
						getMediaPlayer().play();
					}
				}
			}
		};
	}

    /**
     * View of the current start ad; onAdFinished clears it.
     */
    private View adViewContainer;

    /**
     * Pause ad view from onMediaPause, added again after a rotation.
     */
    private View fullPlayerView;
    /**
     * When set, returning to portrait loads the page address.
     */
    private boolean pendingPlay;
    private String lotteryName;
    StateRestoreListener restoreListener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.info(logTag, "event.getKeyCode = " + event.getKeyCode()
                + "event.getAction() = " + event.getAction());
        // A back event within 2 s of the last recorded one is swallowed. The down event records
        // the time and the matching up event, arriving within 2 s, is swallowed; a second press
        // inside the window is swallowed entirely.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime <= 2 * 1000) {
                return true;
            } else {
                lastBackPressTime = System.currentTimeMillis();
            }
        }
        // While autoPlay2 is true, volume keys go to the player as MSG_VOLUME_KEY with 101 for
        // down and 102 for up; their up events fall through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (autoPlay2) {
                playerFragment.sendPlayerMessage(VideoPlayerFragment.MSG_VOLUME_KEY, 101);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (autoPlay2) {
                playerFragment.sendPlayerMessage(VideoPlayerFragment.MSG_VOLUME_KEY, 102);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            // Back press: a locked screen shows a hint, landscape returns to portrait, and
            // otherwise the default handling runs, which reaches onKeyDown.
            if (PlayData.getInstance().isScreenLocked()) {
                PlayerController.showLockHint(this);
            } else if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                super.dispatchKeyEvent(event);
            } else {
                BaseApplication.isGoHome = true;
                finish();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() != KeyEvent.ACTION_UP) {
            // The menu key toggles the player popups unless the player area is not shown.
            if (!playerLayout.isShown()) {
                return false;
            }
            if (playerFragment.isPopupVisible()) {
                playerFragment.togglePopups();
            } else {
                playerFragment.togglePopups();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the share menu if it is up, or marks going home; then both popups are closed
        // and the screen finishes.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        if (mediaController != null && mediaController.isPopupShowing()
                && mediaController.popup != null) {
            mediaController.dismissPopup();
        } else {
            BaseApplication.isGoHome = true;
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开关来电
     * 
     * @param callActive
     */
    @Override
    protected void onCallStateChanged(boolean callActive) {
        // A call in progress takes focus from the player; its end gives it back.
        if (null != playerFragment) {
            playerFragment.handleWindowFocus(!callActive);
        }
    }

    /**
     * 根据窗口焦点的改变选择性地释放资源，避免冲突
     * 
     * @param hasFocus
     */
    private void doVideoFragmentFocusChanged2(boolean hasFocus) {
        LogUtil.debug(logTag,
                "--> LiveInteractActivity doVideoFragmentFocusChanged()  hasFocus = "
                        + hasFocus);
        // If onCreate ran from saved state and left the player fragment uncreated, it is built from
        // the saved arguments instead of resumed, and the flag is cleared so this happens once.
        if (hasFocus && createPlayerOnFocus) {
            createPlayerFragment(arguments);
            createPlayerOnFocus = false;
        } else if (null != playerFragment) {
            // Otherwise the player fragment gets the focus state together with whether a call is
            // active.
            playerFragment.handleWindowFocus(hasFocus,
                    super.isInCall());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus gain after a dialog or order prompt is swallowed and both flags cleared.
        // & on booleans evaluates both sides but gives the same result as &&. Otherwise focus is
        // forwarded only as hasFocus && autoPlay2.
        super.onWindowFocusChanged(hasFocus);
        if ((isDialogShowing & hasFocus) || (hasFocus && isAuthShown)) {
            isDialogShowing = false;
            isAuthShown = false;
            return;
        }
        doVideoFragmentFocusChanged2(hasFocus & autoPlay2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Switches the layout between the landscape player and the portrait page. Nothing happens
        // before the player fragment exists; in both directions the share menu and the order popup
        // are closed first.
        super.onConfigurationChanged(newConfig);
        LogUtil.info(logTag, "onConfigurationChanged");
        if (playerFragment == null) {
            return;
        }
        mediaController = ShareHelper.getInstance(LiveInteractActivity.this);
        if (mediaController != null) {
            mediaController.dismissPopup();
        }
        if (configPopup != null && configPopup.isShowing()) {
            configPopup.dismiss();
        }
        // 判断当前是竖屏还是横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the login hint is closed, system UI flags set and the keyboard hidden,
            // the player shown and the page content hidden, the AsyncAdapter load modes switched,
            // menu fragments hidden, the player set up for landscape and the window made
            // fullscreen; any ad is then resized.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.release();
            }
            getWindow().getDecorView().setSystemUiVisibility(2048);
            CommonUtils.hideKeyboard(getWindow().getDecorView());
            if (!playerLayout.isShown()) {
                playerLayout.setVisibility(View.VISIBLE);
            }
            contentLayout.setVisibility(View.GONE);
            marqueeText.setVisibility(View.GONE);
            AsyncAdapter.loadMode = 2;
            AsyncAdapter.loadModeNone = 1;
            setFragmentsHidden(true);
            isLandscape = true;

            playerFragment.setLandscape(isLandscape);
            playerFragment.initLandscapePlayer();
            clearPendingState();
            setFullscreenFlags(isLandscape);
            if (adView != null) {
                if (adViewContainer == null) {
                    // The landscape ad height is the screen width scaled by the 480X275
                    // height-to-width ratio. The width then follows the 390X275 ratio. For
                    // example, if those sizes report 480x275 and 390x275 and the count is 960, the
                    // height is 550 and the width is 780.
                    float appHeight = StateViewManager.getInstance()
                            .getScreenWidth()
                            * ImageSizes.getImageSize("480X275").getHeight()
                            / ImageSizes.getImageSize("480X275").getWidth();
                    int aLen = (int) (ImageSizes.getImageSize("390X275").getWidth()
                            * appHeight
                            / ImageSizes.getImageSize("390X275").getHeight());
                    int aHeight = (int) appHeight;
                    adView.setSquareAdSize(aLen, aHeight);
                    adContainer.removeAllViews();
                    if (fullPlayerView != null) {
                        adContainer.addView(fullPlayerView,
                                (int) (appHeight
                                        * ImageSizes.getImageSize("390X275").getWidth()
                                        / ImageSizes.getImageSize("390X275").getHeight()),
                                aHeight);
                    }
                } else {

                    // With a banner container the ad is sized from the 800X480 ratio: width =
                    // 800-size width * screenWidth / 800-size height, and height = screenWidth.
                    int screenWidth = StateViewManager.getInstance()
                            .getScreenWidth();
                    adView.setBannerAdSize(ImageSizes.getImageSize("800X480").getWidth()
                            * screenWidth
                            / ImageSizes.getImageSize("800X480").getHeight(), screenWidth);
                    adContainer.removeAllViews();
                    if (adViewContainer != null) {
                        adContainer.addView(adViewContainer);
                    }
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: a page load deferred by pendingPlay runs now, fragments are hidden, the
            // load modes switched back, the player set up for portrait, the content shown and
            // fullscreen turned off.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // 是否是待播放
            if (pendingPlay) {
                if (webView != null) {
                    pendingPlay = false;
                    webView.loadUrl(pageUrl);
                }
            }
            hideFragments();
            getWindow().getDecorView().setSystemUiVisibility(0);
            AsyncAdapter.loadMode = 1;
            AsyncAdapter.loadModeNone = 2;
            isLandscape = false;
            playerFragment.setLandscape(isLandscape);
            playerFragment.initPortraitPopups();
            contentLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The order marquee only returns when the first product needs a second confirmation.
            if (authBean != null
                    && !ListUtils.isEmpty(authBean.getProducts())
                    && authBean.getProducts().get(0).isSecondConfirm()) {
                marqueeText.setVisibility(View.VISIBLE);
            }
            clearPendingState();
            setFullscreenFlags(isLandscape);
            setFragmentsHidden(isLandscape);
            if (adView != null) {

                if (adViewContainer == null) {
                    // In portrait the ad gets 38% of the screen height, scaled the same way as in
                    // landscape. For example, a height of 1000 gives 380 before the aspect
                    // scaling.
                    float aLen = 0.38F * StateViewManager.getInstance()
                            .getScreenHeight()
                            * ImageSizes.getImageSize("480X275").getHeight()
                            / ImageSizes.getImageSize("480X275").getWidth();
                    adView.setSquareAdSize((int) (ImageSizes.getImageSize("390X275").getWidth()
                            * aLen
                            / ImageSizes.getImageSize("390X275").getHeight()), (int) aLen);
                    adContainer.removeAllViews();
                    if (fullPlayerView != null) {
                        adContainer.addView(fullPlayerView);
                    }
                } else {

                    // Truncation happens after taking 38%, so a height of 999 gives 379.
                    int adHeight = (int) (0.38F * StateViewManager.getInstance()
                            .getScreenHeight());
                    adView.setBannerAdSize(ImageSizes.getImageSize("800X480").getWidth()
                            * adHeight
                            / ImageSizes.getImageSize("800X480").getHeight(), adHeight);
                    adContainer.removeAllViews();
                    if (adViewContainer != null) {
                        adContainer.addView(adViewContainer);
                    }
                }

            }
            // The favourite state is checked again after returning to portrait.
            checkFavorite(liveId);
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }
        
    }

    private void setFragmentsHidden(boolean hidden) {
        // Hides or shows the schedule or channel fragment of the checked menu. Showing the
        // schedule while playerType is 1 switches the menu to interact instead. Hiding also hides
        // the comment keyboard and all menus (GONE); showing restores displayMode.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        switch (menuGroup.getCheckedRadioButtonId()) {
        case R.id.rbtn_menu_schedule:
            if (scheduleFragment != null) {
                if (hidden) {
                    fragmentTransaction.hide(scheduleFragment);
                } else {
                    if (PlayerFactory.playerType == 1) {
                        menuGroup.check(R.id.rbtn_menu_interact);
                    } else {
                        fragmentTransaction.show(scheduleFragment);
                    }
                }
            }
            break;
        case R.id.rbtn_menu_switch_channel:
            if (switchChannelFragment != null) {
                if (hidden) {
                    fragmentTransaction.hide(switchChannelFragment);
                } else {
                    fragmentTransaction.show(switchChannelFragment);
                }
            }
            break;

        default:
            break;
        }

        if (!getSupportFragmentManager().isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
        if (hidden) {
            if (adapter != null) {
                if (adapter.getCommentInput() != null) {
                    CommonUtils.hideKeyboard(adapter.getCommentInput());
                }
            }
            setDisplayMode(DisplayMode.GONE);
        } else {
            setDisplayMode(displayMode);
        }
    }

    @Override
    public void onClick(final View v) {
        // Tip tap: without products the live type is resolved again, which restarts auth; when the
        // first product needs a second confirmation it is ordered with confirmation; otherwise
        // nothing happens.
        switch (v.getId()) {
        case R.id.video_detail_player_btn_reAuth:
            if (authBean == null
                    || ListUtils.isEmpty(authBean.getProducts())) {
                applyLiveType();
            } else {
                List<Product> authProducts = authBean.getProducts();

                Product aProduct;
                if (authBean.getProducts().get(0).isSecondConfirm()) {
                    if (!authProducts.isEmpty()
                            && authProducts.get(0) != null) {
                        aProduct = authProducts.get(0);
                        activityResultHandler.orderWithConfirm(authBean, aProduct);
                    }
                }
            }
            break;
        case R.id.btn_video_back: {
            // 隐藏键盘
            CommonUtils.hideKeyboard(v);
            // With the screen locked, back only shows the lock toast; otherwise the screen closes
            // and event 10401 is reported.
            if (PlayData.getInstance().isScreenLocked()) {
                new MessageToast(context).show(
                        context.getString(R.string.video_is_screen_lock),
                        1);
            } else {
                finish();
                StatsReporter.reportEvent(10401, null);
            }

            break;
        }
        case R.id.rbtn_menu_game: {
            // Game button: if the player area was hidden it is shown again, the tip cleared and
            // the rank page reloaded in the current auction web view.
            if (playerLayout.getVisibility() == View.GONE) {
                tipView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                hasProducts = false;
                playerLayout.setVisibility(View.VISIBLE);
                if (adapter != null&&adapter.currentAuctionView!=null&&((ItemWebView)adapter.currentAuctionView).webView!=null) {
                    ((ItemWebView)adapter.currentAuctionView).webView.loadUrl(rankUrl2);
                }
            }

            break;
        }
        }
    }

    public void setHidden(boolean hidden) {
        // Hiding hides all menus; showing restores the stored displayMode.
        if (!hidden) {
            setDisplayMode(displayMode);
        } else {
            setDisplayMode(DisplayMode.GONE);
        }
    }

    private void setFullscreenFlags(boolean bEnabled) {
        // Only one of FULLSCREEN and FORCE_NOT_FULLSCREEN is set at a time; the layout request
        // applies the change.
        if (bEnabled) {
            getWindow().addFlags(
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(
                    android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getWindow().getDecorView().requestLayout();

    }

    private void buildTabsFromBundle(Bundle bundle) {
        // Reads the schedule ids and appends tabs without clearing the list: a message tab (type
        // 1, its position kept in selectedIndex2), a lottery pair (6 and 7, the second named with
        // the lottery list title) and an activity pair (99 and 2, the second the rules). A bundle
        // with only messageId and lotteryId adds types 1, 6 and 7.
        liveId = bundle.getString("liveid");
        siteFolderId = bundle.getString("siteFolderId");
        extraInfo = bundle.getString("title");
        auctionId = bundle.getString("messageId");
        messageName = bundle.getString("messageName");
        lotteryId = bundle.getString("lotteryId");
        lotteryName = bundle.getString("lotteryName");
        activityId = bundle.getString("activityId");
        activityName = bundle.getString("activityName");
        if (!TextUtils.isEmpty(auctionId)) {
            LiveInteractTab interact = new LiveInteractTab();
            interact.setLiveId(liveId);
            interact.setLiveTitle(extraInfo);
            interact.setId(auctionId);
            interact.setName(messageName);
            interact.setType(1);
            interact.setSiteFolderId(siteFolderId);
            selectedIndex2 = tabs.size();
            tabs.add(interact);
        }
        // 是否是抽奖
        if (!TextUtils.isEmpty(lotteryId)) {
            // 参与抽奖
            LiveInteractTab interact = new LiveInteractTab();
            interact.setId(lotteryId);
            interact.setName(lotteryName);
            interact.setType(6);
            tabs.add(interact);
            // 中奖名单
            interact = new LiveInteractTab();
            interact.setId(lotteryId);
            interact.setName(getResources().getString(
                    R.string.title_lottery_list));
            interact.setType(7);
            tabs.add(interact);
        }
        if (!TextUtils.isEmpty(activityId)) {
            LiveInteractTab interact = new LiveInteractTab();
            interact.setId(activityId);
            interact.setName(activityName);
            interact.setType(99);
            tabs.add(interact);
            interact = new LiveInteractTab();
            interact.setId(activityId);
            interact.setName(getResources().getString(R.string.rules));
            interact.setType(2);
            tabs.add(interact);

        }

    }
    public void setLiveInteractData(Bundle bundle, boolean needTrigger,
            List<ActivityAuctionInfo> activityAuctionInfos) {
        // Builds tabs from schedule data. Outside NORMAL mode with auction sessions, tabs are
        // cleared and a type 24 tab is made for them, named by the chosen session's type;
        // chooseAuctionInfo also sets GAME or AUCTION. Otherwise existing tabs are marked to load
        // again. Any exception is printed and leaves tabs as built so far.
        try {
            LiveInteractTab demo = null;
            if (!ListUtils.isEmpty(activityAuctionInfos) && displayMode!=DisplayMode.NORMAL) {
                     String[] activityIds = new String[activityAuctionInfos.size()];
                     for (int i = 0; i < activityAuctionInfos.size(); i++) {
                         activityIds[i] = activityAuctionInfos.get(i).getActivityId();
                     }
                     tabs.clear();
                     demo = new LiveInteractTab();
                     demo.setType(24);
                    ActivityAuctionInfo info = chooseAuctionInfo(activityAuctionInfos);
                     // 本地处理抢拍名字
                     DataHelper nameEntity = new DataHelper(context, this);
                     int mType = info != null ? info.getType() : 0;
                     String name = nameEntity.getTabTitle(mType);
                     demo.setName(name);
                     demo.setLiveId(liveId);
                     demo.setContent(bundle.getString("endTime"));
                     demo.setLiveTitle(extraInfo);
                     demo.setActivityids(activityIds);
                     this.activityIds = activityIds;

            } else {
                if (tabs != null) {
                    for (LiveInteractTab temp : tabs) {
                        temp.setNeedLoad(true);
                    }
                }
            }

            // In landscape the menus are hidden without changing displayMode.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setDisplayMode(DisplayMode.GONE);
            } else {
                setDisplayMode(displayMode);
            }

            String alrist = bundle.getString("alrist");
            LogUtil.info(logTag, "setLiveInteractData--> %s", alrist);
            viewPager.removeAllViews();
            // Without alrist JSON: the session tab goes first. NORMAL mode builds tabs from the
            // bundle ids; with needTrigger the schedule is requested again and the tabs come from
            // its result; otherwise the bundle ids are appended.
            if (alrist == null || alrist.length() <= 0) {
                if (demo != null) {
                    tabs.add(0, demo);
                }
                if (displayMode == DisplayMode.NORMAL) {
                    buildTabsFromBundle(bundle);
                    refreshTabs();
                    return;
                }
                if (needTrigger) {
                    requestSchedule();
                    return;
                } else {
                    LogUtil.debug(logTag, "直播互动集合没有数据");
                    buildTabsFromBundle(bundle);
                }
            } else {
                // Title and siteFolderId come from arguments, not from the passed bundle.
                extraInfo = arguments.getString("title");
                siteFolderId = arguments.getString("siteFolderId");
                List<Aclist> list = new ArrayList<Aclist>();
                Gson gson = new Gson();
                Type type = new TypeToken<List<Aclist>>() {
                }.getType();
                list = gson.fromJson(alrist, type);
                tabs.clear();

                if (demo != null) {
                    tabs.add(0, demo);
                }
                // Each alrist entry becomes a tab; entries with an empty name or content are
                // skipped. Type 1 maps area types 1 to 9, 2 to 10, 3 to 8 and 4 to 11; type 2 is
                // the message tab and sets auctionId; type 3 is an activity tab (99) and sets
                // activityId; type 4 is a lottery tab (6); other types keep the default tab type.
                for (int k = 0; k < list.size(); k++) {
                    LiveInteractTab interact = new LiveInteractTab();
                    // 名称或内容为空的条目跳过
                    if (list.get(k).getName().equalsIgnoreCase("")
                            || list.get(k).getContent().equalsIgnoreCase("")) {
                        continue;
                    }
                    interact.setClickParm(list.get(k).getAreatype());
                    interact.setContenttype(list.get(k).getContenttype());
                    interact.setId(list.get(k).getContent());
                    interact.setContent(list.get(k).getContent());
                    interact.setName(list.get(k).getName());
                    interact.setLiveId(liveId);
                    interact.setLiveTitle(extraInfo);

                    switch (list.get(k).getType()) {
                    case 1:
                        switch (list.get(k).getAreatype()) {
                        case 1:
                            interact.setType(9);
                            break;
                        case 2:
                            interact.setType(10);
                            break;
                        case 3:
                            interact.setType(8);
                            break;
                        case 4:
                            interact.setType(11);
                            break;
                        }
                        tabs.add(interact);
                        break;
                    case 2:
                        // The message tab's position is kept in selectedIndex2.
                        interact.setType(1);
                        interact.setLiveTitle(extraInfo);
                        selectedIndex2 = tabs.size();
                        auctionId = list.get(k).getContent();
                        tabs.add(interact);
                        break;
                    case 3:
                        interact.setType(99);
                        activityId = interact.getContent();
                        tabs.add(interact);
                        break;
                    case 4:
                        interact.setType(6);
                        tabs.add(interact);
                        break;
                    default:
                        tabs.add(interact);
                        break;
                    }
                }
            }
            refreshTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAuctionTime(ActivityAuctionInfo info) {
        // 需要判断时间 看抢拍是否结束
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            Date currentTime = format.parse(TimeUtils.getCurrentTime());
            Date endDate = format
                    .parse(info.getEndTime());
            Date startTime = format.parse(info
                    .getStartTime());
            if (currentTime.before(startTime) || currentTime.after(endDate)) {
                info.setType(9999);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private ActivityAuctionInfo chooseAuctionInfo(
            List<ActivityAuctionInfo> activityAuctionInfos) {
        ActivityAuctionInfo info = findCurrentAuction(activityAuctionInfos);
        if (info != null) {
            checkAuctionTime(info);
        }

        if (info != null
                && info.getType() == 9) {
            setDisplayMode(DisplayMode.GAME);
        } else {
            setDisplayMode(DisplayMode.AUCTION);
        }
        return info;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the resume position in arguments under playTime.
        LogUtil.debug(logTag, "onSaveInstanceState myBundle = " + arguments.toString());
        arguments.putInt("playTime", PlayData.getInstance().getResumePosition());
    }

    /**
     * liveInteract页面
     * 
     */
	private BaseFragment scheduleFragment, switchChannelFragment, myInteractFragment,
			couponsFragment, talkFragment, myRankFragment, totalRankFragment, currentFragment;
	/**
	 * Menu button of the content now shown; share and favour check it again because they are not
	 * tabs.
	 */
	private int currentMenuId = R.id.rbtn_menu_interact;
	/**
	 * loginPending is set whenever the login screen is opened from here; onResume acts on it once.
	 */
	private boolean newsLoaded= false, chatLoaded= false,loginPending;
	public String liveId2;
	StateRestoreListener cacheLoader;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switches the content under the menus for all three groups. The shown fragment is hidden
		// unless the tap was favour or share, which keep the current content. Interaction and game
		// show the bottom bar; other menus show the content area.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (currentFragment != null) {
			if (checkedId != R.id.rbtn_menu_favour
					&& checkedId != R.id.rbtn_menu_share
					&& currentFragment != null) {
				ft.hide(currentFragment);
			}
		}
		if (checkedId == R.id.rbtn_menu_interact
				|| checkedId == R.id.rbtn_menu_interact_auction
				|| checkedId == R.id.rbtn_menu_game) {
			contentLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

		// If playerLayout was hidden, any tab change brings it back, clears the tip and close
		// button, and reloads rankUrl2 in the current web item of the interact pager.
		if (playerLayout.getVisibility() == View.GONE) {
			playerLayout.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			hasProducts = false;
			if (adapter != null && adapter.currentAuctionView != null && ((ItemWebView) adapter.currentAuctionView).webView != null)
				((ItemWebView) adapter.currentAuctionView).webView.loadUrl(rankUrl2);
		}
		switch (checkedId) {
		case R.id.rbtn_menu_schedule:// 日程
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			// The schedule fragment is made once; the refreshSchedule flag adds a new one with the
			// current arguments, and the new one is then shown.
			if(scheduleFragment == null){
				scheduleFragment = new LiveDetailScheduleFrament();
				scheduleFragment.setArguments(arguments);
				((LiveDetailScheduleFrament)scheduleFragment).setDataSource(loader);
				ft.add(R.id.live_interact_content, scheduleFragment,"lDSFrament");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
				currentFragment = scheduleFragment;
				currentMenuId = R.id.rbtn_menu_schedule;
			}else {
				//load data
				if(arguments.containsKey("refreshSchedule")){
					arguments.remove("refreshSchedule");
					scheduleFragment = new LiveDetailScheduleFrament();
					((LiveDetailScheduleFrament)scheduleFragment).setDataSource(loader);
					scheduleFragment.setArguments(arguments);
					ft.add(R.id.live_interact_content, scheduleFragment,"lDSFrament");
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.setTransitionStyle(R.style.Animations_PopDownMenu);
				}
				ft.show(scheduleFragment);
				currentFragment = scheduleFragment;
				currentMenuId = R.id.rbtn_menu_schedule;
			}
			break;
		case R.id.rbtn_menu_switch_channel:// 切换频道
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			//load data
			if(switchChannelFragment == null){
				switchChannelFragment = new LiveSwitchChannelFrament();
				switchChannelFragment.setArguments(arguments);
				((LiveSwitchChannelFrament)switchChannelFragment).setCallback(this);
				((LiveSwitchChannelFrament)switchChannelFragment).setChannelListener(loader);
				ft.add(R.id.live_interact_content, switchChannelFragment,"SChannelFrament");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
			}else {
				// showSwitchChannel is false only after a favour tap made while the channel tab
				// was current. Checking the channel button again then fires this case, and the
				// flag makes that one pass return without touching the fragments.
				if (showSwitchChannel) {
					ft.show(switchChannelFragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.setTransitionStyle(R.style.Animations_PopDownMenu);
				} else {
					showSwitchChannel = true;
					return;
				}
			}
			// Opening the channel list clears activityId and reports action 41.
			activityId = null;
			currentFragment = switchChannelFragment;
			currentMenuId = R.id.rbtn_menu_switch_channel;
			ActionReport report = new ActionReport(41,liveId);
			ActionReportManager.getInstance().getActionReports().add(report);
			break;
		case R.id.rbtn_menu_product:// 购物
			// openProductTab forces a fresh product pager built from tabArgs. Otherwise the first
			// visit (isActive true) builds the default product page and clears isActive, and later
			// visits only show that pager.
			if (openProductTab) {
				pagerFragment = new ViewPagerFragment();
				isActive = true;
				pagerFragment.initLiveTab(tabArgs.getString("commidityName"),tabArgs.getString("rule"));
				openProductTab = false;
				ft.add(R.id.live_interact_content, pagerFragment);
			} else if (isActive) {
				pagerFragment = new ViewPagerFragment();
				isActive = false;
				pagerFragment.initLiveTab(context.getString(R.string.interact_product),"http://m.video.example/480/markmain/zbhd/qt/zbhdspxqy/index.jsp");
				ft.add(R.id.live_interact_content, pagerFragment);
			} else {
				ft.show(pagerFragment);
			}
			currentFragment = pagerFragment;
			break;
		case R.id.rbtn_menu_interact:// 互动
		case R.id.rbtn_menu_interact_auction:
		case R.id.rbtn_menu_game:
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			// refreshInteract makes the tap request the schedule again and return without
			// committing.
			if(arguments.containsKey("refreshInteract")){
				requestSchedule();
				arguments.remove("refreshInteract");
				currentMenuId = R.id.rbtn_menu_interact;
				return;
			}
			//load data
			if(adapter == null){
				ArrayList<LiveInteractTab> ngTabs = new ArrayList<LiveInteractTab>();
				if(displayMode == DisplayMode.GAME){
					for(int i = 0; i < tabs.size(); i++){
						if(tabs.get(i).getType() == 24){
							ngTabs.add(tabs.get(i));
							break;
						}
					}
				}
				adapter = new AsyncAdapter(ngTabs.size() > 0?ngTabs:tabs,this,lotteryId,cacheLoader,this);
				adapter.setActivityId(activityId);
				adapter.setLiveInfo(liveId, auctionId, extraInfo);
				viewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				TabPageIndicator mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator_live);
				mTabPageIndicator.setBackgroundResource(R.color.switch_channel_item0);
				mTabPageIndicator.setViewPager(viewPager);
				if(tabs.size() == 1 && tabs.get(0) != null && tabs.get(0).getName().equals(" ")){
					mTabPageIndicator.setVisibility(View.GONE);
				}else {
					mTabPageIndicator.setVisibility(View.VISIBLE);
				}
				mTabPageIndicator.refreshTabs();
			}
			currentMenuId = R.id.rbtn_menu_interact;
			ActionReport report1 = new ActionReport(40,liveId);
			ActionReportManager.getInstance().getActionReports().add(report1);
			break;
		case R.id.rbtn_menu_aution_ticket: // 抢优惠券
			if (couponsFragment != null) {
				ft.show(couponsFragment);
			} else {
				couponsFragment = new RobCouponsFragment();
				ft.add(R.id.live_interact_content, couponsFragment);
			}
			currentFragment = couponsFragment;
			break;
		case R.id.rbtn_menu_my: // 我的互动列表
			// Showing the existing list sends message 0 to its first page when that page is an
			// InteractListFragment.
			if (myInteractFragment != null) {
				ft.show(myInteractFragment);
				if (myInteractFragment instanceof ViewPagerForFragment) {
					if (null != ((ViewPagerForFragment) myInteractFragment)
							.getAdapter() && null != ((ViewPagerForFragment) myInteractFragment)
							.getAdapter().getItem(0)) {
						Fragment fragment = ((ViewPagerForFragment) myInteractFragment)
								.getAdapter().getItem(0);
						if (null != fragment
								&& fragment instanceof InteractListFragment) {
							((InteractListFragment) fragment).handler
									.sendEmptyMessage(0);
						}
					}
				}
			} else {
				myInteractFragment = new ViewPagerForFragment();
				final List<FragmentPageStateAdapter.PageItem> items = new ArrayList<FragmentPageStateAdapter.PageItem>();
				items.add(new FragmentPageStateAdapter.PageItem(getResources().getString(R.string.user_center_myinteract), new InteractListFragment()));
				auctionSuccessFragment = new AuctionSuccessFragment(getSelectedIndex());
				items.add(new FragmentPageStateAdapter.PageItem(getResources().getString(R.string.auctionSuccessList), auctionSuccessFragment));
				((ViewPagerForFragment) myInteractFragment).setItems(items);
				ft.add(R.id.live_interact_content, myInteractFragment);
			}
			currentFragment = myInteractFragment;
			break;
		case R.id.rbtn_menu_game_my_rank: // 我的排行榜
			if (myRankFragment != null) {
				ft.show(myRankFragment);
			} else {
				myRankFragment = new AreaCode130Fragment();
				myRankFragment.setPath(rankUrlBackup);
				ft.add(R.id.live_interact_content, myRankFragment);
			}
			currentFragment = myRankFragment;
			break;
		case R.id.rbtn_menu_game_talk: // 聊天室与排行榜
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			if (talkFragment == null) {
				talkFragment = new CommonFragment();
				((CommonFragment)talkFragment).setLiveInfo(liveId,auctionId,extraInfo);
				ft.add(R.id.live_interact_content, talkFragment,"mTalkFragment");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
			} else {
				((CommonFragment)talkFragment).setLiveInfo(liveId,auctionId,extraInfo);
				ft.show(talkFragment);
			}
			currentFragment = talkFragment;
			currentMenuId =  R.id.rbtn_menu_game_talk;
			break;
		case R.id.rbtn_menu_game_total_rank: // 总排行榜
			if (totalRankFragment != null) {
				ft.show(totalRankFragment);
			} else {
				totalRankFragment = new AreaCode130Fragment();
				totalRankFragment.setPath(totalRankUrl);
				ft.add(R.id.live_interact_content, totalRankFragment);
			}
			currentFragment = totalRankFragment;

			break;
		case R.id.rbtn_menu_rule: // 竞拍帮助
			LogUtil.info(logTag, "rbtn_menu_rule onclick");
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			//load data
			if(openRulesTab){
				pagerFragmentSecondary = new ViewPagerFragment();
				pagerFragmentSecondary.setKeywords(activityIds);
				pagerFragmentSecondary.initAuctionTabs(tabArgs.getString("name"),tabArgs.getString("rule"));
				pagerFragmentSecondary.setAuctionMode(false);
				openRulesTab = false;
				isPlayerReady = true;
				pagerFragmentSecondary.setTitle(getResources().getString(R.string.rules));
				ft.add(R.id.live_interact_content, pagerFragmentSecondary,"mActivityRules");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);

			}else if(isPlayerReady){
				pagerFragmentSecondary = new ViewPagerFragment();
				pagerFragmentSecondary.setKeywords(activityIds);
				pagerFragmentSecondary.setAuctionMode(true);
				isPlayerReady = false;
				pagerFragmentSecondary.setTitle(getResources().getString(R.string.rules));
				ft.add(R.id.live_interact_content, pagerFragmentSecondary,"mActivityRules");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
			}else {
				if(autoPlay4)
				pagerFragmentSecondary.loadAuctionTabs();
				autoPlay4 = false;
				ft.show(pagerFragmentSecondary);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.setTransitionStyle(R.style.Animations_PopDownMenu);
			}
			currentFragment = pagerFragmentSecondary;
			currentMenuId = R.id.rbtn_menu_rule;
			break;
		// Share is not a tab: the previous button is checked again before the share menu opens.
		case R.id.rbtn_menu_share: // 分享
			((RadioButton)findViewById(currentMenuId)).setChecked(true);//返回默认按钮
			String description = arguments.getString("description");
			if(description == null){
				description = "";
			}
			liveId = TextUtils.isEmpty(liveId)?arguments.getString("contentId"):liveId;
			siteFolderId = TextUtils.isEmpty(siteFolderId)?arguments.getString("siteFolderId"):siteFolderId;
			String cover = null;
			// Cover lookup order: the cached live channel, then arguments, then the intent extras.
			if(!TextUtils.isEmpty(liveId)){
				LiveChannel liveChannel = AppState.getInstance().getLiveChannelMap().get(liveId);
				if(liveChannel != null){
					cover = liveChannel.getCover();
								
				}
			}
			if(cover == null && arguments.containsKey("cover")){
				cover = arguments.getString("cover");
			 }else if(cover == null && getIntent().getExtras().containsKey("cover")){
				cover = getIntent().getStringExtra("cover");
			}
			// Share array: title, description, cover, live id and type 2.
			String[] contentInfo = {arguments.getString("title"),description,cover,liveId,"2"};
			if(mediaController == null){
				mediaController = ShareHelper.getInstance(this);
			}
			// A second share tap closes the menu the first one opened.
			if (mediaController != null && mediaController.popup != null && isShareShown) {
				mediaController.dismissPopup();
				isShareShown = false;
			} else {
				mediaController.showShareMenu(contentInfo);
				isShareShown = true;
			}
			ActionReport report2 = new ActionReport(13,liveId);
			ActionReportManager.getInstance().getActionReports().add(report2);
			break;
		case R.id.rbtn_menu_favour:
			if(mediaController != null && mediaController.isPopupShowing() && mediaController.popup != null){
				mediaController.dismissPopup();
			}
			// Favour is not a tab either. Checking the channel button again would show the channel
			// list once more, so showSwitchChannel is cleared to make that pass do nothing. Logged
			// in, the favourite is added; otherwise the login screen opens with loginPending.
			showSwitchChannel = currentMenuId != R.id.rbtn_menu_switch_channel;
			((RadioButton)findViewById(currentMenuId)).setChecked(true);
			if(AppState.getInstance().isRemembered()){
				addToFavorite();
			}else {
				startActivity(new Intent(getBaseContext(),LoginAndRegisterActivity.class));
				loginPending = true;
			}
			break;
		}
		// Every switch is added to the back stack, and the commit is skipped once the manager is
		// destroyed.
		ft.addToBackStack(null);
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
	}

	public void refreshFavourTab() {
		// Marks the favourite button as selected, then refreshes the page: a plain reload when the
		// loaded URL equals pageUrl ignoring case, otherwise pageUrl is signed again and loaded
		// through onTitleChanged. Errors are printed.
		try {
			hasLoaded = true;

			Drawable img = context.getResources().getDrawable(R.drawable.live_favour_tab_selected);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			favourButton.setCompoundDrawables(null, img, null, null);
			favourButton.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));

			if (null != webView && null != webView.getUrl()) {
				if (webView.getUrl().equalsIgnoreCase(pageUrl)) {
					webView.reload();
					LogUtil.info(logTag, "mWebView.reload(),current url unchanged");
				} else {
					pageUrl = CommonUtils.buildSignedUrl(this, pageUrl);
					onTitleChanged(pageUrl);
					LogUtil.info(logTag, "mWebView.reload(),current url change, new url is %s",pageUrl);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public boolean showSwitchChannel = true, autoPlay4 = false;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}


    /**
     * 直播互动界面
     */
	private FavoriteServiceImpl contentLoader;
	public boolean isExpanded = false;
	public String gameRankUrl = ServerConfig.getInstance().get("gamerank") + "/game/sjm_rank.htm";
	/**
	 * -1 until setAuctionState is first called.
	 */
	private int auctionState = -1;
	public boolean needRefresh = false;
	/**
	 * Schedule listener that loadSchedule hands to PlayData.
	 */
	private PlayData.ScheduleListener playbackListener;
	private boolean isCommentShown;
	SaveStateListener saveStateListener;

	public enum InteractMode {
		NORMAL,
		AUCTION,
		GAME,
		GONE
	}

	public void addToFavorite() {
		// Adds the live id as a type 3 favourite.
		if (contentLoader == null) {
			contentLoader = new FavoriteServiceImpl();
		}
		String contentId = TextUtils.isEmpty(liveId) ? arguments.getString("contentId") : liveId;
		contentLoader.updateFavorite("3", contentId, null, null, new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestCode,
							Object responseBean) {
						onAddSuccess(requestCode, (Response) responseBean);
					}

					public void onAddSuccess(int requestCode,
							Response responseBean) {
						// Success marks the tab, shows a toast, and hands the response as JSON to
						// the page's success callback when the page is in use.
						if (responseBean != null) {
							refreshFavourTab();
							new MessageToast(context).show(context.getString(R.string.success_add_2_favorite), Toast.LENGTH_SHORT);
							if (hasJsCallback) {
								Gson gs = new Gson();
								String callBackJsonStr = gs.toJson(responseBean);
								String calJs = "javascript:"
										+ proxyBridge.callBackMethodSuccess
										+ "('"
										+ callBackJsonStr + "')";
								webView.loadUrl(calJs);
							}
						}
					}

					@Override
					public void onRequestFail(int requestCode, Response responseBean) {
						// Failure code 141 still marks the tab as favourited. The response also
						// goes to the page's success callback and its message is shown; a failure
						// without a response shows the generic failure text.
						if (responseBean != null){
							if(responseBean.getCode()==141){
						    	   refreshFavourTab();
							}
							if (hasJsCallback) {
								Gson gs = new Gson();
								String callBackJsonStr = gs
										.toJson(responseBean);
								String calJs = "javascript:"
										+ proxyBridge.callBackMethodSuccess
										+ "('"
										+ callBackJsonStr + "')";
								webView.loadUrl(calJs);
							}
							new MessageToast(context).show(responseBean.getMsg(), Toast.LENGTH_SHORT);
						} else{
							new MessageToast(context).show(context.getString(R.string.failure_add_2_favorite), Toast.LENGTH_SHORT);
						}
					}
		}, new BasicNameValuePair("siteFolderId", siteFolderId));
	}

	/**
	 * 播放界面跳转
	 *
	 * @param intent 点击所携带信息
	 */
	public void playIntent(Intent intent) {

		// Stops the player and takes the intent's extras as the new arguments. With ads the first
		// ad plays and handleNewIntent waits for onAdFinished; without ads, handleNewIntent runs
		// now.
		playerFragment.dismissAllPopupWindows();
		playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.STOP);
		arguments = intent.getExtras();
		if(arguments.getParcelableArray("adInfo") != null && arguments.getParcelableArray("adInfo").length > 0){
			showAd((AdInfo) arguments.getParcelableArray("adInfo")[0]);
		} else{
			handleNewIntent(intent);
		}

	}

	/**
	 * 加载节目单
	 */
	public void loadSchedule(final Bundle liveBundle) {
		// Requests the programme list for the live id and the day of the bundle's startTime
		// (yyyyMMdd), or no day when it is absent. scheduleList stays null on failure, so
		// onContentIdSelected does nothing and isScheduleExists returns true.
		scheduleList = null;
		new VideoDataRequester().requestSchedule(TextUtils.isEmpty(liveId) ? arguments
				.getString("contentId") : liveId,
				liveBundle.containsKey("startTime") ? TimeUtils.convertFormat(
						liveBundle.getString("startTime"),
						"yyyy-MM-dd HH:mm:ss", "yyyyMMdd") : null, null,
				new RequestCallback() {
					@Override
					public void onRequestFail(int requestCode, Response responseBean) {
						BaseEntity<ArrayList<LiveScheduleInfo>> entity = new BaseEntity<ArrayList<LiveScheduleInfo>>();
						entity.setCode(responseBean.getCode());
						entity.setMsg(responseBean.getMsg());
					}

					@Override
					public void onRequestSuccess(int requestCode, Object responseBean) {
						onScheduleSuccess(requestCode, (BaseEntity<ArrayList<LiveScheduleInfo>>) responseBean);
					}

					public void onScheduleSuccess(int requestCode, BaseEntity<ArrayList<LiveScheduleInfo>> entity) {
						// On success the list is shared with PlayData and the player is told it is
						// ready. needsFirstPlay plays the first item, rebuilds the page address
						// and reloads the page; otherwise the items are only marked against the
						// bundle's times.
						if (entity != null && entity.getInfo() != null) {

							scheduleList = entity.getInfo();

							PlayData.getInstance().setScheduleList(scheduleList);
							PlayData.getInstance().setScheduleListener(playbackListener);
							playerFragment.onVideoReady();
							//默认播放第一条
							if (needsFirstPlay && !scheduleList.isEmpty()) {
								needsFirstPlay = false;
								LiveScheduleInfo psInfo = scheduleList.get(0);
								liveBundle.putString("startTime", psInfo.getStartTime());
								liveBundle.putString("endTime", psInfo.getEndTime());
								markLiveSchedules(scheduleList, liveBundle);
								openScheduleItem(psInfo);
								buildLiveUrl(psInfo.getStartTime(), psInfo.getEndTime());
								if (hasJsCallback) {
									webView.loadUrl(pageUrl);
								}
							} else {
								markLiveSchedules(scheduleList, liveBundle);
							}
						}

					}

				}, new BasicNameValuePair("siteFolderId", arguments.getString("siteFolderId")));
	}
	private int liveIndex;

	/**
	 * 为所有频道节目单打标记
	 */
	public void markLiveSchedules(ArrayList<LiveScheduleInfo> list, Bundle paramsBundle) {
		// A null list is ignored.
		if (list == null) {
			return;
		}

		// 获取数据库操作类
		MessageDao dao = new MessageDao(OpenHelperManager.getHelper(this, DatabaseHelper.class));
		// 获取选中的时间节点，判断节目单状态用
		String checkedStartTime = paramsBundle
				.containsKey("startTime") ? paramsBundle
						.getString("startTime") : null, checkedEndTime = paramsBundle
								.containsKey("endTime") ? paramsBundle
										.getString("endTime") : null;
										// 时间格式化实例
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										// The checked start picks the programme being played;
										// remind flags come from the message database.
										Date checkedStartDate = null;
										try {
											// 解析选中的播放开始时间
											checkedStartDate = TextUtils
													.isEmpty(checkedStartTime) ? null
															: sdf.parse(checkedStartTime);
										} catch (ParseException e) {
											e.printStackTrace();
										}
										Boolean isFirstPlaying = true;
										Boolean isFirstForcast = true;
										// 标记直播节目单类型、提醒、已选等标识
										boolean isHasLive = false;
										// Each item gets a remind flag, a duration, a play marker
										// and a tag of live, forcast or backSee. With items 08-09,
										// 09-10 and 10-11, now 09:30 and checked start 08:15, item
										// 0 becomes current (currentPid, playingIndex 0) and
										// backSee, item 1 live and selected, and item 2 forcast
										// because a live item came before it. A parse error skips
										// only the rest of that item.
										for (int i = 0; i < list.size(); i++) {
											LiveScheduleInfo it = list.get(i);
											int isrecord = it.getIsrecord();
											int state = it.getState();
											int isedit = it.getIsedit();
											String currentStartTime = it
													.getStartTime(), currentEndTime = it
													.getEndTime();
													try {
														String scheduleId = it.getContentId();
														// 判断是否提醒过
														if (dao.exists(
																it.getStartTime(),
																scheduleId)) {
															// 提醒过
															it.setRemindFlag("live_remind");
														}
														// 解析节目单起始时间
														Date startDate = sdf
																.parse(currentStartTime), endDate = sdf
																.parse(currentEndTime);
																// 选中时间落在节目单时间内，则为当前播放
																try {
																	// Half-open match: start <= checked < end.
																	if (checkedStartDate != null && startDate != null
																			&& checkedStartDate.getTime() < endDate
																			.getTime()
																			&& checkedStartDate
																			.getTime() >= startDate
																			.getTime()) {
																		currentPid = it
																				.getpId();
																		playingIndex = i;
																		PlayData.getInstance()
																				.setCurrentInfo(
																						it,
																						paramsBundle
																						.getString("endTime"));
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}

																// 添加自定义属性（节目单时长）
																it.tvDuration = TimeUtils
																		.getDuration(currentStartTime,
																				currentEndTime,
																				false);
																// 过滤非法数据
																if (!TextUtils.isEmpty(currentStartTime)
																		&& !TextUtils
																		.isEmpty(currentEndTime)) {
																	// 逻辑：
																	// 已有直播节目单，则其余只能是预告；
																	// 否则按当前时间判断直播、预告或回看
																	if (isHasLive) {
																		// 有播放，其余均为预告
																		it.setProductTag("forcast");
																		continue;
																	}
																	// 判断是否直播
																	if (startDate
																			.before(TimeUtils
																					.getNowDate())
																					&& endDate
																					.after(TimeUtils
																							.getNowDate())) {
																		// 当前节目单
																		// 首选中第一个播放节目单
																		if (isFirstPlaying) {
																			// Only the first live item is selected.
																			it.setSelected("selectedchannel");
																			isFirstPlaying = false;
																		}
																		// Without a checked start, the live item becomes the
																		// current programme.
																		if (checkedStartDate == null) {
																			currentPid = it
																					.getpId();
																			playingIndex = i;
																		}
																		isHasLive = true;
																		liveIndex = i;

																		it.setProductTag("live");
																		isHasLive = true;
																	} else if (startDate
																			.after(TimeUtils
																					.getNowDate())) {
																		// 暂未开始
																		it.setProductTag("forcast");
																	} else {
																		// 已结束
																		if (endDate
																				.before(TimeUtils
																						.getNowDate())) {
																			it.setProductTag("backSee");
																		}
																	}
																} else {
																	// 有直播则为预告，否则：判断是暂未开始or已结束
																	if (isHasLive) {
																		it.setProductTag("forcast");
																	} else {
																		// 已结束
																		if (endDate
																				.before(TimeUtils
																						.getNowDate())) {
																			it.setProductTag("backSee");
																		} else {
																			it.setProductTag("forcast");
																		}
																	}

																}
													} catch (ParseException e) {
														e.printStackTrace();
													}

										}
	}

	public void notifyPlayState(int status) {
		// 1 posts message 2, which hides the controls; any other value posts message 3, which
		// shows them.
		if (status == 1) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	public void insertNewComment(Comment_New<List<ReplyInfo>> comment, int position) {

		// A top-level comment (grade null or 1) is inserted as is; a reply is reduced to a
		// ReplyInfo with text, user and time. The no-data placeholder is removed and every type 1
		// tab's list adapter refreshed.
		if (comment.getGrade() == null || comment.getGrade().equals("1")) {
			adapter.comments.add(position, comment);
		} else {
			ReplyInfo product = new ReplyInfo();
			product.setComment(comment.getComment());
			product.setUserName(comment.getUserName());
			product.setCreateTime(comment.getCreateTime());
			adapter.comments.add(position, product);
		}
		//删除列表无数据的显示
		CommentReplyAdapter.removeNoData(adapter.comments);
		adapter.refreshList();
		adapter.notifyDataSetChanged();
		for (LiveInteractTab tab : tabs) {
			if (tab.getType() == 1) {
				adapter.getOrCreateListAdapter(tab).notifyDataSetChanged();
			}
		}
	}

	/**
	 * filterComments filters the adapter's comments in place and hands the same list back;
	 * refreshList then gives it to the list adapter again.
	 */
	public void insertComment(Comment_v2 comment, int position) {
		adapter.comments.add(position, comment);
		adapter.comments = CommentAdapter.filterComments(adapter.comments);
		adapter.refreshList();
		adapter.notifyDataSetChanged();
		for (LiveInteractTab tab : tabs) {
			if (tab.getType() == 1) {
				adapter.getOrCreateListAdapter(tab).notifyDataSetChanged();
			}
		}
	}

	private void showAd(AdInfo ad) {
		// The liveId fallback to contentId is assigned inside the call, so the field changes here.
		adView = new AdView(context, ad, this, this, liveId = TextUtils
				.isEmpty(liveId) ? arguments.getString("contentId") : liveId);
		adViewContainer = adView.createAdView();
		// Landscape uses the full screen height and portrait 38 percent of it; the width follows
		// the 800X480 ratio.
		if (isLandscape) {
			int adHeight = StateViewManager.getInstance().getScreenHeight();
			// The ad keeps the 800X480 aspect ratio: width = ratio width * height / ratio height.
			// In portrait the height is 38% of the screen height. For example, 1000 gives a height of
			// 380.
			adView.setAdImageSize(ImageSizes.getImageSize("800X480").getWidth()
					* adHeight
					/ ImageSizes.getImageSize("800X480").getHeight(), adHeight);
		} else {
			int adHeight = (int) (StateViewManager.getInstance().getScreenHeight() * 0.38f);
			adView.setAdImageSize(ImageSizes.getImageSize("800X480").getWidth()
					* adHeight
					/ ImageSizes.getImageSize("800X480").getHeight(), adHeight);
		}
		// The order tip is hidden while the ad plays, and action 79 is reported.
		tipView.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		hasProducts = false;
		adContainer.addView(adViewContainer);
		adContainer.setVisibility(View.VISIBLE);
		ActionReport adReport = new ActionReport(79, liveId = TextUtils
				.isEmpty(liveId) ? arguments.getString("contentId") : liveId);
		ActionReportManager.getInstance().getActionReports().add(adReport);
	}

	/* (non-Javadoc)
	 * @see com.zalvafen.view.AdView.OnAdCloseListener#onAdClose()
	 */
	@Override
	public void onAdClose() {
		// The order tip stays hidden and the ad is removed; unlike onAdFinished, this does not
		// continue playback.
		tipView.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		hasProducts = false;
		adContainer.removeAllViews();
		adContainer.setVisibility(View.GONE);
	}

	public void refreshPlayer() {
		playerFragment.stopTryLookPlay();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalvafen.view.AdView.OnAdFinishListener#onAdFinished()
	 */
	@Override
	public void onAdFinished() {
		// Continues the play request that playIntent deferred for the ad.
		adContainer.removeAllViews();
		adContainer.setVisibility(View.GONE);
		adViewContainer = null;
		Intent intent = new Intent();
		intent.putExtras(arguments);
		handleNewIntent(intent);
	}

	@Override
	public void onMediaPause() {
		// When an ad exists, a pause ad view replaces the container content, sized for the current
		// orientation, and action 80 is reported; the player popups are shown either way.
		LogUtil.debug(logTag, "onMediaPause");
		playerFragment.dismissAllPopupWindows();
		if (adView != null) {
			fullPlayerView = adView.createPauseView();
			if (isLandscape) {
				float adHeight = StateViewManager.getInstance().getScreenWidth()
						* ImageSizes.getImageSize("480X275").getHeight()
						/ ImageSizes.getImageSize("480X275").getWidth();
				adView.setPauseImageSize((int) (ImageSizes.getImageSize("390X275")
						.getWidth() * adHeight
						/ ImageSizes.getImageSize("390X275").getHeight()),
						(int) adHeight);
			} else {
				float adHeight = StateViewManager.getInstance().getScreenHeight()
						* 0.38f
						* ImageSizes.getImageSize("480X275").getWidth()
						/ ImageSizes.getImageSize("480X275").getHeight();
				adView.setPauseImageSize((int) (ImageSizes.getImageSize("390X275")
						.getWidth() * adHeight
						/ ImageSizes.getImageSize("390X275").getHeight()),
						(int) adHeight);
			}
			adContainer.removeAllViews();
			if (fullPlayerView != null) {
				adContainer.addView(fullPlayerView);
				adContainer.setVisibility(View.VISIBLE);
			}
			ActionReport adReport = new ActionReport(80, liveId = TextUtils
					.isEmpty(liveId) ? arguments.getString("contentId")
							: liveId);
			ActionReportManager.getInstance().getActionReports().add(adReport);
		}
		if (playerFragment != null) {
			playerFragment.showPopups();
		}

	}

	@Override
	public void onMediaPlay() {
		LogUtil.debug(logTag, "onMediaPlay");
		// Hides any pause ad and pauses the audio player if it is playing.
		adContainer.setVisibility(View.GONE);
		if (playerFragment != null) {
			playerFragment.onVideoPlay();
		}

		if (getMediaPlayer() != null
				&& getMediaPlayer().isPlaying()) {
			getMediaPlayer().pause();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.info(
				logTag,
				"LiveInteractActivity.onActivityResult()>>>>>>>requestCode = %d, resultCode = %d",
				requestCode, resultCode);
		if (resultCode == 1001) {
			resolveLiveType();
		} else {
			switch (resultCode) {
			case 100:
				LogUtil.debug(logTag, "onActivityResult 抢拍券");
				if (data.getExtras() != null
				&& data.getExtras().containsKey("Record")) {
					Record record = (Record) data.getExtras().get("Record");
					if (record != null) {
						adapter.onCouponSelected(record);
					}
				}
				break;
			case 101:
				LogUtil.debug(logTag, "onActivityResult 临时会员 15天");
				activityResultHandler.setAuthState(0);
				break;
			case 102:
				LogUtil.debug(logTag, "onActivityResult 相册");
				if (resultCode == RESULT_OK) {
					if (adapter != null) {
						adapter.onImagePicked(data.getData());
					}
				}
				break;
			case 103:
				LogUtil.debug(logTag, "onActivityResult 会员券");
				resolveLiveType();
				break;
			default:
				if (requestCode == 102 && adapter != null) {
					if (data != null && data.getData() != null) {
						adapter.onImagePicked(data.getData());
					}
				} else if (requestCode == 1600 &&
						resultCode == RESULT_OK) {
					if (webView != null && AppState.getInstance().isRemembered()) {
						webView.reload();
						LogUtil.info(logTag, "mWebView.reload()");
					}
				}
			}
		}
	}

	private void clearCachedContent() {
		// Errors, such as missing arguments, are ignored.
		try {
			String key = TextUtils.isEmpty(liveId) ? arguments
					.getString("contentId") : liveId;
			if (!TextUtils.isEmpty(key)) {
				if (AppState.getInstance().getStringMap().containsKey(key)) {
					AppState.getInstance().getStringMap().remove(key);
				}
			}
		} catch (Exception e) {
		}
	}


	public LiveScheduleInfo.ActivityAuctionInfo findCurrentAuction(List<LiveScheduleInfo.ActivityAuctionInfo> activityAuctionInfo) {
		// Sorts the list in place by start time, then returns the first session that ends after
		// now, the next session if the current one ended and the next has not, or else the last
		// session. Sessions ending 10:00, 12:00 and 14:00 give the second at 11:00. A null list,
		// an empty list or an unparseable time give null.
		if(activityAuctionInfo == null) return null;
		Collections.sort(activityAuctionInfo,this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowTime = null;
		Date endTime = null;
		try {
			nowTime = sdf.parse(TimeUtils.nowDateTime());
			for (int i=0; i<activityAuctionInfo.size(); i++) {

				LiveScheduleInfo.ActivityAuctionInfo current = activityAuctionInfo.get(i);
				endTime = sdf.parse(current.getEndTime());
				// 最后一个场次
				if(i == activityAuctionInfo.size() - 1){
					return current;
				}
				// 当前时间早于场次结束时间
				if(nowTime.before(endTime)){
					return current;
				}
				current = activityAuctionInfo.get(i+1);
				Date nextEndTime = sdf.parse(current.getEndTime());
				// 当前场次已结束，而下个场次尚未结束
				if(endTime.before(nowTime) && nextEndTime.after(nowTime)){
					return current;
				}
			}
		} catch (ParseException e) {
		}
		return null;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Orders sessions by start time; a time that cannot be parsed compares as equal.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		LiveScheduleInfo.ActivityAuctionInfo s1 = (LiveScheduleInfo.ActivityAuctionInfo) o1;
		LiveScheduleInfo.ActivityAuctionInfo s2 = (LiveScheduleInfo.ActivityAuctionInfo) o2;
		try {
			Date dt1 = sdf.parse(s1.getStartTime());
			Date dt2 = sdf.parse(s2.getStartTime());
			if (dt1.after(dt2)) {
				return 1;
			} else if (dt1.equals(dt2)) {
				return 0;
			} else
				return -1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getAuctionState() {
		return auctionState;
	}

	public void setAuctionState(int auctionState) {
		// Passes the state to the auction success list and refreshes it when that page exists.
		this.auctionState = auctionState;
		if (auctionSuccessFragment != null) {
			auctionSuccessFragment.setAuctionState(getAuctionState());
			auctionSuccessFragment.refreshView();
		}
	}
	public TextView textView;
	public void setDisplayMode(DisplayMode pdisplayMode){
		if(pdisplayMode != DisplayMode.GONE)
			displayMode = pdisplayMode;
		switch(pdisplayMode){
			case NORMAL:
				auctionModeGroup.setVisibility(View.GONE);
				gameMenuGroup.setVisibility(View.GONE);
				menuGroup.setVisibility(View.VISIBLE);
				break;
			case AUCTION:
				gameMenuGroup.setVisibility(View.GONE);
				menuGroup.setVisibility(View.GONE);
				auctionModeGroup.setVisibility(View.VISIBLE);
				break;
			case GAME:
				auctionModeGroup.setVisibility(View.GONE);
				menuGroup.setVisibility(View.GONE);
				gameMenuGroup.setVisibility(View.VISIBLE);
				break;
			case GONE:
				auctionModeGroup.setVisibility(View.GONE);
				gameMenuGroup.setVisibility(View.GONE);
				menuGroup.setVisibility(View.GONE);
				break;
		}
		
	}
	
	/**
	  * setAuctionState:(拍卖标签是否显示出来)
	 */
	public void setAuctionState(Boolean status){
		// Does nothing without an adapter or when the value is unchanged. Otherwise every rules
		// tab (type 2) is marked COMPLETED before the pager refreshes.
		if(adapter == null)
			return;
		if(adapter.auctionEnabled == status)
			return;
		adapter.auctionEnabled = status;
		for(int i =0;i<tabs.size();i++){
			if(tabs.get(i).getType() == 2){
				tabs.get(i).setStatus(LiveInteractTab.Status.COMPLETED);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void showBindPhoneDialog() {
		// Shown only while resumed. Every button purges refreshTimer; the left button also opens
		// the register screen, but only when a timer exists.
		MessageToast messageToast = new MessageToast(context);
		if (null != messageToast && !messageToast.isShowing()&&isResumed()) {
			messageToast.showDialog(new MessageToast.DialogButtonListener() {
				@Override
				public void btnRightClickListener(View v) {
					if (null != refreshTimer) {
						refreshTimer.purge();
					}
				}

				@Override
				public void btnNeutralClickListener(View v) {
					if (null != refreshTimer) {
						refreshTimer.purge();
					}
				}

				@Override
				public void btnLeftClickListener(View v) {
					if (null != refreshTimer) {
						refreshTimer.purge();
						Intent registerIntent = new Intent(getApplication(),
								AKeyRegisterActivity.class);
						startActivity(registerIntent);
					}
					
				}

				@Override
				public void btnCloseClickListener(View v) {
					if (null != refreshTimer) {
						refreshTimer.purge();
					}
				}
			}, getResources().getString(R.string.remaindBindPhoneNumber1));
		}
	}


	private void loadContent() {

		if (contentLoader == null) {
			contentLoader = new FavoriteServiceImpl();
		}
		String contentId = arguments.getString("contentId");
		contentLoader.checkFavoriteState(contentId, this);

	}


	@Override
	public void onFavorited() {
		refreshFavourTab();//刷新收藏菜单
	}

	@Override
	public void onError(String contentId) {
		// After an error the same content is checked again.
		contentLoader.checkFavoriteState(contentId, this);
	}

	@Override
	public void onTitleChanged(String title) {
		// Loads the given string as the page address.
		if (webView != null) {
			webView.loadUrl(title);
		}
	}

	public void playLiveFromJson(JSONObject jsonObject) {
		// Plays the programme the page asked for. If it is already the current one nothing
		// happens, as also while scheduleList is null. Otherwise audio is closed (1007) and the
		// times decide: both past is look-back, with arguments replaced, ptype 0 stored, look-back
		// auth and autoplay on; past start and future end is live with play auth, as is a request
		// without times; a future start plays nothing. The list is then reloaded if the time
		// moved, otherwise only marked again.
		try {
			Bundle b = new Bundle();
			b.putString("contentId", jsonObject.getString("contentId"));
			// liveBundle is cleared so only this programme's keys go to the auth.
			liveBundle.clear();


			if (!StringUtils.isEmpty(coverUrl)){
				b.putString("cover", coverUrl);
			}
			liveId = jsonObject.getString("contentId") ;
			if(isScheduleExists(scheduleList, jsonObject)){
				return ;
			}
			uiHandler.sendEmptyMessage(1007);
			String startTime = null ;
			String endTime = null ;
			if (jsonObject.has("startTime")
					&& jsonObject.has("endTime")) {
				startTime = jsonObject.getString("startTime");
				endTime = jsonObject.getString("endTime");

				if (TimeUtils.isBeforeNow(startTime)
						&& TimeUtils
								.isBeforeNow(endTime)) {
					b.putString("startTime", startTime);
					b.putString("endTime", endTime);
					b.putString("ptype", "2");
					arguments.clear();
					arguments.putAll(b);
					arguments.putString("ptype",
							String.valueOf(0));
					liveBundle.putAll(b);
					requestLiveAuth(b);
					PlayData.getInstance().setAutoPlayEnabled(true);
					PlayData.getInstance().setPlayMode("2");
				} else if (TimeUtils
						.isBeforeNow(startTime)
						&& TimeUtils
								.isAfterNow(endTime)) {
					// 直播--常态直播
					b.putString("ptype", "3");
					arguments.putString("ptype", "3");
					liveBundle.putAll(b);
					requestPlayAuth(b);
					PlayData.getInstance().setAutoPlayEnabled(false);
				}
			}else{
					b.putString("ptype", "3");
					arguments.putString("ptype", "3");
					liveBundle.putAll(b);
					requestPlayAuth(b);
					PlayData.getInstance().setAutoPlayEnabled(false);
			}
			if(isStartTimeChanged(startTime, endTime)){
				loadSchedule(b);
			}else{
				markLiveSchedules(scheduleList, b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 开始时间与结束时间相同且与之前保存的scheduleList里面的第二个对象的startTime一致时返回false，
  * 否则返回true
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	private boolean isStartTimeChanged(String startTime,String endTime){
		// Missing times count as changed. The comparison with the second item needs at least three
		// items.
		if(startTime == null || endTime == null){
			return true ;
		}
	    try {
			if(TimeUtils.parseTime(startTime) == TimeUtils.parseTime(endTime)){
				if (scheduleList != null && scheduleList.size() > 2) {
					if (scheduleList.get(1) != null && scheduleList.get(1).getStartTime() != null) {
						LogUtil.debug(logTag, "time-->" + TimeUtils.parseTime(startTime));
						LogUtil.debug(logTag, "getStartTime-->" + TimeUtils.parseTime(scheduleList.get(1).getStartTime()));
						return !(TimeUtils.parseTime(startTime) == TimeUtils.parseTime(scheduleList.get(1).getStartTime()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true ;
	}
	
	
	//判断JSON中的节目是否与节目单中当前选中的节目一致，节目单为空时也返回true
	public boolean isScheduleExists(ArrayList<LiveScheduleInfo> list ,JSONObject jsonObject){
		// Matches on an exact start, an end after it and a pId equal to currentPid. Without
		// startTime in the JSON the parsed time stays null, each item's check throws and is
		// caught, and the result is false.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
		String startTime ;
		Date mTime = null ;
		try {
			 if(!TextUtils.isEmpty(jsonObject.getString("startTime"))){
				 mTime = dataFormat.parse(jsonObject.getString("startTime"));
			 }
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(scheduleList == null)return true ;
		for (LiveScheduleInfo liveScheduleInfo : scheduleList) {
			Date mStart ;
			Date mEnd ;
			 startTime = liveScheduleInfo.getStartTime();
			 String endTime = liveScheduleInfo.getEndTime();
			 try {
				  mStart = dataFormat.parse(startTime) ;
				  mEnd = dataFormat.parse(endTime) ;
				if(mTime.getTime() < mEnd.getTime() &&mTime.getTime() == mStart.getTime() &&TextUtils.equals(currentPid, liveScheduleInfo.getpId())){
					return true ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			 
		}
		return false;
	}
	
	
	public void handleJsAction(String jsonData) {
		// Dispatches actions from the page script: doCollect adds the favourite, doLivePlay plays
		// the given programme and then keeps its title for the player and for sharing. Other
		// actions and malformed JSON are ignored.
		try {
			JSONObject json = new JSONObject(jsonData);
			String action = json.getString("action");

			if (StringUtils.isEmpty(action)) {
				return;
			} else {
				if (action.equalsIgnoreCase("doCollect")) {
					// JS动作为添加收藏
					addToFavorite();
				} else if (action.equalsIgnoreCase("doLivePlay")) {
					// JS动作为播放回看直播
					playLiveFromJson(json);
					if(json.has("title")){
						customTitle = json.getString("title");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private void hideFragments(){
		// Only while the interact menu is current are the schedule and channel fragments hidden,
		// using commit(), which, unlike the other commits here, does not allow state loss.
		if(R.id.rbtn_menu_interact == currentMenuId){
			if(scheduleFragment != null){
				getSupportFragmentManager().beginTransaction().hide(scheduleFragment).commit();
			}

			if (switchChannelFragment != null) {
				getSupportFragmentManager().beginTransaction().hide(switchChannelFragment).commit();
			}
		}
	}


	public void reloadWebPage() {
		// On the bundled 404 page: with no network (a negative type) the error page reloads;
		// otherwise the second-to-last history entry, the page before the error, is loaded when
		// the history has at least three entries, else pageUrl. History A, B, 404 loads B. Any
		// other page loads pageUrl.
		if (webView != null) {
			LogUtil.debug(logTag, "original url -->" + webView.getOriginalUrl());
			LogUtil.debug(logTag, "url -->" + webView.getUrl());
			if (webView.getUrl().equalsIgnoreCase("file:///android_asset/404.html")){
				if (NetworkUtil.getNetworkType() < 0){
					webView.reload();
				}else{
					if (webView.copyBackForwardList().getSize() - 2 > 0 &&
							webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() - 2)!=null){
						webView.loadUrl(webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getSize() - 2).getUrl());
					}else{
						webView.loadUrl(pageUrl);
					}

				}
			}else{
				webView.loadUrl(pageUrl);
			}
		}
		
		
	}

	public void sendRefreshMessage(){
		// Posts MSG_REFRESH so reloadWebPage runs on the handler's thread.
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	/**
	 * 按节目单条目的类型（回看或直播）组装参数并播放，预告条目不处理
	 * @param tab
	 */
	private void openScheduleItem(final LiveScheduleInfo tab){

		// A second tap in quick succession is ignored.
		if(CommonUtils.isDoubleClick()){
			return;
		}


		// Forecast items do nothing. Live or untagged items and look-back items both need isrecord
		// non-zero and state 1 or 2; live ones get ptype 3 and a free-live key, look-back ones
		// ptype 2 with their times, pId and refreshSchedule.
		if (TextUtils.isEmpty(tab.getProductTag()) || !tab.getProductTag().equals("backSee")) {

			if (!TextUtils.isEmpty(tab.getProductTag()) && tab.getProductTag().equals("forcast")) {

			} else {
				Bundle args = new Bundle();
				int isrecord = tab.getIsrecord() ;
				int state = tab.getState();
				if(isrecord != 0 && (state == 1 || state == 2)){
					args.putString("liveid", tab.getContentId());
					args.putString("liveId", tab.getContentId());
					args.putString("title", tab.getTitle());
					args.putString("auth_action", "comment_play_video");
					
					args.putString("contentId", tab.getContentId());
					args.putString("messageId", tab.getLmessageid());
					args.putString("messageName", tab.getMessagename());
					args.putString("lotteryId", tab.getLotteryid());
					args.putString("lotteryName", tab.getLotteryname());
					args.putString("activityId", tab.getActivityid());
					args.putString("activityName", tab.getActivityname());
					args.putString("alrist",tab.getAclist());
					args.putString("ptype", "3");
					args.putString("siteFolderId", tab.getSitefolderid());
					String freeLiveId = null ;
					if (tab != null && AppState.getInstance().getFreeLiveMap().containsKey(tab.getContentId())) {
						FreeLiveChannel channel = AppState.getInstance().getFreeLiveMap().get(tab.getContentId());
						if (channel != null) {
							freeLiveId = channel.getFreeLiveId();
						}
					}
					args.putString("freeliveId", freeLiveId);
					// Playback goes ahead when logged in, for a free product, or when the retry
					// count is 1; otherwise the login screen opens with loginPending. Either way
					// the tabs are rebuilt with needTrigger set and currentPid takes the item's
					// pId.
					if (AppState.getInstance().isRemembered()
							|| FreeUtil.isFreeProduct(tab.getProductid())
							|| AppState.getInstance().getRetryCount() == 1) {
						loader.onSaveState(args);
					}else{
						context.startActivity(new Intent(context,LoginAndRegisterActivity.class));
						loginPending = true;
					}
					((LiveInteractActivity)context).setLiveInteractData(args,true,null);
					((LiveInteractActivity)context).currentPid = tab.getpId() ;
				}
			}
		}else{
			Bundle args = new Bundle();
			int isrecord = tab.getIsrecord() ;
			int state = tab.getState();
			if(isrecord != 0 && (state == 1 || state == 2)){
				args.putString("liveid", tab.getContentId());
				args.putString("liveId", tab.getContentId());
				args.putString("title", tab.getTitle());
				args.putString("auth_action", "comment_play_video");

				args.putString("contentId", tab.getContentId());
				args.putString("messageId", tab.getLmessageid());
				args.putString("messageName", tab.getMessagename());
				args.putString("lotteryId", tab.getLotteryid());
				args.putString("lotteryName", tab.getLotteryname());
				args.putString("activityId", tab.getActivityid());
				args.putString("activityName", tab.getActivityname());
				args.putString("alrist",tab.getAclist());
				args.putString("ptype", "2");
				// 单片Productid
				args.putString("pId", tab.getpId());
				args.putBoolean("refreshSchedule", true);

				args.putString("siteFolderId", tab.getSitefolderid());
				args.putString("startTime", tab.getStartTime());
				args.putString("endTime", tab.getEndTime());

				if (AppState.getInstance().isRemembered()
						|| FreeUtil.isFreeProduct(tab.getProductid())
						|| AppState.getInstance().getRetryCount() == 1) {
					loader.onSaveState(args);
				}else{
					context.startActivity(new Intent(context,LoginAndRegisterActivity.class));
                    loginPending = true;
				}
				((LiveInteractActivity)context).setLiveInteractData(args,true,null);
				((LiveInteractActivity)context).currentPid = tab.getpId() ;
			}
		}


	}
	/**
	 * FavoriteServiceImpl reports a content that is not a favourite here. The favourite tab starts
	 * unselected and only onFavorited changes it, so nothing is done.
	 */
	@Override
	public void onNotFavorited() {
	}

    public boolean autoPlayEnabled = true;
    /**
     * -1 while a check runs or after a failed one, 1 favourited, 0 not; SubscribeAction reads it.
     */
    private int favoriteState;
    private String shareContent;
    private String lastProgramId;
    private String qrUrl;
    private MessageHandler interactHandler;
    private String lastToast;
    private String lastRequestId;
    private String liveType;
    /**
     * Text passed to sendCallback; MessageHandler treats it as the name of the page function to
     * call back.
     */
    private String pendingPlayUrl;

    /**
     * 点击分享按钮时候，弹出分享对话框
     */
    @SuppressLint("NewApi")
    protected void showSharePopup(final SharePlayInfoClickPrams params) {
        // Builds the share popup from params. The title gets a live label for type 3 and a
        // look-back label for type 2; other types give an empty title. Called while the popup is
        // up, it only closes it.
        if (shareHelper == null) {
            shareHelper = ShareHelper.getInstance(LiveInteractActivity.this);
        }

        String sharePlayTitle = "";
        if (params.getSharePlayType().equals("3")) {
            sharePlayTitle = "「直播」" + params.getShareTitle();

        } else if (params.getSharePlayType().equals("2")) {
            sharePlayTitle = "「回看」" + params.getShareTitle();

        }
        // Array layout: title, content, cover, two empty slots and the share key.
        final String[] shareArrays = new String[] {
                sharePlayTitle,
                params.getShareContent(),
                params.getShareConver(),
                null,
                null,
                AppConfig.sharePlayInfoKey,
        };
        final String shareUrl = params.getShareUrl();

        View shareView = LayoutInflater.from(LiveInteractActivity.this).inflate(R.layout.popupwin_videoshare_share, null);
        // No popup is shown on a finishing activity.
        if (isFinishing()) {
            return;
        }
        if (null != sharePopup && this.sharePopup.isShowing()) {
            this.sharePopup.dismiss();
        } else {
            sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            sharePopup.setOutsideTouchable(true);
            // On API 24 and up the content is measured first, so the popup can be placed with its
            // bottom edge at the screen height offset. Older versions anchor it to the bottom with
            // Gravity.BOTTOM.
            if (Build.VERSION.SDK_INT >= 24) {
                sharePopup.getContentView().measure(0, 0);
                int realHeight = sharePopup.getContentView().getMeasuredHeight();
                sharePopup.showAtLocation(shareView, Gravity.TOP | Gravity.LEFT, 0, StateViewManager.getInstance().getScreenHeight() - realHeight);
            } else {
                sharePopup.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
            }
            sharePopup.update();
            View sinaweibo = shareView.findViewById(R.id.tv_sinaweibo);
            if (sinaweibo != null) {
                sinaweibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.shareWithWindow(shareUrl, 6, sharePopup, shareArrays);
                        // Each share target records its channel number in AppConfig.shareChannel.
                        // The number matches the one passed to shareWithWindow, 1 to 6.
                        AppConfig.shareChannel = "6";
                        awaitingShareResult = true;

                        if (sharePopup.isShowing()) {
                            sharePopup.dismiss();
                        }
                    }
                });
            }

            LinearLayout weixin = (LinearLayout)shareView.findViewById(R.id.tv_weixin);
            weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 1, sharePopup, shareArrays);
                    AppConfig.shareChannel = "1";
                    awaitingShareResult = true;
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            LinearLayout weixinFriendGroup = (LinearLayout)shareView.findViewById(R.id.tv_weixin_friend);
            weixinFriendGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 2, sharePopup, shareArrays);
                    AppConfig.shareChannel = "2";
                    awaitingShareResult = true;
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            LinearLayout yixin = (LinearLayout)shareView.findViewById(R.id.tv_yixin);
            yixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 3, sharePopup, shareArrays);
                    AppConfig.shareChannel = "3";
                    awaitingShareResult = true;
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            LinearLayout yixinFriendGroup = (LinearLayout)shareView.findViewById(R.id.tv_yixin_friend);
            yixinFriendGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 4, sharePopup, shareArrays);
                    AppConfig.shareChannel = "4";
                    awaitingShareResult = true;
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            LinearLayout qqFriend = (LinearLayout)shareView.findViewById(R.id.lay_share_qq);
            qqFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareHelper.shareWithWindow(shareUrl, 5, sharePopup, shareArrays);
                    AppConfig.shareChannel = "5";
                    awaitingShareResult = true;
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            });

            // 取消分享
            TextView shareCancel = (TextView)shareView.findViewById(R.id.popuwin_videoshare_share_cancle);
            shareCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling tells the page through its cancel callback, with code -2.
                    sharePopup.dismiss();
                    String funName = proxyBridge.callBackMethodCancle;
                    String jsonString = "{\"code\":-2,\"msg\":\"分享取消\"}";
                    String function = "javascript:" + funName + "('" + jsonString + "')";
                    if (bridgeCallback != null) {
                        bridgeCallback.postJsResult(function);
                    }
                }
            });
        }

    }

    private boolean isTimeMachineUrl(String url) {
        // True for addresses that contain /tm-.
        return url.contains("/tm-");
    }

    /**
     * 注册 ACTION_SUCCESS 广播的监听
     */
    private void registerShareReceiver() {
        shareResultReceiver = new ShareResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.ACTION_SUCCESS");
        // Registration errors are caught and only logged, so shareResultReceiver may end up
        // unregistered.
        try {
            ShareHelper.registerResultReceiver(LiveInteractActivity.this, shareResultReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareCurrentContent() {
        // Share array for the menu: the cached title plus customTitle, the description or the skip
        // tip, the cover or the play data cover, the channel id and type 2.
        shareHelper = shareHelper == null ? ShareHelper.getInstance(LiveInteractActivity.this) : shareHelper;
        String[] shareStr = new String[5];
        shareStr[0] = cacheKey + customTitle;
        shareStr[1] = TextUtils.isEmpty(liveBundle.getString("description")) ? PlayData.getInstance().getSkipTip() : liveBundle.getString("description");
        shareStr[2] = TextUtils.isEmpty(liveBundle.getString("cover")) ? PlayData.getInstance().getCoverUrl() : liveBundle.getString("cover");
        shareStr[3] = PlayData.getInstance().getChannelId();
        shareStr[4] = "2";
        shareHelper.showShareMenu(shareStr);
    }

    public void showUpdateDialog(Response responseInfo) {
        ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(context);
        errorDialogHelper.showErrorDialog(getSupportFragmentManager(), responseInfo);
    }

    protected String buildScheduleJson(String startTime, String liveName, String scheduleName, String endTime) {
        // Keys are startTime, livename, schedulename and endTime.
        JSONObject json = new JSONObject();
        try {
            json.put("startTime", startTime);
            json.put("livename", liveName);
            json.put("schedulename", scheduleName);
            json.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void showProgressDialog(Context context, String msg) {
        // Only while resumed; one dialog is reused and can be cancelled.
        if (!isResumed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(context, "", msg);
        }
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void requestSharePlayInfo() {
        // Request code 151 matches the event reported when the share starts.
        PlaybackApi shareApi = new VideoDataRequester();
        shareApi.setRequestCode(151);
        // The channel (its id as the share menu takes it) and name, the play mode (live or
        // look-back) and the programme the player is on, with its times.
        LiveScheduleInfo playing = PlayData.getInstance().getCurrentInfo();
        shareApi.querySharePlayDetail(TextUtils.isEmpty(liveId) ? arguments.getString("contentId") : liveId,
                arguments.getString("title"), errorMessage, PlayData.getInstance().getPlayMode(), lastToast,
                playing == null ? null : buildScheduleJson(playing.getStartTime(), arguments.getString("title"),
                        playing.getTitle(), playing.getEndTime()),
                new RequestCallback<ResponseInfo<SharePlayInfoBeans>>() {

                    @Override
                    public void onRequestSuccess(int requestCode, ResponseInfo<SharePlayInfoBeans> responseInfo) {
                        handleShareInfo(requestCode, responseInfo);
                    }

                    public void handleShareInfo(int requestCode, ResponseInfo<SharePlayInfoBeans> responseInfo) {
                        dismissProgressDialog();
                        SharePlayInfoClickPrams params = new SharePlayInfoClickPrams();
                        // The title joins liveTitle and customTitle, unless liveTitle is null,
                        // empty or the text null.
                        if (liveTitle != null && !liveTitle.equals("") && !liveTitle.equals("null")) {
                            params.setShareTitle(liveTitle + "：" + customTitle);
                        } else {
                            params.setShareTitle(customTitle);
                        }
                        params.setShareContent(PlayData.getInstance().getSkipTip());
                        params.setShareConver(coverUrl);
                        params.setShareUrl(responseInfo.getInfo().getSharePath());
                        params.setSharePlayType(PlayData.getInstance().getPlayMode());
                        showSharePopup(params);
                    }

                    @Override
                    public void onRequestFail(int errorCode, Response response) {
                        dismissProgressDialog();
                        // The server message is quoted as JSON, and the whole JSON is escaped by
                        // toJsStringContent so it fits inside the single-quoted JS argument.
                        String jsonString = "{\"code\":1,\"msg\":" + JSONObject.quote(String.valueOf(response.getMsg())) + "}";
                        String function = "javascript:" + proxyBridge.callBackMethodCancle + "('" + toJsStringContent(jsonString) + "')";
                        if (bridgeCallback != null) {
                            bridgeCallback.postJsResult(function);
                        }
                        showUpdateDialog(response);

                    }
                });

    }

    private static String toJsStringContent(String value) {
        // Keeps ASCII letters and digits and writes every other UTF-16 unit as a backslash-u
        // escape of four lowercase hex digits, so the quote in a'b becomes backslash-u followed by
        // 0027. Characters outside the basic plane become two escapes, one per surrogate.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public boolean isLoginHintShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /** True while the loading dialog or the login hint covers the page. */
    public boolean isLoadingShowing() {
        return (loadingDialog != null && loadingDialog.isShowing()) || isLoginHintShowing();
    }

    /** Pauses the video, e.g. while an order dialog covers the page. */
    public void pausePlayer() {
        if (playerFragment != null) {
            playerFragment.dispatchPlayAction(VideoPlayerFragment.PlayAction.PAUSE);
        }
    }

    /** The page's script hides (any non-zero value) or shows (0) the video player area. */
    public void setVPlayerGone(int isGone) {
        findViewById(R.id.live_interact_player_layout).setVisibility(isGone != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The schedule's activity ids could not be fetched: the interaction tabs are built from the
     * page's own arguments, as when the schedule request fails.
     */
    public void onActivityDataError() {
        setLiveInteractData(arguments, false, null);
    }

    public PlayerControl getMediaPlayer() {
        // Creates the controller on the first call and returns the same one afterwards.
        if (mediaPlayer == null) {
            mediaPlayer = MediaBaseApplication.initIjkPlayer().getController();
        }
        return mediaPlayer;
    }

    public int selectPlayIndex(VideoPlayInfo.VideoPlay[] videos) {

        if (videos != null) {
            int smooth = -1, standard = -1, hd = -1, sd = -1;

            for (int i = 0; i < videos.length; i++) {
                if (videos[i].getQualityId() == null) {
                    Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (videos[i].getQualityId().equals("1") || videos[i].getQualityId().equals("2")) {
                    smooth = i;
                } else if (videos[i].getQualityId().equals("4") || videos[i].getQualityId().equals("8")) {
                    standard = i;
                } else if (videos[i].getQualityId().equals("1024")) {
                    hd = i;
                } else if (videos[i].getQualityId().equals("2048")) {
                    sd = i;
                }
            }

            LogUtil.debug(logTag, "smooth:" + smooth + ";standard:" + standard + ";hd:" + hd + ";sd:" + sd + ";length:" + videos.length);

            if (smooth != -1) {
                return smooth;
            } else if (standard != -1) {
                return standard;
            } else if (hd != -1) {
                return hd;
            } else if (sd != -1) {
                return sd;
            }
        }
        return 0;

    }

    void applyPlayInfo(VideoPlayInfo info) {
        // Builds the audio track from play info: the title, the chosen stream URL in all three URL
        // fields, and the cover.
        if (info == null) {
            return;
        }

        currentTrack = new Track();

        currentTrack.setTitle(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());

        VideoPlayInfo.VideoPlay[] videos = info.getVideos();

        if (videos != null && videos.length > 0) {

            VideoPlayInfo.VideoPlay video = videos[selectPlayIndex(videos)];
            String url = TextUtils.isEmpty(video.getPlayUrl()) ? "" : video.getPlayUrl();

            currentTrack.setUrl(url);
            currentTrack.setPlay_url_32(url);
            currentTrack.setPlay_url_64(url);
            currentTrack.setCover_url_middle(coverUrl);

            // Only http addresses make a playlist. The player's playlist is replaced when it is a
            // different object, and the playback listener is set once.
            if (!TextUtils.isEmpty(currentTrack.getUrl()) && currentTrack.getUrl().startsWith("http")) {

                Playlist newPlayList = MediaUtil.AutoCreatPlaylist(currentTrack);
                if (newPlayList == null) {
                    return;
                }
                if (newPlayList != getMediaPlayer().getPlaylist()) {
                    getMediaPlayer().setPlaylist(newPlayList);
                }

                if (playerEventListener == null) {
                    playerEventListener = new SubscribeAction();
                    getMediaPlayer().setPlaybackListener(playerEventListener);
                }
                // Without a launch type, audio only restarts if it is already on. With one, the
                // first call starts audio and hides the tip, and later calls only restart it while
                // it is on. pendingPlayUrl is the page callback name from sendCallback, null
                // before any.
                if (TextUtils.isEmpty(getLiveType())) {
                    if (isTVPlaying()) {
                        sendPlayMessage(pendingPlayUrl);
                    }
                } else {
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        tipView.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);
                        sendPlayMessage(pendingPlayUrl);
                    } else {
                        if (isTVPlaying()) {
                            sendPlayMessage(pendingPlayUrl);
                        }
                    }
                }

                // Set near the end of a track; the lock screen, if it is on top, gets the new
                // title once.
                if (isActivityResumed) {
                    if (AppLifeStateClz.getAppLifeClz().getCurrentActivity() instanceof LockScreenActivity) {
                        Activity topActivity = AppLifeStateClz.getAppLifeClz().getCurrentActivity();
                        if (null != currentTrack && null != currentTrack.getTitle()) {
                            // 同步锁屏页的标题
                            ((LockScreenActivity)topActivity).updateTitle(currentTrack.getTitle());
                        }
                    }
                    isActivityResumed = false;
                }
            } else if (!TextUtils.isEmpty(getLiveType())) {
                ToastUtils.showText(LiveInteractActivity.this, "该功能只支持VIP用户");
            }
        }
    }

    public String getLiveType() {
        // The intent's type extra, or else the static click's listen value while the cached type
        // is still empty. A non-empty result marks an audio-style launch.
        if (getIntent().hasExtra("type")) {
            liveType = getIntent().getStringExtra("type");
        }
        if (TextUtils.isEmpty(liveType) && AppState.getInstance().getStaticClick() != null) {
            if (!TextUtils.isEmpty(AppState.getInstance().getStaticClick().getListenTv())) {
                liveType = AppState.getInstance().getStaticClick().getListenTv();
            }
        }
        return liveType;
    }

    public void checkFavorite(String programId) {
        // favoriteState is -1 while the query runs and stays so on failure. A result sets 1 or 0;
        // in audio mode uiHandler gets 10001 or 10003 with empty text, which updates
        // FavoriteStatus without a toast.
        favoriteState = -1;
        new FavoriteServiceImpl().queryFavoriteStatus(programId, new RequestCallback<FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo>>() {

            @Override
            public void onRequestSuccess(int requestCode, FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo> responseInfo) {
                handleFavoriteCheck(requestCode, responseInfo);
            }

            @Override
            public void onRequestFail(int errorCode, Response response) {

            }

            public void handleFavoriteCheck(int requestCode, FavoriteEntity.FavoriteCheck<FavoriteEntity.FavoriteCheckInfo> response) {
                if (response == null || response.getInfo() == null) {
                    return;
                }
                FavoriteEntity.FavoriteCheckInfo info = response.getInfo();
                favoriteState = info.getIn();
                if (isTVPlaying()) {
                    if (favoriteState == 1) {
                        sendHandlerMessage(10001, "");
                    } else if (favoriteState == 0) {
                        sendHandlerMessage(10003, "");
                    }
                }
            }
        });
    }

    @Override
    public void sendCallback(String playUrl) {
        // Called from the page to toggle audio playback, and ignored offline. While the click
        // throttle refuses, taps are counted: taps one to four are silent, the fifth shows a toast
        // and resets. With the overlay hidden, audio starts if the track has an http address, else
        // a VIP-only toast appears; with it visible, audio stops.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        pendingPlayUrl = playUrl;
        if (!AppState.getInstance().isClickAllowed()) {
            clickCount++;
            if (clickCount == 5) {
                clickCount = 0;
                ToastUtils.showTextWithDuration(this, "您的操作过于频繁，请稍等一下操作", Toast.LENGTH_SHORT);
            }
            return;
        }
        clickCount = 0;
        if (playerEventListener == null) {
            playerEventListener = new SubscribeAction();
            getMediaPlayer().setPlaybackListener(playerEventListener);
        }
        if (loadingGif.getVisibility() == View.GONE) {
            if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getUrl()) && currentTrack.getUrl().startsWith("http")) {
                sendPlayMessage(playUrl);
            } else {
                ToastUtils.showText(LiveInteractActivity.this, "该功能只支持VIP用户");
            }
        } else if (loadingGif.getVisibility() == View.VISIBLE) {
            sendStopMessage(playUrl);
        }
    }

    @Override
    public boolean isTVPlaying() {
        // Audio mode is on exactly when the overlay image is visible.
        return loadingGif.getVisibility() == View.VISIBLE;
    }

    public void sendPlayMessage(String playUrl) {
        // A pending stop is removed so only the latest request runs; nothing is posted without an
        // interactListener.
        if (interactListener != null) {
            if (interactHandler.hasMessages(STOP_PLAY)) {
                interactHandler.removeMessages(STOP_PLAY);
            }

            Message msg = Message.obtain();
            msg.what = GO_TO_FILMS;
            msg.obj = playUrl;
            interactHandler.sendMessage(msg);
        }
    }

    public void sendStopMessage(String playUrl) {
        // Mirror of sendPlayMessage: a pending start is dropped first.
        if (interactListener != null) {
            if (interactHandler.hasMessages(GO_TO_FILMS)) {
                interactHandler.removeMessages(GO_TO_FILMS);
            }

            Message msg = Message.obtain();
            msg.what = STOP_PLAY;
            msg.obj = playUrl;
            interactHandler.sendMessage(msg);
        }
    }

    public void setInteractListener(InteractListener listener) {
        interactListener = listener;
    }

    private void sendHandlerMessage(int type, String msg) {
        // Posts a favourite code with its text to uiHandler.
        final Message message = Message.obtain();
        message.what = type;
        message.obj = msg;
        uiHandler.sendMessage(message);
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        // A network change during playback sets playOnReconnect, skips to the next item and
        // asks the user to check the network.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playOnReconnect = true;
            mediaPlayer.playNext();
            ToastUtils.showText(this, "网络似乎断开了，请先设置网络");
        }
    }
	/**
	 * Same values as MSG_TV_START and MSG_TV_STOP.
	 */
	private static final int GO_TO_FILMS = 1005;
	private static final int STOP_PLAY = 1006;
	Context activityContext;
	/** 上次的横竖屏类型 */
	private int screenOrientation;
	/** 上次请求的屏幕方向 */
	private int requestedScreenOrientation;
	private Bundle extrasBundle;
	private AsyncAdapter asyncAdapter;
	private RelativeLayout authTipLayout;
	/** 是否自动横竖屏 */
	private boolean autoRotate = true;
	public boolean playRequested = false;
	/** 是否等待分享结果 */
	private boolean awaitingShareResult;

	/**
	 * 初始化Audio管理器，有音乐播放时获取焦点
	 */
	private void pauseMusicIfActive() {
		// Called when audio stops: if other music is playing, transient audio focus is requested.
		audioManager = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
		boolean isAudioMusicActive = audioManager.isMusicActive();
		if (isAudioMusicActive) {
			this.requestAudioFocus();
		}
	}

	/**
	 * 获取音频焦点
	 * 
	 * @return 请求结果，8以下机型返回0
	 */
	private int requestAudioFocus() {
		// The focus listener ignores changes; the request uses the music stream with transient
		// gain.
		if (Build.VERSION.SDK_INT < 8) {
			return 0;
		}
		if (audioManager == null) {
			audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
		}
		if (audioFocusListener == null) {
			audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {// 焦点变化监听
						@Override
						public void onAudioFocusChange(int focusChange) {
						}
					};
		}
		// 请求声音焦点
		return audioManager.requestAudioFocus(audioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	public void setOverlayVisibility(int visibility) {
		// Shows or hides the overlay image, the back button and the audio bar together. Because
		// isTVPlaying reads the image, this also switches audio mode on or off.
		loadingGif.setVisibility(visibility);
		backButton.setVisibility(visibility);
		if (audioPanel != null) {
			audioPanel.setBottomVisibility(visibility);
		}
	}

	final void hideOverlayTemporarily() {
		// Acts only in audio mode; hideOnResume makes the next JS callback reload the page.
		if (loadingGif != null && loadingGif.getVisibility() == View.VISIBLE) {
			hideOnResume = true;
			setOverlayVisibility(View.GONE);
		}
	}

	@Override
	public void onDanmakuReceived(DanmakuBean danmu) {
		// Forwards a bullet comment as JSON to the page's dispatch function under barrage. The
		// load runs on the UI thread, where WebView calls must be made.
		String danmuData = new Gson().toJson(danmu);
		final String func = "javascript:" + JsBridge.DISPATCH_FUNCTION + "('barrage',"
				+ danmuData + ")";
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(func);
			}
		});
	}

	private void clearPendingState() {
	}

	@Override
	public void onDanmakuListLoaded(List<DanmakuBean> danmu) {
	}

	@Override
	public void onDanmakuCleared() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 切换播放状态时更新界面，并把结果回调给JS
	 */
	private class MessageHandler extends Handler {
		/**
		 * GO_TO_FILMS starts audio mode and STOP_PLAY ends it; both then call the page function
		 * named by msg.obj.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case GO_TO_FILMS:
				// Play mode 3 uses the animated image when the programme is not shielded (0) and
				// the stretched img_no_bq image when it is (1); other modes use the animated
				// image.
				if (PlayData.getInstance().getPlayMode().equals("3")) {
					if (PlayData.getInstance().getCurrentInfo() != null
							&& PlayData.getInstance().getCurrentInfo().getIsShield() == 0) {
						loadingGif.setScaleType(ImageView.ScaleType.CENTER_CROP);
						loadingGif.setImageDrawable(loadingDrawable);
					} else if (PlayData.getInstance().getCurrentInfo() != null
							&& PlayData.getInstance().getCurrentInfo().getIsShield() == 1) {
						loadingGif.setScaleType(ImageView.ScaleType.FIT_XY);
						loadingGif.setImageDrawable(getResources().getDrawable(R.drawable.img_no_bq));
					}
				} else {
					loadingGif.setScaleType(ImageView.ScaleType.CENTER_CROP);
					loadingGif.setImageDrawable(loadingDrawable);
				}
				if (audioPanel != null && PlayData.getInstance().getPlayMode().equals("2")) {
					audioPanel.refresh();
				}
				// The listener gets the controller before the overlay shows.
				interactListener.onMediaAttached(getMediaPlayer());
				playerFragment.dismissAllPopupWindows();
				loadingGif.setVisibility(View.VISIBLE);
				setOverlayVisibility(View.VISIBLE);
				tipView.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				marqueeText.setVisibility(View.GONE);
				break;
			case STOP_PLAY:
				if (audioPanel != null && getMediaPlayer() != null
						&& PlayData.getInstance().getPlayMode().equals("2")) {
					// In play mode "2" with the audio panel set up, the player duration is stored through
					// setResumePosition, narrowed to int.
					PlayData.getInstance().setResumePosition((int) getMediaPlayer().getDuration());
				}
				interactListener.onMediaDetached(getMediaPlayer());
				setOverlayVisibility(View.GONE);
				// The order tip returns only while products are pending.
				if (hasProducts) {
					tipView.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.GONE);
					marqueeText.setVisibility(View.VISIBLE);
				}
				if (getMediaPlayer() != null) {
					getMediaPlayer().pause();
				}
				pauseMusicIfActive();
				break;
			default:
				break;
			}

			// A non-empty msg.obj is a function name, so obj onPlay produces
			// javascript:onPlay('...') with a code 0 JSON argument. hideOnResume then reloads the
			// page once.
			String callback = "";
			if (msg != null && msg.obj != null) {
				callback = msg.obj.toString();
			}
			if (!"".equals(callback)) {
				JSONObject stateData = new JSONObject();
				try {
					stateData.put("code", 0);
					stateData.put("msg", "成功");
					String js = "javascript:" + callback + "('" + stateData.toString() + "')";
					if (bridgeCallback != null) {
						bridgeCallback.postJsResult(js);
					}
					if (hideOnResume) {
						webView.reload();
						hideOnResume = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 关注、取关 */
	public class SubscribeAction implements ReadyStateCheck {

		/**
		 * Given to the audio player as its playback listener; prepare toggles the favourite of
		 * liveId.
		 */
		@Override
		public void prepare() {
			FavoriteServiceImpl service = new FavoriteServiceImpl();
			// isReady true (favoriteState 1) goes to addFavorite; any other state goes to
			// updateFavorite. The 10001..10004 codes tell success from failure for each branch,
			// and both successes re-check the favorite state.
			if (!isReady()) {
				service.updateFavorite(
						"3",
						liveId,
						"",
						"",
						new RequestCallback() {

							@Override
							public void onRequestSuccess(int reqType,
									Object responseBody) {
								handleSuccess(reqType, (Response) responseBody);
							}

							public void handleSuccess(int reqType,
									Response response) {
								sendHandlerMessage(10001,
										response.getMsg());
								// 刷新收藏状态
								checkFavorite(liveId);
							}

							@Override
							public void onRequestFail(int reqType,
									Response error) {
								sendHandlerMessage(10002,
										error.getMsg());
							}

						},
						new BasicNameValuePair(
								"siteFolderId",
								TextUtils.isEmpty(playerFragment.getPlayData()
										.getNextUrl()) ? "" : playerFragment
										.getPlayData().getNextUrl()));
			} else {
				service.addFavorite(liveId, new RequestCallback() {

					@Override
					public void onRequestSuccess(int reqType,
							Object responseBody) {
						handleSuccess(reqType, (Response) responseBody);
					}

					public void handleSuccess(int reqType, Response response) {
						sendHandlerMessage(10003,
								response.getMsg());
						// 刷新收藏状态
						checkFavorite(liveId);
					}

					@Override
					public void onRequestFail(int reqType, Response error) {
						sendHandlerMessage(10004,
								error.getMsg());
					}

				});
			}
		}

		/**
		 * True only when favoriteState is 1; 0 and the unknown -1 both count as not favourited.
		 */
		@Override
		public boolean isReady() {

			if (favoriteState == 1) {
				return true;
			} else if (favoriteState == 0) {
				return false;
			}
			return false;
		}
	}

	class ShareResultReceiver extends BroadcastReceiver {

		/**
		 * Handles share results. Only a share started from this popup reports back to the page,
		 * and the flag is cleared on any result.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String shareWay = intent.getStringExtra("share_way");
			// A missing code counts as 1.
			int respCode = intent.getIntExtra("share_resp_code", 1);
			if (awaitingShareResult) {
				// 当前分享页面收到分享结果
				LogUtil.info(logTag, "分享平台" + shareWay + "-------分享结果" + respCode);

				String js = ShareHelper.buildJsCallback(shareWay, respCode, proxyBridge);
				if (!TextUtils.isEmpty(js)) {
					webView.loadUrl(js);
				}
			}

			awaitingShareResult = false;
			// -2 is cancel. 0 shows success and reports event 425 with the channel id and
			// shareChannel^customTitle, so channel 2 and title News give 2^News. 1 and 2 show a
			// toast only for the share_way_wb way; other codes show failure.
			if (respCode != -2) {
				switch (respCode) {
				case 0: {
					Toast.makeText(context,
							getResources().getString(R.string.shareplay_success),
							Toast.LENGTH_SHORT).show();
					String channel = PlayData.getInstance().getChannelId();
					String eCode = AppConfig.shareChannel + "^" + customTitle;
					ActionReport report = new ActionReport(channel, eCode, 425);
					ActionReportManager.getInstance().getActionReports()
							.add(report);
					break;
				}
				case 1:
					if (shareWay.equals("share_way_wb")) {
						Toast.makeText(LiveInteractActivity.this, getResources().getString(R.string.shareplay_cancle),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if (shareWay.equals("share_way_wb")) {
						Toast.makeText(LiveInteractActivity.this, getResources().getString(R.string.shareplay_fail),
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					Toast.makeText(context,
							getResources().getString(R.string.shareplay_fail),
							Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				Toast.makeText(context,
						getResources().getString(R.string.shareplay_cancle),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 根据重力感应切换横竖屏 */
	class OrientationChangeListener extends OrientationEventListener {
		/**
		 * Turns sensor angles into requested orientations while autoRotate and system
		 * auto-rotation are on. A reading of -1 (no angle) is stored, and the reading after it is
		 * skipped.
		 */
		public OrientationChangeListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int degrees) {
			if (autoRotate && CommonUtils.getAutoRotation(context) != 0) {
				int lastType = screenOrientation;
				int newRequested = requestedScreenOrientation;
				LogUtil.info(logTag, "Orientation degrees =: %s", Integer.valueOf(degrees));
				if (degrees == -1) {
					lastOrientationDegrees = degrees;
					return;
				}
				if (lastOrientationDegrees == -1) {
					lastOrientationDegrees = degrees;
					return;
				}
				lastOrientationDegrees = degrees;
				// Bands: above 345 or up to 15 is portrait (1); over 165 up to 195 reverse
				// portrait (9); over 255 up to 285 landscape (0); over 75 up to 105 reverse
				// landscape (8). Other angles keep the previous type and request, so 270 gives 0
				// with type 2 and 20 changes nothing.
				int newType = 2;
				if (degrees <= 345 && degrees > 15) {
					if (degrees <= 195 && degrees > 165) {
						newRequested = 9;
						newType = 1;
					} else if (degrees > 255 && degrees <= 285) {
						newRequested = 0;
					} else if (degrees <= 105 && degrees > 75) {
						newRequested = 8;
					} else {
						newType = lastType;
					}
				} else {
					newRequested = 1;
					newType = 1;
				}
				// Applied only while audio mode is off, and only when the type changes or the
				// device flips between landscape sides (0 and 8). GAME mode stores the values but
				// does not rotate, and in the float window the manager updates it. In audio mode
				// portrait is forced.
				if (loadingGif.getVisibility() == View.GONE) {
					if (newType != screenOrientation || requestedScreenOrientation == 0 && newRequested == 8
							|| requestedScreenOrientation == 8 && newRequested == 0) {
						screenOrientation = newType;
						requestedScreenOrientation = newRequested;
						if (displayMode == DisplayMode.GAME) {
							return;
						}
						// While the player floats, the page under it is kept in portrait by the
						// float window manager instead.
						if (!PlayData.getInstance().isInFloatWindow()) {
							setRequestedOrientation(newRequested);
							LogUtil.info(logTag, "orientation changed to = %s ", Integer.valueOf(newType));
						} else {
							FloatWindowManager.updateOrientation(LiveInteractActivity.this);
						}
					}
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	/** 鉴权提示倒计时，结束后隐藏提示并回调 */
	class AuthCountDownTimer extends CountDownTimer {
		/**
		 * Countdown like AuthCountdownTimer, but it hides authTipLayout and reports through
		 * AuthCallback with refer 1.
		 */
		private AuthBean authBean;
		private AuthCallback authCallback;
		private TextView countdownText;

		public AuthCountDownTimer(long millisInFuture, long countDownInterval, AuthBean bean, AuthCallback callback,
				TextView textView) {
			super(millisInFuture, countDownInterval);
			authBean = bean;
			authCallback = callback;
			countdownText = textView;
		}

		@Override
		public void onFinish() {
			authTipLayout.setVisibility(View.GONE);
			authCallback.onAuthResult(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countdownText.setText(millisUntilFinished / 1000L
					+ getResources().getString(R.string.float_option));
		}
	}

	/** 跳过鉴权提示倒计时 */
	private class AuthSkipListener implements View.OnClickListener {
		/**
		 * Cancels the countdown first so onFinish does not report a second time.
		 */
		private AuthBean authBean;
		private AuthCallback authCallback;
		private AuthCountDownTimer timer;

		public AuthSkipListener(AuthBean bean, AuthCallback callback, AuthCountDownTimer countDownTimer) {
			authBean = bean;
			authCallback = callback;
			timer = countDownTimer;
		}

		@Override
		public void onClick(View view) {
			timer.cancel();
			authTipLayout.setVisibility(View.GONE);
			authCallback.onAuthResult(authBean, 1, null);
		}
	}
}
