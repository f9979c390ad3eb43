/*
 * Shows one home-page tab as a pull-to-refresh list of mixed-style rows that MultiStyleAdapter
 * builds from the "data" array of a JSON reply. When the view is created, a JSON array handed in
 * through setCachedArray is bound at once and a refresh is started. Otherwise loading is shown
 * and, 100 ms later, loadFromCache reads the Volley cache entry for the tab path, renders it and
 * then requests fresh data. requestData, renderJson and bindData form the main path from network
 * reply to adapter and empty view. A Handler queues the header, search-bar and tip animations, and
 * scroll listeners pass offsets to host listeners and pause or resume the key visual.
 */
package com.zalvafen.video.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.net.DataRequest;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.coupon.CouponServiceImpl;
import com.zalvafen.net.search.SearchApiImpl;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.ComplexFilterActivity;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.ListenTvActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.MultyLiveSelectActivity;
import com.zalvafen.video.OffLineActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.VipCouponsActivity;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.beans.CouponInfo;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.HotWordInfo;
import com.zalvafen.video.beans.QueryAttendActivityBean;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.JsonPath;
import com.zalvafen.video.beans.staticbean.StaticData;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.StaticDataDao;
import com.zalvafen.video.fragment.view.ItemKvView;
import com.zalvafen.video.fragment.view.grid.MultiStyleAdapter;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.video.view.widget.AutoScrollManager;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.ProcessMoveLayout;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation turns off lint's warning for the anonymous Handler subclass in uiHandler, which
 * refers to this fragment while its messages wait in the queue.
 */
@SuppressLint("HandlerLeak")
public class HomeListViewScrollFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		StateViewManager.ClickCallback {
	private final String TAG = HomeListViewScrollFragment.class.getSimpleName();
	private MultiStyleAdapter adapter;
	/**
	 * requestData resets offset and itemCount to 0 on every load, and renderJson then sets
	 * itemCount to the length of the bound "data" array.
	 */
	private int offset = 0;
	private int itemCount = 0;
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private TextView vipTicketUseText;
	private RecommendData recommendData;
	/**
	 * Set by the host through setTabs. initViews and onClick read the entry at getIndex(), or at
	 * position 0 when getIndex() returns -1.
	 */
	private List<? extends BasicLiveInteractTab> tabs;
	private String menuTitle;

	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms. The int product fits, so no overflow happens before it is
	 * widened to long.
	 */
	private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;
	private List<JsonPath> jsonPaths = new ArrayList<JsonPath>();
	private VideoApi dataLoader = new VideoApiImpl();

	/**
	 * scheduleHuanLeSongHide posts the tip-hide message this many milliseconds (10 s) after a tip
	 * is shown.
	 */
	private static final int HIDE_DELAY_MS = 10 * 1000;
	private static final int MSG_HIDE_HUANLESONG_TIP = 0x64;
	/**
	 * The content-header and search-bar codes run from 1001 to 1005. The handler also uses
	 * MSG_SHOW_CONTENT_HEADER + 10 (1011), which matches none of them and is not 100 either.
	 */
	private static final int MSG_SHOW_CONTENT_HEADER = 0x3e9;
	private static final int MSG_HIDE_CONTENT_HEADER = 0x3ea;
	private static final int MSG_SHOW_SEARCH_BAR = 0x3eb;
	private static final int MSG_HIDE_SEARCH_BAR = 0x3ec;
	private static final int MSG_REFRESH_COMPLETE = 0x3ed;

	/**
	 * Passed to reportStartDuration, whose switch handles only SOURCE_CACHE and SOURCE_NETWORK.
	 * Any other value records nothing.
	 */
	public static final int SOURCE_CACHE = 1;
	public static final int SOURCE_NETWORK = 2;
	public static final int SOURCE_LOCAL = 3;
	/**
	 * In initViews a tab with class id 999 or area type 130 hides every category entry, and class
	 * id 200 shows the two live-channel entries instead of the all-categories entry.
	 */
	private final static int CLASS_ID_SPECIAL = 999;
	private final static int CLASS_ID_LIVE_PAIR = 200;
	private final static int AREA_TYPE_SPECIAL = 130;

	private String channelId;
	/**
	 * requestData computes its request tag part as (tabIndex + 1) * 1000, so the default -1 gives
	 * 0 and index 0 gives 1000.
	 */
	private int tabIndex = -1;
	private LinearLayout vipTicketLayout;
	private TextView vipTicketTipText;
	private ImageView vipTicketCloseButton;
	private RelativeLayout huanLeSongLayout;
	/**
	 * Set in initViews from the tab height minus the title height and a 4 dp margin. Top padding
	 * and the first content shift both use it.
	 */
	private int translationHeight;

	/**
	 * Height of the tip panel. It is measured when the panel is shown and set to 0 when it is
	 * hidden, so the top padding grows and shrinks with it.
	 */
	private int huanLeSongHeight;
	private View huanLeSongCancelView;
	private TextView huanLeSongLoginText;
	private TextView huanLeSongRegisterText;
	/**
	 * useTopPadding and loadingPage are set by the host before the view is created. They pick the
	 * padding, search-bar and scroll-listener branch at the end of initViews.
	 */
	private boolean useTopPadding;
	private boolean loadingPage;
	private RelativeLayout contentLayout;
	private View paddingView;
	private View paddingBottomView;
	private LinearLayout searchLayout;
	private RelativeLayout searchInputLayout;
	private RelativeLayout allSearchLayout;
	private RelativeLayout liveFirstLayout;
	private RelativeLayout liveSecondLayout;
	private RelativeLayout activityLayout;
	private TextView searchInputText;
	private MyImageView keywordLogo;
	private TextView allSearchText;
	private TextView liveFirstText;
	private TextView liveSecondText;
	private LinearLayout musicButton;
	private LinearLayout leftButton;
	private LinearLayout rightButton;
	private View foundTitleLayout, foundSearchButton;
	private TextView homeTitleText;

	private Context appContext;
	/**
	 * An array handed in before onCreateView. When present, it is bound at once instead of waiting
	 * for the delayed cache read.
	 */
	private JSONArray cachedArray;
	private UserApi activityService = new ApiServiceImpl();
	/**
	 * Both start true and guard the show and hide animations, so each animation runs only when the
	 * state really changes.
	 */
	private boolean searchBarVisible = true;
	private boolean contentHeaderShown = true;

