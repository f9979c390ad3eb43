/*
 * Shows a recommendation area as either a list or a grid. The items come from static JSON in the
 * item descriptor or, when auto-recommend is on, from cached data and then a fresh gateway
 * request. setItem parses the descriptor data into staticEntity once and stores it as the
 * descriptor's extra. renderData or loadCachedRecommend then picks the source, and every source
 * ends by filling dataList and calling onChangeBatch, which trims the items into temp and binds
 * one adapter. A successful response is saved as JSON in the descriptor's fragment name, so a
 * later bind of the same descriptor renders without a new request.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.adapter.RankListAdapter;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.adapter.FreeViewItemAdapter;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ItemView92 extends BaseItemView implements AdapterView.OnItemClickListener, ItemBindable {

    private final static String logTag = "AreaCodeNewRecommend";

    /**
     * Parsed area configuration. Its autoRecommend flag (0 static, 1 gateway) picks the data
     * source, and its visibleTotal caps how many items are shown.
     */
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> staticEntity;
    private MyListView listView;
    private BaseListAdapter adapter;
    private MyGridView gridView;
    private int initialMode = 2;
    /**
     * Picks the child view: 1 shows listView, 2 shows gridView. Any other value makes
     * getCurrentShowItemView return null, and then onChangeBatch binds nothing.
     */
    private int viewMode = 2;

    /**
     * Full item list from the latest source, replaced on each load. onItemClick indexes it by
     * adapter position.
     */
    private List<RecommendData> dataList = new ArrayList<RecommendData>();
    /**
     * The list given to the adapter when it is created, holding at most visibleTotal items of
     * dataList. Later batches clear and refill this same object and then call
     * notifyDataSetChanged.
     */
    private List<RecommendData> temp = new ArrayList<RecommendData>();

    /**
     * 若显示方式为list，返回listview；若为grid，返回gridview
     */
    private View getCurrentShowItemView() {
        // Visibility is changed only when it differs from the target, and the unused child is set
        // to GONE first. After this call only the chosen child is visible, which is why callers
        // also use it for its side effect.
        View contentView = null;
        switch (viewMode) {
            case 1:
                contentView = listView;
                if (gridView.getVisibility() != View.GONE) {
                    gridView.setVisibility(View.GONE);
                }
                break;
            case 2:
                contentView = gridView;
                if (listView.getVisibility() != View.GONE) {
                    listView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // The null check covers viewMode values other than 1 and 2, where no child is chosen.
        if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    /**
     * Builds a gateway request for areaCode and adds it to the shared request queue; the listener
     * handles the result later on. Only area codes 92 and 120 issue a request. Any other code does
     * nothing, and the area keeps whatever it already shows.
     */
    private void requestRecommend(View contentView, final String recommendParam, final int areaCode,
                                  final ItemDescriptor descriptor) {
        ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>> mRequest = new ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>>(
                new ApiRequest.ResponseListener<BaseGateWayInterfaceEntity<List<RecommendData>>>() {

                    @Override
                    public void responseSuccess(BaseGateWayInterfaceEntity<List<RecommendData>> data) {
                        handleEntity(data);
                    }

                    @Override
                    public void responseError(Response data) {
                        // A failed request hides the whole content, including any cached items
                        // loadCachedRecommend has already shown.
                        onViewHide();
                        setContentHidden(true);
                    }

                    public void handleEntity(BaseGateWayInterfaceEntity<List<RecommendData>> baseGateWayInterfaceEntity) {
                        onViewHide();
                        // A null entity or an empty info list hides the content instead of showing
                        // an empty grid or list.
                        if (baseGateWayInterfaceEntity == null || ListUtils.isEmpty(baseGateWayInterfaceEntity.getInfo())) {
                            setContentHidden(true);
                        } else {
                            release();
                            onPause();
                            dataList.clear();
                            dataList.addAll(baseGateWayInterfaceEntity.getInfo());
                            // Saving the received list as JSON in the descriptor lets renderData
                            // rebuild dataList from this string on the next bind and skip the
                            // network.
                            String info = new Gson().toJson(baseGateWayInterfaceEntity.getInfo());
                            descriptor.setFragmentName(info);
                            onChangeBatch();
                        }
                    }
                });
        switch (areaCode) {
            // 热门推荐
            case 92:
                try {
                    // The last argument is 16 when the list view is shown and 15 for the grid.
                    // Calling getCurrentShowItemView here also updates child visibility.
                    Request request = mRequest.createRequest(
                            HttpRequestBuilder
                                    .getInstance()
                                    .getHotList(
                                            buildParams(recommendParam),
                                            3,
                                            getCurrentShowItemView() instanceof MyListView ? 16 : 15),
                            new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                            });
                    if (request != null) {
                        // The Integer tag lets this request be found or cancelled in the queue by
                        // tag.
                        request.setTag(Integer.valueOf(83));
                        AppConfig.categoryFilter = recommendParam;
                        // recommendParam is used as the cache key, the same key that
                        // loadCachedRecommend looks up, so the next bind can show this response
                        // before the network answers.
                        ApiRequest.setCacheKey(request, recommendParam);
                        AppState.getInstance().getRequestQueue().add(request);
                    }
                } catch (ApiException e) {
                    // On failure no request is queued, and the area keeps its current content.
                    e.printStackTrace();
                }
                break;
            // 可能喜欢的
            case 120:
                try {
                    Request request = mRequest.createRequest(
                            HttpRequestBuilder.getInstance().getGuessLikeList(buildParams(recommendParam), 6),
                            new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                            });
                    // Unlike case 92, this branch sets no cache key and does not record
                    // categoryFilter.
                    if (request != null) {
                        request.setTag(Integer.valueOf(84));
                        AppState.getInstance().getRequestQueue().add(request);
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows cached data right away if it exists, then always requests fresh data. The request runs
     * even when reading the cache fails, because the catch block falls through to it.
     */
    @SuppressWarnings("unchecked")
    private void loadCachedRecommend(final View contentView, final String recommendParam, final int areaCode,
                                     final ItemDescriptor descriptor) {
        Cache.Entry cacheEntry = null;
        // 查找缓存的数据，如果有缓存数据，直接加载展示
        cacheEntry = AppState.getInstance().getRequestQueue().getCache()
                .get(recommendParam);
        try {
            String cache = null;
            if (cacheEntry != null && cacheEntry.data != null) {
                // Cache bytes are decoded as UTF-8 before Gson parses them.
                cache = new String(cacheEntry.data, "UTF-8");
            }
            // An empty or missing cache entry skips straight to the network request.
            if (!TextUtils.isEmpty(cache)) {
                BaseGateWayInterfaceEntity<List<RecommendData>> entity = new Gson()
                        .fromJson(
                                cache,
                                new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {

                                }.getType());
                // Any failure while parsing or copying here, including a null entity or null info,
                // is caught below, so the request still runs.
                dataList.clear();
                dataList.addAll(entity.getInfo());
                onChangeBatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 然后从服务器拉取数据
        requestRecommend(contentView, recommendParam, areaCode, descriptor);
    }

    public ItemView92(Context context) {
        super(context);
    }

    private List<NameValuePair> buildParams(String param) {
        // Passes recommendParam, the "&" separator and three parameter names to URLUtil2 to build
        // the request parameters.
        return URLUtil2.parseQueryParams(param, "&", new String[]{"productIds", "categoryname", "timetype"});
    }

    /**
     * Resets the view state through the base-class calls and unhides the content, then binds the
     * area header and shows a prefix of dataList. For example, 20 items with visibleTotal 15 put
     * items 0 to 14 in temp. A visibleTotal of 0 means no cap, so all 20 show, and 10 items with
     * visibleTotal 15 show all 10.
     */
    private void onChangeBatch() {
        release();
        // This makes both children visible, so the getCurrentShowItemView call must come after it
        // to hide the unused one again.
        setContentHidden(false);
        onPause();
        onViewHide();
        View contentView = getCurrentShowItemView();
        bindArea(parentView, staticEntity);
        // A null content view or an empty dataList leaves the current adapter content unchanged.
        if (contentView != null) {
            if (!ListUtils.isEmpty(dataList)) {
                int visibleTotal = staticEntity.getVisibleTotal();
                temp.clear();
                if (dataList.size() > visibleTotal && visibleTotal != 0) {
                    temp.addAll(dataList.subList(0, visibleTotal));
                } else {
                    temp.addAll(dataList);
                }
                // The adapter is created once and only refreshed after that, so its type is fixed
                // by the child that was visible at the first bind.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {

                    if (contentView instanceof MyListView) {
                        adapter = new RankListAdapter(StateViewManager.getInstance().getContext(), temp);
                        listView.setAdapter(adapter);
                    } else if (contentView instanceof MyGridView) {
                        adapter = new FreeViewItemAdapter(context, temp);
                        ((FreeViewItemAdapter) adapter).setRankVisible(true);
                        ((FreeViewItemAdapter) adapter).setDisplayMode(viewMode);
                        ((FreeViewItemAdapter) adapter).setCompactMode(true);
                        adapter.setChecked(false);
                        gridView.setAdapter(adapter);
                    }

                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is zero-based and the report uses position + 1, so the first item reports 1.
        // dataList can be indexed directly because temp is a prefix of it.
        String reportRecInfo = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode),
                position + 1);
        dataList.get(position).setRecEvent(reportRecInfo);
        dataList.get(position).dealWithClickType(context, null);
    }

    @Override
    public void initLayout() {
        // Both children share this view as their click listener. The child for the current mode is
        // registered as the sub content view.
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my92itemview_layout, this);
        listView = (MyListView) parentView.findViewById(R.id.item_view_92_listview);
        listView.setOnItemClickListener(this);
        gridView = (MyGridView) parentView.findViewById(R.id.item_view_92_gridview);
        gridView.setOnItemClickListener(this);
        setParentView(parentView);
        // 初始化时显示当前显示方式对应的子View
        setSubContentView(getCurrentShowItemView());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItem(ItemDescriptor itemData) {
        // A descriptor that already holds a parsed entity in its extra goes straight to
        // renderData. Otherwise the JSON is parsed and cached as the extra. Auto-recommend
        // entities then load cache and network, and every other value goes through renderData. If
        // the parse returns null, nothing is shown or hidden.
        if (itemData != null) {
            try {
                if (itemData.getExtra() != null) {
                    staticEntity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>) itemData
                            .getExtra();
                    renderData(itemData);
                } else {
                    staticEntity = new Gson()
                            .fromJson(
                                    itemData.getData(),
                                    new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
                                    }.getType());
                    itemData.setExtra(staticEntity);
                    if (staticEntity != null) {
                        if (staticEntity.getAutoRecommend() == 1) {
                            // 验证网络状况和运营商信息
                            if (NetworkUtil.getNetworkType() != -1 && AppState.getInstance().getToken() != null) {
                                loadCachedRecommend(getCurrentShowItemView(), staticEntity.getRecommendParam(),
                                        staticEntity.getAreaCode(), itemData);
                            } else {
                                // 手机网络类型为其它或无网络类型，隐藏
                                setContentHidden(true);
                                return;
                            }
                        } else {
                            renderData(itemData);
                        }

                    }
                }
            } catch (JsonSyntaxException e) {
                // On a parse failure the sub views and title are hidden, and the formatted error
                // message is passed to findViewByKey.
                e.printStackTrace();
                LogUtil.error(logTag, e, e.getMessage());
                hideSubViews();
                release();
                hideTitle();
                ParseError newException = new ParseError(e);
                findViewByKey(StringUtils
                        .format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh),
                                newException.getMessage(), newException.getNetworkTimeMs()));
            }
        }
    }

    /**
     * Both children and the divider line are toggled together. Showing content therefore makes
     * list and grid visible at once until getCurrentShowItemView hides one.
     */
    public void setContentHidden(boolean hide) {
        if (hide) {
            if (listView != null && listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
            if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                gridView.setVisibility(View.GONE);
            }
            if (parentView != null) {
                View viewLine = parentView.findViewById(R.id.line_itemview92);
                viewLine.setVisibility(View.GONE);
            }
        } else {
            if (listView != null && listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
            }
            if (gridView != null && gridView.getVisibility() == View.GONE) {
                gridView.setVisibility(View.VISIBLE);
            }
            if (parentView != null) {
                View viewLine = parentView.findViewById(R.id.line_itemview92);
                viewLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 描述：根据推荐方式加载并展示数据
     */
    private void renderData(ItemDescriptor mItem) {
        // 0代表非自动推荐,直接使用静态的json数据
        if (staticEntity != null && staticEntity.getAutoRecommend() == 0) {
            // Static mode uses only the data of the first child. An empty children list hides the
            // area, and a null first child leaves the view untouched.
            if (ListUtils.isEmpty(staticEntity.getChildren())) {
                setContentHidden(true);
                return;
            }
            if (staticEntity.getChildren().get(0) != null) {
                onViewHide();
                showSubViews();
                release();
                onPause();
                dataList.clear();
                dataList.addAll(staticEntity.getChildren().get(0).getData());
                onChangeBatch();
            }
        } else if (staticEntity != null && staticEntity.getAutoRecommend() == 1) {
            // 1代表自动推荐，直接使用网关
            String info = mItem.getFragmentName();
            // A saved response exists, so dataList is replaced with a new list parsed from it and
            // the network is skipped.
            if (!TextUtils.isEmpty(info)) {
                dataList.clear();
                dataList = new Gson().fromJson(info, new TypeToken<List<RecommendData>>() {
                }.getType());
                onChangeBatch();
                onViewHide();
                showSubViews();
                release();
                onPause();
            } else {
                // 验证网络状况和运营商信息
                if (NetworkUtil.getNetworkType() != -1 && AppState.getInstance().getToken() != null) {
                    loadCachedRecommend(getCurrentShowItemView(), staticEntity.getRecommendParam(),
                            staticEntity.getAreaCode(), mItem);
                    showSubViews();
                    onPause();
                } else {
                    // 手机网络类型为其它或无网络类型，隐藏
                    setContentHidden(true);
                    setContentHidden(true);
                }

            }
        } else {
            // A null entity or an autoRecommend value other than 0 or 1 hides the content and the
            // title.
            hideSubViews();
            onPause();
            hideTitle();
            setContentHidden(true);
        }
    }
}
