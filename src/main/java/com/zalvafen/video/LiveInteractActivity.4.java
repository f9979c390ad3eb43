/*
 * A live-stream screen that puts a video player fragment above a tabbed interaction area and
 * switches the tabs between normal, auction and game display modes. Launch extras in arguments
 * supply liveId, siteFolderId and channelName. setupTabs binds an AsyncAdapter to the ViewPager
 * and TabPageIndicator, and showAuctionInfo uses the auction data to update, rebuild or reset
 * those tabs. createPlayerFragment adds one player fragment tagged "B" and wires listeners that
 * step through scheduleList when playback asks for the next content id. displayMode, adapter, tabs
 * and playingIndex are shared by these paths, and initViews and initLayout must run first because
 * later methods use the views and context they assign.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.mediaplayer.MediaPlayerListener;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.callback.CacheLoader;
import com.zalvafen.video.callback.TitleListener;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.AdView;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DanmakuPresenter;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.TabPageIndicator;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Handles radio-group checks, clicks, player, ad, danmaku and title callbacks for the screen
 * itself, so many views and the player fragment are passed this activity as their listener.
 */
public class LiveInteractActivity extends VideoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, FavoriteCallback, MediaPlayerListener, ProxyBridge.TVStateListener, TitleListener, AdView.OnAdCloseListener, AdView.OnAdFinishListener, DanmakuPresenter.DanmakuListener, Comparator {

	public static final int CODE_102 = 102;
	public static final int CODE_101 = 101;

	private ShareHelper mediaController;

	ImageView coverImage;

	ImageButton closeButton;

	private RelativeLayout contentLayout;
	private RelativeLayout commentLayout;

	String siteFolderId;
	private String pageUrl;
	private MyWebView webView;
	private RelativeLayout loadingLayout;
	private ProgressBar loadingBar;
	private ProgressBar pageProgress;
	private ProgressBar sliderProgress;
	private RelativeLayout bottomLayout;

 	Context context;

	private RadioGroup menuGroup;
	private RadioButton favourButton;

	private boolean isLandscape;
	private int currentOrientation;
	/**
	 * Set only by initOrientation: 0 when the configuration is landscape and 1 when it is
	 * portrait, alongside isLandscape and currentOrientation.
	 */
	private int orientationCode;
	private OrientationChangeListener orientationListener;

	VideoPlayerFragment playerFragment;

	// Launch extras of this activity
	private Bundle arguments;
	private AsyncAdapter adapter;
	private TabPageIndicator tabIndicator;
	private String auctionId;
	private String lotteryId;
	private String activityId;
	private String channelName;
	private String extraInfo;
	public TextView tipView;
	private TextView floatDesc;
	/**
	 * Schedule items for the live channel; playingIndex points at the one playing now and is
	 * advanced by the player's content-id listener.
	 */
	private ArrayList<LiveScheduleInfo> scheduleList;
	private int playingIndex;
	/**
	 * Set to true when the last schedule item has finished and the next day's schedule has been
	 * requested.
	 */
	private boolean needsFirstPlay;
	private AlwaysMarqueeTextView marqueeText;
	private TextView moreChooseText;
	private RelativeLayout adContainer;
	private RadioGroup auctionModeGroup;
	private RadioButton rulesButton;
	private RadioButton productButton;
	private RadioButton gameButton;
	private RadioGroup gameMenuGroup;
	private RelativeLayout floatView;
	private TextView floatTitle;
	private Button floatButton;
	public RelativeLayout playerLayout;
	/**
	 * Mirrors the pause state reported by the audio control panel.
	 */
	private boolean isCoverShown;
	private boolean firstPlay;
	private GifImageView loadingGif;
	private ImageView backButton;
	private View rootView;
	private AudioControlPanel audioPanel;
	private GifDrawable loadingDrawable;
	boolean isActivityResumed;
	private BaseActivity.NetworkListener activityListener;
	public ViewPager viewPager;
	public String liveId;
	public boolean isActive;
	protected String logTag = "LiveInteractActivity";
    public boolean hasLoaded = false;
	/**
	 * The full tab set; refreshTabs and showAuctionInfo build the adapter's tab list from it.
	 */
	private ArrayList<LiveInteractTab> tabs = new ArrayList<>();
	public int selectedPosition = -1;
	/**
	 * The first player fragment created gets null arguments; the flag is then cleared so later
	 * fragments receive the bundle.
	 */
	private boolean autoPlay = true;
	/**
	 * When true, moving to the next schedule item reloads pageUrl in the web view.
	 */
	private boolean hasJsCallback = false;
	/**
	 * Drives which tabs are built: GAME keeps only the game tab and hides the indicator.
	 */
	public DisplayMode displayMode = DisplayMode.NORMAL;
    public boolean isPlayerReady = false;
	public boolean isFirstLoad = true;
    public String liveLockLookTime;

