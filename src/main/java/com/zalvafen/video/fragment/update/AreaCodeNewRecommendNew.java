/*
 * Shows a grid of recommendation items for one path, first from the Volley disk cache and then
 * from the network. onCreateView either shows an entity handed in through setDataEntity or starts
 * loadCachedData. loadCachedData parses the cache on a worker thread and posts MSG_LOAD_CACHE and
 * MSG_START_REFRESH, or MSG_LOAD_NETWORK, to the main handler. A network reply passes through
 * parseStaticData and showEntityData; for the live category, showEntityData first fetches
 * programme schedules and merges them into recommendList, and then showRecommendList fills the
 * adapter. Inside LoadingActivity, the scroll and move listeners post delayed messages that slide
 * the search bar and toolbar, and flag fields stop the same animation from running twice in a row.
 */
package com.zalvafen.video.fragment.update;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshGridView;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.ComplexActivity;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.ListenTvActivity;
import com.zalvafen.video.MultyLiveSelectActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.StaticData;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.StaticDataDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.video.view.adp.LiveRecommendAdapter;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.ProcessMoveLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 地区首页推荐列表：先显示缓存数据，再请求网络数据
 */
public class AreaCodeNewRecommendNew extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView>,
        StateViewManager.ClickCallback {

    /* ============= 常量信息 ============= */
    private static final String LOG_TAG = "AreaCodeNewRecommend";
    /**
     * Sent to parentHandler, not to this fragment's handler, with arg1 holding this page's index.
     */
    private static final int MSG_SCROLL_TO_POSITION = 100;
    /**
     * Toolbar and search bar messages are posted with short delays by the scroll listeners, so a
     * later removeMessages call can cancel one before it runs.
     */
    private static final int MSG_HIDE_TOOLBAR = 2001;
    private static final int MSG_SHOW_TOOLBAR = 2002;
    private static final int MSG_SHOW_SEARCH_BAR = 2003;
    private static final int MSG_HIDE_SEARCH_BAR = 2004;
    public static final int MSG_LOAD_CACHE = 1001; // 加载缓存
    public static final int MSG_LOAD_NETWORK = 1002; // 加载网络

    public static final int MSG_START_REFRESH = 1003; // 开始刷新

    /* ============= 控件 ============= */
    private View rootView;
    private RelativeLayout contentLayout;
    private PullToRefreshGridView refreshView; // 下拉刷新
    private GridView gridView;
    private LinearLayout searchLayout;
    /**
     * The three search bar buttons are handled in onClick; rightButton is only made visible when
     * multi-frequency is on.
     */
    private LinearLayout musicButton, leftButton, rightButton;
    private LiveRecommendAdapter adapter; // 数据显示适配器
    private LinearLayout audioFlowLayout;
    private ImageView audioCloseButton;
    /**
     * Spacer whose height animateContentShift sets to contentHeight, so the grid is not hidden
     * under the content that is shifted up.
     */
    private View paddingView;

    /* ============== 数据源 ============== */
    private DataStaticEntity<List<RecommendData>> dataEntity;
    /**
     * Requests are kept in fields, but nothing shown here cancels them; callbacks can therefore
     * arrive after the view is gone.
     */
    private ApiRequest<DataStaticEntity<List<RecommendData>>> dataRequest;
    private ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>> liveScheduleRequest;
    /**
     * Holds the live-category list while its schedules are fetched; mergeLiveSchedule writes
     * schedule info into these same objects.
     */
    private List<RecommendData> recommendList;
    private String category, recEventSource;
    /**
     * Server-supplied header image; while it is null or not an image URL, loadBackgroundImage
     * falls back to the stored preference.
     */
    private String refreshBackgroundImg;
    /**
     * Set from outside through setParentHandler; handleClickType only messages it when it is
     * non-null.
     */
    private Handler parentHandler;
    /* ============== 变量 ============== */
    private boolean isLoadingMore;
    /**
     * titleHeight is the title bar size in pixels. contentHeight is the upward shift computed in
     * initViews, which is 0 or more.
     */
    private int contentHeight, titleHeight;

    /* ==============外部监听接口 ============== */
    private Handler handler = new Handler() {
        // The Handler is built with no Looper, so it runs on the thread that constructed the
        // fragment; the cache thread posts here to touch views safely.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_LOAD_CACHE: // 显示缓存数据
                hideLoading();
                // A cache entry that parsed to null, or one that has no data list, shows nothing;
                // the MSG_START_REFRESH already queued still follows.
                if (dataEntity == null || dataEntity.getData() == null) {
                    return;
                }
                // 缓存数据
                refreshBackgroundImg = dataEntity.getRefresh_background_img();
                showRecommendList(dataEntity.getData(), false);
                // The image is loaded again here because the cached entity may name a different
                // background from the one used in initViews.
                loadBackgroundImage();
                break;
            case MSG_LOAD_NETWORK:
                // Reached when there is no cache entry, when it is empty or when reading it threw;
                // the loading view stays up until the request ends.
                showLoading();
                requestRecommendData();
                break;
            case MSG_START_REFRESH:
                // Any refresh still running is completed first, so setRefreshing starts a new one
                // with the header shown over the cached list.
                refreshView.onRefreshComplete();
                refreshView.setShowViewWhileRefreshing(true);
                refreshView.setRefreshing(true);
                break;
            // Turns pull-to-refresh back on after the scroll listener switched it off at the top
            // of the list.
            case 1011: // 恢复下拉刷新
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case MSG_HIDE_TOOLBAR:
                // The 300 ms delay matches the toolbar animation, so pulling cannot start while
                // the content is still sliding.
                sendEmptyMessageDelayed(1011, 300);
                hideToolbar();
                showSearchBar();
                break;
            case MSG_SHOW_TOOLBAR:
                showToolbar();
                break;
            case MSG_SHOW_SEARCH_BAR:
                showSearchBar();
                break;
            case MSG_HIDE_SEARCH_BAR:
                hideSearchBar();
                break;
            default:
                break;
            }

        }
    };

    /**
     * Starts true to match the search bar's laid-out position; the show and hide methods only
     * animate when this flag changes.
     */
    private boolean isSearchBarShown = true;
    /**
     * Starts true, so hideToolbar does nothing until showToolbar has run once.
     */
    private boolean isToolbarHidden = true; // toolbar是否隐藏
    /**
     * Remembers the last direction, so messages are only sent when the direction changes and not
     * on every move event.
     */
    private boolean isMoveDown = true;
    /**
     * Direction 0 shows the search bar and hides the toolbar, direction 1 does the reverse, and
     * any other value is ignored.
     */
    ProcessMoveLayout.OnMoveListener moveListener = new ProcessMoveLayout.OnMoveListener() {

        @Override
        public void onMove(int direction) {
            LogUtil.debug(LOG_TAG, "----------->move direction = " + direction);
            // The flag is switched before posting, so repeated events in the same direction post
            // nothing more.
            if (direction == 0 && !isMoveDown) { // 下滑显示
                isMoveDown = true;
                handler.sendEmptyMessage(MSG_SHOW_SEARCH_BAR);
                handler.sendEmptyMessage(MSG_HIDE_TOOLBAR);
            } else if (direction == 1 && isMoveDown) { // 上滑隐藏
                isMoveDown = false;
                handler.sendEmptyMessage(MSG_HIDE_SEARCH_BAR);
                handler.sendEmptyMessage(MSG_SHOW_TOOLBAR);
            }
        }
    };
    /**
     * -1 means no offset has been measured yet, so neither the "at top" nor the "scrolled" branch
     * fires before the first onScroll.
     */
    private int lastScrollOffset = -1;
    /**
     * Attached only inside LoadingActivity. It drives the bars from the scroll offset that
     * computeScrollOffset measures at each scroll callback.
     */
    private android.widget.AbsListView.OnScrollListener scrollListener = new android.widget.AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case SCROLL_STATE_IDLE: // 收回手指的时候开始判断
                // Any earlier pending show is dropped, so the bar comes back once, 100 ms after
                // scrolling stops.
                handler.removeMessages(MSG_SHOW_SEARCH_BAR);
                handler.sendEmptyMessageDelayed(MSG_SHOW_SEARCH_BAR, 100);
                // Pull-to-refresh is switched off here, and MSG_HIDE_TOOLBAR turns it back on
                // through message 1011 after 300 ms.
                if (lastScrollOffset == 0) {
                    // 列表最上方
                    refreshView.setMode(PullToRefreshBase.Mode.DISABLED); // 禁止刷新
                    handler.removeMessages(MSG_HIDE_TOOLBAR);
                    handler.removeMessages(MSG_HIDE_TOOLBAR);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR, 100);
                    // A delayed show posted by onScroll would otherwise run after this hide and
                    // undo it.
                    handler.removeMessages(MSG_SHOW_TOOLBAR);
                    LogUtil.debug(LOG_TAG, "msg padding show");
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL: // 手指拖动
                // While the finger drags, a pending show is cancelled and the bar is hidden at
                // once.
                handler.removeMessages(MSG_SHOW_SEARCH_BAR);
                handler.sendEmptyMessage(MSG_HIDE_SEARCH_BAR);
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滚动到最下方
            if (visibleItemCount > 0 && (view.getLastVisiblePosition() == visibleItemCount - 1
                    || view.getLastVisiblePosition() == view.getCount() - 1)) {
                // True when the last visible cell is also the last item, or when the visible cells
                // start at item 0; for example, 12 items with 9 visible from item 0 have a last
                // visible position of 8, which equals 9 - 1.
                isLoadingMore = true;
            } else {
                // On leaving that state, the search bar is hidden once and the flag is cleared.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    hideSearchBar();
                }
            }
            // This tests the offset from the previous callback; show messages pile up without
            // being removed, but showToolbar's flag makes the extra ones do nothing.
            if (lastScrollOffset > 0) {
                // 在运动
                handler.sendEmptyMessageDelayed(MSG_SHOW_TOOLBAR, 100);
                handler.removeMessages(MSG_HIDE_TOOLBAR);
                LogUtil.debug(LOG_TAG, "msg padding hide");
            }
            // Stored for the next callback and for onScrollStateChanged's check for zero.
            lastScrollOffset = computeScrollOffset(view);

        }
    };

    /**
     * An entity that is already present, either set before the view existed or kept from an
     * earlier view, is shown at once, and the cache is skipped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_recommend_layout, container, false);
        initViews(rootView);
        if (dataEntity != null) {
            showEntityData(dataEntity);
        } else {
            loadCachedData(); // 首先获取本地数据，若存在则显示，若不存在则获取网络
        }
        return rootView;
    }

    /**
     * The method reads this.rootView as well as its parameter, so the field must be set before it
     * is called; onCreateView passes the same view for both.
     */
    public void initViews(View rootView) {

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        refreshView = (PullToRefreshGridView) this.rootView.findViewById(R.id.telecomgridview);
        // Called before any server data exists, so this first load always uses the preference
        // background.
        loadBackgroundImage();
        gridView = refreshView.getRefreshableView();
        this.rootView.setBackgroundResource(R.color.background_color);
        setContentViews(new View[] { refreshView });
        refreshView.setOnRefreshListener(this);
        gridView.setOnItemClickListener(this);
        // PULL_FROM_START is the only pull direction enabled here, so onPullUpToRefresh is not
        // reached through the modes set in this file.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_viewpager_search);
        musicButton = (LinearLayout) rootView.findViewById(R.id.btn_search_music);
        leftButton = (LinearLayout) rootView.findViewById(R.id.btn_search_left);
        rightButton = (LinearLayout) rootView.findViewById(R.id.btn_search_rigth);
        paddingView = rootView.findViewById(R.id.padding);

        musicButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        setClickCallback(this); // 处理错误页面

        // titleHeight feeds contentHeight below and the search bar and toolbar slide distances.
        titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);

        // The content is shifted up by the tab height less the title bar and a 4 dp gap, and is
        // never shifted by a negative amount. For example, tabHeight 300 px, title 96 px and 4 dp
        // = 8 px at density 2 give 196. A tabHeight of 100 gives 0.
        if (AppState.getInstance().getTabHeight() - titleHeight > DensityUtils.dip2px(4)) {
            contentHeight = AppState.getInstance().getTabHeight() - titleHeight - DensityUtils.dip2px(4);
        } else {
            contentHeight = 0;
        }

        // Only LoadingActivity gets the search bar, the spacer, the scroll-driven animations and
        // the content shift; other hosts hide the search bar and clear the scroll listener.
        if (getActivity() instanceof LoadingActivity) {
            if (PreferencesUtils.getMultiFrequency() == 1) {
                // 多频时显示多频选台入口
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            paddingView.setVisibility(View.VISIBLE);
            gridView.setOnScrollListener(scrollListener);
            animateContentShift();
        } else {
            paddingView.setVisibility(View.GONE);
            gridView.setOnScrollListener(null);
            searchLayout.setVisibility(View.GONE);
        }
        setRootView(this.rootView);
    }

    /**
     * The spacer height and the upward slide use the same contentHeight; for example, 196 gives a
     * 196 px spacer and moves the content from 0 to -196 with the default duration.
     */
    public void animateContentShift() {
        ViewUtil.setViewHeight(paddingView, contentHeight);
        ObjectAnimator.ofFloat(contentLayout, "translationY", new float[] { 0, -contentHeight }).start();
    }

    /**
     * The audio banner is hidden if the tip flag was turned off while this page was away.
     */
    public void onResume() {
        super.onResume();
        LogUtil.debug(LOG_TAG, "onResume  getIndex():" + getIndex());
        if (!AppState.getInstance().isShowTip() && audioFlowLayout != null && audioFlowLayout.isShown()) {
            audioFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The disk read and the JSON parse run on a new thread; results reach the UI only through
     * handler messages.
     */
    public void loadCachedData() { // 获取缓存
        new Thread(new Runnable() {
            @Override
            public void run() {
                String staticdata = null;
                try {
                    Cache volleyCache = AppState.getInstance().getRequestQueue().getCache();
                    // The cache key is the path with every "/" replaced by "_", so "/a/b" is read
                    // as "_a_b".
                    Cache.Entry cacheEntry = volleyCache.get(getPath().replace("/", "_"));
                    LogUtil.debug(LOG_TAG, "getDataFromCache");
                    if (cacheEntry != null && cacheEntry.data != null) {
                        // A missing entry or one with null data leaves staticdata null, which
                        // leads to the network branch.
                        staticdata = new String(cacheEntry.data, "UTF-8");
                    }
                    if (!TextUtils.isEmpty(staticdata)) {
                        // dataEntity is written from this worker thread and read later on the main
                        // thread when MSG_LOAD_CACHE is handled.
                        dataEntity = new Gson().fromJson(staticdata, new TypeToken<DataStaticEntity<List<RecommendData>>>() {
                        }.getType());
                        handler.sendEmptyMessage(MSG_LOAD_CACHE); // 处理缓存数据
                        Message msg = Message.obtain();
                        msg.what = MSG_START_REFRESH;
                        // The 500 ms delay lets MSG_LOAD_CACHE draw the cached list before the
                        // refresh header appears.
                        handler.sendMessageDelayed(msg, 500);
                    } else {
                        handler.sendEmptyMessage(MSG_LOAD_NETWORK); // 加载网络
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a bad cache encoding or invalid JSON, falls back to
                    // the network.
                    handler.sendEmptyMessage(MSG_LOAD_NETWORK); // 加载网络
                }
            }
        }).start();

    }

    /**
     * Without a network, the refresh is completed and the method returns without a request; with
     * one, the path is sent and the reply goes through parseStaticData.
     */
    private void requestRecommendData() {
        // A negative network type is treated as offline; content that is already shown stays, and
        // a state view is only set when there is no entity at all.
        if (NetworkUtil.getNetworkType() < 0) {
            refreshView.onRefreshComplete();
            // 移除状态页面
            hideLoading();
            // Inside LoadingActivity, the no-network view is used; other hosts get the generic
            // empty view. A null or empty title is formatted as "".
            if (dataEntity == null) {
                if (getActivity() instanceof LoadingActivity) {
                    refreshView.setEmptyView(createNoNetworkView(StringUtils.format(
                            StateViewManager.getInstance().getContext().getString(R.string.no_network),
                            TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
                } else {
                    refreshView.setEmptyView(createEmptyView(StringUtils.format(
                            StateViewManager.getInstance().getContext().getString(R.string.empty),
                            TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
                }
            }
            return;
        }
        // Both callbacks complete the refresh first, so the header never stays spinning after a
        // reply.
        dataRequest = new ApiRequest<DataStaticEntity<List<RecommendData>>>(new ApiRequest.ApiCallback() {
            @Override
            public void responseSuccess(Object data) {
                onResult((String)data);
            }
            public void onResult(String data) {
                refreshView.onRefreshComplete();
                parseStaticData(data);
            }

            @Override
            public void responseError(Response errEntity) {
                // The error overlay covers the grid; tapping it retries through onClick's default
                // branch.
                refreshView.onRefreshComplete();
                showError(errEntity);
            }
        });
        // The page path is the only parameter used to build the index URL.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("path", getPath());
        AppState.getInstance().getRequestQueue()
                .add(dataRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(maps)));
    }

    /**
     * Meant to be called before the view is created, so onCreateView shows this entity instead of
     * reading the cache.
     */
    public void setDataEntity(DataStaticEntity<List<RecommendData>> dataEntity) {
        hideEmptyView();
        this.dataEntity = dataEntity;
    }

    /**
     * The click position is used directly as an index into dataEntity's list, which is the list
     * the adapter shows; the live path keeps the same list in recommendList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dataEntity != null && !ListUtils.isEmpty(dataEntity.getData())) {
            // The label position is 1-based, so the first cell is reported as 1.
            String recEvent = CommonUtils.buildClickLabel(recEventSource, getTitle(), null,
                    String.valueOf(65), position + 1);
            // 频道点击的时候设置recevent属性
            dataEntity.getData().get(position).setRecEvent(recEvent);
            Bundle bundle = new Bundle();
            if (getActivity() instanceof ListenTvActivity) {
                // ListenTvActivity 上报点击行为
                bundle.putString("type", getResources().getString(R.string.listen_tv));

                // A report is only queued when the item has a content ID.
                if (!StringUtils.isEmpty(dataEntity.getData().get(position).getContentId())) {
                    ActionReport report = new ActionReport(446);
                    report.setLiveId(dataEntity.getData().get(position).getContentId());
                    ActionReportManager.getInstance().getActionReports().add(report);
                }
            }
            dataEntity.getData().get(position).dealWithClickType(getActivity(), bundle, getFragmentManager());
        }
    }

    /**
     * A null or empty reply shows the empty view and leaves dataEntity unchanged.
     */
    private void parseStaticData(String data) {
        if (data == null || TextUtils.isEmpty(data)) {
            refreshView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext()
                    .getString(R.string.empty), getTitle())));
            return;
        }
        try {
            // Gson returns null for a body of "null", so the next line throws, and the catch shows
            // the empty view with dataEntity set to null.
            dataEntity = new Gson().fromJson(data, new TypeToken<DataStaticEntity<List<RecommendData>>>() {
            }.getType());
            // 从静态数据中获取 背景图片
            refreshBackgroundImg = dataEntity.getRefresh_background_img();
            loadBackgroundImage();
            showEntityData(dataEntity);
        } catch (Exception e) {
            e.printStackTrace();
            // The raw reply is logged so that a parse failure can be matched to its input.
            LogUtil.debug(LOG_TAG, "StaticData:" + data);
            refreshView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext()
                    .getString(R.string.empty), getTitle())));
        }
    }

    /**
     * Any category other than the live menu string, including none, is shown at once; the live
     * category keeps the loading view until the schedule request answers.
     */
    private void showEntityData(DataStaticEntity<List<RecommendData>> dataEntity) {
        if (!ListUtils.isEmpty(dataEntity.getData())) {
            hideEmptyView();
            // 如果是直播类别，需要请求直播节目单
            if (TextUtils.isEmpty(getCategory()) || !StateViewManager.getInstance().getContext().getString(R.string.menu_live).equals(getCategory())) {
                // 非直播类别下
                hideLoading();
                showRecommendList(dataEntity.getData(), false);
            } else {
                // The list is kept in recommendList because the schedule callbacks, not this
                // method, draw it.
                recommendList = dataEntity.getData();
                requestLiveSchedule(CommonUtils.extractContentIds(recommendList));
            }
        } else {
            refreshView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext()
                    .getString(R.string.empty), getTitle())));
        }
    }

    /**
     * Asks for the current programme of each live ID and merges the answer into recommendList;
     * every outcome except going offline ends by drawing the list or an empty or error view.
     */
    private void requestLiveSchedule(String liveIds[]) {
        // Offline, only the refresh is completed; the loading view and the list stay as they were.
        if (NetworkUtil.getNetworkType() < 0) {
            refreshView.onRefreshComplete();
            return;
        }
        liveScheduleRequest = new ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object data) {
                onScheduleLoaded((BaseEntity<ArrayList<LiveScheduleInfo>>)data);
            }
            public void onScheduleLoaded(BaseEntity<ArrayList<LiveScheduleInfo>> entity) {
                // No schedules means the live items are drawn without them. If there are no items
                // either, LoadingActivity gets the no-network view and other hosts get the empty
                // view.
                if (entity == null || ListUtils.isEmpty(entity.getInfo())) {
                    // 没有节目单时直接显示直播数据
                    hideLoading();
                    refreshView.onRefreshComplete();
                    if (!ListUtils.isEmpty(recommendList) && recommendList.size() > 0) {
                        showRecommendList(recommendList, true);
                    } else {
                        if (getActivity() instanceof LoadingActivity) {
                            refreshView.setEmptyView(createNoNetworkView(StringUtils.format(
                                    StateViewManager.getInstance().getContext().getString(R.string.no_network),
                                    TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
                        } else {
                            refreshView.setEmptyView(createEmptyView(StringUtils.format(
                                    StateViewManager.getInstance().getContext().getString(R.string.empty),
                                    TextUtils.isEmpty(getTitle()) ? "" : getTitle())));
                        }
                    }
                } else {
                    // The loading view is hidden here as well as inside mergeLiveSchedule, so the
                    // order of these calls does not matter.
                    hideLoading();
                    refreshView.onRefreshComplete();
                    mergeLiveSchedule(entity);
                }
            }
            @Override
            public void responseError(Response errEntity) {
                // On a failed schedule call the plain list is still drawn; when recommendList is
                // empty, nothing new is drawn.
                hideLoading();
                refreshView.onRefreshComplete();
                // 直播排期接口失败，直接显示直播数据
                if (!ListUtils.isEmpty(recommendList) && recommendList.size() > 0) {
                    showRecommendList(recommendList, true);
                }
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("liveid", StringUtils.join(liveIds));
        // Building the programme URL can throw ApiException; its code and message are turned into
        // a Response so that showError can display them.
        try {
            AppState.getInstance().getRequestQueue()
                    .add(liveScheduleRequest.createRequest(HttpRequestBuilder.getInstance().buildNowProgramUrl(
                        StateViewManager.getInstance().getContext(), StringUtils.join(liveIds),
                        new NameValuePair[] {}), new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
                    }));
        } catch (ApiException e) {
            hideLoading();
            Response entity = new Response();
            entity.setCode(e.getCode());
            entity.setMsg(e.getMessage());
            showError(entity);
        }

    }

    /**
     * The first call builds the adapter and runs handleClickType, and later calls only swap in the
     * data, so handleClickType sees only the first data set.
     */
    private void showRecommendList(List<RecommendData> data, boolean isShowInfo) {
        if (adapter == null) {
            adapter = new LiveRecommendAdapter(StateViewManager.getInstance().getContext(), data, 3);
            adapter.setIndex(getIndex());
            adapter.setShowInfo(isShowInfo);
            handleClickType(data);
            gridView.setAdapter(adapter);
        } else {
            // The info flag is updated before the data, so the redraw from notifyDataSetChanged
            // uses both.
            adapter.setShowInfo(isShowInfo);
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each recommendation is compared with every schedule, which takes n × m checks; when two
     * schedules share an ID, the later one wins.
     */
    private void mergeLiveSchedule(BaseEntity<ArrayList<LiveScheduleInfo>> liveSchedules) {
        hideLoading();
        hideEmptyView();
        ArrayList<LiveScheduleInfo> serverSchedules = liveSchedules.getInfo();
        if (!ListUtils.isEmpty(recommendList) && !ListUtils.isEmpty(serverSchedules)) {
            RecommendData entity;
            LiveScheduleInfo serverEntity;
            for (int i = 0; i < recommendList.size(); i++) {
                entity = recommendList.get(i);
                for (int j = 0; j < serverSchedules.size(); j++) {
                    serverEntity = serverSchedules.get(j);
                    // Null items and blank IDs on either side are skipped, so they never match.
                    if (entity == null || TextUtils.isEmpty(entity.getContentId())
                            || TextUtils.isEmpty(serverEntity.getContentId())) {
                        continue;
                    }
                    // IDs are compared ignoring case, so "abc" and "ABC" match and the schedule is
                    // written onto the item in place.
                    if (entity.getContentId().equalsIgnoreCase(serverEntity.getContentId())) {
                        // 同一个直播内容
                        entity.setLivescheduleinfo(serverEntity);
                    }
                }
            }
        }
        // The list is drawn even when no IDs matched; only an empty recommendList draws nothing.
        if (!ListUtils.isEmpty(recommendList) && recommendList.size() > 0) {
            showRecommendList(recommendList, true);
        }
    }

    /**
     * Only the first item's click type is checked. An empty list returns at once; a null first
     * item skips both branches.
     */
    private void handleClickType(List<RecommendData> data) {
        if (data.isEmpty()) {
            return;
        }
        // In ComplexActivity, the audio banner is updated, and this method returns without
        // messaging the parent.
        if (getActivity() instanceof ComplexActivity && data.get(0) != null && data.get(0).getClickType() == 27) {
            updateAudioFlow();
            return;
        }
        // Otherwise the parent handler, if set, is told to scroll to this page's index.
        if (parentHandler != null && data.get(0) != null && data.get(0).getClickType() == 27) {
            Message msg = new Message();
            msg.what = MSG_SCROLL_TO_POSITION;
            msg.arg1 = getIndex();
            parentHandler.sendMessage(msg);
        }
    }

    /**
     * The warning toast depends on a stored preference, while the banner depends on the global tip
     * flag.
     */
    private void updateAudioFlow() {
        if (PreferencesUtils.getAudioNetDialogWarning(getActivity()) == 0) {
            MessageToast toast = new MessageToast(getActivity());
            toast.show();
        }
        if (AppState.getInstance().isShowTip()) {
            // The banner views and their close listener are looked up once and reused by later
            // calls.
            if (audioFlowLayout == null || audioCloseButton == null) {
                audioFlowLayout = (LinearLayout) rootView.findViewById(R.id.audio_flow_include);
                audioCloseButton = (ImageView) rootView.findViewById(R.id.img_close);
                audioCloseButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clearing the global flag keeps the banner hidden here, in onResume and
                        // in later calls to updateAudioFlow.
                        AppState.getInstance().setShowTip(false);
                        audioFlowLayout.setVisibility(View.GONE);
                    }
                });
            }
            audioFlowLayout.setVisibility(View.VISIBLE);
        } else {
            if (audioFlowLayout != null && audioFlowLayout.isShown()) {
                audioFlowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null entity only clears the loading and error views and shows nothing new.
     */
    private void showError(Response entity) {
        hideLoading();
        // The old error is removed first, so only one error view is on screen.
        hideError();
        if (entity != null) {
            View errorView = StateViewManager.getInstance().showError(
                    rootView,
                    StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), entity.getMsg(),
                            entity.getCode()));
            errorView.requestFocus();
            // Clicks on the error view fall through to onClick's default branch, which retries the
            // request.
            errorView.setOnClickListener(this);
        }
    }

    /**
     * Every view that is not one of the three buttons, such as the error view, reaches the default
     * branch and reloads.
     */
    @Override
    public void onClick(View v) {
        // On first start, every click except the right button, the error view included, opens the
        // complex page when the host is a BaseActivity.
        if (AppState.getInstance().isFirstStart() && v.getId() != R.id.btn_search_rigth) {
            if (getActivity() instanceof BaseActivity) {
                (( BaseActivity)getActivity()).openComplexPage(AppState.getInstance().getIndexUrl());
            }
        } else {
            switch (v.getId()) {
            case R.id.btn_search_left:
                if (getActivity() == null || !isAdded())
                    return;
                ActionReport report = new ActionReport(445, null);
                ActionReportManager.getInstance().getActionReports().add(report);
                Intent i = new Intent();
                // The new-task flag is set only on the intent for the favourites screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("favorite_record_title", 2);
                i.putExtra("vodOrLiveTabIndex", 1);
                i.setClass(getActivity(), FavoriteWatchRecordActivity.class);
                getActivity().startActivity(i);
                break;
            case R.id.btn_search_music:
                if (getActivity() == null || !isAdded())
                    return;
                ActionReport actionReport = new ActionReport(444, null);
                ActionReportManager.getInstance().getActionReports().add(actionReport);
                Intent it = new Intent(getActivity(), ListenTvActivity.class);
                it.putExtra("isNeedAuth", true);
                getActivity().startActivity(it);
                break;
            case R.id.btn_search_rigth:
                if (getActivity() == null || !isAdded())
                    return;
                Intent multiLiveIntent = new Intent(getActivity(), MultyLiveSelectActivity.class);
                multiLiveIntent.putExtra("isNeedAuth", true);
                getActivity().startActivity(multiLiveIntent);
                break;
            // The retry hides both the shared error overlay and the fragment's own error state
            // before showing loading.
            default:
                StateViewManager.getInstance().hideError(rootView);
                hideError();
                showLoading();
                requestRecommendData();
                break;

            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // 下拉刷新的时候
        requestRecommendData();
    }

    /**
     * Left empty; the modes set in this file never enable pulling from the end.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // 上拉加载的时候
    }

    /**
     * Super is not called, so the visibility hint is dropped here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 不处理可见性变化
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRecEventSource() {
        return recEventSource;
    }

    public void setRecEventSource(String recEventSource) {
        this.recEventSource = recEventSource;
    }

    /**
     * 保存静态数据
     */
    private void saveStaticData(String data, String layoutType) {
        StaticData staticData = new StaticData();
        // Only the empty string chooses the type from the category: the jingping menu string gives
        // "channel" and the live menu string gives "live". Any other category saves the row with
        // no type set, and null goes to the else branch unchanged.
        if ("".equals(layoutType)) {
            if (!TextUtils.isEmpty(getCategory()) && StateViewManager.getInstance().getContext().getString(R.string.menu_jingping).equals(getCategory())) {
                staticData.setType("channel");
            } else if (!TextUtils.isEmpty(getCategory()) && StateViewManager.getInstance().getContext().getString(R.string.menu_live).equals(getCategory())) {
                staticData.setType("live");
            }
        } else {// 不为空就用传入的type
            staticData.setType(layoutType);
        }
        staticData.setStaticData(data);
        // A helper is fetched through OpenHelperManager on every call.
        StaticDataDao dao =
                new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance()
                        .getContext(),  DatabaseHelper.class));
        dao.save(staticData);
    }

    /**
     * 加载静态数据
     */
    private StaticData loadStaticData(String layoutType) {
        StaticDataDao dao =
                new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance()
                        .getContext(),  DatabaseHelper.class));
        // The same category rules as saveStaticData choose the type; an empty layoutType with any
        // other category returns null without a query.
        if ("".equals(layoutType)) {
            if (!TextUtils.isEmpty(getCategory()) && StateViewManager.getInstance().getContext().getString(R.string.menu_jingping).equals(getCategory())) {
                return dao.queryByType("channel");
            } else if (!TextUtils.isEmpty(getCategory()) && StateViewManager.getInstance().getContext().getString(R.string.menu_live).equals(getCategory())) {
                return dao.queryByType("live");
            }
            return null;
        } else {
            // A non-empty or null layoutType is passed straight to the query.
            return dao.queryByType(layoutType);
        }
    }

    /**
     * Receives MSG_SCROLL_TO_POSITION from handleClickType.
     */
    public void setParentHandler(Handler parentHandler) {
        this.parentHandler = parentHandler;
    }

    /** The home tab holding this page was hidden or shown; a hidden page drops its pending bar animations. */
    public void setParentHidden(boolean hidden) {
        // Showing the page again posts nothing; the bars stay where they last stopped until the
        // next scroll.
        if (hidden) {
            handler.removeMessages(MSG_SHOW_SEARCH_BAR);
            handler.removeMessages(MSG_HIDE_SEARCH_BAR);
            handler.removeMessages(MSG_SHOW_TOOLBAR);
            handler.removeMessages(MSG_HIDE_TOOLBAR);
        }
    }

    public void hideToolbar() { // 隐藏toolbar
        // The flag stops a second call from restarting the animation from its start value. The
        // content moves from -tabHeight to -|tabHeight - titleHeight|. For example, 300 and 96
        // move it from -300 to -204, revealing one title height.
        if (!isToolbarHidden) {
            isToolbarHidden = !isToolbarHidden;
            ObjectAnimator
                    .ofFloat(
                            contentLayout,
                            "translationY",
                            new float[] { -AppState.getInstance().getTabHeight(),
                                    -Math.abs(AppState.getInstance().getTabHeight() - titleHeight) }).setDuration(300)
                    .start();

        }
    }

    public void showToolbar() { // 显示toolbar
        // This is the reverse of hideToolbar, from -|tabHeight - titleHeight| back to -tabHeight,
        // guarded by the same flag.
        if (isToolbarHidden) {
            isToolbarHidden = !isToolbarHidden;
            ObjectAnimator
                    .ofFloat(
                            contentLayout,
                            "translationY",
                            new float[] { -Math.abs(AppState.getInstance().getTabHeight() - titleHeight),
                                    -AppState.getInstance().getTabHeight() }).setDuration(300).start();
        }
    }

    /**
     * Slides the bar up by one title height over 300 ms; for example, 96 moves it from 0 to -96.
     */
    public void hideSearchBar() {
        if (isSearchBarShown) {
            ObjectAnimator.ofFloat(searchLayout, "translationY", new float[] { 0, -titleHeight }).setDuration(300)
                    .start();
            isSearchBarShown = false;
        }
    }

    /**
     * Slides the bar back from -titleHeight to 0 over 300 ms, guarded by the same flag.
     */
    public void showSearchBar() {
        if (!isSearchBarShown) {
            ObjectAnimator.ofFloat(searchLayout, "translationY", new float[] { -titleHeight, 0 }).setDuration(300)
                    .start();
            isSearchBarShown = true;
        }
    }

    /**
     * Estimates how far the grid has scrolled from its first child; an empty grid gives 0.
     */
    public int computeScrollOffset(AbsListView gridView) {
        View c = gridView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstPosition = gridView.getFirstVisiblePosition();
        int top = c.getTop();
        // For example, first visible position 6, a child 200 px tall and a top of -50 give 50 +
        // 1200 = 1250. The result is 0 when item 0 sits at the top edge, and the listeners only
        // test for zero or a positive value.
        return -top + firstPosition * c.getHeight();
    }

    /**
     * The retry from the state view starts a pull-to-refresh instead of calling
     * requestRecommendData directly.
     */
    @Override
    public void doClick(View v) {
        refreshView.setRefreshing();
    }

    /**
     * Called from initViews, after the cache is shown and after each network parse; each call
     * starts a new load whose bitmap replaces the header image.
     */
    public void loadBackgroundImage() { // 加载下拉刷新背景图片
        // RGB_565 stores each pixel in 2 bytes instead of 4, and the image is cached in memory and
        // on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .extraForDownloader(URLUtil2.buildAppParams()).build();

        String uri = null;
        // The server image is used only when URLUtil2 accepts it as an image URL; otherwise the
        // stored background is used.
        if (URLUtil2.isImageUrl(refreshBackgroundImg))
            uri = refreshBackgroundImg;
        else
            uri = PreferencesUtils.getChangeBgRefreshBg(StateViewManager.getInstance().getContext());
        // The image is loaded with no target view, and the listener hands the bitmap to the
        // refresh header.
        ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A null bitmap leaves the current header image as it is.
                if (loadedImage != null) {
                    refreshView.setImage(loadedImage);
                    refreshView.requestLayout();
                }
            }
        });
    }
}
