/*
 * Shows one channel's videos in a pull-to-refresh list, drawing first on a Volley cache entry and
 * then on the server, with paging and a sort order that rotates on each pull-down. onCreateView
 * builds requestUrl and calls loadCachedData. A worker thread then posts to httpHandler:
 * MSG_DATA_LOADED shows the cached page, and MSG_CACHE_LOADED goes straight to requestVideos. Each
 * loaded page passes through appendVideos into the shared videoList, then two loadCounts requests
 * whose replies applyCounts merges by content id. The adapter also gets playback calls from
 * visibility, pause, resume and scroll events, which decide when the floating player starts or
 * stops.
 */
package com.zalvafen.video.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.HotspotAdapter;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.floatingplayer.FloatingPlayerState;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点 fragment
 *
 */
public class HotSpotFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, StateViewManager.ClickCallback {

    private static final String TAG = "HotSpotFragment";

    /**
     * Set from getActivity in onCreateView; appendVideos returns early while it is null, so data
     * that arrives before the view exists is dropped.
     */
    private Context context;

    private View rootView;

    private PullToRefreshListView refreshListView;

    private ListView listView;

    private HotspotAdapter adapter;

    private RelativeLayout contentLayout;

    private String requestUrl;

    /**
     * Base query for the channel; onCreateView appends a trailing "&" so an order clause can be
     * joined on, and the result also forms the cache key "hotSpotUrl" + channelQuery.
     */
    private String channelQuery = "channelid=6&contenttype=103&countryName=中国大陆";

    /**
     * Typed as Object because insertDateHeaders can place date label Strings between VideoBeans;
     * every loop over it skips entries that are not VideoBeans.
     */
    private ArrayList<Object> videoList = new ArrayList<Object>();

    /**
     * Items per server page; with pageIndex it selects the slice that buildProgramSearchUrl asks
     * for.
     */
    private int pageSize = 5;

    // 排序规则：共5种
    // 索引值： 0 1 2 3 4
    private String[] orders = new String[]{"orderby=publishTime", "orderby=speller", "orderby=title", "orderby=seriesId",
            "orderby=originalCountry"};// 排序字段

    /**
     * Index into orders, moved on cyclically by onPullDownToRefresh, e.g. 4 wraps to 0, giving
     * "orderby=publishTime" again.
     */
    private int orderIndex = 0;// 排序方式的索引

    /**
     * When true, the next pull-down keeps the current order; that pull-down clears it again unless
     * keepOrder is set.
     */
    private boolean orderFlag = false; // 排序方式是否固定

    /**
     * -1 means no position has been recorded; onPause stores the first visible row and
     * rebindAdapter scrolls back to it.
     */
    private int currentPosition = -1;
    // 暂停时记录的列表首个可见位置

    private String recommendId = "";

    public final static int MSG_DATA_LOADED = 1001;

    public final static int MSG_CACHE_LOADED = 1002;

