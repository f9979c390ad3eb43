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
import com.zalvafen.mediaplayer.schedule.ScheduleMonitor;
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

/**
 * Live channel screen that hosts the player fragment, the interactive web page and the tab
 * fragments. Most UI work is routed through mainHandler and uiHandler, so those handlers' message
 * codes are part of its contract.
 */
public class LiveInteractActivity extends VideoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback,
		MediaPlayerListener, ProxyBridge.TVStateListener, TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener, Comparator {

	/**
	 * Notifies a listener when a player is attached to or detached from this screen.
	 */
	public interface InteractListener {
		void onMediaAttached(PlayerControl mediaPlayer);
		void onMediaDetached(PlayerControl mediaPlayer);
	}

	/**
	 * Which panel set the bottom area shows: normal, auction, game or none.
	 */
	public enum DisplayMode {
        NORMAL,
        AUCTION,
        GAME,
        GONE
    }

	/**
	 * Counts down while the auth float view is shown. When it expires, the float is hidden and the
	 * order dialog opens.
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
		@Override
		public void onFinish() {
			// Shares the floatView of the enclosing activity. Finishing hides the float even if it
			// was opened from elsewhere.
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4999 ms shows 4 and the last second shows 0.
			countdownText.setText(millisUntilFinished/1000+getResources().getString(R.string.float_option));
		}
	}

	/**
	 * Opens the order dialog as soon as the float is tapped, without waiting for the countdown.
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
			// The timer is cancelled first so that onFinish does not open the order dialog a
			// second time.
			timer.cancel();
			floatView.setVisibility(View.GONE);
			authCallback.showOrderDialog(authBean, 1, null);
		}
	}

	public static final int REQUEST_CODE = 103;
	public static boolean DEBUG = false;
	private static final int	RETRY_LIMIT = 4;
	private static final int AUCTION_DELAY_MS = 1600;
	private static final float PLAYER_ASPECT_RATIO = 0.38f;
	private static final int MSG_REQUEST_SHARE = 111;
	private static final int MSG_TOGGLE_SHARE = 112;
	private static final int MSG_RELOAD_PANEL = 113;
	private static final int MSG_SHARE_FAILED = 114;
	protected static final int MSG_OPEN_OPTIONS = 52;
	public final static int REQUEST_CODE2 = 102;
	public final static int REQUEST_PLAY = 101;

	public PopupWindow popupWindow;
	public PopupWindow sharePopup;
	private ShareHelper shareHelper;
	ImageView coverImage;
	ImageButton closeButton;
	private boolean lastFavoured;
	private RelativeLayout contentLayout;
	private RelativeLayout headerLayout;
	String siteFolderId;
	private BaseFragment interactFragment;
	private BaseFragment chatFragment;
	private BaseFragment commentFragment;
	private ViewPagerFragment pagerFragment;
	private BaseFragment gameFragment;
	private BaseFragment auctionFragment;
	private BaseFragment productFragment;
	private BaseFragment rankFragment;
	private BaseFragment giftFragment;
	private BaseFragment menuFragment;
	private ProxyBridge proxyBridge;
	private String pageUrl;
	private String pageTitle;
	private String pageParams;
	private MyWebView webView;
	private RelativeLayout webLayout;
	private ProgressBar webProgress;
	private ProgressBar loadingProgress;
	private ProgressBar refreshProgress;
	private RelativeLayout bottomLayout;
	Context context;
	private RadioGroup menuGroup;
	private RadioButton favourButton;
	private boolean isInBackground;
	private int orientationCode;
	private int lastOrientationDegrees;
	private int currentOrientation;
	private OrientationChangeListener orientationListener;
	VideoPlayerFragment playerFragment;
	private Bundle pageArgs;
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
	private AuthCountdownTimer countdownTimer;
	private PlayData playData;
	private ViewPagerFragment pagerFragmentSecondary;
	private String[] activityIds;
	private AuctionSuccessFragment auctionSuccessFragment;
	private Bundle tabArgs;
	private ArrayList<LiveScheduleInfo> scheduleList;
	private int currentScheduleIndex;
	private int lastScheduleIndex;
	private int scheduleRetryCount;
	private boolean isAuctionShowing;
	private boolean isGameShowing;
	Timer refreshTimer;
	AuthEventHandler authEventHandler;
	private Bundle liveArgs;
	private AuthBean authBean;
	private AlwaysMarqueeTextView marqueeText;
	private TextView moreChooseText;
	private AdView adView;
	private View adCoverView;
	private View adContainer;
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
	PlayerControl mediaPlayer;
	private Track currentTrack;
	private boolean isCoverShown;
	private LiveInteractActivity.SubscribeAction playerEventListener;
	private int clickCount;
	private InteractListener interactListener;
	private boolean isControlShown;
	private ShareResultReceiver shareReceiver;
	private boolean isGifShown;
	private GifImageView loadingGif;
	private boolean isGifPlaying;
	private ImageView gifCover;
	private View gifLayout;
	private LiveInteractController interactController;
	private GifDrawable loadingDrawable;
	boolean isActivityResumed;
	private boolean hideOnResume;
	private DefaultJsBridge jsBridge;
	private BaseActivity.ActivityCallback activityCallback;
	private int pendingVolume;
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	public ViewPager viewPager;
	public String liveId;
	public AuctionActivityInfo.CommodityInfo commodity;
	public boolean isAuctionLive;
	protected String logTag = "LiveInteractActivity";
	public boolean isFavoured = false;
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	/**
	 * Distinguishes the first resume from later ones.
	 */
	private boolean isFirstResume = true;
	private boolean isTabInited = false;
	private boolean isAuthChecked = false;
	private boolean isDialogShowing = false;
	/**
	 * -1 means no tab has been selected yet.
	 */
	public int selectedTab = -1;
	private boolean canShowFloat = true;
	public String rankUrl = "http://203.0.113.10/game/sjm_rank.htm";
	public String rankUrlBackup = "http://203.0.113.10/game/sjm_rank.htm";
	public String totalRankUrl = "http://203.0.113.10/game/sjm_zrank.htm";
	private boolean hasWebPage = false;
	private boolean isPlayerPrepared = false;
	private long lastClickTime = 0L;
	private long lastRefreshTime = 0L;
	private int checkedMenuId = R.id.rbtn_menu_interact;
	private LiveRequestApi liveApi = new LiveRequestApi();
	private PopupWindow configPopup = null;
	private OrderChoicePopup floatingDialog = null;
	/**
	 * A boxed Boolean, so comparisons must use its value rather than identity.
	 */
	private Boolean isShareShown = false;
	public DisplayMode displayMode = DisplayMode.NORMAL;
	boolean autoPlayPortrait = true;
	public boolean autoPlay = true;
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	public boolean isPlayerReady = false;
	public boolean autoPlayNext = true;
	public boolean isActive = true;
	private boolean openNewsTab = false;
	private boolean openChatTab = false;
	private final int TAB_GAME;
	private final int TAB_CHAT;
	private final int TAB_RANK;
	private final int TAB_INFO;
	private final int TAB_GIFT;
	public String currentPid;
	View.OnLongClickListener playerLongClickListener;
	private boolean pendingReload;
	private ScheduleMonitor.OnScheduleChangeListener scheduleChangeListener;
	public String shareTitle;
	public String shareDesc;
	public String shareUrl;
	private boolean isShareRequesting;
	private LoadingDialog loadingDialog;
	private boolean isLoginShown;
	private boolean isFirstPlay;
	private boolean isFullScreen;
	DetailJumpCallback detailJumpCallback;
	LiveSwitchCallback liveSwitchCallback;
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
	private final int MSG_FAVOURITE_SUCCESS;
	private final int MSG_FAVOURITE_FAILED;
	private final int MSG_UNFAVOURITE_SUCCESS;
	private final int MSG_UNFAVOURITE_FAILED;
	private Handler uiHandler;
	private LiveInteractActivity.MessageHandler messageHandler;
	private final int MSG_TV_START;
	private final int MSG_TV_STOP;
	private final int MSG_TV_TIMEOUT;

	/**
	 * The final fields are assigned here rather than at declaration. TAB_GIFT is 5, and no tab
	 * index 4 is defined.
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
				CommonUtils.showPlayerInfo(playerFragment, LiveInteractActivity.this);
				// Returning false leaves the long click unconsumed, so other handlers on the view
				// still run.
				return false;
			}
		};
		pendingReload = false;
		scheduleChangeListener = new ScheduleMonitor.OnScheduleChangeListener() {
			@Override
			public void onScheduleChanged(LiveScheduleInfo info) {
				// A null schedule is ignored, and the previous URL and pid are kept.
				if (info != null) {
					buildLiveUrl(info.getStartTime(), info.getEndTime());
					currentPid = info.getPid();
					// The reload only applies when a web page is hosted. Otherwise only the URL
					// and pid are updated.
					if (hasWebPage && webView != null) {
						// In the background the web page is not reloaded. pendingReload records
						// that a reload is owed, so the new schedule can be picked up later.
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
				if (CommonUtils.checkNetwork(context) && bundle != null) {
					Intent intent = new Intent();
					intent.setClass(LiveInteractActivity.this, VideoDetailNewActivity.class);
					bundle.putBoolean("from_live_interactive", true);
					intent.putExtras(bundle);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.remove(playerFragment);
					// The height must be read before removeAllViews(). The old height is then set
					// as the minimum so the layout does not collapse while the detail screen
					// starts.
					int height = ((RelativeLayout) findViewById(R.id.live_interact_player_layout)).getHeight();
					((RelativeLayout) findViewById(R.id.live_interact_player_layout)).removeAllViews();
					((RelativeLayout) findViewById(R.id.live_interact_player_layout)).setMinimumHeight(height);
					// A commit on a destroyed fragment manager throws, so the removal is skipped
					// in that case. commitAllowingStateLoss is used because the activity finishes
					// right after.
					if (!getSupportFragmentManager().isDestroyed()) {
						transaction.commitAllowingStateLoss();
					}
					startActivity(intent);
					// This screen is finished, so returning from the detail screen does not land
					// back on a player that has been torn down.
					finish();
				}
			}
		};
		liveSwitchCallback = new LiveSwitchCallback() {
			@Override
			public void onLiveSwitch(Bundle bundle) {
				// Saves the favourite state of the outgoing channel before it is reset below.
				lastFavoured = isFavoured;
				clearCachedContent();
				if (liveArgs == null) {
					liveArgs = new Bundle();
				}
				// Clearing before putAll means no key from the previous channel survives the
				// switch.
				liveArgs.clear();
				liveArgs.putAll(bundle);
				// Accepts both the "liveId" and the "liveid" key. The camel-case key wins unless
				// it is null or empty.
				liveId = TextUtils.isEmpty(bundle.getString("liveId")) ? bundle.getString("liveid") : bundle.getString("liveId");
				// A new channel starts as not favoured. The tab icon and text colour are reset to
				// match.
				if (isFavoured) {
					isFavoured = false;
					Drawable drawable = context.getResources().getDrawable(R.drawable.live_favour_tab);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					favourButton.setCompoundDrawables(null, drawable, null, null);
					favourButton.setTextColor(context.getResources().getColor(R.color.black));
				}
				AppConfig.isLiveSwitched = true;
				siteFolderId = bundle.getString("siteFolderId");
				// ptype is copied into pageArgs only when both exist, so a missing ptype leaves
				// the old value in place.
				if (pageArgs != null && bundle.getString("ptype") != null) {
					pageArgs.putString("ptype", bundle.getString("ptype"));
				}
				// A ptype of "3" takes the play-auth path and clears currentPid. Any other ptype,
				// including null, goes through live auth.
				if ("3".equalsIgnoreCase(bundle.getString("ptype"))) {
					refreshFragments();
					requestPlayAuth(liveArgs);
					currentPid = "";
				} else {
					requestLiveAuth(liveArgs);
				}
			}
		};
		// Codes 0 and 1 store the bundle in tabArgs before checking the tab, so the tab can read
		// it. Code 2 hides all player controls, and code 3 shows the control layout again.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
					case 0:
						// message.obj must be a Bundle or the cast throws.
						tabArgs = (Bundle) message.obj;
						openNewsTab = true;
						newsButton.setChecked(true);
						break;
					case 1:
						tabArgs = (Bundle) message.obj;
						openChatTab = true;
						chatButton.setChecked(true);
						break;
					case 2:
						if (playerFragment != null) {
							playerFragment.hideControlBar();
						}
						controlLayout.setVisibility(View.GONE);
						tipView.setVisibility(View.GONE);
						closeButton.setVisibility(View.GONE);
						isControlShown = false;
						break;
					case 3:
						controlLayout.setVisibility(View.VISIBLE);
						break;
					case 4:
						setupWebView();
						break;
					case 5:
						// Exceptions from showing the bind-phone dialog are only printed, so the
						// handler keeps running.
						try {
							showBindPhoneDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MSG_OPEN_OPTIONS:
						reloadWebPage();
						break;
					case MSG_REQUEST_SHARE:
						// A share request is dropped while the share popup is already open. This
						// prevents stacked popups and duplicate reports.
						if (sharePopup != null && sharePopup.isShowing()) {
							return;
						}
						// Any running share executor is shut down and dropped before a new request
						// starts, so results from an older request are not used.
						if (shareExecutor != null && !shareExecutor.isShutdown()) {
							shareExecutor.shutdown();
							shareExecutor = null;
						}
						isShareRequesting = true;
						new AuthEventReporter().report(151);
						showProgressDialog(context, "");
						initPlayState();
						break;
					case MSG_TOGGLE_SHARE:
						// This code toggles the share helper. It dismisses when showing, otherwise
						// it shares. The action report is added in both cases.
						if (shareHelper != null && shareHelper.popupWindow != null && shareHelper.isShowing()) {
							shareHelper.dismiss();
						} else {
							shareCurrentContent();
						}
						ActionReport report = new ActionReport(57, null);
						ActionReportManager.getInstance().getReports().add(report);
						break;
					case MSG_RELOAD_PANEL:
						reloadPanel();
						break;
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
		// These values must stay equal to the literal case labels in uiHandler.
		MSG_FAVOURITE_SUCCESS = 10001;
		MSG_FAVOURITE_FAILED = 10002;
		MSG_UNFAVOURITE_SUCCESS = 10003;
		MSG_UNFAVOURITE_FAILED = 10004;
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
					// These case labels are literals, so they do not follow the MSG_* fields. The
					// fields are assigned the same numbers below, and changing a field alone will
					// not change this switch.
					case 1007:
						// The TV player is closed only when TV playback is active and a player
						// exists. Otherwise the message has no effect.
						if (isTVPlaying() && mediaPlayer != null) {
							setOverlayVisibility(View.GONE);
							mediaPlayer.close();
						}
						break;
					case 10001:
						// message.obj must be non-null or toString() throws. An empty obj
						// suppresses the toast, but the favourite status is still updated.
						if (!TextUtils.isEmpty(message.obj.toString())) {
							ToastUtils.showText(LiveInteractActivity.this, "\u6536\u85cf\u6210\u529f");
						}
						FavoriteStatus.getInstance().setFavorited(true);
						break;
					case 10002:
						// For failures the toast text comes from message.obj, which must not be
						// null.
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
		messageHandler = new LiveInteractActivity.MessageHandler();
		// 1007 here is the literal handled as the timeout case in uiHandler.
		MSG_TV_START = 1005;
		MSG_TV_STOP = 1006;
		MSG_TV_TIMEOUT = 1007;
	}

	public TabPageIndicator getTabIndicator() {
		return tabIndicator;
	}
}
