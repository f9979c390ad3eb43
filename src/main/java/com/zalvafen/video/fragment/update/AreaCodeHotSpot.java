/*
 * Shows a pull-to-refresh list of hot-spot videos. It first tries cached data and then the
 * network. In onCreateView a background thread reads two Volley cache entries, merges them into
 * temp and posts MSG_SHOW_DATA to uiHandler, or posts MSG_FETCH_DATA when either entry is missing
 * or unreadable. The network path parses a DataIntelligenceStaticEntity into entity. applyData
 * then either shows the entity's own items or appends pages from VideoApi.searchVideos using the
 * entity's recommendParam. Every route ends in showList, which copies temp into showData, the list
 * backing the single HotSpotAdapter. Pull-down clears temp and resets index to 1; pull-up
 * increments index and appends the next page.
 */
package com.zalvafen.video.fragment.update;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.DataIntelligenceStaticEntity;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.StaticData;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.StaticDataDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.view.grid.HotSpotAdapter;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class AreaCodeHotSpot extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Message codes sent from the cache thread to uiHandler: show what was merged into temp, or
     * fall back to a network fetch.
     */
    public static final int MSG_SHOW_DATA = 1001;
    public static final int MSG_FETCH_DATA = 1002;

    private static final String LOG_TAG = "AreaCodeNewRecommend";

    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * Latest main entity, set by loadCache, parseResponse or onDataLoaded; onPullUpToRefresh reads
     * its recommendParam for paging.
     */
    private DataIntelligenceStaticEntity<List<VideoBeans>> entity;

    private ApiRequest<DataIntelligenceStaticEntity<List<VideoBeans>>> request;
    private View rootLayout;                                                        //根布局

    private String currentTitle;

    private HotSpotAdapter adapter;
    /**
     * Spare cache entry parsed by loadCache; requestNetwork checks it for null to decide whether
     * the offline empty view is needed.
     */
    private ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> response;         //缓存

    /**
     * Working list filled from the cache, the entity and each loaded page; it is only shown after
     * showList copies it.
     */
    private List<VideoBeans> temp = new ArrayList<>();                              //缓存过来的数据和从接口拿到的数据
    /**
     * Same list instance for the adapter's lifetime, refreshed by clear and addAll so
     * notifyDataSetChanged sees the new contents.
     */
    private List<VideoBeans> showData = new ArrayList<>();

    /**
     * Page number for searchVideos: starts at 1, is incremented on each pull-up and reset to 1 on
     * pull-down.
     */
    private int index = 1;
    private int offset = 0;
    /**
     * Items requested per page; loadPage passes it to searchVideos.
     */
    private int pageSize = 20;

    private int lastPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.fragment_hot_spot_layout, container, false);
        setRootView(rootLayout);
        refreshListView = (PullToRefreshListView) rootLayout.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        // A divider height of 0 removes the list dividers.
        listView.setDividerHeight(0);
        rootLayout.setBackgroundResource(R.color.background_color);
        //设置内容视图
        setContentViews(new View[]{refreshListView});
        refreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);


        //先尝试加载缓存
        loadCache();
        return rootLayout;
    }

    /**
     * 加载缓存
     */
    public void loadCache() {

        //在子线程中异步加载缓存
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache is read directly with two keys: getPath() with each "/" replaced by
                // "_" (for example "/a/b" becomes "_a_b") and the fixed key "hotSpotUrl". This
                // runs off the main thread, so results go through uiHandler rather than touching
                // views.
                try {
                    //加载非替补缓存
                    com.android.volley.Cache.Entry cache = AppState.getInstance().getRequestQueue().getCache().get(getPath().replace("/", "_"));
                    //加载替补静态数据缓存
                    com.android.volley.Cache.Entry spareCache = AppState.getInstance().getRequestQueue().getCache().get("hotSpotUrl");
                    LogUtil.debug(LOG_TAG, "getDataFromCache");

                    //检查缓存信息
                    String mainCache = null;
                    String spareCacheData = null;
                    // Both entries must exist with data; if either is missing, both strings stay
                    // null and the network is used.
                    if (cache != null && cache.data != null && spareCache != null && spareCache.data != null) {
                        mainCache = new String(cache.data, "UTF-8");
                        spareCacheData = new String(spareCache.data, "UTF-8");
                    }
                    if (TextUtils.isEmpty(mainCache) || TextUtils.isEmpty(spareCacheData)) {
                        //没有找到本地缓存，去网络上获取数据
                        uiHandler.sendEmptyMessage(MSG_FETCH_DATA);
                        return;
                    }

                    response = new Gson().fromJson(spareCacheData, new TypeToken<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {
                    }.getType());
                    entity = new Gson().fromJson(mainCache, new TypeToken<DataIntelligenceStaticEntity<List<VideoBeans>>>() {
                    }.getType());
                    temp.clear();
                    // A null getData() makes addAll throw, which the catch below turns into a
                    // network fetch.
                    temp.addAll(entity.getData());
                    if (response != null) {
                        List<VideoBeans> datas = response.getInfo().getData();
                        // The spare list is appended only when it is non-empty. The cached main
                        // data is shown either way.
                        if (!ListUtils.isEmpty(datas)) {
                            temp.addAll(response.getInfo().getData());
                        }
                    }
                    // Main items come first and spare items follow; for example, 3 main and 2
                    // spare items give a temp of 5.
                    uiHandler.sendEmptyMessage(MSG_SHOW_DATA);
                } catch (Exception e) {
                    // Any failure, such as bad JSON, an unsupported charset or a null field, falls
                    // back to the network.
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(MSG_FETCH_DATA);
                }
            }
        }).start();
    }

    /**
     * 请求网络数据
     */
    private void requestNetwork() {

        int net = NetworkUtil.getNetworkType();

        // A negative network type is handled as no connection.
        if (net >= 0) {
            // This callback receives the raw response body as a String, which parseResponse turns
            // into entity.
            request = new ApiRequest<>(new ApiRequest.ApiCallback() {
                @Override
                public void responseSuccess(Object response) {
                    onResponseText((String) response);
                }

                public void onResponseText(String responseText) {
                    refreshListView.onRefreshComplete();

                    parseResponse(responseText);
                }

                @Override
                public void responseError(Response v) {
                    showError(v);
                }
            });
            Map<String, String> path = new HashMap<>();
            path.put("path", getPath());
            AppState.getInstance().getRequestQueue().add(request.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(path)));
        } else {
            // Offline: the refresh indicator is stopped without success and loading is hidden. The
            // offline empty view is only built when loadCache parsed no spare response.
            StateViewManager.getInstance().finishPullToRefresh(refreshListView, false);
            hideLoading();
            if (response == null) {
                createEmptyView("亲，没有数据！请打开网络刷新！");
            }
        }
    }

    public void onDataLoaded(DataIntelligenceStaticEntity<List<VideoBeans>> entity) {
        // Replaces entity and runs the same applyData path as a network response.
        hideLoading();
        this.entity = entity;
        applyData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position, less any header rows, is used as an index into showData, the list the adapter
        // holds.
        int dataPosition = position - listView.getHeaderViewsCount();
        // Positions outside showData, such as header rows that give a negative value, are ignored.
        if (dataPosition >= 0 && dataPosition < showData.size())
            //根据类型做不同处理
            showData.get(dataPosition).dealWithClickType(getActivity(), null, getFragmentManager());
    }

    /**
     * 解析网络返回数据
     *
     * @param response
     */
    private void parseResponse(String response) {
        if (response != null && !TextUtils.isEmpty(response)) {
            try {
                // Only JsonParseException is caught here; on it the titled empty view replaces the
                // list.
                entity = new Gson().fromJson(response, new TypeToken<DataIntelligenceStaticEntity<List<VideoBeans>>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
                refreshListView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getTitle())));
                return;
            }
            applyData();

        } else {
            refreshListView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getTitle())));
        }
    }

    private void applyData() {
        // Clearing temp makes network data replace anything merged from the cache.
        temp.clear();
        try {
            // A null entity or null data list throws here, and the catch below shows the empty
            // view.
            temp.addAll(entity.getData());
            // 值为0时展示自带的数据，否则按推荐参数加载数据
            if (entity.getAutoRecommend() == 0) {
                showList();
            } else {
                // With autoRecommend not 0, for example: no data and no param shows the empty
                // view; 2 items and no param shows those 2; any param loads page index and appends
                // it after the entity's items.
                if (ListUtils.isEmpty(entity.getData()) && StringUtils.isEmpty(entity.getRecommendParam())) {
                    refreshListView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getTitle())));
                } else {
                    if (!StringUtils.isEmpty(entity.getRecommendParam())) {
                        loadPage(index, entity.getRecommendParam());
                    } else {
                        showList();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshListView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getTitle())));

        }
    }

    /**
     * 按页加载推荐数据
     */
    private void loadPage(int page, String params) {
        // Offline, only the refresh indicator is stopped; temp and showData are left as they are.
        int net = NetworkUtil.getNetworkType();
        if (net < 0) {
            StateViewManager.getInstance().finishPullToRefresh(refreshListView, false);
        } else {
            VideoApi videoApi = new VideoApiImpl();
            //请求的字段
            String[] fields = {"title", "description", "contentId", "productId", "length", "contentType",
                    "categoryId", "orderTime", "createtime",
                    "clickParam", "clickType", "updatetime", "publishTime", "himgM0", "playCount"};
            // Requests pageSize items of page page with the listed fields, filtered by the
            // parameters parsed from the recommend string.
            videoApi.searchVideos("1", page, pageSize, fields, buildParams(params), new RequestCallback() {
                @Override
                public void onRequestSuccess(int responseId, Object response) {
                    onVideosLoaded(responseId, (ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>) response);
                }

                public void onVideosLoaded(int id, ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> response) {
                    refreshListView.onRefreshComplete();
                    // Results are appended rather than replacing temp; for example, 3 entity items
                    // followed by a page of 20 show 23 rows.
                    if (response != null && !ListUtils.isEmpty(response.getInfo().getData()))
                        temp.addAll(response.getInfo().getData());

                    // If nothing has been collected from the entity or any page, the titled empty
                    // view is shown.
                    if (!ListUtils.isEmpty(temp)) {
                        showList();
                    } else {
                        refreshListView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager
                                .getInstance().getContext().getString(R.string.empty), getTitle())));
                    }
                }

                @Override
                public void onRequestFail(int responseId, Response response) {
                    showError(response);
                    refreshListView.onRefreshComplete();
                }
            });
        }


    }

    private List<NameValuePair> buildParams(String productIds) {
        String[] params = new String[]{"productIds", "categoryname", "timetype"};
        return URLUtil2.parseQueryParams(productIds, "&", params);
    }

    /**
     * A null response only resets state, and no error view is added.
     */
    private void showError(Response response) {
        hideLoading();
        resetState();
        if (response != null) {
            //填充错误页面
            View view = StateViewManager.getInstance().showError(rootLayout, StringUtils.format(StateViewManager
                    .getInstance().getContext().getString(R.string.error), response.getMsg(), response.getCode()));
            view.requestFocus();
            // A tap on the error view is handled by onClick, which retries the network request.
            view.setOnClickListener(this);
        }
    }

    private void showList() {
        hideLoading();
        // showData is refilled from temp instead of being replaced, because the adapter keeps a
        // reference to this list.
        showData.clear();
        showData.addAll(temp);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // The adapter is created once with the StateViewManager context; later calls only
            // notify it of changes.
            adapter = new HotSpotAdapter(StateViewManager.getInstance().getContext(), showData);
            adapter.setColumnName(getTitle());
            listView.setAdapter(adapter);
        }
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment. That lets the cache thread hand its results back for UI work.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DATA:
                    showList();
                    // When online, the refresh header is shown over the cached list.
                    if (NetworkUtil.getNetworkType() >= 0) {
                        refreshListView.setShowViewWhileRefreshing(true);
                        refreshListView.setRefreshing(true);
                    }

                    break;
                case MSG_FETCH_DATA:
                    showLoading();            //显示loading
                    // Loading is shown before the request so the cache-miss path gives feedback
                    // until a response arrives.
                    requestNetwork();
                    break;
            }
        }
    };

    /**
     * 错误点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        //隐藏错误页面
        StateViewManager.getInstance().hideError(rootLayout);
        // State is reset before loading is shown, so the retry starts from the same state as a
        // first load.
        resetState();
        //显示loading
        showLoading();
        //重新加载数据
        requestNetwork();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //重新加载数据
        temp.clear();
        // temp is cleared and paging restarts at 1, so the reload is not appended after the old
        // rows.
        index = 1;
        requestNetwork();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //加载更多
        index++;
        // Without an entity, an empty parameter string is passed to the page request.
        loadPage(index, entity != null ? entity.getRecommendParam() : "");
    }


    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    /**
     * Runs database work off the main thread. With saveToDb set, it stores params[0] and returns
     * an empty string; otherwise it reads the stored string and, on the main thread, parses it as
     * a VideoBeans list into temp and shows it.
     */
    private class LoadCacheTask extends AsyncTask {

        private boolean saveToDb;

        public LoadCacheTask(boolean saveToDb) {
            this.saveToDb = saveToDb;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return resolveCache((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * In save mode params[0] must hold the JSON to store.
         */
        protected String resolveCache(String... params) {
            if (saveToDb) {
                String jsonString = params[0];
                saveToDb(jsonString);
                return "";
            } else {
                return loadFromDb();
            }

        }

        protected void handleResult(String s) {
            super.onPostExecute(s);
            refreshListView.onRefreshComplete();
            // Save mode's empty result is ignored; a null read from the database also leaves the
            // list unchanged.
            if (!saveToDb && s != null) {
                temp.clear();
                ArrayList<VideoBeans> videoBeans = new Gson().fromJson(s, new TypeToken<ArrayList<VideoBeans>>() {
                }.getType());
                temp.addAll(videoBeans);
                showList();
            }
        }
    }


    /**
     * Stored under type "hotspot_recommend", the same key loadFromDb reads back.
     */
    private void saveToDb(final String response) {
        StaticData staticData = new StaticData();
        staticData.setType("hotspot_recommend");
        staticData.setStaticData(response);
        StaticDataDao staticDataDao = new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(), DatabaseHelper.class));
        staticDataDao.save(staticData);
    }

    /**
     * Returns the JSON string stored for "hotspot_recommend" by saveToDb.
     */
    private String loadFromDb() {
        String responseText = null;
        StaticDataDao staticDataDao = new StaticDataDao(OpenHelperManager.getHelper(StateViewManager.getInstance().getContext(), DatabaseHelper.class));
        responseText = staticDataDao.findByType("hotspot_recommend");
        return responseText;
    }

}
