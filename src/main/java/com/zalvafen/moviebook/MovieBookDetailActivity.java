/*
 * Shows a movie-book detail screen: a video player fragment on top, a two-tab pager ("简介" and
 * "相关") below, and bottom buttons for download, share and making a movie book. onCreate reads the
 * intent extras, binds the views and adds the player fragment. getDetailData then checks contentId
 * (and wid when video_from is 1), and setNavigation builds the tabs that setViewPager attaches to
 * a MovieBookPagerTabAdapter. The adapter reports loaded data back through onCompleted or the
 * ChildrenCallback. setMovieBookBeanData or setWorksBeanData then fill the shared title, play URL,
 * image and description fields, pass a playurl/title bundle to the player and rebuild the tabs;
 * startdown, doShare and makeMovieBook later read those fields, and clearData and onNewIntent
 * reset them. dispatchKeyEvent and a nested orientation listener send volume, back, menu and
 * rotation input to the player or the window.
 */
package com.zalvafen.moviebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtanor.PictureGetActivity;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.mediaplayer.utils.PlayerUtils;
import com.zalvafen.moviebook.adapter.MovieBookPagerTabAdapter;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.EpisodeAdapter;
import com.zalvafen.video.adapter.SeriesAdapter;
import com.zalvafen.video.asynctasks.AuthAsyncTask;
import com.zalvafen.video.asynctasks.GetDownloadInfoTask;
import com.zalvafen.video.asynctasks.ProductSubscribeTask;
import com.zalvafen.video.beans.AuthProductEntity;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.NewLiveInteractNavigation;
import com.zalvafen.video.beans.TabListEntity;
import com.zalvafen.video.beans.VideoDetailItem;
import com.zalvafen.video.config.AppPaths;
import com.zalvafen.video.fragment.VideoPlayerFragment;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.image.CachedImage;
import com.zalvafen.video.task.TaskRunner;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.TabPageIndicator;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the bottom buttons and as the adapter's
 * OnGetDownMovieBookBean receiver, so onCompleted is where fetched content enters the screen.
 */