	View.OnLongClickListener longClickListener;

	public String customTitle;
	/**
	 * Read once by the network listener: when the loading gif is showing, it triggers one play
	 * call and is then cleared.
	 */
	private boolean playOnReconnect;
	CacheLoader cacheLoader;

	/**
	 * Pair of callbacks fired when a PlayerControl becomes available and when it is released.
	 */
	public interface PlayerControlCallback {
		void onPlayerControlReady(PlayerControl control);

		void onPlayerControlReleased(PlayerControl control);
	}

    /**
     * Chosen in showAuctionInfo from the auction data; refreshTabs and setupTabs use it to choose
     * and show tabs.
     */
    public enum DisplayMode {
        NORMAL,
        AUCTION,
        GAME,
        GONE
	}

	/**
	 * Counts down to an automatic order dialog. It is an inner class because it hides the
	 * activity's floatView and reads its resources when it finishes or ticks.
	 */
	class AuthCountdownTimer extends CountDownTimer {

		private AuthBean bean;
		private PayAuthManager manager;
		private TextView tv;

		/**
		 * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
		 *                          until the countdown is done and {@link #onFinish()} is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public AuthCountdownTimer(long millisInFuture, long countDownInterval, AuthBean bean, PayAuthManager manager, TextView aTV) {
			super(millisInFuture, countDownInterval);
			this.bean = bean;
			this.manager = manager;
			this.tv = aTV;
		}

		@Override
		public void onFinish() {
			floatView.setVisibility(View.GONE);
			manager.showOrderDialog(bean, 1, null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 4500 ms left shows "4" followed by the
			// float_option string.
			tv.setText(millisUntilFinished / 1000L + getResources().getString(com.zalvafen.video.R.string.float_option));
		}
	}

	/**
	 * Lets the user open the order dialog before the countdown ends.
	 */
	private class AuthClickListener implements View.OnClickListener {

		private AuthBean bean;
		private PayAuthManager manager;
		private AuthCountdownTimer countdownTimer;

		public AuthClickListener(AuthBean bean, PayAuthManager manager, AuthCountdownTimer countdownTimer) {
			this.bean = bean;
			this.manager = manager;
			this.countdownTimer = countdownTimer;
		}

		@Override
		public void onClick(View arg0) {
			// Cancelling first keeps the timer's onFinish from hiding the view again and opening a
			// second order dialog.
			countdownTimer.cancel();
			floatView.setVisibility(View.GONE);
			manager.showOrderDialog(bean, 1, null);
		}
	}

	/**
	 * Does nothing until setupTabs has looked up tabIndicator.
	 */
	public void updateTab(int index, String title) {
		if (tabIndicator != null) {
			tabIndicator.setTabTitle(index, title);
		}
	}

	/**
	 * Removes the player fragment and empties its container before the base refresh runs; nothing
	 * happens when no player fragment exists.
	 */
	@Override
	public void onDataRefresh() {
		if (playerFragment != null) {
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.remove(playerFragment);
			// Height is read before removeAllViews so the empty container keeps its size as a
			// minimum and the layout below it does not jump.
			int minHeight = ((RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_player_layout)).getHeight();
			((RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_player_layout)).removeAllViews();
			((RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_player_layout)).setMinimumHeight(minHeight);

			// commitAllowingStateLoss lets the removal go through even after state has been saved,
			// but a destroyed manager is skipped.
			if (!this.getSupportFragmentManager().isDestroyed()) {
				transaction.commitAllowingStateLoss();
			}
			super.onDataRefresh();
		}
	}

	/**
	 * Looks up every view used by the other methods and routes the three radio groups and the game
	 * button back to this activity, so it must run after the content view is set.
	 */
	private void initViews() {
		adContainer = (RelativeLayout) findViewById(com.zalvafen.video.R.id.rl_ad);
		marqueeText = (AlwaysMarqueeTextView) findViewById(com.zalvafen.video.R.id.tv_price);
		moreChooseText = (TextView) findViewById(com.zalvafen.video.R.id.tv_more_choose);

		contentLayout = (RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_content);

		commentLayout = (RelativeLayout) findViewById(com.zalvafen.video.R.id.live_interact_comment);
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

        // The pause gif comes from assets; if it cannot be opened the error is only printed and
        // loadingGif keeps no drawable from here.
        try {
            loadingDrawable = new GifDrawable(this.getResources().getAssets().open("img_audio_pause_bg.gif"));
            loadingGif.setImageDrawable(loadingDrawable);
		} catch (IOException e) {
			e.printStackTrace();
		}

		audioPanel = new AudioControlPanel();
		audioPanel.init(this, rootView);
		audioPanel.setPanelListener(new AudioControlPanel.PanelListener() {
			@Override
			public void onPlayPauseRequested(boolean isPause) {
				isCoverShown = isPause;
			}

			@Override
			public void onNearEnd() {
                // Near the end of audio playback, the activity is marked resumed and the fragment
                // is told playback completed.
                isActivityResumed = true;
				if (playerFragment != null) {
					playerFragment.onPlaybackComplete();
				}
			}
		});
	}

