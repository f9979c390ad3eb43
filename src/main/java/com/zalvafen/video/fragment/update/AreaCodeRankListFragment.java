/*
 * Shows recommendations for this fragment's path as a pull-to-refresh list or grid. onCreateView
 * sets up both views, lets chooseActiveView pick one as activeView and hide the other, then calls
 * loadData for the first request. When the index entry's autoRecommend is 1, loadRecommend makes a
 * second request using the entry's parameter string and area code; when it is 0, the entry's own
 * data is shown. showRecommends either binds an adapter that matches activeView or shows an empty
 * message. Errors show a clickable view, and clicking it runs loadData again. displayMode is only
 * read for view choice during onCreateView, so setDisplayMode must be called before then.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshAdapterViewBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshGridView;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RankListAdapter;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataIntelligenceStaticEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.FreeViewItemAdapter;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.wbtech.bi.BiAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 
 * 功能描述：根据地域推荐的单独封装类需要传入recommendparam
 * 
 * 
 */
public class AreaCodeRankListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Root of the inflated layout; it is also the parent that StateViewManager uses to show and
     * hide the error view.
     */
    private RelativeLayout rootLayout;
    /** 记录当前列表模式，或者网格模式 **/
    private int displayMode = 1;
    private static final String AREA_CODE_NEW_RECOMMEND = "AreaCodeNewRecommend";
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private PullToRefreshGridView pullRefreshGridView;
    private GridView gridView;

    /**
     * 记录gridview每行多少列
     **/
    private int columnCount = 2;

    /**
     * The pull view that chooseActiveView picked. bindAdapter picks the adapter type from its
     * class, and retry clicks reload into it.
     */
    private PullToRefreshAdapterViewBase activeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_new_rank_list_layout, container, false);
        // Attaches the grid layout inside rootLayout (the last argument is true), so the later
        // findViewById on rootLayout can find the grid.
        inflater.inflate(R.layout.pulltorefresh_gridview_layout, rootLayout, true);
        setRootView(rootLayout);

        pullRefreshListView = (PullToRefreshListView) rootLayout.findViewById(R.id.fragment_pulltorefresh_listview);
        // Starts an async image load; the callback sets the bitmap on the list view (type 1) only
        // once it arrives.
        loadRefreshImage(1);
        listView = pullRefreshListView.getRefreshableView();
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads into this same view. The empty pull-up handler never fires,
                // because the mode below only allows pulling from the start.
                loadData(pullRefreshListView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView.setDividerHeight(1);

        listView.setOnItemClickListener(this);

        pullRefreshGridView = (PullToRefreshGridView) rootLayout.findViewById(R.id.telecomgridview);
        loadRefreshImage(2);
        gridView = pullRefreshGridView.getRefreshableView();
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Keeps the existing padding and adds 10 to the top only.
        gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop() + 10, gridView.getPaddingRight(), gridView.getPaddingBottom());
        // In mode 1 the grid uses columnCount (2 by default). Mode 2 keeps the column count from
        // the layout.
        if (displayMode == 1) {
            gridView.setNumColumns(columnCount);
        }
        pullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData(pullRefreshGridView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });
        pullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        gridView.setOnItemClickListener(this);

        // Must run after both views are found, because it hides whichever one is not chosen.
        chooseActiveView();

        // Only the chosen view is registered as content, so the hidden view takes no part in
        // content show and hide.
        setContentViews(new View[] { activeView });

        loadData(activeView);

        // Loading is shown after the request is queued; the response handlers are what hide it
        // again.
        showLoading();

        return rootLayout;
    }

    /**
     * Treats mode 0 as 1. Mode 1 uses the grid unless the title is exactly "直播", which gets the
     * list; mode 2 always uses the grid. Any other value changes nothing, and activeView keeps its
     * previous value, which is null on the first call.
     */
    private PullToRefreshAdapterViewBase chooseActiveView() {
        if (displayMode == 0) {
            displayMode = 1;
        }
        switch (displayMode) {
        case 1:
            // 直播使用listview，其余使用gridview
            if (TextUtils.isEmpty(getTitle()) || !getTitle().equals("直播")) {
                activeView = pullRefreshGridView;

                if (pullRefreshListView.getVisibility() != View.GONE) {
                    pullRefreshListView.setVisibility(View.GONE);
                }
            } else {
                activeView = pullRefreshListView;

                if (pullRefreshGridView.getVisibility() != View.GONE) {
                    pullRefreshGridView.setVisibility(View.GONE);
                }
            }
            break;
        case 2:
            activeView = pullRefreshGridView;

            if (pullRefreshListView.getVisibility() != View.GONE) {
                pullRefreshListView.setVisibility(View.GONE);
            }
            break;

        default:
            break;
        }

        // The chosen view is made visible again in case an earlier call hid it.
        if (activeView != null && activeView.getVisibility() != View.VISIBLE) {
            activeView.setVisibility(View.VISIBLE);
        }

        return activeView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * First stage: requests the index entry for getPath(), which is parsed into a
     * DataIntelligenceStaticEntity.
     */
    private void loadData(final PullToRefreshAdapterViewBase pullView) {
        ApiRequest<DataIntelligenceStaticEntity<List<RecommendData>>> request = new ApiRequest<DataIntelligenceStaticEntity<List<RecommendData>>>(
                new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object result) {
                        handleStaticEntity((DataIntelligenceStaticEntity<List<RecommendData>>) result);
                    }

                    // If autoRecommend is 1, it returns early, so completing the refresh and
                    // hiding loading are left to loadRecommend. If it is 0, the entry's data is
                    // shown. Any other value shows nothing but still ends the refresh. A null
                    // result shows the empty view.
                    public void handleStaticEntity(DataIntelligenceStaticEntity<List<RecommendData>> result) {
                        if (result != null) {
                            if (result.getAutoRecommend() == 1) {
                                // Argument order matters: recommendParam becomes the '&'-separated
                                // property string, and areaCode becomes the type that
                                // loadRecommend switches on.
                                loadRecommend(pullView, result.getRecommendParam(), result.getAreaCode());
                                return;
                            } else if (result.getAutoRecommend() == 0) {
                                showRecommends(result.getData());
                            }
                        } else {
                            showRecommends(null);
                        }

                        pullView.onRefreshComplete();
                        hideLoading();
                    }

                    @Override
                    public void responseError(Response errResp) {
                        // The code is turned into a string with "" + int, so showError always
                        // receives a non-empty code.
                        showError(errResp.getMsg(), "" + errResp.getCode());

                    }
                });

        Map<String, String> map = new HashMap<String, String>();
        map.put("path", getPath());

        Request indexRequest = request.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(map),
                new TypeToken<DataIntelligenceStaticEntity<List<RecommendData>>>() {
                });
        // Sending the request is asynchronous; the listener above runs when the response arrives.
        AppState.getInstance().getRequestQueue().add(indexRequest);
    }

    /**
     * Second request. "type" is the area code from the index entry and "property" is an
     * '&'-separated parameter string. Only codes 92 and 120 send a request; for any other code
     * nothing is sent and the refresh ends with an empty list.
     */
    private void loadRecommend(final PullToRefreshAdapterViewBase pullView, String property, int type) {
        ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>> request = new ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>>(
                new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object result) {
                        handleGateWayEntity((BaseGateWayInterfaceEntity<List<RecommendData>>) result);
                    }

                    public void handleGateWayEntity(BaseGateWayInterfaceEntity<List<RecommendData>> result) {
                        // The refresh and loading state end before the result is checked, so both
                        // stop whether data is present or not.
                        pullView.onRefreshComplete();
                        hideLoading();
                        // A null result or an empty info list both fall through to the empty view.
                        if (result != null && !ListUtils.isEmpty(result.getInfo())) {
                            showRecommends(result.getInfo());
                        } else {

                            showRecommends(null);
                        }
                    }

                    @Override
                    public void responseError(Response errResp) {
                        showError(errResp.getMsg(), "" + errResp.getCode());

                    }
                });

        // 根据地域码选择推荐接口，其他地域码不请求
        switch (type) {
        case 92:
            try {
                // Passes 3 and a value that depends on displayMode: 16 in mode 1, 15 otherwise.
                // With the default mode 1 the call becomes getHotList(params, 3, 16).
                Request hotListRequest = request.createRequest(HttpRequestBuilder.getInstance().getHotList(buildParams(property), 3, displayMode == 1 ? 16 : 15),
                        new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                        });
                // Only a non-null request is tagged and queued.
                if (hotListRequest != null) {
                    hotListRequest.setTag(83);// 设置标签，标识条目类型
                    AppState.getInstance().getRequestQueue().add(hotListRequest);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            break;
        case 120:

            try {
                // Unlike code 92, this call does not depend on displayMode; it always passes 6.
                Request guessLikeRequest = request.createRequest(HttpRequestBuilder.getInstance().getGuessLikeList(buildParams(property), 6),
                        new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                        });
                if (guessLikeRequest != null) {
                    guessLikeRequest.setTag(84);// 设置标签，标识条目类型
                    AppState.getInstance().getRequestQueue().add(guessLikeRequest);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            break;

        // Unknown area codes end the refresh here, because no request will arrive to do it.
        default:
            pullView.onRefreshComplete();
            hideLoading();
            showRecommends(null);
            break;
        }

    }

    /**
     * Splits the property string on "&" and passes the keys productIds, categoryname and timetype
     * to URLUtil2.parseQueryParams.
     */
    private List<NameValuePair> buildParams(String property) {
        return URLUtil2.parseQueryParams(property, "&", new String[] { "productIds", "categoryname", "timetype" });
    }

    /**
     * Content is shown first. For a null or empty list, loading and content are then hidden again
     * and R.string.empty, formatted with the title, is shown instead.
     */
    public void showRecommends(List<RecommendData> contents) {
        showContent();
        if (contents != null && !ListUtils.isEmpty(contents)) {
            bindAdapter(contents);
        } else {
            hideLoading();
            hideContent();
            String msg = StateViewManager.getInstance().getContext().getString(R.string.empty);
            msg = StringUtils.format(msg, new Object[] { getTitle() });
            showEmptyView(msg);
        }
    }

    /**
     * Builds a new adapter on every call. The list gets a RankListAdapter carrying getIndex(). The
     * grid gets a FreeViewItemAdapter with rank shown and compact mode off, and its column count
     * is set only in mode 1.
     */
    private void bindAdapter(List<RecommendData> contents) {
        if (activeView != null) {
            if (activeView instanceof PullToRefreshListView) {
                RankListAdapter adapter = new RankListAdapter(StateViewManager.getInstance().getContext(), contents);
                adapter.setIndex(getIndex());
                listView.setAdapter(adapter);
            } else if (activeView instanceof PullToRefreshGridView) {

                FreeViewItemAdapter adapter = new FreeViewItemAdapter(getActivity(), contents);
                if (displayMode == 1) {
                    adapter.setColumnCount(columnCount);
                }
                adapter.setRankVisible(true);
                adapter.setDisplayMode(displayMode);
                adapter.setCompactMode(false);
                gridView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent, which keeps positions aligned when the list has
        // header views. Items that are not StaticBean are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof StaticBean) {
            StaticBean bean = (StaticBean) item;
            // The label includes the title, "92" and a 1-based position, so tapping the third item
            // passes 3.
            String recEvent = CommonUtils.buildClickLabel(null, getTitle(), null, "92", (position + 1));
            Bundle params = new Bundle();
            params.putString("recEvent2", recEvent);
            // Logs the "rec_clk2" event with the label followed by the content id and a count of
            // 1, then passes the same label to the click handling under "recEvent2".
            BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", recEvent + "," + bean.getContentId(), 1);
            bean.dealWithClickType(getActivity(), params, getFragmentManager());
        }

    }

    /**
     * Loading and content are hidden first. The error view appears only if the message or the code
     * is non-empty, and null parts are formatted as "".
     */
    private void showError(String msg, String code) {
        hideLoading();
        hideContent();
        if (!TextUtils.isEmpty(msg) || !TextUtils.isEmpty(code)) {
            String errorMsg = StateViewManager.getInstance().getContext().getString(R.string.error);
            errorMsg = StringUtils.format(errorMsg, msg == null ? "" : msg, code == null ? "" : code);
            View view = StateViewManager.getInstance().showError(rootLayout, errorMsg);
            view.requestFocus();
            view.setFocusable(true);
            view.setClickable(true);
            // Makes the error view clickable, so a tap reaches onClick and retries the load.
            view.setOnClickListener(this);
        }
    }

    /**
     * Retry: hides the error, shows loading again and reloads into the current activeView.
     */
    @Override
    public void onClick(View v) {
        StateViewManager.getInstance().hideError(rootLayout);
        hideContent();
        showLoading();
        loadData(activeView);
    }

    /**
     * Only stores the mode. It takes effect for view choice on the next onCreateView and for grid
     * adapter settings on the next bindAdapter.
     */
    @Override
    public void setDisplayMode(int position) {
        displayMode = position;
    }

    /**
     * Loads the refresh background from the path saved in preferences, cached in memory and on
     * disk as RGB_565. It sets the bitmap on the list for type 1 or the grid for type 2, and
     * ignores a null bitmap.
     */
    public void loadRefreshImage(final int type) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .extraForDownloader(URLUtil2.buildAppParams()).build();
        String path = PreferencesUtils.getChangeBgRefreshBg(getContext()); 
        ImageLoader.getInstance().loadImage(path, options, new SimpleImageLoadingListener(){

            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(loadedImage!=null){
                    if(type==1){
                        pullRefreshListView.setImage(loadedImage);
                    }else if(type==2){
                        pullRefreshGridView.setImage(loadedImage);
                    }
                }
            }
            
        });
    }
}