public class MovieBookDetailActivity extends BaseActivity implements View.OnClickListener,
		MovieBookPagerTabAdapter.OnGetDownMovieBookBean {

	private static final String TAG = "MovieBookDetailActivity";

	public static final int GET_ESPIDES_DATE_FROM_ADAPTER = 2;

	// 切换视窗模式
	public static final int SWITCH_VIEW_FLOW = 1;

	// 获取评论成功
	private static final int GET_COMMENT_SUCCESS = 3;

	// 添加评论成功
	private static final int ADD_COMMENT_SUCCESS = 5;

	// 添加评论失败
	private static final int ADD_COMMENT_FAILURE = 6;

	// 获取详情成功
	private static final int GET_DETAIL_SUCCESS = 1;

	// 获取详情失败
	private static final int GET_DETAIL_FAILURE = 2;

	/**
	 * Last raw window-focus value from onWindowFocusChanged, stored before it is combined with
	 * mIsPlayerLayoutVisible.
	 */
	private boolean hasFocus;

	private static final String KEY_PLAY = "play";

	private static final String KEY_CODE = "KEY_CODE";

	private static final String KEY_MSG = "KEY_MSG";

	/**
	 * Request code for the PictureGetActivity launch in makeMovieBook; onActivityResult ignores
	 * results carrying any other code.
	 */
	private static final int REQUESTCODE = 123;
	/**
	 * Values of the "result" extra returned by PictureGetActivity: 0 shows a failure toast and 1
	 * closes this screen.
	 */
	private static final int RESULTCODE0 = 0;
	private static final int RESULTCODE1 = 1;

	private static boolean isRefresh = false;

	/**
	 * When non-empty and found in AppState's free product map, doAuthPlay marks the auth task as a
	 * free request for this id.
	 */
	private String productid;

	// 当前播放地址
	private String mPlayUrl;

	// 当前播放的contentId
	private String mContendId;

	/**
	 * Set to the same value as mContendId whenever the content changes, and passed to the adapter
	 * through setmTempId.
	 */
	private String mTempId;

	private String mCoindexid;

	// 当前播放的contentId
	private String mTid;

	// 当前内容模板
	private String mTemplateTypeId;

	/**
	 * Read from the "wid" extra, which getDetailData requires when video_from is 1; passed to the
	 * adapter and sent as the last share field.
	 */
	private String mWid;

	/**
	 * Title of the loaded book or work; used for the player bundle, the share menu, the download
	 * name and the template_name extra.
	 */
	private String mtitle;

	private String mcontentId;

	private String contentIdTemp;
	
	private String indexid;

	private String mImage;
	private String mDescription;
	private AlwaysMarqueeTextView amtv_price;
	private TextView tv_more_choose;
	private LinearLayout video_detail_content;

	public List<VideoDetailItem> episodesData;

	private boolean IsOnceRefresh = true;

	private MovieBookPagerTabAdapter mAdapter;

	private Map<String, String> map_values;

	private int currentPage;

	// 是否显示播放器
	private boolean mIsPlayerLayoutVisible = true;

	private TabPageIndicator indicator;

	private boolean mIsChannel = false;

	/**
	 * When true, onStart reruns doAuthPlay with the current extras every time the activity becomes
	 * visible again.
	 */
	public boolean isAfterReauth = false;

	// 授权集合
	private List<AuthProductEntity.AuthProductInfo> products;

	/**
	 * Created in initView; doAuthPlay replaces it once it has finished because an AsyncTask
	 * instance can execute only once, and onPause cancels it.
	 */
	private AuthAsyncTask authTask;

	private Bundle mbundle;

	// 屏幕高度
	private int paddingHeight;

	// 屏幕宽度
	private int paddingWidth;

	private String mBindPath;

	// tab的宽度
	private int mTabWidth;

	private TextView btnReAuth;

	/**
	 * When true, the next focus gain recreates the player fragment and clears this flag; otherwise
	 * focus changes are forwarded to the player.
	 */
	private boolean mIsSavedInstanceState = false;
	private Bundle bundle;

	/**
	 * Value of the "video_from" extra: 1 shows the remake bottom bar, 2 shows the make bottom bar,
	 * and any other value leaves both as laid out.
	 */
	private int mState;

	/**
	 * Back rotates to portrait while this is true; every portrait configuration change clears it.
	 */
	private boolean mIsLandscape;

	// 点播页视频播放器
	private VideoPlayerFragment mVideoPlayer;
	private VideoDetailItem currentVideo;
	// 播放点播数据
	PlayData playData = PlayData.getInstance();

	private String video_resolution;

	private LinearLayout ll_bottom;

	/**
	 * Bundle passed to ProductSubscribeTask when the reauth confirm dialog's left button is
	 * pressed.
	 */
	private Bundle temp;

	private HttpActions2 httpActions;

	private RelativeLayout video_detail_player;

	/**
	 * Pager size overrides; a value of zero or less makes setLoadData fall back to the screen
	 * size.
	 */
	private int mWidth;
	private int mHeight;

	private int Nowseriescount;

	private String title;

	// 下载按钮
	private RadioButton radioButton;

	/**
	 * Static, so the value is shared by every instance; initView sets it when the extras contain
	 * from_live_interactive.
	 */
	public static boolean fromLiveInter = false;

	private ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabTemp = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();

	private NewLiveInteractNavigation.VideoDetailParam videoDetailParam;

	// 点击进来了类型参数
	private int clickParam = 6;

	// 是否已开始播放
	private boolean mHadPlay;

	private MovieBookBean mMovieBookBean;

	private List<String> allresolutions;
	private List<GetDownloadInfoTask.Videos> allvedios;

	/** 旋转部分 */
	private MyOrientationEventListener myOrientationEventListener;

	// 从播放记录进入
	public static boolean fromRecord = false;

	/**
	 * 专用用于记录原始方向状态
	 */
	private int orientationOld;

	/**
	 * 专用用于记录原始方向状态
	 */
	private int degreesOld;

	/**
	 * 专用用于记录原始方向状态
	 */
	private int reverse_old;

	/**
	 * When 1, the reauth button opens a subscription dialog for the first authorised product
	 * instead of retrying authorisation.
	 */
	private int secondConfirm = -1;
	private int mInitPosition;
	private int mLatestPage;
	private int nextEpisode = -1;

	// 之前被选中的View
	private TextView mLastestView;

	/**
	 * Built in setLoadData and handed to the adapter; a bundle carrying movieBookBean switches the
	 * whole screen to that book.
	 */
	private ChildrenCallback onClickTypeListener;

	private ViewPager mViewPager;
	private RelativeLayout mRefreshLayout;
	private Button mRefresh;
	private TextView mErrorMsg;

	// 加载
	private ProgressBar mLoading;
	// 默认tab显示个数
	private int mShowTabCount = 4;
	private RadioButton mMenuDownloadButton;
	private RadioButton mMenuShareButton;
	private boolean isFirst = true;
	private boolean mFirst = true;
	private ShareHelper shareUtil;

	// 点播详情
	private NewLiveInteractNavigation mNavigation = new NewLiveInteractNavigation();

	private int lastOffset = 0;
	private String lableName = "";
	private RelativeLayout mShowView;

	// 栏目列表数据
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	private RelativeLayout makeMovieBottom;
	private LinearLayout mRecreateBottom;
	private ImageView mIWantMake;

	private TextView mRemake;

	/**
	 * SWITCH_VIEW_FLOW messages move the pager to the page index in arg1; every other message code
	 * is ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_VIEW_FLOW:
				mViewPager.setCurrentItem(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters: mState must be read before initView because setBottomShow uses it, and the
	 * player fragment must exist before data arrives because setMovieBookBeanData calls
	 * mVideoPlayer.loadData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_detail_activity_new);
		bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the launching intent has to carry extras.
		mState = bundle.getInt("video_from");

		initView();
		httpActions = new HttpActions2(this);

		initScreenOrientation();
		creatVideoFragment();
		getDetailData(getIntent());
	}

	/**
	 * Runs only when an auth task exists and is not running; a finished task is cancelled and
	 * swapped for a new one because it cannot be executed a second time.
	 */
	private void doAuthPlay(Bundle bundle) {
		Logger.i(TAG, "doAuthPlay-->");
		Logger.i(TAG, "bundle-->" + bundle.toString());
		if (authTask != null
				&& authTask.getStatus() != AsyncTask.Status.RUNNING) {
			if (authTask.getStatus() == AsyncTask.Status.FINISHED) {
				authTask.cancel(true);
				authTask = new AuthAsyncTask(this);
			}

			// A product listed in the free product map is sent to the task as a free request with
			// an empty live id; otherwise the bundle goes through unchanged.
			if (!TextUtils.isEmpty(productid)
					&& AppState.getInstance().getFreeProductMap().get(productid) != null) {
				authTask.setFreeLiveIdOrPid("", productid);
				authTask.execute(bundle);
			} else {
				authTask.execute(bundle);

			}
			// The reauth button is shown whenever a run was started, whatever its outcome.
			btnReAuth.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds views and listeners and reads the launch flags; the setBottomShow call here relies on
	 * mState already being set in onCreate.
	 */
	private void initView() {
		amtv_price = (AlwaysMarqueeTextView) findViewById(R.id.tv_price);

		tv_more_choose = (TextView) findViewById(R.id.tv_more_choose);
		radioButton = (RadioButton) findViewById(R.id.rbtn_menu_download);

		video_detail_content = (LinearLayout) findViewById(R.id.video_detail_content);
		btnReAuth = (TextView) findViewById(R.id.video_detail_player_btn_reAuth);

		video_detail_player = (RelativeLayout) findViewById(R.id.video_detail_player_layout);
		ll_bottom = (LinearLayout) findViewById(R.id.fragment_ll_bottom);
		ll_bottom.setVisibility(View.GONE);
		mRefresh = (Button) findViewById(R.id.refresh_bt);
		mErrorMsg = (TextView) findViewById(R.id.ErrInfo);
		mRefreshLayout = (RelativeLayout) findViewById(R.id.live_interact_refresh_layout);
		mViewPager = (ViewPager) findViewById(R.id.live_interact_tab_viewflow);
		mShowView = (RelativeLayout) findViewById(R.id.live_interact_showview);
		mLoading = (ProgressBar) findViewById(R.id.live_interact_loading);
		makeMovieBottom = (RelativeLayout)findViewById(R.id.make_bottom);
		mRecreateBottom = (LinearLayout)findViewById(R.id.recreate_bottom);
		mIWantMake = (ImageView)findViewById(R.id.i_want_make);
		mRemake = (TextView)findViewById(R.id.remake);
		setBottomShow();
		mIWantMake.setOnClickListener(this);
		mMenuDownloadButton = (RadioButton) findViewById(R.id.rbtn_menu_download_new);
		mMenuDownloadButton.setOnClickListener(this);
		mMenuShareButton = (RadioButton) findViewById(R.id.rbtn_menu_share_new);
		mMenuShareButton.setOnClickListener(this);
		
		mRemake.setOnClickListener(this);
		authTask = new AuthAsyncTask(this);
		mRefresh.setOnClickListener(this);

		// 获取屏幕的高边
		paddingHeight = StateViewManager.getInstance().getScreenHeight();
		paddingWidth = StateViewManager.getInstance().getScreenWidth();
		// Here the static flags are only ever set to true; fromRecord is set back to false in
		// onDestroy.
		if (getIntent().getExtras().containsKey("from_live_interactive")) {
			fromLiveInter = true;
		}
		if (getIntent().getExtras().containsKey("play_record")) {
			fromRecord = true;
		}

		btnReAuth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With secondConfirm at 1, the dialog shows the first product's name and fee and
				// only the left button subscribes; products must hold at least one entry here.
				if (1 == secondConfirm) {
					MessageToast tHelper = new MessageToast(
							MovieBookDetailActivity.this);
					tHelper.showConfirmDialog("",
							products.get(0).getProductName(),
							products.get(0).getFee(),
							new MessageToast.DialogButtonListener() {
								@Override
								public void btnRightClickListener(View view) {

								}

								@Override
								public void btnNeutralClickListener(View view) {

								}

								@Override
								public void btnLeftClickListener(View view) {
									ProductSubscribeTask.Subscribe(
											MovieBookDetailActivity.this, temp,
											products.get(0));
								}

								@Override
								public void btnCloseClickListener(View view) {

								}
							});

				} else {
					// Otherwise the auth result keys (AuthProductList, error, code, statusCode,
					// msg, orderType) are stripped from the launch bundle before authorisation is
					// retried.
					if (bundle != null) {
						bundle.remove("AuthProductList");
						bundle.remove("error");
						bundle.remove("code");
						bundle.remove("statusCode");
						bundle.remove("msg");
						bundle.remove("orderType");
						doAuthPlay(bundle);
					}
				}
			}

		});

        mBindPath = AppPaths.bindPath;
	}
	
	/**
	 * Toggles the two bottom bars and their buttons as pairs, so for mState 1 or 2 just one of
	 * remake and make is visible.
	 */
	private void setBottomShow(){
		switch (mState) {
		case 1:
			mRecreateBottom.setVisibility(View.VISIBLE);
			makeMovieBottom.setVisibility(View.GONE);
			mRemake.setVisibility(View.VISIBLE);
			mIWantMake.setVisibility(View.GONE);
			break;

		case 2:
			mRecreateBottom.setVisibility(View.GONE);
			makeMovieBottom.setVisibility(View.VISIBLE);
			mRemake.setVisibility(View.GONE);
			mIWantMake.setVisibility(View.VISIBLE);
			break;
	
			
		}
	}

	/**
	 * Needs a non-null contentId and a video_from above 0, plus a non-null wid when video_from is
	 * 1. Example: video_from 2 with contentId "x" sets mContendId, mTempId and mTid to "x" and
	 * builds the tabs.
	 */
	private void getDetailData(Intent intent) {
		Logger.d(TAG, "getDetailData");
		Bundle bundle = intent.getExtras();
		if (bundle.containsKey("contentId") && bundle.getString("contentId") != null 
				&& bundle.containsKey("video_from") && bundle.getInt("video_from") > 0) {
		    if (bundle.getInt("video_from") == 1) {
		    	if (bundle.containsKey("wid")&& bundle.getString("wid") != null){
			    	mWid = bundle.getString("wid");
		    	}else{
		    		missingParameter();
		    	}
		    }	
			mContendId = bundle.getString("contentId");
			mTempId = mContendId;
			mTid = mContendId;
			setNavigation();
		} else {
			missingParameter();
		}

	}

	/**
	 * Shows the contentidnull message as a toast and closes the activity.
	 */
	private void missingParameter() {
		MessageToast mHelper = new MessageToast(MovieBookDetailActivity.this);
		mHelper.show(getResources().getString(R.string.contentidnull), 1);
		this.finish();
	}

	/**
	 * Rebuilds the tab list from scratch on each call: "简介" (area type 101) first, then "相关" (102)
	 * carrying clickParam, both PENDING. Clearing tabs here keeps setLoadData from appending to
	 * entries left over from an earlier load.
	 */
	private void setNavigation() {
		tabTemp.clear();
		tabs.clear();

		NewLiveInteractNavigation.LiveInteractNewTab tab1 = new NewLiveInteractNavigation.LiveInteractNewTab();
		tab1.setName("相关");
		tab1.setAreaType(102);

		tab1.setClickParam(clickParam);
		tab1.setStatus(LiveInteractTab.Status.PENDING);

		// 设置简介栏目
		NewLiveInteractNavigation.LiveInteractNewTab tempTab2 = new NewLiveInteractNavigation.LiveInteractNewTab();
		tempTab2.setName("简介");
		tempTab2.setAreaType(101);
		tempTab2.setStatus(LiveInteractTab.Status.PENDING);
		tabTemp.add(tempTab2);
		tabTemp.add(tab1);

		refreshGuideList(tabTemp);
	}

	/**
	 * Wraps the tabs in mNavigation with area code 32 and passes it straight to setLoadData, so
	 * the loading view shown here is hidden again before this call returns.
	 */
	public void refreshGuideList(ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabTemp) {
		mNavigation.setAreaCode(32);
		// 更新二级页面数据
		mNavigation.setTabs(tabTemp);
		if (videoDetailParam != null) {
			mNavigation.setVideoDetailParm(videoDetailParam);
		}
		// 通过反射替换ViewPager的Scroller，设置切换时长
		try {
			// Reflection on ViewPager's private mScroller field; if it fails, the stack trace is
			// printed and the pager keeps its default scroll speed.
			Field sScroller = ViewPager.class.getDeclaredField("mScroller");
			sScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					MovieBookDetailActivity.this, new DecelerateInterpolator());
			// Each page switch animates over 200 ms with a decelerating curve.
			scroller.setDuration(200);
			sScroller.set(mViewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mLoading.setVisibility(View.VISIBLE);
		mRefreshLayout.setVisibility(View.GONE);
		mShowView.setVisibility(View.GONE);
		if (mNavigation != null) {
			TabListEntity<NewLiveInteractNavigation> data = new TabListEntity<NewLiveInteractNavigation>();
			data.setData(mNavigation);
			setLoadData(data);
		}

	}

	/**
	 * Turns the navigation tabs into LiveInteractTab entries stamped with the area code and label,
	 * sizes the pager, creates the child callback and installs a new adapter. With no tabs it only
	 * updates visibility and the label.
	 */
	public void setLoadData(TabListEntity<NewLiveInteractNavigation> data) {
		mLoading.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.GONE);
		mShowView.setVisibility(View.VISIBLE);

		// Missing navigation data falls back to area code 0 and an empty label.
		int areaCode = (data == null || data.getData() == null) ? 0 : data
				.getData().getAreaCode();
		String areaLabel = (data == null || data.getData() == null || data
				.getData().getLable() == null) ? ""
				: data.getData().getLable().getName();
		lableName = (data == null || data.getData() == null || data.getData()
				.getLable() == null) ? "" : (data.getData().getLable()
				.getName() == null) ? "" : data.getData().getLable().getName();

		// Example: a display 1080 pixels wide with mShowTabCount at 4 gives tabs 270 pixels wide.
		mTabWidth = getWindowManager().getDefaultDisplay().getWidth()
				/ mShowTabCount;
		// 根据导航数据给Tab进行赋值
		final ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabListArray = (data.getData() == null
				|| data.getData().getTabs() == null) ? new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>()
				: new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>(
						data.getData().getTabs());
		final ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabListTemp = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
		// In effect this tests for a non-empty list; tabs is appended to, so it relies on
		// setNavigation having cleared it first.
		if (tabListArray != null
				&& (tabListArray == null || !tabListArray.isEmpty())) {
			for (int i = 0; i < tabListArray.size(); i++) {
				NewLiveInteractNavigation.LiveInteractNewTab tab = tabListArray.get(i);
				LiveInteractTab tab1 = new LiveInteractTab();
				tab1.setName(tab.getName());
				tab1.setType(tab.getAreaType());
				tab1.setPath(tab.getPath());
				tab1.setClickParm(tab.getClickParam());
				tab1.setAreaCode(areaCode);
				tab1.setAreaLable(areaLabel);
				// 更新TabList
				tabs.add(tab1);
			}

			RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) mViewPager
					.getLayoutParams();
			// mWidth and mHeight replace the screen size from StateViewManager only when they are
			// positive.
			l1.width = mWidth > 0 ? mWidth : StateViewManager.getInstance()
					.getScreenWidth();
			l1.height = mHeight > 0 ? mHeight : StateViewManager.getInstance()
					.getScreenHeight();
			mViewPager.setLayoutParams(l1);

			onClickTypeListener = new ChildrenCallback() {

				// Called by the adapter when a book is chosen: clears the previous content, reads
				// the new bean and video_from, swaps the bottom bar and loads the book, which also
				// rebuilds the tabs.
				@Override
				public void onClickType(Bundle bundle) {
					clearData();
					Logger.i(TAG, "bundle-->" + bundle.toString());
				    mMovieBookBean = bundle.getParcelable("movieBookBean");
					mState = bundle.getInt("video_from");
					setBottomShow();
					setMovieBookBeanData(mMovieBookBean);
				}

			};
			// 设置Adapter
			setViewPager(data);
		}
	}

	/**
	 * Builds a new adapter on each call from the current tabs, ids and mState, and registers this
	 * activity for onCompleted; the indicator is rebound and reset to the first tab.
	 */
	private void setViewPager(TabListEntity<NewLiveInteractNavigation> data) {
		mAdapter = new MovieBookPagerTabAdapter(tabs, this, onClickTypeListener, mState);

		mAdapter.setTid(mTid);
		mAdapter.setmTempId(mTempId);
		mAdapter.setmWid(mWid);
		mAdapter.setmOnGetDownMovieBookBean(this);
		mViewPager.setAdapter(mAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		indicator.setCurrentItem(0);

		indicator.notifyDataSetChanged();

		mAdapter.notifyDataSetChanged();
		// The listener only records the selected page index in currentPage.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				Logger.d(TAG, "onPageSelected :" + position);
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * The view must be a TextView, because it is cast without a check both for logging and for
	 * storing.
	 */
	public void setLatestView(View v) {
		Logger.d(TAG, "setLatestView view 's  text :"
				+ ((TextView) v).getText().toString());
		mLastestView = (TextView) v;
	}

	/**
	 * mLastestView must already be set, since its text is read for the log line.
	 */
	public TextView getLatestView() {
		Logger.d(TAG, "getLatestView view 's  text :"
				+ mLastestView.getText().toString());
		return mLastestView;
	}

	/**
	 * Switches to the refresh layout and shows either a fixed empty-data message or "code:msg"
	 * from the entity; for example code 500 and msg "busy" shows "500:busy".
	 */
	public void setErrorData(BaseEntity<? extends Object> data) {
		mLoading.setVisibility(View.GONE);
		mShowView.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.VISIBLE);

		if (data == null) {
			mErrorMsg.setText("返回数据为空");
		} else {
			mErrorMsg.setText(data.getCode() + ":" + data.getMsg());
		}
	}

	/**
	 * Reuses a fragment already tagged "A" and otherwise adds a new portrait player with controls
	 * and a 0.38 width scale; commitAllowingStateLoss lets the commit go through even after state
	 * has been saved.
	 */
	private void creatVideoFragment() {
		Logger.d(TAG,
				"LiveInteractActivity creatVideoFragment()");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		VideoPlayerFragment fragment = (VideoPlayerFragment) fragmentManager
				.findFragmentByTag("A");
		if (fragment == null) {
			mVideoPlayer = VideoPlayerFragment.newInstance();
			mVideoPlayer.setWidthScale(0.38f);
			mVideoPlayer.setLandscape(false);
			mVideoPlayer.setControlsEnabled(true);

			transaction.add(R.id.video_detail_player_layout, mVideoPlayer, "A");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commitAllowingStateLoss();
		} else {
			mVideoPlayer = fragment;
		}
	}

	@Override
	protected void onRestart() {
		Logger.d(TAG, "onRestart");
		super.onRestart();

	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "onPause");
		super.onPause();
		// Cancelling here keeps an authorisation run from continuing while the screen is paused.
		if (this.authTask != null) {
			this.authTask.cancel(true);
		}

	}

	@Override
	protected void onStop() {
		Logger.d(TAG, "onStop");
		super.onStop();

	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "onResume");
		super.onResume();

	}

	@Override
	protected void onStart() {

		super.onStart();

		// Repeats authorisation with the current extras on every start once isAfterReauth is set.
		if (isAfterReauth) {
			doAuthPlay(bundle);
		}
	}

	@Override
	protected void onDestroy() {
		// The player fragment is removed before super.onDestroy; afterwards the static series and
		// episode indexes, the adapter's series count and fromRecord are all reset to their
		// starting values.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(mVideoPlayer);
		ft.commitAllowingStateLoss();

		super.onDestroy();

		if (myOrientationEventListener != null) {
			myOrientationEventListener.disable();
		}
		SeriesAdapter.seriesIndex = 0;
		EpisodeAdapter.episodeIndex = 0;
		if (mAdapter != null)
			mAdapter.setNowseriescount(0);
		fromRecord = false;

		shareUtil = null;

		Logger.i(TAG, "--> onDestroy");
	}

	/**
	 * 当前的窗口获得或失去焦点时会回调该方法 方便确定窗口是否获得了焦点
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.i(TAG,
				"--> LiveInteractActivity onWindowFocusChanged()");
		Logger.i(TAG, "hasFocus              = " + hasFocus);
		Logger.i(TAG, "mIsChannel            = " + mIsChannel);

		// The raw value is stored, but the player only sees focus while the player layout is
		// visible as well.
		this.hasFocus = hasFocus;
		hasFocus &= mIsPlayerLayoutVisible;
		doVideoFragmentFocusChanged(hasFocus);
	}

	private void doVideoFragmentFocusChanged(boolean hasFocus) {
		Logger.d(
				TAG,
				"--> LiveInteractActivity doVideoFragmentFocusChanged()  hasFocus = "
						+ hasFocus);

		// A pending recreation takes priority: the fragment is recreated and the flag cleared, and
		// the player gets no focus call this time.
		if (hasFocus && mIsSavedInstanceState) {
			creatVideoFragment();
			mIsSavedInstanceState = false;
		} else {
			if (mVideoPlayer != null) {
				mVideoPlayer.handleWindowFocus(hasFocus);
			}
		}

	}

	/**
	 * 屏幕横竖屏切换的时候回调
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Acts only once the player exists and first dismisses any share popup. Landscape is
		// forced straight back to portrait; on portrait the bottom bar, player layout, content
		// area, window flags and AppState are restored.
		super.onConfigurationChanged(newConfig);

		Logger.i(TAG, "onConfigurationChanged");
		if (mVideoPlayer != null) {
			shareUtil = ShareHelper.getInstance(this);
			if (shareUtil != null) {
				shareUtil.dismissPopup();
			}
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mIsLandscape = false;
				setBottomShow();

				mVideoPlayer.setLandscape(mIsLandscape);

				mVideoPlayer.refreshLayout();
				findViewById(R.id.video_detail_content).setVisibility(
						View.VISIBLE);
				updateFullscreenStatus(false);
				AppState.getInstance().restore();

			}

		}
	}

	/**
	 * Sets one of FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN and clears the other so they never
	 * apply together, then asks the decor view to lay out again.
	 */
	private void updateFullscreenStatus(boolean status) {
		if (status) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getWindow().getDecorView().requestLayout();
	}

	/**
	 * 直接读取系统事件的入口
	 * 
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on every event except ACTION_UP, so key repeats act too; handled stays true for
		// keys consumed here, so they skip the default dispatch.
		boolean handled = true;
		Logger.i(TAG,
				"event.getKeyCode = " + event.getKeyCode() + "event.getAction() = "
						+ event.getAction());
		if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& (event.getAction() != KeyEvent.ACTION_UP)) {
			// While the player is visible, volume keys go to the player as message 100 with 101
			// for down and 102 for up; otherwise the system handles them.
			if (mIsPlayerLayoutVisible)
				mVideoPlayer.sendPlayerMessage(100, 101);
			else {
				handled = super.dispatchKeyEvent(event);
			}
		} else if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
				&& (event.getAction() != KeyEvent.ACTION_UP)) {
			if (mIsPlayerLayoutVisible)
				mVideoPlayer.sendPlayerMessage(100, 102);
			else {
				handled = super.dispatchKeyEvent(event);
			}
		} else if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())
				&& (event.getAction() != KeyEvent.ACTION_UP)) {
			// Back steps out one level per press: fullscreen first, then landscape, then an open
			// share popup, and only then the activity finishes.
			if (PlayData.getInstance().isFullScreen()) {
				PlayerUtils.exitFullScreen(this);
			} else if (mIsLandscape) {
				// 竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// 当前为竖屏
				if (shareUtil != null && shareUtil.popup != null
						&& shareUtil.isPopupShowing()) {
					shareUtil.dismissPopup();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() != KeyEvent.ACTION_UP) {
			// Menu always opens the player's popups, whether or not the player layout is visible.
			mVideoPlayer.showPopups();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/** 初始化屏方向 **/
	private void initScreenOrientation() {
		// 如果是为横屏模式，重置为竖屏
		int orientation = getResources().getConfiguration().orientation;
		// Portrait and landscape both start in portrait state, so the orientation listener
		// compares new readings against portrait.
		if ((orientation == Configuration.ORIENTATION_PORTRAIT)
				|| (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			mIsLandscape = false;
			orientationOld = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			reverse_old = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View view) {
		// The download and share radio buttons are unchecked right after use, so each click acts
		// like a plain button press.
		switch (view.getId()) {
		case R.id.rbtn_menu_download_new:
			startdown();
			RadioButton rb2 = (RadioButton) findViewById(view.getId());
			rb2.setChecked(false);
			sharewindow_close();
			break;
		case R.id.rbtn_menu_share_new:
			doShare();
			RadioButton rb3 = (RadioButton) findViewById(view.getId());
			rb3.setChecked(false);
			break;
		case R.id.i_want_make:
		case R.id.remake:
			// Without a stored user id, making a book goes ahead only when requireLogin returns
			// true; otherwise the click does nothing more.
			if (TextUtils.isEmpty(PreferencesUtils.getUserId(this))){
				if(CommonUtils.requireLogin(this)) {
					makeMovieBook();
					sharewindow_close();
				}
				break;
			}
			makeMovieBook();
			sharewindow_close();
			break;

		default:
			break;
		}

	}

	
   // 开始制作电影书
	private void makeMovieBook(){
		
		// Sends the tuid, the user id and the current content id and title as the template; the
		// result comes back to onActivityResult under REQUESTCODE.
		Intent mIntent = new Intent(this, PictureGetActivity.class);
		mIntent.putExtra("tuid",CommonUtils.getTuid(this));
		mIntent.putExtra("user_id", PreferencesUtils.getUserId(this));
		mIntent.putExtra("template_id", mContendId);
		mIntent.putExtra("template_name", mtitle);
		startActivityForResult(mIntent,REQUESTCODE);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for REQUESTCODE is handled, and then data must carry extras with a
		// "result" int.
		if(requestCode == REQUESTCODE && resultCode == RESULT_OK){
			int resultstatus = data.getExtras().getInt("result");
			switch (resultstatus) {
			case RESULTCODE0:
				MessageToast mHelper = new MessageToast(
						MovieBookDetailActivity.this);
				mHelper.show(getResources().getString(R.string.movie_make_failed), 1);
				break;
			case RESULTCODE1:
				finish();
				break;
			default:
				break;
			}
			
		}
	}
	
	private String getUrl(String path) {
		StringBuffer sb = new StringBuffer();
		if (!path.startsWith("http://")) {

			String mHead = "http://www.media-partner.example:8080/ws";
			sb.append(mHead);
			sb.append(path);
		} else {
			sb.append(path);

		}
		return sb.toString();
	}
	

	/**
	 * 调用分享方法（由界面控件按钮调用）
	 */
	private void doShare() {
		// Share fields go in by position: title, description, image, content id, the literal "1",
		// then wid; any of them may still be null if nothing has loaded yet.
		Logger.d(TAG, "doShare");
		shareUtil = ShareHelper.getInstance(this);
		String[] str = { mtitle, mDescription,
				mImage , mContendId,"1",mWid };
		shareUtil.showShareMenu(str);
	}

	/**
	 * 下载请求，需要得到影片mPlayUrl地址
	 * 
	 */
	private void startdown() {

		// Requests download info for the current play URL as content type 0; when no URL has been
		// loaded yet, only a toast is shown.
		if (mPlayUrl!= null) {
			Bundle paramBundle = new Bundle();
			paramBundle.putString("contentName", mtitle);
			paramBundle.putInt("contentType", 0);
			String playUrls = mPlayUrl ;
			paramBundle.putString("contentUrl", playUrls);
			paramBundle.putString("contentId", mContendId);

			TaskRunner.execute(this, new GetDownloadInfoTask(this), paramBundle,
					"GetDownloadInfoTask");
		} else {

			MessageToast mHelper = new MessageToast(MovieBookDetailActivity.this);
			mHelper.show(getResources()
					.getString(R.string.no_resolution_url), 1);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets the content fields that setMovieBookBeanData fills, except mtitle and mTid, closes
	 * any open share popup and drops the ShareHelper so doShare gets it again.
	 */
	private void clearData() {
		mTempId = null;
		mContendId = null;
		mTemplateTypeId = null;
		mPlayUrl = null;
		mImage= null;
		mDescription = null;
		mMovieBookBean = null;
		if (shareUtil != null && shareUtil.popup != null && shareUtil.isPopupShowing()) {
			shareUtil.dismissPopup();
		}
		shareUtil = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Order matters: clearData runs before getDetailData so the new contentId is not wiped,
		// and mHadPlay is reset so the next onCompleted loads the new content.
		super.onNewIntent(intent);
		clearData();
		getDetailData(intent);
		mHadPlay = false;
		
		bundle = intent.getExtras();
		Logger.i(TAG, "bundle-->" + bundle.toString());
		if (bundle != null) {
			mMovieBookBean = bundle.getParcelable("movieBookBean");
			mState = bundle.getInt("video_from");
			setBottomShow();
		}
		IsOnceRefresh = true;
		isFirst = true;

	}

	private void sharewindow_close() {
		if (shareUtil != null && shareUtil.popup != null && shareUtil.isPopupShowing()) {
			shareUtil.dismissPopup();
		}
	}
	
	/**
	 * Copies the bean into the shared fields, with its content id also used as mTid and mTempId,
	 * starts playback through a playurl/title bundle, then rebuilds the tabs so the new adapter
	 * gets the new ids.
	 */
	private void setMovieBookBeanData(MovieBookBean mMovieBookBean){
		mtitle = mMovieBookBean.getTitle();
		mContendId = mMovieBookBean.getContentId();
		mTid = mContendId;
		mTempId = mContendId;
		mTemplateTypeId = mMovieBookBean.getTemplate_type_id();
		mPlayUrl = getUrl(mMovieBookBean.getPlayUrl());
		mImage =  mMovieBookBean.getImgM7();
		mDescription = mMovieBookBean.getDescription();
		Bundle bundle = new Bundle();
		bundle.putString("playurl", mPlayUrl);
		bundle.putString("title", mtitle);
		mVideoPlayer.loadData(bundle);
		setNavigation();
		
	}

	/**
	 * Works like setMovieBookBeanData for a user work: the title comes from the work order name
	 * and the description from the work order title, while the content ids stay as they were.
	 */
	private void setWorksBeanData(WorksBean mWorksBean){
		mtitle = mWorksBean.getWork_order_name();
		mPlayUrl = getUrl(mWorksBean.getPlayUrl());
		mImage =  mWorksBean.getImgM7();
		mDescription = mWorksBean.getWork_order_title();
		Bundle bundle = new Bundle();
		bundle.putString("playurl", mPlayUrl);
		bundle.putString("title", mtitle);
		mVideoPlayer.loadData(bundle);
		setNavigation();
		
	}

	/**
	 * Only the first non-null result after launch or a new intent is loaded, and a movie book wins
	 * over a work when both are given; later calls are ignored until onNewIntent clears mHadPlay.
	 */
	@Override
	public void onCompleted(MovieBookBean mMovieBookBean, WorksBean mWorksBean) {
		
		if(!mHadPlay){
			if (mMovieBookBean != null) {
				setMovieBookBeanData(mMovieBookBean);
				mHadPlay = true;
			} else if (mWorksBean != null) {
				setWorksBeanData(mWorksBean);
				mHadPlay = true;
			}
		}

		
	}

	/**
	 * Turns sensor degrees into a requested screen orientation, and does nothing while the player
	 * layout is hidden.
	 */
	class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context, int rate) {

			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int rotation) {

			if (!mIsPlayerLayoutVisible) {
				return;
			}

			/**
			 * 专用用于记录原始方向状态
			 */

			int orientation = orientationOld;

			/**
			 * 专用用于记录原始方向状态
			 */

			int reverse = reverse_old;
			// -1 is OrientationEventListener's unknown reading; storing it makes the next valid
			// reading only reset degreesOld instead of rotating the screen.
			if (rotation == -1) {
				degreesOld = rotation;
			} else if (degreesOld == -1) {
				degreesOld = rotation;
			} else {
				orientation = orientationOld;
				reverse = reverse_old;
				degreesOld = rotation;
				// Only readings within 15 degrees of 0, 90, 180 or 270 choose a new orientation;
				// other readings keep the previous one. Example: 95 requests reverse landscape and
				// 270 requests plain landscape.
				if ((rotation > 345) || (rotation <= 15)) {
					reverse = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else if ((rotation > 75) && (rotation <= 105)) {
					orientation = Configuration.ORIENTATION_LANDSCAPE;
					reverse = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				} else if ((rotation > 165) && (rotation <= 195)) {
					reverse = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else if ((rotation > 255) && (rotation <= 285)) {
					orientation = Configuration.ORIENTATION_LANDSCAPE;
					reverse = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}

				// Applied when the coarse orientation changes or the device flips between the two
				// landscape sides, so a 180-degree turn in landscape still rotates the screen.
				if ((orientation != orientationOld)
						|| ((reverse_old == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) && (reverse == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))
						|| ((reverse_old == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) && (reverse == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {

					orientationOld = orientation;
					reverse_old = reverse;

					boolean fullScreen = PlayData.getInstance()
							.isFullScreen();
					// In fullscreen a rotation only exits fullscreen and leaves the requested
					// orientation unchanged.
					if (!fullScreen) {
						setRequestedOrientation(reverse);
						Logger.i(TAG, "orientation changed to " + orientation);
					} else {
						PlayerUtils
								.exitFullScreen(MovieBookDetailActivity.this);
					}
				}
			}
		}
	}

}
