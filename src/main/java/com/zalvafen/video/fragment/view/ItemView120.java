/*
 * Shows one area made of a large image, an optional subtitle list and a grid of recommendation
 * items. setItem parses the item JSON into a static entity and keeps it in the descriptor's extra.
 * Static areas are then bound directly. Auto-recommend areas first show what the Volley cache
 * holds and then request fresh data. Both network callbacks store the returned list as JSON in the
 * descriptor's fragment name, so a later bind can rebuild the grid without a request. refreshGrid
 * trims currentData and hands a copy to the grid adapter, and requestTag stops a second request of
 * the same kind from being queued while one is pending.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.adapter.RecommendChannelAdapter;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.DataStaticItem120Entity;
import com.zalvafen.video.beans.RecommendAreaList;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class ItemView120 extends BaseViewWithSingleBigImage implements AdapterView.OnItemClickListener, ItemBindable {
    private static final String TAG = "My120View";
    /**
     * loadFromCache compares the recommend parameter case-insensitively with these two strings:
     * TYPE_PARAM_2 selects the area endpoint, TYPE_PARAM_1 selects the guess-like list, and any
     * other value shows a server error.
     */
    private static final String TYPE_PARAM_1 = "&type=1";
    private static final String TYPE_PARAM_2 = "&type=2";
    /**
     * Reference size of the big image, passed to bindSingleBigImage together with the page width.
     */
    private static final int IMAGE_HEIGHT = 230;
    private static final int IMAGE_WIDTH = 678;
    private static final int IMAGE_MAX_COUNT = 8;
    private static final int GRID_MAX_COUNT = 8;
    /** 字幕数据 */
    private List<RecommendData> subtitleList;
    /** 列表数据 */
    private List<RecommendData> displayList = new ArrayList<RecommendData>();
    /** 字幕列表 */
    private MyListView listView;
    /**
     * Page size of the guess-like request; a positive refresh count from AppState replaces it, and
     * the new value stays in this field for later calls.
     */
    private int pageSize = 40;
    /**
     * Holds 0 when idle, 84 while a guess-like request is queued and 89 while an area request is
     * queued; a loader only queues when the tag differs from its own code, and every response or
     * error sets it back to 0.
     */
    private int requestTag;
    private MyGridView gridView;
    private RecommendChannelAdapter gridAdapter;
    private SubtitleAdapter subtitleAdapter;
    /**
     * Set through setIsFound; when true and the top activity is LoadingActivity, refreshGrid shows
     * at most four items.
     */
    private boolean isFound;

    public ItemView120(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The event rank is 1-based, so the third cell reports 3; indexing currentData works
        // because displayList is filled from currentData in the same order.
        String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position + 1);
        currentData.get(position).setRecEvent(recEvent);
        currentData.get(position).dealWithClickType(context, null);
    }

    @Override
    public void initLayout() {
        // The layout must contain vm120l_gridview and vm120l_listview as MyGridView and
        // MyListView, because the casts below depend on those types.
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my120view_layout,
                ItemView120.this);
        gridView = (MyGridView) parentView.findViewById(R.id.vm120l_gridview);
        listView = (MyListView) parentView.findViewById(R.id.vm120l_listview);
        setParentView(this);

        setSubContentView(gridView, listView);
        bindBottomViews();
    }

    @Override
    public void setItem(ItemDescriptor itemData) {
        if (itemData != null) {
            try {
                // A non-null extra means the descriptor was parsed before, so the cached entity is
                // reused and parsing and the network branch are skipped; bindData still restores
                // auto-recommend data from the fragment name.
                if (itemData.getExtra() != null) {
                    staticData = (LableDataChildrenStaticEntity) itemData.getExtra();
                    bindData(itemData);
                    return;
                }

                // 内部实际为静态数据，current为缓存历史
                staticData = (LableDataChildrenStaticEntity) new Gson().fromJson(itemData.getData(),
                        new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData,
                                List<RecommendData>, List<RecommendData>,
                                List<DataStaticItem120Entity<List<RecommendData>>>>>() {
                        }.getType());

                // Caching the parsed entity sends the next setItem for this descriptor down the
                // fast path above.
                itemData.setExtra(staticData);
                refreshBottomState();
                if (staticData != null) {
                    if (staticData.getAutoRecommend() == 1) {
                        // Auto-recommend loads need a network (type -1 means none) and a non-null
                        // getToken(); otherwise an empty-state message tagged "AreaCode=120" is
                        // shown instead.
                        if (!(NetworkUtil.getNetworkType() == -1) && AppState.getInstance().getToken() != null) {
                            // Stale grid items are cleared so that loadFromCache starts from an
                            // empty list.
                            currentData.clear();
                            loadFromCache(staticData.getRecommendParam(), itemData);
                        } else {
                            findViewByKey(StringUtils.format(
                                    StateViewManager.getInstance().getContext().getString(R.string.empty),
                                    "AreaCode=120"));
                        }
                    } else {
                        bindData(itemData);
                    }
                }
            } catch (JsonSyntaxException e) {
                // Malformed item JSON collapses the area and shows an error text built from a
                // Volley ParseError's message and network time; other exception types are not
                // caught here.
                e.printStackTrace();
                LogUtil.error(TAG, e, e.getMessage());
                hideSubViews();
                release();
                onChangeBatch();
                hideTitle();
                ParseError volleyError = new ParseError(e);
                findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext()
                                .getString(R.string.error_no_refresh), volleyError.getMessage(), volleyError.getNetworkTimeMs()));
            }
        }
    }

    /**
     * On API 24 and above a fresh adapter is set on each call; below that the adapter is reused
     * and notified. Both work because the adapter reads the outer subtitleList field directly, so
     * the field must be assigned first.
     */
    private void updateSubtitle() {
        if (staticData != null && !ListUtils.isEmpty(staticData.getSubtitlelist())) {
            subtitleList = staticData.getSubtitlelist();
            listView.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                subtitleAdapter = new SubtitleAdapter(context);
                listView.setAdapter(subtitleAdapter);
            } else {
                if (subtitleAdapter == null) {
                    subtitleAdapter = new SubtitleAdapter(context);
                    listView.setAdapter(subtitleAdapter);
                } else {
                    subtitleAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // The list is hidden only when an adapter already exists; on a first bind with no
            // subtitles, the list keeps the visibility set by the layout.
            if (listView != null && subtitleAdapter != null) {
                subtitleList = staticData.getSubtitlelist();
                subtitleAdapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
            }
        }
    }

    // 普通数据处理
    private void bindData(ItemDescriptor itemData) {
        // Branches on getAutoRecommend: 0 binds the static image and grid, 1 restores or loads
        // recommended data, and any other value or a null entity shows a server error.
        updateSubtitle();
        refreshBottomState();
        if (staticData != null && staticData.getAutoRecommend() == 0) {
            if (!ListUtils.isEmpty(staticData.getData())) {
                // Example: on a 1080 px wide screen at density 3 the margin is 48 px, so a page
                // width of 1032 is passed along with the 678 by 230 reference size.
                int margin = DensityUtils.dip2px(context, 16);
                int pageWidth = StateViewManager.getInstance().getScreenWidth() - margin;
                bindSingleBigImage(parentView, staticData.getData().get(0), IMAGE_WIDTH, IMAGE_HEIGHT, pageWidth, 1);
            } else {
                onChangeBatch();
            }
            if (!ListUtils.isEmpty(staticData.getChildren())) {
                if (staticData.getChildren().get(0) != null) {
                    // When isActiveAd is 1, matching items are removed from the first child's own
                    // list before it is copied.
                    if (staticData.getChildren().get(0).getIsActiveAd() == 1) {
                        filterHiddenItems(staticData.getChildren().get(0).getData());
                    }
                    onViewHide();
                    showSubViews();
                    currentData.clear();
                    // Only the first child feeds the grid; any further children are ignored.
                    currentData.addAll(staticData.getChildren().get(0).getData());
                    refreshGrid();
                }
            } else {
                currentData.clear();
                refreshGrid();
            }
        } else if (staticData != null && staticData.getAutoRecommend() == 1) {
            onChangeBatch();
            // The fragment name holds the JSON list saved by the last successful request, which
            // lets the grid be rebuilt without going to the network.
            String currentJson = itemData.getFragmentName();
            if (!TextUtils.isEmpty(currentJson)) {
                // Gson returns a new list, so currentData is replaced by a new reference here
                // rather than filled.
                currentData = new Gson().fromJson(currentJson, new TypeToken<List<RecommendData>>() {
                }.getType());
                refreshGrid();
                onViewHide();
                showSubViews();
            }else
            {
                // Uses the same network-type and token conditions as setItem; otherwise the area
                // shows an empty message.
                if (!(NetworkUtil.getNetworkType() == -1)&& AppState.getInstance().getToken() != null) {
                    loadFromCache(staticData.getRecommendParam(), itemData);
                    showSubViews();
                    onPause();
                } else {
                    findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "AreaCode=120"));
                }
            }
        } else {
            hideSubViews();
            onPause();
            onChangeBatch();
            hideTitle();
            findViewByKey(context.getResources().getString(R.string.server_return_error));
        }
    }

    private void refreshGrid() {
        // Releases, pauses and hides the state view before rebinding; the area banner is bound
        // only when ads are enabled.
        release();
        onPause();
        onViewHide();
        if (AppState.getInstance().isAdEnabled()) {
            bindArea(parentView, staticData);
        }
        if (!ListUtils.isEmpty(currentData)) {
            restoreFromCache();
            displayList.clear();
            int showNum = 0;
            // showNum comes from the first child's show number; 0, or no first child, means no
            // limit.
            if (staticData != null && staticData.getChildren() != null && staticData.getChildren().size() > 0 && staticData
                    .getChildren().get(0) != null) {
                showNum = staticData.getChildren().get(0).getShowNumber();
            }
            // 当前页为LoadingActivity
            if (((ActivityStack.getInstance().getTopActivity()) instanceof LoadingActivity) && isFound == true) {
                if (showNum > 0 && showNum < 4) {
                    currentData = currentData.subList(0, Math.min(showNum, currentData.size()));
                } else {
                    if (currentData.size() > 4) {
                        currentData = currentData.subList(0, 4);
                    }
                }
                displayList.addAll(currentData);
            } else {
                // Elsewhere the list is trimmed only when it holds at least showNum items: showNum
                // 6 with 10 items gives 6, and with 4 items all 4 stay. After subList, currentData
                // is a view over the earlier list, so later clear and addAll calls write through
                // to it.
                if (showNum > 0 && currentData.size() >= showNum) {
                    currentData = currentData.subList(0, showNum);
                }
                displayList.addAll(currentData);
            }
            // On API 24 and above the adapter and click listener are rebuilt on every call. Older
            // versions reuse the adapter through updateItems. Span count is 1 for auto-recommend
            // and 2 for static areas.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                gridAdapter = new RecommendChannelAdapter(context, displayList, true);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(ItemView120.this);
                if (staticData.getAutoRecommend() == 1) {
                    gridAdapter.setSpanCount(1);
                } else {
                    gridAdapter.setSpanCount(2);
                }
            } else {
                if (gridAdapter == null) {
                    gridAdapter = new RecommendChannelAdapter(context, displayList, true);
                    gridView.setAdapter(gridAdapter);
                    gridView.setOnItemClickListener(ItemView120.this);
                    if (staticData.getAutoRecommend() == 1) {
                        gridAdapter.setSpanCount(1);
                    } else {
                        gridAdapter.setSpanCount(2);
                    }
                } else {
                    if (staticData.getAutoRecommend() == 1) {
                        gridAdapter.setSpanCount(1);
                    } else {
                        gridAdapter.setSpanCount(2);
                    }
                    gridAdapter.updateItems(displayList);

                }
            }
        } else {
            // With no items, an existing adapter receives the empty list so the grid empties; with
            // no adapter, nothing is bound.
            if (gridAdapter != null) {
                gridAdapter.updateItems(currentData);
            }
        }
    }

    /**
     * Removes items in place through the iterator, which avoids a ConcurrentModificationException.
     * An item is removed when its comma-separated hide list contains the exact id token compared
     * below, so a token with surrounding spaces does not match. If checking an item throws, that
     * item is kept.
     */
    private void filterHiddenItems(List<RecommendData> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        Iterator<RecommendData> iterator = items.iterator();
        while (iterator.hasNext()) {
            RecommendData data = iterator.next();
            if (!TextUtils.isEmpty(data.getHideAppIds())) {
                try {
                    if (Arrays.asList(data.getHideAppIds().split(",")).contains("YOUR_APP_ID")) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Requests the guess-like list for the given query string, using pageSize as the count.
     */
    private void loadFromNetwork(String categories, final ItemDescriptor itemData) {
        // 发送网络请求
        ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>> request =
                new ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>>(
                        new ApiRequest.ResponseListener<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                            @Override
                            public void responseSuccess(BaseGateWayInterfaceEntity<List<RecommendData>> response) {
                                handleEntity(response);

                            }

                            // A non-empty info list replaces the grid and is saved as JSON in the
                            // descriptor. A null entity shows a server error. An empty list shows
                            // the entity's message, or the server-error text when the message is
                            // empty, together with its code.
                            public void handleEntity(BaseGateWayInterfaceEntity<List<RecommendData>> entity) {
                                onViewHide();
                                requestTag = 0;// 初始化无请求状态
                                if (entity != null && !ListUtils.isEmpty(entity.getInfo())) {
                                    currentData.clear();
                                    currentData.addAll(entity.getInfo());
                                    String currentJson = new Gson().toJson(entity.getInfo());
                                    itemData.setFragmentName(currentJson);
                                    refreshGrid();
                                } else if (entity == null) {
                                    findViewByKey(context.getResources().getString(R.string.server_return_error));
                                } else {
                                    findViewByKey(StringUtils.format(
                                            context.getString(R.string.error_no_refresh),
                                            TextUtils.isEmpty(entity.getMsg())
                                                    ? context.getResources().getString(
                                                    R.string.server_return_error)
                                                    : entity.getMsg(), entity.getCode()));
                                }
                            }

                            @Override
                            public void responseError(Response response) {
                                onViewHide();
                                // Resetting the tag on error lets the next load queue a request
                                // again.
                                requestTag = 0;// 初始化无请求状态
                                findViewByKey(StringUtils.format(context.getString(R.string.error_no_refresh),
                                        TextUtils.isEmpty(response.getMsg())
                                                ? context.getResources().getString(R.string.server_return_error)
                                                : response.getMsg(), response.getCode()));
                            }
                        });
        try {
            if (AppState.getInstance().getRefreshCount() > 0) {
                pageSize = AppState.getInstance().getRefreshCount();
            }

            com.android.volley.Request rq = request.createRequest(HttpRequestBuilder.getInstance().getGuessLikeList(buildParams(categories), pageSize),
                    new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                    });
            // 发起请求之前判断当前区域是否正有未完成的请求
            if (rq != null && requestTag != 84) {
                rq.setTag(Integer.valueOf(84));
                requestTag = 84;
                // 设置当前缓存参数
                AppConfig.categoryFilter = categories;
                ApiRequest.setCacheKey(rq, categories);
                AppState.getInstance().getRequestQueue().add(rq);
            }

        } catch (ApiException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes any cached body as UTF-8 and shows it at once, then always dispatches a fresh
     * request chosen by params; an empty cache only skips the display step. Any exception,
     * including a parse failure, is printed and ends the method before any request is sent.
     */
    private void loadFromCache(String params, ItemDescriptor itemData) {
        com.android.volley.Cache.Entry cache = AppState.getInstance().getRequestQueue().getCache().get(params);

        try {
            String jsonString = null;
            if (cache != null && cache.data != null) {
                jsonString = new String(cache.data, "UTF-8");
            }
            if (!TextUtils.isEmpty(jsonString)) {
                BaseGateWayInterfaceEntity<List<RecommendData>> entity =
                        new Gson().fromJson(jsonString, new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                        }.getType());
                currentData.clear();
                // A cached body without info adds nothing; the network refresh below still runs.
                if (entity != null && entity.getInfo() != null) {
                    currentData.addAll(entity.getInfo());
                }
                refreshGrid();
                // The dispatch below is the same in both branches, so the cache only decides what
                // is shown while the request is pending.
                if (params.equalsIgnoreCase(TYPE_PARAM_2)) {
                    loadAreaRecommend(params, itemData);
                } else if (params.equalsIgnoreCase(TYPE_PARAM_1)) {
                    loadFromNetwork(params, itemData);
                } else {
                    findViewByKey(context.getResources().getString(R.string.server_return_error));
                }
            } else {
                if (params.equalsIgnoreCase(TYPE_PARAM_2)) {
                    loadAreaRecommend(params, itemData);
                } else if (params.equalsIgnoreCase(TYPE_PARAM_1)) {
                    loadFromNetwork(params, itemData);
                } else {
                    findViewByKey(context.getResources().getString(R.string.server_return_error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the top-ten program list with a count of 4; the grid is filled from the data list
     * inside the RecommendAreaList info, and requests are guarded by tag 89.
     */
    private void loadAreaRecommend(final String categories, final ItemDescriptor itemData) {
        // 发送网络请求
        ApiRequest<BaseGateWayInterfaceEntity<RecommendAreaList>> request =
                new ApiRequest<BaseGateWayInterfaceEntity<RecommendAreaList>>(
                        new ApiRequest.ResponseListener<BaseGateWayInterfaceEntity<RecommendAreaList>>() {
                            @Override
                            public void responseSuccess(BaseGateWayInterfaceEntity<RecommendAreaList> response) {
                                handleEntity(response);

                            }

                            public void handleEntity(BaseGateWayInterfaceEntity<RecommendAreaList> entity) {
                                onViewHide();
                                requestTag = 0;// 初始化无请求状态
                                // Handled like loadFromNetwork's callback, except that the items
                                // come from info.getData(), so a null info also falls through to
                                // the message-and-code error.
                                if (entity != null && entity.getInfo() != null && !ListUtils.isEmpty(entity.getInfo().getData())) {
                                    currentData.clear();
                                    currentData.addAll(entity.getInfo().getData());
                                    String currentJson = new Gson().toJson(entity.getInfo().getData());
                                    itemData.setFragmentName(currentJson);
                                    refreshGrid();
                                } else if (entity == null) {
                                    findViewByKey(context.getResources().getString(R.string.server_return_error));
                                } else {
                                    findViewByKey(StringUtils.format(
                                            context.getString(R.string.error_no_refresh),
                                            TextUtils.isEmpty(entity.getMsg())
                                                    ? context.getResources().getString(
                                                    R.string.server_return_error)
                                                    : entity.getMsg(), entity.getCode()));
                                }
                            }

                            @Override
                            public void responseError(Response response) {
                                onViewHide();
                                requestTag = 0;// 初始化无请求状态
                                findViewByKey(StringUtils.format(context.getString(R.string.error_no_refresh),
                                        TextUtils.isEmpty(response.getMsg())
                                                ? context.getResources().getString(R.string.server_return_error)
                                                : response.getMsg(), response.getCode()));
                            }
                        });
        try {
            com.android.volley.Request rq = request.createRequest(HttpRequestBuilder.getInstance().getTopTenProgram(buildParams(categories), 4),
                    new TypeToken<BaseGateWayInterfaceEntity<RecommendAreaList>>() {
                    });
            // 发起请求之前判断当前区域是否正有未完成的请求
            if (rq != null && requestTag != 89) {
                rq.setTag(Integer.valueOf(89));
                requestTag = 89;
                // 设置当前缓存参数
                AppConfig.categoryFilter = categories;
                ApiRequest.setCacheKey(rq, categories);
                AppState.getInstance().getRequestQueue().add(rq);
            }

        } catch (ApiException ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 构建数据请求参数
     */
    private List<NameValuePair> buildParams(String categories) {
        // URLUtil2 splits the &-joined query string into name/value pairs, passing the three key
        // names listed here.
        return URLUtil2.parseQueryParams(categories, "&", new String[]{"productIds", "categoryname", "timetype"});
    }

    // 字幕栏
    class SubtitleHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * Has no list of its own: every method reads the enclosing view's subtitleList, so reassigning
     * that field and notifying is enough to refresh it.
     */
    class SubtitleAdapter extends BaseListAdapter {
        private Context context;
        private LayoutInflater inflater;

        public SubtitleAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (subtitleList == null) {
                return 0;
            }
            return subtitleList.size();
        }

        @Override
        public Object getItem(int position) {
            if (subtitleList == null) {
                return null;
            }
            return subtitleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SubtitleHolder hold;
            View view = null;
            final RecommendData data = subtitleList.get(position);
            if (convertView == null) {
                hold = new SubtitleHolder();
                // Inflated with a null parent; the row is attached by the list itself.
                view = inflater.inflate(R.layout.view120_subtitle_item, null);
                hold.title = (TextView) view.findViewById(R.id.tv_item120_subtitle);
                view.setTag(hold);
            } else {
                view = convertView;
                hold = (SubtitleHolder) view.getTag();
            }
            hold.title.setText(data.getTitle());
            // A new listener on every bind captures this row's position and data. The rank is sent
            // as "1-" plus the 1-based position, so the second row reports "1-2".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String recEvent = buildEventParamsStr(tabName, areaLabelName, String.valueOf(areaCode), "1-" + (
                            position + 1));
                    data.setRecEvent(recEvent);
                    data.dealWithClickType(context);
                }
            });

            return view;
        }
    }

    /**
     * Must be set before refreshGrid runs for the four-item cap to apply.
     */
    public void setIsFound(boolean isFound) {
        this.isFound = isFound;
    }

    @Override
    protected void resetChangeFlag() {
        // Requires staticData and gridAdapter to be non-null. It reapplies the span count and
        // pushes currentData, not displayList, to the adapter before the base reset.
        if (staticData.getAutoRecommend() == 1) {
            gridAdapter.setSpanCount(1);
        } else {
            gridAdapter.setSpanCount(2);
        }
        gridAdapter.updateItems(currentData);
        super.resetChangeFlag();
    }

}