    public final static int MSG_EMPTY_LIST = 1003;//空队列

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment; loadCachedData's worker thread posts here so that all view work
     * stays off that worker.
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cached page is shown at once, with totalCount taken from it so that pull-up
                // paging works before any network reply, and the list is then put into its
                // refreshing state with the header visible.
                case MSG_DATA_LOADED:
                    hideLoading();
                    hideNoNetwork();
                    appendVideos(cachedResponse.getInfo().getData());
                    totalCount = cachedResponse.getInfo().getTotal(); // 服务器最大条数
                    loadCounts(CommonUtils.extractVideoBeanIds(cachedResponse.getInfo().getData()), "topdown");
                    loadCounts(CommonUtils.extractVideoBeanIds(cachedResponse.getInfo().getData()), "play");
                    refreshListView.setShowViewWhileRefreshing(true);
                    refreshListView.setRefreshing(true);
                    break;
                // Sent when the cache held nothing usable (no entry, empty data, an empty list or
                // a parse failure), so the data comes from the network instead.
                case MSG_CACHE_LOADED:
                    hideEmptyView();
                    hideError();
                    requestVideos();
                    break;
                case MSG_EMPTY_LIST:
                    // Shows the empty view, with the fragment title put into the "empty" string.
                    refreshListView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext()
                            .getString(R.string.empty), new Object[]{getTitle()})));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Broadcast action the screen receiver listens for; on receipt the adapter stops the floating
     * window.
     */
    public final static String ACTION_SCREEN_ON_OFF = "hotspotfragment_action_screenonoroff";

    private String filterKey;

    private View paddingView;

    /**
     * One-based page number; page 1 clears videoList in appendVideos and is the only page stored
     * under the cache key.
     */
    private int pageIndex = 1;

    /**
     * Written by the worker thread in loadCachedData, then read on the handler thread and by
     * requestVideos to decide whether a no-network message is needed.
     */
    private ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> cachedResponse;

    /**
     * Server-side total, compared with videoList.size() in onPullUpToRefresh to decide whether
     * another page exists.
     */
    private int totalCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_hotspot_layout, container, false);
        setClickCallback(this);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        setContentViews(new View[]{refreshListView});
        listView = refreshListView.getRefreshableView();
        refreshListView.setVisibility(View.VISIBLE);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        paddingView = rootView.findViewById(R.id.padding);
        showPadding();
        refreshListView.setOnRefreshListener(this);
        // BOTH turns on both callbacks: pull-down reloads page 1 and pull-up fetches the next
        // page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        if (channelQuery != null && !channelQuery.endsWith("&")) {
            channelQuery = channelQuery + "&";
        }
        requestUrl = channelQuery + orders[orderIndex];

        setRootView(rootView);
        setContentViews(new View[]{refreshListView});

        loadCachedData();
        return rootView;

    }

    /**
     * Sizes the padding view to the tab height and slides contentLayout up by that same height, so
     * the two amounts stay equal.
     */
    public void showPadding() {
        paddingView.setVisibility(View.VISIBLE);
        ViewUtil.setViewHeight(paddingView, AppState.getInstance().getTabHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0,
                -AppState.getInstance().getTabHeight());
        animator.start();
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    /**
     * When true, onPullDownToRefresh leaves orderFlag as it is, so a fixed order lasts across
     * pulls instead of for one pull only.
     */
    private boolean keepOrder = false;

    public boolean isKeepOrder() {
        return keepOrder;
    }

    public void setKeepOrder(boolean keepOrders) {
        this.keepOrder = keepOrders;
    }


    /**
     * 是否固定排序方式
     */
    public boolean isOrderFixed() {
        return orderFlag;
    }

    /**
     * 设置排序方式为固定模式
     */
    public void setOrderFixed(boolean orderFlag) {
        this.orderFlag = orderFlag;
    }

    /**
     * 获取频道查询参数
     */
    public String getChannelQuery() {
        return channelQuery;
    }

    /**
     * 设置频道查询参数
     */
    public void setChannelQuery(String channelQuery) {
        this.channelQuery = channelQuery;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//管理视频播放
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.setPlaying(isVisibleToUser);
                LogUtil.debug(TAG, "mAdapter.onResume()");
            }
        } else {
            LogUtil.debug(TAG, "onPause():mAdapter->" + (adapter != null));
            if (adapter != null) {
                LogUtil.debug(TAG, "onPause():isPlaying->" + adapter.isVideoPlaying());
            }

            if (adapter != null) {
                adapter.resetPlayback();
                LogUtil.debug(TAG, "mAdapter.onPause()");
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the adapter's restorePlayPosition, and only once an adapter has
        // been created.
        if (adapter != null) {
            adapter.restorePlayPosition(requestCode, resultCode, data);
        }
    }

    /**
     * 重新绑定适配器并恢复列表位置
     */
    public void rebindAdapter() {
        // The clicked position is read from the old adapter before it is replaced, so callers need
        // a non-null adapter, as onResume ensures. The new adapter gets the same page type, track
        // params, title and videoList, and the list then scrolls back to the row saved in onPause.
        if (listView != null) {
            listView.setAdapter(null);
            int pos = adapter.getClickedPosition();
            adapter = new HotspotAdapter(getActivity());
            adapter.setClickedPosition(pos);
            adapter.setPageType(filterKey);
            adapter.setTrackParams(recommendId);
            adapter.setPageId(getTitle());
            adapter.setDataList(videoList);
            listView.setAdapter(adapter);
            if (currentPosition != -1) {
                listView.setSelection(currentPosition);
            }
        }
    }

    /**
     * 添加视频数据
     */
    public void appendVideos(ArrayList<VideoBeans> datas) {
        // Page 1 replaces the list contents and later pages add to it. The first call creates the
        // adapter, scroll listener, divider settings and receiver registration, and every later
        // call only notifies the adapter.
        if (context == null) {
            return;
        }
        if (pageIndex == 1) {
            videoList.clear();
        }

        videoList.addAll(datas);

        if (adapter == null) {
            adapter = new HotspotAdapter(getActivity());
            adapter.setDataList(videoList);
            adapter.setPageType(filterKey);
            adapter.setTrackParams(recommendId);
            adapter.setPageId(getTitle());
            listView.setAdapter(adapter);

            // The clicked item's list row is taken as clickedPosition + 1 when compared with the
            // visible range. For example, clicked index 3 with first visible row 6 gives 4 < 6, so
            // the item is off screen.
            refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Runs once scrolling stops after onScroll has flagged that the clicked video
                    // is back in view: the floating service is stopped and inline playback
                    // resumes.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && shouldStartFloating) {
                        Intent it = new Intent(context, FloatingWindowService.class);
                        context.stopService(it);
                        adapter.playClickedItem();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // Cleared on every scroll callback, so it stays true only if the latest
                    // callback saw the clicked item visible while the floating window was playing
                    // that same content id.
                    shouldStartFloating = false;
                    if (adapter.getClickedPosition() < 0) {
                        // do nothing if we have no clicked video
                        return;
                    } else if ((adapter.getClickedPosition() + 1 < listView.getFirstVisiblePosition() || adapter
                            .getClickedPosition() + 1 > listView.getLastVisiblePosition())
                            && adapter.isPlaying()
                            && !adapter.isPlayFinished()) {
                        // if video playback is in progress and scrolled off view

                        adapter.resetPlayback();

                        // The floating window is started only when the preference equals 1 and no
                        // floating window is already running.
                        if (PreferencesUtils.getFloatPlayer() == 1
                                && !CommonUtils.isFloatingWindowRunning(context)) {
                            // should be start floating window
                            adapter.startFloatingWindow();
                        }

                    } else if (adapter.getClickedPosition() + 1 >= listView.getFirstVisiblePosition()
                            && adapter.getClickedPosition() + 1 <= listView.getLastVisiblePosition()
                            && CommonUtils.isFloatingWindowRunning(context)
                            && FloatingPlayerState.playingContentId.equals(((VideoBeans) videoList.get(adapter.getClickedPosition()))
                            .getContentId())) {
                        // if video has been scrolled back
                        shouldStartFloating = true;
                    }
                }

            });
            // isAdded is checked first because Fragment.getResources throws when the fragment is
            // not attached to an activity.
            if (context != null && isAdded()) {
                listView.setDivider(getResources().getDrawable(R.color.transparent));
            }
            // 设置分割线的高度
            listView.setDividerHeight((int) DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 9.0f));

            // 设置Header之间的分割线是否显示
            listView.setHeaderDividersEnabled(false);

            // Registration happens only alongside the first adapter creation, and onDestroy undoes
            // it.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SCREEN_ON_OFF);
            if (screenReceiver == null) {
                screenReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (adapter != null) {
                            adapter.stopFloatingWindow();
                        }
                    }

                };
            }
            getActivity().registerReceiver(screenReceiver, filter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView != null) {
            // Saved so that rebindAdapter in onResume can restore the scroll position.
            currentPosition = listView.getFirstVisiblePosition();
        }
        if (adapter != null) {
            adapter.resetPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.reset();
        }
        if (screenReceiver != null) {
            try {
                // unregisterReceiver throws when the receiver was never registered, which happens
                // when no data ever reached appendVideos; the catch absorbs that.
                getActivity().unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 在视频前插入日期标题
     */
    private void insertDateHeaders() {
        // Each video's createTime is parsed as a long and turned into a relative date label, which
        // is inserted before the first video that has that label. Inserting at i moves the video
        // to i + 1, so the loop meets it again and skips it because the label is now present. Any
        // parse failure ends the whole pass through the catch.
        try {
            for (int i = 0; i < videoList.size(); i++) {
                if (!(videoList.get(i) instanceof VideoBeans)) {
                    continue;
                }
                VideoBeans video = (VideoBeans) videoList.get(i);
                long time = Long.parseLong(video.getCreateTime());
                String date = DateUtils2.getRelativeLabel(DateUtils2.formatDateTime(time));
                if (videoList.contains(date) || date == null) {
                    continue;
                }
                videoList.add(i, date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by applyCounts when a play count matches a video; the adapter refresh waits until this
     * and goodCntComplete are both true.
     */
    private boolean playCntComplete = false;

    private boolean goodCntComplete = false;

    //加载点赞数或播放次数
    private void loadCounts(List<String> ids, final String type) {
        Request request = new ApiRequest<>(new ApiRequest.ApiCallback() {

            @Override
            public void responseSuccess(Object result) {
                onTextResponse((String) result);
            }

            public void onTextResponse(String response) {
                LogUtil.debug("getTopCount", "getTopCount-->" + response);
                try {
                    if (!StringUtils.isEmpty(response)) {
                        JSONObject jsonObj = new JSONObject(response);
                        if (jsonObj.getInt("code") == 0) {
                            applyCounts(jsonObj.getJSONArray("info"), type);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseError(Response errorResponse) {

            }
        }).createRequest(HttpRequestBuilder.getInstance().getContentCount(StringUtils.join(ids), type));
        request.setTag(Integer.valueOf(143));
        AppState.getInstance().getRequestQueue().add(request);
    }

    protected void onCountsLoaded(JSONArray info) {

    }

    /**
     * 将点赞数或播放次数写入列表数据
     */
    protected void applyCounts(JSONArray counts, String type) {
        try {
            if (counts != null) {
                for (int j = 0; j < counts.length(); j++) {
                    for (int i = 0; i < videoList.size(); i++) {
                        if (!(videoList.get(i) instanceof VideoBeans)) {
                            continue;
                        }
                        VideoBeans video = (VideoBeans) videoList.get(i);
                        if (video.getContentId().equalsIgnoreCase(counts.getJSONObject(j).getString("pid"))) {
                            if ("play".equals(type)) {
                                playCntComplete = true;
                                video.setPlayCount(counts.getJSONObject(j).getInt("num"));
                            } else if ("topdown".equals(type)) {
                                goodCntComplete = true;
                                video.setTopcount(counts.getJSONObject(j).getString("topcount"));
                            }
                        }
                    }
                }
            }

            // Notifies once both count types have landed, then clears both flags for the next pair
            // of requests.
            if (adapter != null && playCntComplete && goodCntComplete) {
                adapter.notifyDataSetChanged();
                playCntComplete = false;
                goodCntComplete = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set in onScroll and read in onScrollStateChanged; package-visible and shared between the two
     * listener callbacks.
     */
    boolean shouldStartFloating = false;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.stopFloatingWindow();
            }
        }

    };

    /**
     * Reads the Volley cache directly on a new thread, decodes it as UTF-8 and parses it with
     * Gson. Each path posts exactly one message: DATA_LOADED for a non-empty cached list, and
     * CACHE_LOADED otherwise, including after any exception.
     */
    public void loadCachedData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    com.android.volley.Cache.Entry entry = AppState.getInstance().getRequestQueue().getCache().get("hotSpotUrl" + channelQuery);
                    String data = null;
                    LogUtil.debug(TAG, "getDataFromCache");
                    if (entry != null) {
                        if (entry.data != null) {
                            data = new String(entry.data, "UTF-8");
                        }
                    }

                    if (!TextUtils.isEmpty(data)) {
                        cachedResponse = new Gson().fromJson(data,
                                new TypeToken<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {
                                }.getType());
                        if (cachedResponse != null && !ListUtils.isEmpty(cachedResponse.getInfo().getData())) {
                            httpHandler.sendEmptyMessage(MSG_DATA_LOADED);
                        } else {
                            httpHandler.sendEmptyMessage(MSG_CACHE_LOADED);
                        }
                    } else {
                        httpHandler.sendEmptyMessage(MSG_CACHE_LOADED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    httpHandler.sendEmptyMessage(MSG_CACHE_LOADED);

                }
            }
        }).start();
    }

    /**
     * 服务器加载数据
     */
    private void requestVideos() {
        // A negative network type means no connection. The refresh animation is ended, and the
        // no-network view appears only when nothing cached is on screen.
        int network = NetworkUtil.getNetworkType();
        if (network < 0) {
            StateViewManager.getInstance().finishPullToRefresh(refreshListView, false);
            //判断本地Cache数据是否存在 不存在提示网络连接
            if (cachedResponse == null || ListUtils.isEmpty(cachedResponse.getInfo().getData())) {
                showNoNetwork(StringUtils.format(StateViewManager.getInstance().getContext()
                        .getString(R.string.no_network), new Object[]{getTitle()}));
            }
            return;
        }

        // Fields the server is asked to return for each video.
        final String[] fields = new String[]{"title", "description", "contentId", "productId", "length", "contentType",
                "categoryId", "orderTime", "createtime", "clickParam", "clickType", "updatetime", "publishTime",
                "himgM0", "playCount"};

        ApiRequest requestListener = new ApiRequest<>(
                new ApiRequest.ResponseListener() {
                    @Override
                    public void responseError(final Response errorResponse) {
                        hideLoading();
                        hideNoNetwork();
                        showLoading();
                        showError(errorResponse);
                        // Ends the pull-to-refresh animation after an error, so the list does not
                        // stay stuck in its refreshing state.
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void responseSuccess(Object info) {
                        onInfoResponse((ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>) info);
                    }

                    public void onInfoResponse(ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> info) {
                        hideLoading();
                        hideNoNetwork();
                        hideNotLogin();
                        refreshListView.onRefreshComplete();
                        // A non-empty page is appended, updates totalCount and starts both count
                        // lookups; an empty page shows the empty view instead.
                        if (info != null && !ListUtils.isEmpty(info.getInfo().getData())) {
                            appendVideos(info.getInfo().getData());
                            totalCount = info.getInfo().getTotal(); // 服务器最大条数
                            loadCounts(CommonUtils.extractVideoBeanIds(info.getInfo().getData()), "topdown");
                            loadCounts(CommonUtils.extractVideoBeanIds(info.getInfo().getData()), "play");
                        } else {

                            refreshListView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance()
                                    .getContext().getString(R.string.empty), new Object[]{getTitle()})));
                        }

                    }
                });

        BasicNameValuePair param = new BasicNameValuePair("recommendid", recommendId);
        Request request = requestListener.createRequest(
                HttpRequestBuilder.getInstance().buildProgramSearchUrl("1", pageIndex, pageSize,
                        parseParams(requestUrl), fields, param),
                new TypeToken<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {
                });
        request.setTag(Integer.valueOf(17));
        // Only the first page is written under the cache key, so loadCachedData always restores
        // page 1 on the next start.
        if (pageIndex == 1) {
            ApiRequest.setCacheKey(request, "hotSpotUrl" + channelQuery);
        }
        AppState.getInstance().getRequestQueue().add(request);
    }

    protected void showError(final Response errorResponse) {
        // The error view appears only when the response carries a message.
        if (errorResponse != null && errorResponse.getMsg() != null) {
            showErrorView(errorResponse.getMsg());
        }

    }

    private List<NameValuePair> parseParams(String s) {
        // Splits requestUrl on "&" and hands URLUtil2 the three channel keys, producing the
        // parameter list for the search URL.
        return URLUtil2.parseQueryParams(s, "&", new String[]{"channelid", "contenttype",
                "countryName"});
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
        // 更新排序方式
        hideNotLogin();
        showLoading();
        pageIndex = 1;
        if (!orderFlag) {
            if (orderIndex < orders.length - 1) {
                orderIndex++;
            } else {
                orderIndex = 0;
            }
            requestUrl = channelQuery + orders[orderIndex];
        }
        if (!keepOrder) {
            orderFlag = false;
        }
        if (adapter != null) {
            adapter.resetPlayback();
        }
        requestVideos();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        hideNotLogin();
        showLoading();
        // 上拉翻页
        if (videoList.size() < totalCount) {
            pageIndex++;
            requestVideos();
        } else {
            StateViewManager.getInstance().finishPullToRefresh(refreshListView, true);
        }

    }

    @Override
    public void onResume() {
        // rebindAdapter is skipped until data has created an adapter, because it reads the clicked
        // position from the existing one.
        super.onResume();
        if (adapter != null) {
            rebindAdapter();
        }

    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    @Override
    public void doClick(View v) {
        resetState();
        requestVideos();
    }

}