	/**
	 * Built with the no-argument constructor, so messages are handled on the Looper of the thread
	 * that creates the fragment. Animation requests from scroll and move callbacks are queued here
	 * so they can be delayed or cancelled by code.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_HIDE_CONTENT_HEADER:
				hideContentHeader();
				break;
			case MSG_HIDE_HUANLESONG_TIP:
				hideHuanLeSongLayout();
				break;
			case MSG_SHOW_CONTENT_HEADER:
				// paddingScrollListener disables pull-to-refresh before it sends this message. The
				// mode is restored 300 ms later, which matches the 300 ms header and search-bar
				// animations started on the next lines.
				sendEmptyMessageDelayed(MSG_SHOW_CONTENT_HEADER + 10, 300);
				showContentHeader();
				showSearchBar();
				break;
			case MSG_HIDE_SEARCH_BAR:
				hideSearchBar();
				break;
			case MSG_SHOW_SEARCH_BAR:
				showSearchBar();
				break;
			case MSG_REFRESH_COMPLETE:
				// Ends the pull-to-refresh header animation when this code is sent.
				pullToRefreshList.onRefreshComplete();
				break;
			// 标题栏恢复后重新允许下拉刷新
			case MSG_SHOW_CONTENT_HEADER + 10:
				pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			}
		}
	};
	/**
	 * cacheLoaded is set before loading, so later calls to scheduleDelayedLoad and
	 * cancelDelayedLoad do nothing once the cache read has started.
	 */
	private Runnable cacheLoadTask = new Runnable() {
		@Override
		public void run() {
			cacheLoaded = true;
			loadFromCache();
		}
	};
	boolean cacheLoaded = false;
	/**
	 * Cleared by the first request or the first cached bind. doClick passes its current value to
	 * requestData, where it becomes the silent flag of showErrorState and suppresses the error
	 * toast on the first attempt.
	 */
	private boolean firstLoad = true;
	private boolean titleVisible = true;
	/**
	 * visibleToUser and hidden feed the VisibilityChecker that bindData gives the adapter. The key
	 * visual counts as visible only when the page is visible, not hidden and near the top.
	 */
	private boolean visibleToUser = true;
	private boolean hidden = false;
	View rootView;
	/**
	 * Read once in initViews. It must be set before the view is created for the tip checks in
	 * showHuanLeSongTip to run.
	 */
	public boolean showHuanLeSong = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.visibleToUser = isVisibleToUser;
		LogUtil.debug("-------->setUserVisibleHint  isVisibleToUser  ", isVisibleToUser
				+ "");
		// scrollY holds the first visible position from scrollListener and starts at -1. The key
		// visual is therefore switched only while row 0 or 1 is at the top; further down it keeps
		// what the scroll listener set.
		if (adapter != null && scrollY <= 1) {
			adapter.setKvHidden(!isVisibleToUser);
		}
	}

	public void handleHiddenChanged(boolean hidden) {
		LogUtil.debug("-------->onHiddenChanged  hidden  ", hidden + "");
		this.hidden = hidden;
		// Same rule as setUserVisibleHint: hidden pages stop the key visual, but only while the
		// list is near its top.
		if (adapter != null && scrollY <= 1) {
			adapter.setKvHidden(hidden);
		}
	}

	public void cancelDelayedLoad() {
		// Once the cache task has run, there is nothing left to cancel, so the check avoids
		// touching the queue.
		if (!cacheLoaded) {
			uiHandler.removeCallbacks(cacheLoadTask);
		}
	}

	public void scheduleDelayedLoad() {
		if (!cacheLoaded) {
			// Removing before posting leaves at most one pending task. Repeated calls push the
			// start 100 ms past the last call instead of queuing several reads.
			uiHandler.removeCallbacks(cacheLoadTask);
			uiHandler.postDelayed(cacheLoadTask, 100);
		}
	}

	public void setTabIndex(int position) {
		this.tabIndex = position;
	}

	/** The pager came to rest: the key visual scrolls again while the list is near its top. */
	public void resumeAutoScroll() {
		if (adapter != null && scrollY <= 1) {
			adapter.setKvHidden(false);
		}
	}

	/** The pager is being dragged: the key visual stops scrolling. */
	public void pauseAutoScroll() {
		// Unlike resumeAutoScroll this ignores the scroll position, so dragging the pager stops
		// the key visual wherever the list is.
		if (adapter != null) {
			adapter.setKvHidden(true);
		}
	}

	/** Back to the first row of the list (a second tap on the home tab). */
	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.debug(TAG, getTitle() + "  the start time :" + System.currentTimeMillis());
		// The root view is inflated once and kept across view re-creation. initViews still runs
		// every time, so views are looked up and listeners set again on the kept hierarchy.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_view_layout, container, false);
		}
		// appContext must be set before initViews, which uses it for the VIP flow text, the click
		// handlers and loadRefreshBackground.
		appContext = StateViewManager.getInstance().getContext();
		setRootView(rootView);
		initViews(rootView, inflater);
		// With a handed-in array the list shows at once, the time counts as a cache start, and the
		// refreshing header is shown while fresh data is expected.
		if (cachedArray != null) {
			bindData(cachedArray);
			hideLoading();
			showContent();
			reportStartDuration(getTitle(), SOURCE_CACHE);
			if (firstLoad) {
				firstLoad = false;
			}
			pullToRefreshList.setShowViewWhileRefreshing(true);
			pullToRefreshList.setRefreshing(true);
		} else {
			// Without cached data the start time is taken now, so reportStartDuration measures up
			// to the first render. The cache read is deferred 100 ms with the same
			// remove-then-post pattern as scheduleDelayedLoad.
			startTime = System.currentTimeMillis();
			hideError();
			showLoading();
			uiHandler.removeCallbacks(cacheLoadTask);
			uiHandler.postDelayed(cacheLoadTask, 100);
		}

		if (adapter != null) {
			// The adapter gets 2 here and in onResume, 1 in onPause and 3 in onDestroy.
			adapter.onPageSelected(2);
			adapter.refreshClientView();
		}
		// 去掉推荐列表的缓存数据
		if (!TextUtils.isEmpty(PreferencesUtils.getCachedValue(getContext()))) {
			PreferencesUtils.saveCachedValue(getContext(), null);
		}
		return rootView;
	}

	private long startTime = 0;
	private boolean startTimeSet = false;

	/**
	 * Marks that the next network render should report its duration even when the request was not
	 * forced. The flag is cleared after one report.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
		startTimeSet = true;
	}

	/**
	 * Records a start-duration event only when startTime is set and under 5000 ms have passed. For
	 * example, a start 1200 ms ago adds event 456 (cache) or 457 (network) with the value "1200"
	 * and the tab name as label. Slower starts and an unset startTime add nothing.
	 */
	private void reportStartDuration(String tabName, int source) {
		switch (source) {
		case SOURCE_CACHE:
			if (startTime > 0 && (System.currentTimeMillis() - startTime) < 5000) {
				ActionReport report = new ActionReport(456,
						String.valueOf(System.currentTimeMillis() - startTime), false);
				report.setLabel(tabName);
				ActionReportManager.getInstance().getActionReports().add(report);
			}
			break;
		case SOURCE_NETWORK:
			if (startTime > 0 && (System.currentTimeMillis() - startTime) < 5000) {
				ActionReport report = new ActionReport(457,
						String.valueOf(System.currentTimeMillis() - startTime), false);
				report.setLabel(tabName);
				ActionReportManager.getInstance().getActionReports().add(report);
			}
			break;
		}
	}

	/**
	 * Loads coupons with the arguments 1 and 20 and counts entries whose status is 1. For statuses
	 * 1, 0 and 1 the count is 2, which is formatted into the vip_ticket_tip string before the
	 * coupon banner is shown.
	 */
	public void queryVipCoupon() {
		LogUtil.debug(TAG, "queryVipCoupon()");
		new CouponServiceImpl().loadCouponPage(new RequestCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onRequestSuccess(int cmd, Object result) {
				handleCoupons(cmd, (ResponseInfo) result);
			}

			@Override
			public void onRequestFail(int cmd, Response result) {

			}

			public void handleCoupons(int cmd, ResponseInfo<List<CouponInfo>> info) {
				try {
					// A null reply or an empty list leaves the banner as it is. Any exception
					// while counting, such as a null status, is caught and only printed.
					if (info != null && info.getInfo() != null && info.getInfo().size() != 0) {
						int count = 0;
						// 遍历优惠券，找出有效优惠券
						for (Iterator<CouponInfo> iterator = info.getInfo().iterator(); iterator.hasNext();) {
							if (iterator.next().getStatus().intValue() == 1) {
								count += 1;
							}
						}
						if (count > 0) {
							// The coupon banner is shown only while the tip panel is not visible,
							// so the two never appear together.
							if (huanLeSongLayout.getVisibility() != View.VISIBLE) {
								vipTicketTipText.setText(StringUtils.format(
										HomeListViewScrollFragment.this.getResources().getString(R.string.vip_ticket_tip),
										count));
								vipTicketLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, 1, 20);
	}

	private void initViews(View v, LayoutInflater inflater) {
		// Registers this fragment for the state view's retry clicks, which reach doClick.
		setClickCallback(this);
		contentLayout = (RelativeLayout) v.findViewById(R.id.content_layout);
		pullToRefreshList = (PullToRefreshListView) v.findViewById(R.id.fragment_pulltorefresh_home_listview);
		// Called after pullToRefreshList is found because the image callback sets the loaded
		// bitmap on it.
		loadRefreshBackground();
		listView = pullToRefreshList.getRefreshableView();
		// Starts pulling from the start only. The handler later switches between
		// DISABLED and PULL_FROM_START around header animations.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnItemClickListener(this);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		pullToRefreshList.setOnRefreshListener(this);

		// 去除分割线
		listView.setDividerHeight(0);

		// Only VIP users who are online get the flow warning. Its button opens the offline
		// downloads screen, and its close image only hides the warning.
		if (AppState.getInstance().isVip()) {
			if (AppState.getInstance().isOnline()) {
				((TextView) v.findViewById(R.id.tv_note)).setText(appContext
						.getString(R.string.flow_warning_content));
				final LinearLayout flowLayout = (LinearLayout) v.findViewById(R.id.audio_flow_include);
				flowLayout.setVisibility(View.VISIBLE);
				final Button button = (Button) v.findViewById(R.id.tv_btn);
				button.setVisibility(View.VISIBLE);
				button.setText(getString(R.string.user_center_mydownload));
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(appContext, OffLineActivity.class);
						startActivity(intent);
					}
				});
				ImageView img = (ImageView) v.findViewById(R.id.img_close);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						flowLayout.setVisibility(View.GONE);

					}
				});
			}
		}

		vipTicketLayout = (LinearLayout) v.findViewById(R.id.vip_ticket_include);
		vipTicketUseText = (TextView) v.findViewById(R.id.vip_ticket_use_tv);
		vipTicketTipText = (TextView) v.findViewById(R.id.vip_ticket_tip);
		vipTicketCloseButton = (ImageView) v.findViewById(R.id.vip_ticket_img_close);

		// Paint.setFlags replaces all of the paint's flags with the underline flag rather than
		// adding it to the flags already set.
		this.vipTicketUseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		vipTicketUseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext, VipCouponsActivity.class);
				startActivity(intent);
				vipTicketLayout.setVisibility(View.GONE);
				// Both the use link and the close button hide the banner and clear
				// AppState.remembered2.
				AppState.getInstance().remembered2 = false;
			}
		});
		vipTicketCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vipTicketLayout.setVisibility(View.GONE);
				AppState.getInstance().remembered2 = false;
			}
		});

		huanLeSongLayout = (RelativeLayout) v.findViewById(R.id.huanlesong_tip_include);
		huanLeSongCancelView = v.findViewById(R.id.tv_huanlesong_cancel_notlogin);
		huanLeSongLoginText = (TextView) v.findViewById(R.id.tv_huanlesong_cancel_login);
		huanLeSongRegisterText = (TextView) v.findViewById(R.id.tv_huanlesong_regist);
		huanLeSongCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideHuanLeSongLayout();
				// Closing the not-logged-in tip also clears first launch, so showHuanLeSongTip
				// will not show it again.
				AppState.getInstance().setFirstLaunch(false);
			}
		});
		huanLeSongLoginText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideHuanLeSongLayout();
				PreferencesUtils.saveHuanLeSongFlag(false);
			}
		});
		huanLeSongRegisterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideHuanLeSongLayout();
				Intent intent = new Intent(appContext, LoginAndRegisterActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
				// application-level context instead of an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			}
		});

		if (showHuanLeSong) {
			showHuanLeSongTip();
		}
		searchLayout = (LinearLayout) v.findViewById(R.id.ll_viewpager_search);

		searchInputLayout = (RelativeLayout) v.findViewById(R.id.rl_search_input);
		activityLayout = (RelativeLayout) v.findViewById(R.id.rl_viewpager_activity);
		searchInputText = (TextView) v.findViewById(R.id.tv_search_input);
		allSearchLayout = (RelativeLayout) v.findViewById(R.id.rl_search_input_all);
		liveFirstLayout = (RelativeLayout) v.findViewById(R.id.rl_search_input_live_first);
		liveSecondLayout = (RelativeLayout) v.findViewById(R.id.rl_search_input_live_second);
		allSearchText = (TextView) v.findViewById(R.id.tv_search_input_all);
		liveFirstText = (TextView) v.findViewById(R.id.tv_search_input_live_first);
		liveSecondText = (TextView) v.findViewById(R.id.tv_search_input_live_second);
		keywordLogo = (MyImageView) v.findViewById(R.id.img_keyword_logo);
		foundTitleLayout = v.findViewById(R.id.found_layout_title);
		homeTitleText = (TextView) v.findViewById(R.id.tv_home_title);
		foundSearchButton = v.findViewById(R.id.found_search);
		// && binds tighter than ||, so the title bar shows when showTop is set, or when the title
		// is non-empty and equals the menu_found string.
		if (showTop || !TextUtils.isEmpty(getTitle())
				&& getTitle().equals(getResources().getString(R.string.menu_found))) {
			showFoundTitle(true);
		} else {
			showFoundTitle(false);
		}
		// Defaults before the tab rules below: search input and activity entry visible, every
		// category entry hidden.
		searchInputLayout.setVisibility(View.VISIBLE);
		allSearchLayout.setVisibility(View.GONE); // 初始化的时候隐藏所有分类
		liveFirstLayout.setVisibility(View.GONE);
		liveSecondLayout.setVisibility(View.GONE);

		activityLayout.setVisibility(View.VISIBLE);
		searchInputLayout.setOnClickListener(this);
		allSearchText.setOnClickListener(this);
		liveFirstLayout.setOnClickListener(this);
		liveSecondLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		foundSearchButton.setOnClickListener(this);
		// The live menu hides every search and category entry, whatever the tab rules below
		// decide.
		if (menuTitle != null
				&& menuTitle.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {
			searchInputLayout.setVisibility(View.GONE);
			allSearchLayout.setVisibility(View.GONE);
			liveFirstLayout.setVisibility(View.GONE);
			liveSecondLayout.setVisibility(View.GONE);
			activityLayout.setVisibility(View.GONE);
		}
		// Picks category entries from the current tab, only for a LoadingActivity host on the
		// recommended or live menu. Any exception, such as null tabs or an index out of range, is
		// swallowed and the defaults above remain.
		try {
			int tabPosition = 0;
			if (getIndex() != -1) {
				tabPosition = getIndex();
			}
			int classId = tabs.get(tabPosition).getClassID();
			if (getActivity() instanceof LoadingActivity) {
				if (menuTitle.equalsIgnoreCase(getResources().getString(R.string.menu_recommended))
						|| menuTitle.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {

					// A tab passes only when its class id is not 999 and its area type is not 130.
					// Otherwise the else branch hides all three category entries.
					if (classId != CLASS_ID_SPECIAL
							&& tabs.get(getIndex() == -1 ? 0 : getIndex()).getAreaType() != AREA_TYPE_SPECIAL) {// 排除专题
						if (classId == CLASS_ID_LIVE_PAIR) {// 显示分类列表（卫视，央视）
							allSearchLayout.setVisibility(View.GONE);
							liveFirstLayout.setVisibility(View.VISIBLE);
							liveSecondLayout.setVisibility(View.VISIBLE);
							liveFirstText.setText(R.string.tv_ws);
							liveSecondText.setText(R.string.tv_ys);
						} else {
							// A non-paired tab shows the all-categories entry only when it has a
							// non-empty product id. The recommended menu also hides the two live
							// entries in that case.
							if (menuTitle.equalsIgnoreCase(getResources().getString(R.string.menu_live))) {
								if (!ListUtils.isEmpty(tabs)
										&& !TextUtils.isEmpty(tabs.get(getIndex() == -1 ? 0
												: getIndex()).getProductId())) {
									allSearchLayout.setVisibility(View.VISIBLE);
									allSearchText.setText(R.string.all_categories);
								} else {
									allSearchLayout.setVisibility(View.GONE);
								}
							} else {
								if (ListUtils.isEmpty(tabs)
										|| TextUtils.isEmpty(tabs.get(getIndex() == -1 ? 0 : getIndex())
												.getProductId())) {
									allSearchLayout.setVisibility(View.GONE);
								} else {
									allSearchLayout.setVisibility(View.VISIBLE);
									liveFirstLayout.setVisibility(View.GONE);
									liveSecondLayout.setVisibility(View.GONE);
									allSearchText.setText(R.string.all_categories);
								}
							}
						}
					} else {// 屏蔽专题
						allSearchLayout.setVisibility(View.GONE);
						liveFirstLayout.setVisibility(View.GONE);
						liveSecondLayout.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
		}

		paddingView = v.findViewById(R.id.padding);
		paddingBottomView = v.findViewById(R.id.padding_bottom);
		musicButton = (LinearLayout) v.findViewById(R.id.btn_search_music);
		leftButton = (LinearLayout) v.findViewById(R.id.btn_search_left);
		rightButton = (LinearLayout) v.findViewById(R.id.btn_search_rigth);
		musicButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// The offset is what is left of the tab height after the title bar and a 4 dp
		// margin. For example, with tabHeight 300 px, title 120 px and 4 dp = 8 px, it is 172. If
		// the remainder is 4 dp or less, the offset is 0.
		titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
		if ((AppState.getInstance().getTabHeight() - titleHeight > DensityUtils.dip2px(4))) {
			translationHeight = AppState.getInstance().getTabHeight()
					- titleHeight - DensityUtils.dip2px(4);
		} else {
			translationHeight = 0;
		}

		// Measured here so showHuanLeSongTip, which may run earlier in initViews, is followed by a
		// known panel height. showHuanLeSongLayout measures it again when the tip appears.
		huanLeSongHeight = ViewUtil.measureViewHeight(huanLeSongLayout);

		// Every branch below registers pullToRefreshList as the content view. They differ in
		// padding, search-bar visibility and whether scrollListener is attached.
		if (useTopPadding) {
			listView.setOnScrollListener(scrollListener);
			// menuTitle must be set when useTopPadding is true, since it is used here without a
			// null check.
			if (menuTitle.equalsIgnoreCase(getResources().getString(R.string.menu_vip))) {
				showBottomPadding();
			} else {
				showTopPadding();
			}
			setContentViews(new View[] { pullToRefreshList });
		} else {
			if (getActivity() instanceof LoadingActivity) {
				// A loading page gets bottom padding, no search bar and no scroll listener, so
				// scrolling it neither moves the key visual nor notifies the host listeners.
				if (loadingPage) {
					showBottomPadding();
					searchLayout.setVisibility(View.GONE);
					v.findViewById(R.id.ll_viewpager_new).setVisibility(View.GONE);
					listView.setOnScrollListener(null);

					setContentViews(new View[] { pullToRefreshList });
				} else {
					// The multi-frequency button shows only when that preference equals 1.
					if (PreferencesUtils.getMultiFrequency() == 1) {
						rightButton.setVisibility(View.VISIBLE);
					} else {
						rightButton.setVisibility(View.GONE);
					}
					showTopPadding();
					v.findViewById(R.id.ll_viewpager_new).setVisibility(View.VISIBLE);
					listView.setOnScrollListener(scrollListener);
					setContentViews(new View[] { pullToRefreshList });
				}
			} else {
				searchLayout.setVisibility(View.GONE);
				v.findViewById(R.id.ll_viewpager_new).setVisibility(View.GONE);
				listView.setOnScrollListener(scrollListener);
				setContentViews(new View[] { pullToRefreshList });
			}
		}
	}

	/**
	 * The null checks let the host call this before initViews has found the views. Passing false
	 * hides only the title layout.
	 */
	public void showFoundTitle(boolean flag) {
		if (flag) {
			if (foundTitleLayout != null && homeTitleText != null) {
				foundTitleLayout.setVisibility(View.VISIBLE);
				homeTitleText.setVisibility(View.VISIBLE);
				homeTitleText
						.setText(getResources().getString(R.string.menu_found));
				// 应用皮肤
				SkinManager.getInstance(getActivity()).applyNormalTitle(
						foundTitleLayout, homeTitleText,
						(ImageView) foundSearchButton);
			}
		} else {
			if (foundTitleLayout != null)
				foundTitleLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * The padding view and the upward shift use the same height. With translationHeight 172, the
	 * content moves up 172 px and the padding fills 172 px above the list, using the animator's
	 * default duration.
	 */
	public void showTopPadding() {
		paddingView.setVisibility(View.VISIBLE);
		ViewUtil.setViewHeight(paddingView, translationHeight);
		ObjectAnimator
				.ofFloat(contentLayout, "translationY", 0, -translationHeight)
				.start();
	}

	/**
	 * The bottom padding matches the full tab height from AppState.
	 */
	public void showBottomPadding() {
		paddingBottomView.setVisibility(View.VISIBLE);
		ViewUtil.setViewHeight(paddingBottomView, AppState.getInstance().getTabHeight());
	}

	/**
	 * Fills the search box with the first hot word. When the reply has a click parameter, it also
	 * fills recommendData, which the activity entry uses when clicked. Offline, the reply is read
	 * from the Volley cache under the path with '/' replaced by '_', the same key rule
	 * loadFromCache uses. Online, it comes from SearchApiImpl.
	 */
	private void loadHotWords() {
		if (NetworkUtil.getNetworkType() < 0) {
			LogUtil.debug(TAG, "get hotwords zhuiju data from cache");
			try {
				byte[] data = null;
				Cache.Entry entry = AppState.getInstance()
						.getRequestQueue()
						.getCache()
						.get("/clt4/xtysxkhd/zjb/ssrc/index.json".replace("/", "_"));
				if (entry != null && entry.data != null) {
					data = entry.data;
				}
				if (data != null) {
					// Cache bytes are decoded as UTF-8 before Gson parses them into
					// BaseEntity<ArrayList<HotWordInfo>> through the TypeToken.
					String content = new String(data, "UTF-8");
					if (!TextUtils.isEmpty(content)) {
						Gson gson = new Gson();
						BaseEntity<ArrayList<HotWordInfo>> baseEntity = gson.fromJson(
								content,
								new TypeToken<BaseEntity<ArrayList<HotWordInfo>>>() {
								}.getType());

						if (baseEntity != null && baseEntity.getData() != null) {
							// An empty data list makes get(0) throw. The catch below prints the
							// exception and leaves the search box and logo unchanged.
							String keywordSearch = baseEntity.getData().get(0).getKeyword();
							searchInputText.setText(keywordSearch);
							if (!TextUtils.isEmpty(baseEntity.getClickParam())) {
								keywordLogo.setImage(baseEntity.getCover(),
										R.drawable.icon_home_zhuiju);
								if (recommendData == null) {
									recommendData = new RecommendData();
								}
								recommendData.setClickType(baseEntity.getClickType());
								recommendData.setClickParam(baseEntity.getClickParam());
								recommendData.setOpenType(baseEntity.getOpenType());
								recommendData.setRecommendid(baseEntity.getRecommendid());
								recommendData.setContentId(baseEntity.getContentId());
								recommendData.setParentId(baseEntity.getParentId());
								// The title falls back from title to name to the fixed literal, so
								// recommendData always gets a non-empty title.
								if (!TextUtils.isEmpty(baseEntity.getTitle())) {
									recommendData.setTitle(baseEntity.getTitle());
								} else if (!TextUtils.isEmpty(baseEntity.getName())) {
									recommendData.setTitle(baseEntity.getName());
								} else {
									recommendData.setTitle("专题");
								}
								recommendData.setName(baseEntity.getName());
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// 网络可用
			new SearchApiImpl().loadHotWords(
					"/clt4/xtysxkhd/zjb/ssrc/index.json",
					new RequestCallback() {

						@SuppressWarnings("unchecked")
						@Override
						public void onRequestSuccess(int cmd, Object result) {
							BaseEntity<ArrayList<HotWordInfo>> baseEntity = (BaseEntity<ArrayList<HotWordInfo>>) result;
							handleHotWords(cmd, baseEntity);
						}

						@Override
						public void onRequestFail(int cmd, Response result) {

						}

						public void handleHotWords(int cmd, BaseEntity<ArrayList<HotWordInfo>> baseEntity) {
							if (baseEntity != null && baseEntity.getData() != null && !baseEntity.getData().isEmpty()) {
								// Same handling as the offline branch; there is no try/catch on
								// this path, so an empty data list is skipped by the check above.
								String keywordSearch = baseEntity.getData().get(0).getKeyword();
								searchInputText.setText(keywordSearch);
								if (!TextUtils.isEmpty(baseEntity.getClickParam())) {
									keywordLogo.setImage(
											baseEntity.getCover(),
											R.drawable.icon_home_zhuiju);
									if (recommendData == null) {
										recommendData = new RecommendData();
									}
									recommendData.setClickType(baseEntity.getClickType());
									recommendData.setClickParam(baseEntity.getClickParam());
									recommendData.setOpenType(baseEntity.getOpenType());
									recommendData.setRecommendid(baseEntity.getRecommendid());
									recommendData.setContentId(baseEntity.getContentId());
									recommendData.setParentId(baseEntity.getParentId());
									if (!TextUtils.isEmpty(baseEntity.getTitle())) {
										recommendData.setTitle(baseEntity.getTitle());
									} else if (!TextUtils.isEmpty(baseEntity.getName())) {
										recommendData.setTitle(baseEntity.getName());
									} else {
										recommendData.setTitle("专题");
									}
									recommendData.setName(baseEntity.getName());
								}

							}
						}
					});
		}

	}

	/**
	 * Runs only after the panel is found, under a LoadingActivity host, on first launch with the
	 * remembered flag set. Returning logins check the activity status first; new logins go
	 * straight to the history tip.
	 */
	public void showHuanLeSongTip() {
		if (huanLeSongLayout != null && getActivity() instanceof LoadingActivity
				&& AppState.getInstance().isFirstLaunch() && AppState.getInstance().isRemembered()) {
			if (PreferencesUtils.isNotFirstLogin(appContext)) {
				queryAttendActivity();
			} else {
				loadHistoryTip();
			}
		}
	}

	/**
	 * A reply with isAttendActivity equal to 1 shows the activity notice. Any other value, or a
	 * failed request, falls back to the history tip.
	 */
	protected void queryAttendActivity() {
		activityService.queryActivityStatus("",
				"18tvhbdx",
				new RequestCallback() {

					@Override
					public void onRequestSuccess(int cmd, Object result) {
						QueryAttendActivityBean queryAttendActivityBean = (QueryAttendActivityBean) result;
						handleAttendActivity(cmd, queryAttendActivityBean);
					}

					@Override
					public void onRequestFail(int cmd, Response result) {
						loadHistoryTip();
					}

					public void handleAttendActivity(int cmd, QueryAttendActivityBean queryAttendActivityBean) {
						if (queryAttendActivityBean.getIsAttendActivity() == 1) {
							showAttendNotice();
						} else {
							loadHistoryTip();
						}
					}
				});
	}

	/**
	 * Requests 20 history entries from offset "0" with the listed fields and shows a tip for the
	 * first entry whose content type is "1". When none matches, or the request fails, no tip
	 * appears.
	 */
	private void loadHistoryTip() {
		VideoDataRequester requester = new VideoDataRequester();
		String[] params = new String[] { "length", "himgM7", "categoryId", "contenttype",
				"indexid", "productId", "parentId" }; // 历史记录需要的参数集合
		// 降序获取20项历史记录
		requester.queryHistory(
				"0", "20", params, new RequestCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onRequestSuccess(int cmd, Object result) {
						BaseEntity<List<HistoryBean>> baseEntity = (BaseEntity<List<HistoryBean>>) result;
						handleHistory(cmd, baseEntity);
					}

					@Override
					public void onRequestFail(int cmd, Response result) {

					}

					public void handleHistory(int cmd, BaseEntity<List<HistoryBean>> baseEntity) {
						if (baseEntity != null && !ListUtils.isEmpty(baseEntity.getInfo())) {
							HistoryBean historyBean = null;
							List<HistoryBean> list = baseEntity.getInfo(); // 只获取点播记录
							for (int i = 0; i < list.size(); i++) {
								String contentType = list.get(i).getContentType();
								if (contentType.equals("1")) {
									historyBean = list.get(i);
									break;
								}
							}
							if (historyBean != null) {
								showHistoryTip(historyBean);
							}
						}
					}
				});

	}

	/**
	 * Reuses the tip panel: the other three sub-panels are hidden and the history panel is filled
	 * with the title and play progress. A tap dispatches the entry's click type and records event
	 * 461; the close button records event 462. The panel hides itself after HIDE_DELAY_MS, and any
	 * exception while building it is only printed.
	 */
	private void showHistoryTip(final HistoryBean historyBean) {
		try {
			showHuanLeSongLayout();

			huanLeSongLayout.findViewById(R.id.rl_huanlesong_notlogin).setVisibility(View.GONE);
			huanLeSongLayout.findViewById(R.id.rl_huanlesong_login).setVisibility(View.GONE);
			huanLeSongLayout.findViewById(R.id.rl_huanlesong_more_free).setVisibility(View.GONE);
			View historyTip = huanLeSongLayout.findViewById(R.id.rl_huanlesong_history);
			historyTip.setVisibility(View.VISIBLE);
			TextView historyTitle = (TextView) historyTip.findViewById(R.id.user_history_title);
			TextView historyTime = (TextView) historyTip.findViewById(R.id.user_history_watched_time);
			ImageView closeButton = (ImageView) historyTip.findViewById(R.id.user_history_close);

			historyTitle.setText(getResources().getString(R.string.continue_play) + historyBean.getContentName());
			// The last-played string is formatted with the progress text that TimeUtils builds
			// from played time and length.
			historyTime.setText(String.format(getActivity().getResources().getString(
					R.string.user_center_played_lasttime), TimeUtils.formatPlayProgress(historyBean.getPlayedtime(), historyBean.getLength())));
			historyTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.debug(TAG, "historyBean toString is %s", historyBean.toString());
					historyBean.dealWithClickType(StateViewManager.getInstance().getContext(), null, null);
					ActionReport report = new ActionReport(461);
					ActionReportManager.getInstance().getActionReports().add(report);
				}
			});
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionReport report = new ActionReport(462);
					ActionReportManager.getInstance().getActionReports().add(report);
					hideHuanLeSongLayout();
				}
			});
			scheduleHuanLeSongHide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same history panel with only the notice title and close button. The watched-time
	 * line is hidden and the panel is set clickable. It also hides itself after HIDE_DELAY_MS.
	 */
	private void showAttendNotice() {
		try {
			showHuanLeSongLayout();

			huanLeSongLayout.findViewById(R.id.rl_huanlesong_notlogin).setVisibility(View.GONE);
			huanLeSongLayout.findViewById(R.id.rl_huanlesong_login).setVisibility(View.GONE);
			huanLeSongLayout.findViewById(R.id.rl_huanlesong_more_free).setVisibility(View.GONE);
			huanLeSongLayout.findViewById(R.id.user_history_watched_time).setVisibility(View.GONE);
			View historyTip = huanLeSongLayout.findViewById(R.id.rl_huanlesong_history);
			historyTip.setVisibility(View.VISIBLE);
			historyTip.setClickable(true);
			TextView historyTitle = (TextView) historyTip.findViewById(R.id.user_history_title);
			ImageView closeButton = (ImageView) historyTip.findViewById(R.id.user_history_close);

			historyTitle.setText(getResources().getString(R.string.attend_activity_notice));
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideHuanLeSongLayout();
				}
			});
			scheduleHuanLeSongHide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only on the recommend tab under a LoadingActivity with row 0 first visible. The padding
	 * clamps use it so they act only at the top of that page.
	 */
	private boolean isRecommendFirstVisible() {
		return getActivity() instanceof LoadingActivity && !TextUtils.isEmpty(getTitle())
				&& getTitle().equals(appContext.getString(R.string.video_recommend))
				&& listView.getFirstVisiblePosition() == 0;
	}

	// 隐藏还乐送入口
	private void hideHuanLeSongLayout() {
		LogUtil.debug(TAG, "hideHuanLeSongLayout");
		huanLeSongLayout.setVisibility(View.GONE);
		// Zeroing the height and resetting the padding to translationHeight removes the space the
		// tip took. Clearing first launch stops showHuanLeSongTip from showing the tip again.
		huanLeSongHeight = 0;
		ViewUtil.setViewHeight(paddingView, translationHeight);
		AppState.getInstance().setFirstLaunch(false);
	}

	private void showHuanLeSongLayout() {
		LogUtil.debug(TAG, "showHuanLeSongLayout");
		huanLeSongLayout.setVisibility(View.VISIBLE);
		huanLeSongHeight = ViewUtil.measureViewHeight(huanLeSongLayout);
		// The padding grows by the tip height, for example 172 + 90 = 262 px, so the list starts
		// below the tip.
		ViewUtil.setViewHeight(paddingView, translationHeight + huanLeSongHeight);
	}

	private void scheduleHuanLeSongHide() {
		// Each call queues another delayed message. Hiding an already hidden panel only sets the
		// same values again.
		uiHandler.sendEmptyMessageDelayed(MSG_HIDE_HUANLESONG_TIP, HIDE_DELAY_MS);
	}

	private String recommendId;

	public void setRecommendId(String recommendId) {
		// A null id is ignored, so the last non-null id stays in use.
		if (recommendId != null) {
			this.recommendId = recommendId;
			LogUtil.debug("recommendId:s%", recommendId);
		}
	}

	/**
	 * Offline, only the pull-to-refresh state is finished and nothing else changes. Online, the
	 * counters and base state are reset, and the previous request tagged 11 plus (tabIndex + 1) *
	 * 1000 is cancelled before loading. For tabIndex 2 the part is 3000 and tag 3011 is cancelled.
	 */
	private void requestData(final boolean forceRefresh) {
		if (NetworkUtil.getNetworkType() < 0) {
			StateViewManager.getInstance().finishPullToRefresh(
					pullToRefreshList, false);
			return;
		}
		if (firstLoad) {
			firstLoad = false;
		}
		offset = 0;
		itemCount = 0;
		resetState();
		LogUtil.debug(TAG, "position:" + tabIndex);
		int tagAppendPart = (tabIndex + 1) * 1000;
		LogUtil.debug(TAG, "tagAppendPart:" + tagAppendPart);
		dataLoader.cancel(11 + tagAppendPart);
		dataLoader.loadVipRecommend(AppState.getInstance().isVip(), tagAppendPart, getPath(), recommendId,
				new DataRequest.ApiCallback() {
					@Override
					public void responseSuccess(Object o) {
						onJsonLoaded((String) o);
					}

					@Override
					public void onJsonLoaded(String jsonStatic) {
						pullToRefreshList.onRefreshComplete();
						renderJson(jsonStatic);
						if (forceRefresh || startTimeSet) {
							startTimeSet = false;
							reportStartDuration(getTitle(), SOURCE_NETWORK);
						}
						getRequestOwner();
					}

					@Override
					public void responseError(Response result) {
						pullToRefreshList.onRefreshComplete();
						if (adapter == null || adapter.getCount() <= 0) {
							showErrorState(forceRefresh, result);
						}
					}
				});
	}

	/**
	 * Loading and error states are hidden and content shown before parsing, so a parse failure
	 * still ends on the content view with an empty or error view attached. The page load time is
	 * reported once as event 405: the stored start time is reset to 0 afterwards, and a
	 * non-positive duration is dropped.
	 */
	private void renderJson(String json) {
		hideLoading();
		hideError();
		showContent();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				JSONArray jsonArray = object.getJSONArray("data");
				// A background URL that does not look like an image becomes "", so
				// loadRefreshBackground falls back to the preference URL.
				if (object.has("refresh_background_img")) {
					refreshBackgroundUrl = object.getString("refresh_background_img");
					LogUtil.debug(TAG, "refresh image url: " + refreshBackgroundUrl);
					if (URLUtil2.isImageUrl(refreshBackgroundUrl)) {
						loadRefreshBackground();
					} else {
						refreshBackgroundUrl = "";
					}
				}
				itemCount = jsonArray.length();
				bindData(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.debug(TAG, "StaticData:" + json);
				if (getActivity() instanceof LoadingActivity) {
					pullToRefreshList.setEmptyView(showErrorView(StringUtils.format(
							appContext.getString(R.string.no_network),
							TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
				} else {
					pullToRefreshList.setEmptyView(createEmptyView(StringUtils.format(
							appContext.getString(R.string.empty),
							TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
				}
			}
		} else if (getActivity() instanceof LoadingActivity) {
			pullToRefreshList.setEmptyView(showErrorView(StringUtils.format(
					appContext.getString(R.string.no_network),
					TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
		} else {
			pullToRefreshList.setEmptyView(createEmptyView(StringUtils.format(
					appContext.getString(R.string.empty),
					TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
		}
		if (AppState.getInstance().getLoadStartTime() != 0L) {
			int duration = (int) (System.currentTimeMillis() - AppState.getInstance().getLoadStartTime());
			if (duration > 0) {
				ActionReport report = new ActionReport(405, null, duration);
				ActionReportManager.getInstance().getActionReports().add(report);
			}
			AppState.getInstance().setLoadStartTime(0L);
		}
	}

	/**
	 * silent only suppresses the toast; the no-network view is shown either way. With a response,
	 * the message includes its text and code and the view routes clicks to onClick, whose last
	 * branch retries unless the view's id matches one checked earlier.
	 */
	private void showErrorState(boolean silent, Response result) {
		hideLoading();
		hideContent();
		if (result == null) {
			showNoNetwork(appContext.getString(R.string.unknow));
		} else {
			showNoNetwork(StringUtils.format(appContext.getString(R.string.error), result.getMsg(), result.getCode()))
					.setOnClickListener(this);
		}
		if (!silent) {
			new MessageToast(appContext).show(
					appContext.getString(R.string.err_msg), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Must be called before onCreateView to take effect, since it is read only there.
	 */
	public void setCachedArray(JSONArray jsonArray) {
		this.cachedArray = jsonArray;
	}

	/**
	 * The first call creates the adapter and sets its visibility checker, tab name and package
	 * name. Later calls refresh it in place. When the new data brings new row styles, the adapter
	 * is set again because ListView reads the view type count only in setAdapter.
	 */
	public void bindData(JSONArray array) {
		if (adapter == null) {
			adapter = new MultiStyleAdapter(array, loadingPage);
			adapter.setVisibilityChecker(new ItemKvView.VisibilityChecker() {
				@Override
				public boolean isFragmentVisible() {
					return visibleToUser && !hidden && scrollY <= 1;
				}
			});
			adapter.setTabName(getTitle());
			adapter.setPackageName(channelId);
			listView.setAdapter(adapter);
		} else {
			adapter.refresh(array);
			if (adapter.hasNewStyles()) {
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		View emptyView;
		if (getActivity() instanceof LoadingActivity) {
			emptyView = StateViewManager.getInstance().createErrorView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.no_network), TextUtils.isEmpty(getTitle()) ? "" : getTitle()), this);
		} else {
			emptyView = StateViewManager.getInstance().createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), TextUtils.isEmpty(getTitle()) ? "" : getTitle()));
		}
		// The old empty view is removed from the shared parent before the new one is added, so
		// repeated binds do not stack empty views in the layout.
		View oldEmptyView = listView.getEmptyView();
		if (oldEmptyView != null && oldEmptyView.getParent() == listView.getParent()) {
			((ViewGroup) listView.getParent()).removeView(oldEmptyView);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		((ViewGroup) listView.getParent()).addView(emptyView, lp);
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onClick(View view) {
		// While AppState reports a first start, every click except the multi-frequency button
		// opens the complex page at the index URL and does nothing else.
		if (AppState.getInstance().isFirstStart()
				&& view.getId() != R.id.btn_search_rigth) {
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).openComplexPage(AppState
						.getInstance().getIndexUrl());
			}
			return;
		}
		// 搜索框的点击事件，跳转到搜索页面
		if (view.getId() == R.id.rl_search_input) {
			ActionReport report = new ActionReport(42,
					null);
			ActionReportManager.getInstance().getActionReports().add(report);
			BiAgent.onEvent(getActivity(), "loading_search");
			startActivity(
					new Intent(getActivity(), SearchActivity.class));
		} else if (view.getId() == R.id.rl_viewpager_activity) {
			if (recommendData != null) {
				recommendData.dealWithClickType(getActivity());
			}
		} else if (view.getId() == R.id.tv_search_input_all) {
			try {
				int tabPosition = 0;
				if (getIndex() != -1) {
					tabPosition = getIndex();
				}
				Intent intent = new Intent();
				intent.putExtra("title", tabs.get(tabPosition).getName());
				intent.putExtra("clickParam", tabs.get(tabPosition).getPath());
				// Title, path and product id all come from the same tab. The catch covers a null
				// list or a bad index.
				intent.putExtra("productId", tabs.get(getIndex() == -1 ? 0 : getIndex()).getProductId());
				intent.putExtra("complex", "complexsx");
				intent.setClass(getActivity(), ComplexFilterActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 直播添加分类点击处理卫视
		else if (view.getId() == R.id.rl_search_input_live_first) {
			((LoadingActivity) getActivity()).showLiveChannel(String.valueOf("卫视"));
		}
		// 直播添加分类点击处理央视
		else if (view.getId() == R.id.rl_search_input_live_second) {
			((LoadingActivity) getActivity()).showLiveChannel(String.valueOf("央视"));
		}
		// 听电台
		else if (view.getId() == R.id.btn_search_music) {
			// The button handlers stop when the fragment is detached, since getActivity() is used
			// to start the next screen.
			if (getActivity() == null || !isAdded()) {
				return;
			}
			ActionReport report = new ActionReport(
					444, null);
			ActionReportManager.getInstance().getActionReports().add(report);
			Intent intentMusic = new Intent(getActivity(), ListenTvActivity.class);
			intentMusic.putExtra("isNeedAuth", true);
			getActivity().startActivity(intentMusic);
		}
		// 收藏频道
		else if (view.getId() == R.id.btn_search_left) {
			if (getActivity() == null || !isAdded()) {
				return;
			}
			ActionReport report = new ActionReport(
					445, null);
			ActionReportManager.getInstance().getActionReports().add(report);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("favorite_record_title", 2);
			intent.putExtra("vodOrLiveTabIndex", 1);
			intent.setClass(getActivity(), FavoriteWatchRecordActivity.class);
			getActivity().startActivity(intent);
		}
		// 多频
		else if (view.getId() == R.id.btn_search_rigth) {
			if (getActivity() == null || !isAdded()) {
				return;
			}
			Intent intentMultyLive = new Intent(getActivity(),
					MultyLiveSelectActivity.class);
			intentMultyLive.putExtra("isNeedAuth", true);
			getActivity().startActivity(intentMultyLive);
		}
		// 找片入口
		else if (view.getId() == R.id.found_search) {
			ActionReport report = new ActionReport(42,
					null);
			ActionReportManager.getInstance().getActionReports().add(report);
			BiAgent.onEvent(getActivity(), "loading_search");
			startActivity(
					new Intent(getActivity(), SearchActivity.class));
		} else {
			// The loading view is shown only when online. Offline, requestData just finishes the
			// refresh state and returns.
			if (NetworkUtil.getNetworkType() >= 0) {
				hideError();
				showLoading();
			}
			requestData(false);
		}
	}

	@Override
	public void onResume() {
		LogUtil.debug(TAG, "onResume");
		super.onResume();
		// Only the recommend tab at index 0 and the live tab at index 1 reload on every resume.
		// Other tabs keep their data until refreshed.
		if (getResources().getString(R.string.video_recommend).equals(getTitle()) && tabIndex == 0
				|| getResources().getString(R.string.menu_live).equals(getTitle()) && tabIndex == 1) {
			requestData(false);
		}
		if (adapter != null) {
			adapter.onPageSelected(2);
		}
	}

	public void refresh() {
		requestData(false);
	}

	/** The tab is shown again: the list is loaded anew. */
	public void refreshData() {
		refresh();
	}

	/** Set before the view is made: the page shows its own title bar at the top. */
	private boolean showTop;

	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
	}

	/** The host shows or hides this page's tab. */
	public void setVisibleState(boolean visible) {
		handleHiddenChanged(!visible);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtil.debug(TAG, "onDestroy");
		super.onDestroy();
		// Drops a pending cache read so it cannot run after the fragment is destroyed. The VIP
		// flag in AppState is also cleared here.
		uiHandler.removeCallbacks(cacheLoadTask);
		if (AppState.getInstance().isVip()) {
			AppState.getInstance().setVip(false);
		}
		if (adapter != null) {
			adapter.onPageSelected(3);
		}
		AutoScrollManager.getInstance().stopPlay();// 停止轮播图视频播放
		// 去掉推荐列表的缓存数据
		if (!TextUtils.isEmpty(PreferencesUtils.getCachedValue(getContext()))) {
			PreferencesUtils.saveCachedValue(getContext(), null);
		}
	}

	@Override
	public void onPause() {
		LogUtil.debug(TAG, "onPause");
		if (adapter != null) {
			// The adapter is told about the pause before the key visual video stops.
			adapter.onPageSelected(1);
		}
		AutoScrollManager.getInstance().stopPlay();
		super.onPause();
	}

	public AreacodeCommentFragment.InputViewProvider commentCallback;

	public void setCommentCallback(AreacodeCommentFragment.InputViewProvider commentCallback) {
		this.commentCallback = commentCallback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Set in initViews from R.dimen.title_height. The header and search-bar animations read it, so
	 * before initViews they use 0.
	 */
	private int titleHeight;

	/**
	 * Direction 0 shows and direction 1 hides the search bar and content header. titleVisible
	 * makes repeated moves in one direction send messages only once, and other direction values
	 * are ignored.
	 */
	ProcessMoveLayout.OnMoveListener moveListener = new ProcessMoveLayout.OnMoveListener() {

		@Override
		public void onMove(int direction) {
			LogUtil.debug(TAG, "----------->move direction = " + direction);
			if (direction == 0 && !titleVisible) {
				titleVisible = true;
				uiHandler.sendEmptyMessage(MSG_SHOW_SEARCH_BAR);
				uiHandler.sendEmptyMessage(MSG_SHOW_CONTENT_HEADER);
			} else if (direction == 1 && titleVisible) {
				titleVisible = false;
				uiHandler.sendEmptyMessage(MSG_HIDE_SEARCH_BAR);
				uiHandler.sendEmptyMessage(MSG_HIDE_CONTENT_HEADER);
			}
		}
	};

	public void showContentHeader() {
		// Flipping the flag before animating makes repeated calls no-ops. The header slides
		// between -tabHeight and -|tabHeight - titleHeight|, which is one title height apart.
		if (!contentHeaderShown) {
			contentHeaderShown = !contentHeaderShown;
			// With tabHeight 300 and titleHeight 120 the content slides from -300 to -180, showing
			// 120 px of header. abs keeps the end value negative when the title is taller, for
			// example -20 for 100 and 120.
			ObjectAnimator.ofFloat(
					contentLayout,
					"translationY",
					-AppState.getInstance().getTabHeight(),
					-Math.abs(AppState.getInstance().getTabHeight()
							- titleHeight)).setDuration(300).start();
		}
	}

	public void hideContentHeader() {
		// The reverse move: from -180 back to -300 for the same example, over 300 ms.
		if (contentHeaderShown) {
			contentHeaderShown = !contentHeaderShown;
			ObjectAnimator.ofFloat(
					contentLayout,
					"translationY",
					-Math.abs(AppState.getInstance().getTabHeight()
							- titleHeight),
					-AppState.getInstance().getTabHeight()).setDuration(300).start();
		}
	}

	public void hideSearchBar() {
		if (searchBarVisible) {
			// The parent of searchLayout moves up by one title height, which takes the bar off
			// screen.
			ObjectAnimator.ofFloat(searchLayout.getParent(), "translationY", 0,
					-titleHeight).setDuration(300).start();
			searchBarVisible = false;
		}
	}

	public void showSearchBar() {
		// titleVisible is also set so the move listener's state matches the visible bar.
		if (!searchBarVisible) {
			ObjectAnimator translation = ObjectAnimator.ofFloat(searchLayout.getParent(),
					"translationY", -titleHeight, 0);
			translation.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// After the bar returns, the padding is clamped to tabHeight on the top
					// recommend page when no tip is showing, so extra blank space does not stay
					// above the list.
					if (isRecommendFirstVisible() && huanLeSongLayout.getVisibility() != View.VISIBLE
							&& ViewUtil.measureViewHeight(paddingView) > AppState.getInstance().getTabHeight()) {
						ViewUtil.setViewHeight(paddingView, AppState.getInstance().getTabHeight());
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			translation.setDuration(300).start();
			searchBarVisible = true;
			titleVisible = true;
		}
	}

	/**
	 * scrollY starts at -1. scrollListener stores the first visible position in it, while
	 * paddingScrollListener stores a pixel offset. scrollState remembers the last key-visual
	 * action at idle (2 shown, 1 hidden), so it is applied only once per change.
	 */
	private int scrollY = -1;
	private int scrollState = 0;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				LogUtil.debug(TAG,
						"-------->onScrollStateChanged  mScrollY : " + scrollY);
				// At rest near the top, the key visual is shown with the second argument true;
				// further down it is hidden. Each is sent only when the state differs from the
				// last one.
				if (adapter != null && scrollY <= 1 && scrollState != 2) {
					scrollState = 2;
					adapter.setKvHidden(false, true);
				} else if (adapter != null && scrollY > 1 && scrollState != 1) {
					scrollState = 1;
					adapter.setKvHidden(true);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			scrollY = firstVisibleItem;
			notifyScrollPosition(view);
		}
	};

	/** The host's header follows the list: told whether the list is at its top and how far it has scrolled. */
	public interface OnScrollTopListener {
		void onScrollTop(boolean isScrollTop);
	}

	/**
	 * Receives the pixel offset from computeScrollY on every scroll callback, whether or not the
	 * top state changed.
	 */
	public interface OnTouchPositionListener {
		void onTouchPosition(int position);
	}

	/** Told of the header colour a page asks for; 0 means none. */
	public interface OnScrollColorListener {
		void onColorChanged(int color);
	}

	private OnScrollTopListener scrollTopListener;
	private OnTouchPositionListener touchPositionListener;
	private OnScrollColorListener scrollColorListener;
	/**
	 * null until the first scroll callback, so the first position is always reported.
	 */
	private Boolean lastAtTop;

	public void setOnScrollTopListener(OnScrollTopListener listener) {
		this.scrollTopListener = listener;
	}

	public void setOnTouchPositionListener(OnTouchPositionListener listener) {
		this.touchPositionListener = listener;
	}

	public void setOnScrollColorListener(OnScrollColorListener listener) {
		this.scrollColorListener = listener;
	}

	/** Sends the scroll offset (px) and, when it changes, whether the list is at its top. */
	private void notifyScrollPosition(AbsListView view) {
		int offset = computeScrollY(view);
		boolean atTop = offset <= 0;
		// For offsets 0, 0, 35, 0 the top listener hears true, false, true, and the color listener
		// gets 0 on both arrivals at the top.
		if (lastAtTop == null || lastAtTop != atTop) {
			lastAtTop = atTop;
			if (scrollTopListener != null) {
				scrollTopListener.onScrollTop(atTop);
			}
			if (atTop && scrollColorListener != null) {
				// Back at the top the page asks for no header colour.
				scrollColorListener.onColorChanged(0);
			}
		}
		if (touchPositionListener != null) {
			touchPositionListener.onTouchPosition(offset);
		}
	}

	// 按首个可见项的高度估算列表的滚动距离
	public int computeScrollY(AbsListView view) {
		View childAt = view.getChildAt(0);
		if (childAt == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int itemHeight = childAt.getHeight();
		// For position 3, row height 200 and a top of -50 the estimate is 50 + 3 * 200 = 650 px.
		// It is exact only when rows above have the same height as the first visible one, and an
		// empty list gives 0.
		return (-childAt.getTop()) + firstVisiblePosition * itemHeight;
	}

	/**
	 * Marks when the last row is visible and hides the search bar once the list leaves the bottom.
	 * A positive offset from the previous callback queues a header hide and cancels a pending
	 * show. scrollY is then updated to the pixel offset, and extra padding on the top recommend
	 * page is clamped back to the tab height.
	 */
	private AbsListView.OnScrollListener paddingScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (visibleItemCount > 0
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				bottomReached = true;
			} else {
				if (bottomReached) {
					bottomReached = false;
					hideSearchBar();
				}
			}
			if (scrollY > 0) {
				uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTENT_HEADER, 100);
				uiHandler.removeMessages(MSG_SHOW_CONTENT_HEADER);
				LogUtil.debug(TAG, "msg padding hide");
			}
			scrollY = computeScrollY(view);
			if (isRecommendFirstVisible()
					&& huanLeSongLayout.getVisibility() != View.VISIBLE
					&& ViewUtil.measureViewHeight(paddingView) > AppState
							.getInstance().getTabHeight()) {
				ViewUtil.setViewHeight(paddingView, AppState.getInstance()
						.getTabHeight());
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			switch (state) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// A new touch scroll hides the search bar unless the list is at its bottom. Any
				// pending show is cancelled first so it cannot undo the hide.
				if (!bottomReached) {
					uiHandler.removeMessages(MSG_SHOW_SEARCH_BAR);
					uiHandler.sendEmptyMessage(MSG_HIDE_SEARCH_BAR);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The bar returns 100 ms after the list stops. At offset 0, pull-to-refresh is
				// disabled and a header show is queued, and the handler restores the mode 300 ms
				// after it runs.
				uiHandler.sendEmptyMessageDelayed(MSG_SHOW_SEARCH_BAR, 100);
				if (scrollY == 0) {
					pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
					uiHandler.removeMessages(MSG_SHOW_CONTENT_HEADER);
					uiHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTENT_HEADER, 100);
					uiHandler.removeMessages(MSG_HIDE_CONTENT_HEADER);
					LogUtil.debug(TAG, "msg padding show");
				}
				break;
			}
		}
	};

	private boolean bottomReached;

	@Override
	public void doClick(View v) {
		// Retrying from the state view restarts the timer, so the start duration is measured from
		// the retry.
		startTime = System.currentTimeMillis();
		requestData(firstLoad);
	}

	private String refreshBackgroundUrl;

	/**
	 * Uses the URL from the last JSON reply when it is an image URL, otherwise the one saved in
	 * preferences. RGB_565 uses 2 bytes per pixel instead of 4, and the header image changes only
	 * when a bitmap is returned.
	 */
	public void loadRefreshBackground() {
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
				.extraForDownloader(URLUtil2.buildAppParams()).build();
		String url = URLUtil2.isImageUrl(refreshBackgroundUrl) ? refreshBackgroundUrl
				: PreferencesUtils.getChangeBgRefreshBg(appContext);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, options,
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							pullToRefreshList.setImage(loadedImage);
							pullToRefreshList.requestLayout();
						}
					}
				});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 去掉推荐列表的缓存数据
		if (!TextUtils.isEmpty(PreferencesUtils.getCachedValue(getContext()))) {
			PreferencesUtils.saveCachedValue(getContext(), null);
		}
		requestData(false);
		if (pullToRefreshList != null && !pullToRefreshList.isRefreshing()) {
			loadRefreshBackground();
		}
	}

	/**
	 * 先加载缓存，然后再请求服务器数据
	 */
	private void loadFromCache() {
		try {
			// The cache key is the tab path with '/' replaced by '_'. Cached content is rendered
			// first and reported as a cache start; online, a silent request then follows. Offline
			// without content, an empty or error view is attached. Online without content, or on
			// any exception, loading is shown and a silent request made.
			Uri.encode(getPath().replace("/", "_"));
			Cache.Entry entry = AppState.getInstance()
					.getRequestQueue().getCache()
					.get(getPath().replace("/", "_"));
			String content = null;
			LogUtil.debug(TAG, "getDataFromCache");
			if (entry != null && entry.data != null) {
				content = new String(entry.data, "UTF-8");
			}
			if (!TextUtils.isEmpty(content)) {
				renderJson(content);
				reportStartDuration(getTitle(), SOURCE_CACHE);
				if (NetworkUtil.getNetworkType() < 0) {
					hideLoading();
					return;
				}
				requestData(true);
			} else if (NetworkUtil.getNetworkType() < 0) {
				hideLoading();
				if (getActivity() instanceof LoadingActivity) {
					pullToRefreshList.setEmptyView(showErrorView(StringUtils
								.format(appContext.getString(R.string.no_network),
										TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
				} else {
					pullToRefreshList.setEmptyView(createEmptyView(StringUtils.format(
								appContext.getString(R.string.empty),
								TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
				}
			} else {
				hideContent();
				showLoading();
				requestData(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideContent();
			showLoading();
			requestData(true);
		}
	}

	/**
	 * Both helpers go through a StaticDataDao built on the ORMLite helper from OpenHelperManager
	 * and use the fixed type "home" as the record key.
	 */
	private void saveHomeCache(String content) {
		StaticData staticData = new StaticData();
		staticData.setType("home");
		staticData.setStaticData(content);
		StaticDataDao dataDao = new StaticDataDao(
				OpenHelperManager.getHelper(appContext, DatabaseHelper.class));
		dataDao.save(staticData);
	}

	private String readHomeCache() {
		StaticDataDao dataDao = new StaticDataDao(
				OpenHelperManager.getHelper(appContext, DatabaseHelper.class));
		return dataDao.findByType("home");
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * setTabs, setMenuTitle, setUseTopPadding and setLoadingPage only store values. initViews
	 * reads them, so they must be set before the view is created.
	 */
	public void setTabs(List<? extends BasicLiveInteractTab> tabs) {
		this.tabs = tabs;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public void setUseTopPadding(boolean useTopPadding) {
		this.useTopPadding = useTopPadding;
	}

	public void setLoadingPage(boolean loadingPage) {
		this.loadingPage = loadingPage;
	}

	/**
	 * In save mode the first parameter is stored in the background and "" returned. Otherwise the
	 * stored home content is read in the background and rendered in onPostExecute on the main
	 * thread. Both modes end the refresh and hide loading.
	 */
	private class KeywordCacheTask extends AsyncTask<String, Void, String> {

		private boolean saveMode;

		public KeywordCacheTask(boolean saveMode) {
			this.saveMode = saveMode;
		}

		@Override
		protected String doInBackground(String... params) {
			if (saveMode) {
				String content = params[0];
				saveHomeCache(content);
				return "";
			}
			return readHomeCache();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pullToRefreshList.onRefreshComplete();
			hideLoading();
			if (!saveMode) {
				renderJson(result);
			}
		}
	}
}