	/**
	 * Orientations other than landscape or portrait leave the three orientation fields at their
	 * defaults. The sensor listener is enabled only when the device can report orientation.
	 */
	private void initOrientation() {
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
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		} else {
			LogUtil.info(logTag, "Can't Detect Orientation!");
        }
    }

	private void initLayout() {
        // createPlayerFragment casts context to FragmentActivity, so this assignment must happen
        // before the player fragment is created.
        context = this;
		clearPendingState();
		if (!TextUtils.isEmpty(getLiveType())) {
			setOverlayVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
		}
		NetworkUtil.showMobileWarning(context, 2);
	}

    /**
     * Reads the live id from the first key found, in the order "liveid", "liveId", "contentId"; a
     * bundle holding both "liveId" and "contentId" yields the "liveId" value. channelName is null
     * when "freeliveId" is missing.
     */
    private void loadArgList() {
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
					FreeLiveChannel channel = (FreeLiveChannel) AppState.getInstance().getFreeLiveMap().get(liveId);
					if (channel != null)
						str = channel.getTitle();
				}
				if (!TextUtils.isEmpty(str)) {
					// The title is written back into the launch bundle, so later readers of
					// arguments see it as if it had been passed in.
					bundle.putString("title", str);
				}
			}
        }
    }

	/**
	 * Drops the old adapter and builds a new one from the tabs, resetting their status to PENDING.
	 */
	public void refreshTabs() {
		LogUtil.debug(logTag, "LiveInteractActivity creatInteractContentFragment()");
		if (adapter != null) {
			adapter.release();
			adapter.items.clear();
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
		// An empty list, as in GAME mode with no type-24 tab or outside GAME mode, falls back to
		// the full tab set.
		setupTabs(list.size() <= 0 ? tabs : list);
	}

	/**
	 * Chooses a display mode for the auction item at index and then updates, rebuilds or resets
	 * the tabs to match it.
	 */
	public void showAuctionInfo(BaseEntity<List<AuctionActivityInfo>> entity, int index) {
        notifyPlayState(2);
		AuctionActivityInfo activityInfo = entity.getInfo().get(index);
		DisplayMode mode = DisplayMode.AUCTION;
		// && binds tighter than ||, so AUCTION is kept for play type 0 or for play type 2 before
		// its pre-time. Otherwise type 9 gives GAME; for example, play type 1 with type 9 gives
		// GAME, and play type 1 with type 5 stays AUCTION.
		if (activityInfo.getPlayType() == 2 && TimeUtils.parseTime(activityInfo.getServerTime()) - TimeUtils.parseToMillis(activityInfo.getExt().getPreTime()) < 0L || activityInfo.getPlayType() == 0) {
			mode = DisplayMode.AUCTION;
		} else if (activityInfo.getType() == 9) {
			mode = DisplayMode.GAME;
		}

		// Same mode with a live adapter: the new entity is pushed in place, stamped with the
		// current time.
		if (mode == displayMode && this.adapter != null) {
			this.adapter.updateEntity(entity, System.currentTimeMillis());
		} else if (mode != displayMode && mode == DisplayMode.GAME && this.adapter != null) {
			setDisplayMode(mode);
			this.adapter.release();
			this.adapter.items.clear();
			this.adapter = null;

			ArrayList<LiveInteractTab> tabs = new ArrayList<>();
			LiveInteractTab tab = this.tabs.get(0);
			if (tab != null) {
				tab.setStatus(LiveInteractTab.Status.RUNNING);
				tabs.add(this.tabs.get(0));
			}
			setupTabs(tabs);
			this.adapter.updateEntity(entity, System.currentTimeMillis());
		} else {
			setDisplayMode(mode);
			displayMode = mode;
			refreshTabs();
		}
	}

	/**
	 * Replaces the adapter and rebinds the indicator to the pager; it needs initViews to have set
	 * viewPager.
	 */
	private void setupTabs(final ArrayList<LiveInteractTab> tabList) {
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
				// Outside NORMAL mode, selecting a type-1 tab triggers a refresh only while the
				// adapter still has no data; adapter is the field's value at selection time.
				if (tabList.get(i).getType() == 1
						&& displayMode != DisplayMode.NORMAL && !adapter.hasData) {
					adapter.refresh();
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
		// The indicator is hidden for a single tab whose name is one space, or in GAME mode.
		if (tabList.size() == 1 && tabList.get(0) != null && tabList.get(0).getName().equals(" ")
				|| displayMode == DisplayMode.GAME) {
			tabIndicator.setVisibility(View.GONE);
		} else {
			tabIndicator.setVisibility(View.VISIBLE);
		}
		tabIndicator.notifyDataSetChanged();
	}

	/**
	 * Creates the player fragment, hooks up its callbacks and adds it under tag "B" in the player
	 * container.
	 */
	private void createPlayerFragment(Bundle bundle) {
		LogUtil.debug(logTag, "LiveInteractActivity creatVideoFragment()");
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

		// Do not add a second player fragment
		if ((VideoPlayerFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("B") != null) {
			return;
		}

		playerFragment = VideoPlayerFragment.newInstance();

		playerFragment.setPlayerCallback(this);
		playerFragment.setDanmakuFilter(this);
		if (autoPlay) {
			playerFragment.setArguments(null);
			autoPlay = false;
		} else {
			playerFragment.setArguments(bundle);
		}
		playerFragment.setWidthScale(0.38F);
		playerFragment.setLandscape(isLandscape);
		playerFragment.setTryLookEnabled(true);
		playerFragment.setLongClickListener(longClickListener);
		playerFragment.setContentIdSelectListener(new VideoPlayerFragment.ContentIdSelectListener() {
			@Override
			public boolean onContentIdSelected(String contentId) {
				// With items left, playingIndex moves forward and that item is opened and played.
				// When the index is at the last item, for example index 2 of 3, the schedule is
				// reloaded one day later, using the first item's start and end times. The listener
				// returns false in every case.
				if (LiveInteractActivity.this.scheduleList != null && LiveInteractActivity.this.scheduleList.size() > 0) {
					if (LiveInteractActivity.this.playingIndex < LiveInteractActivity.this.scheduleList.size() - 1) {
						LiveInteractActivity.this.playingIndex++;
						LiveScheduleInfo schedule = LiveInteractActivity.this.scheduleList.get(LiveInteractActivity.this.playingIndex);
						Bundle data = new Bundle();
						data.putString("startTime", schedule.getStartTime());
						data.putString("endTime", schedule.getEndTime());
						// The schedule list is marked with the new item's start and end times
						// before the item is read again and opened.
						markLiveSchedules(LiveInteractActivity.this.scheduleList, data);
						schedule = LiveInteractActivity.this.scheduleList.get(LiveInteractActivity.this.playingIndex);
						if (schedule != null && schedule.getTitle() != null)
							customTitle = schedule.getTitle();
						firstPlay = true;
						openScheduleItem(schedule);
						buildLiveUrl(schedule.getStartTime(), schedule.getEndTime());
                        // With a JavaScript callback registered, the page reloads pageUrl for the
                        // new item.
                        if (LiveInteractActivity.this.hasJsCallback) {
							LiveInteractActivity.this.webView.loadUrl(LiveInteractActivity.this.pageUrl);
						}
					} else {
						// Last item reached: load the next day's schedule
						Bundle data1 = new Bundle();
						data1.putString("startTime", TimeUtils.addDays(LiveInteractActivity.this.scheduleList.get(0).getStartTime(), 1));
						data1.putString("endTime", TimeUtils.addDays(LiveInteractActivity.this.scheduleList.get(0).getEndTime(), 1));
						loadSchedule(data1);
						// needsFirstPlay marks that playback should start once the next day's
						// schedule arrives.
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
				// While the loading gif is hidden and nothing is playing, a tap toggles the player
				// popups in either branch. Otherwise it flips the back button's visibility and
				// dismisses all popups. Returning false leaves the click to the fragment.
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
					// Focus changes toggle the popups whether focus is gained or lost.
					playerFragment.togglePopups();
				} else {
					playerFragment.togglePopups();
				}
				return false;
			}
		});

		// The tag "B" is the one checked above to prevent duplicate players.
		transaction.add(com.zalvafen.video.R.id.live_interact_player_layout, playerFragment, "B");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (!this.getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Makes the activity handle taps on tipView and builds the network-available listener for the
	 * player.
	 */
	private void bindListeners() {
		tipView.setOnClickListener(this);
		activityListener = new BaseActivity.NetworkListener() {
			@Override
			public void onNetworkAvailable() {
				if (playerFragment != null) {
                    // A hidden loading gif means the player itself stalled, so playback is
                    // retried; otherwise the media player is played only if playOnReconnect was
                    // set, and the flag is cleared so this happens once.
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
}
