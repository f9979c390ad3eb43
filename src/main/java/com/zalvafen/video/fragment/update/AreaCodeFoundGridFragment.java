/*
 * Shows a two-column grid of recommendations driven by a remote JSON configuration. loadAreaData
 * fetches the configuration at getPath() and unwraps a single-element data array into
 * LableDataChildrenStaticEntity. When autoRecommend is 1, it picks one of two recommendation
 * queries by recommendParam. Both queries go through ApiRequest into the shared request queue and
 * end in showRecommendList, which either sets an adapter or installs an empty view. Failures go to
 * showError, whose view reloads on click; pull-down refresh and that click both start over from
 * loadAreaData.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshGridView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendChannelAdapter;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaCodeFoundGridFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "AreaCodeFoundGridFragment";

    private PullToRefreshGridView gridContainer;

    private GridView gridView;

    private RelativeLayout rootLayout;


    /**
     * 推荐列表
     */
    private List<RecommendData> recommendList = new ArrayList<>();

    /**
     * Configuration parsed on the most recent load; it is overwritten on every refresh and
     * supplies recommendParam and the area code for the follow-up query.
     */
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData,
                                         List<RecommendData>, List<RecommendData>,
                                         List<DataStaticEntity<List<RecommendData>>>> areaCodeEntity;


    /**
     * Created in the constructor, so it exists before onCreateView starts the first load.
     */
    private VideoApi dataLoader;

    /**
     * Compared case-insensitively with the entire recommendParam value, not searched for inside
     * it.
     */
    private static final String TYPE_1_PARAM = "&type=1";

    private static final String TYPE_2_PARAM = "&type=2";

    public AreaCodeFoundGridFragment() {
        dataLoader = new VideoApiImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_found_guess_gridview_layout, container, false);
        setRootView(rootLayout);
        gridContainer = (PullToRefreshGridView) rootLayout.findViewById(R.id.telecomgridview);
        gridView = gridContainer.getRefreshableView();
        // Fixed at two columns regardless of screen width.
        gridView.setNumColumns(2);
        gridContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadAreaData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });
        // Only pull-down refresh is enabled, which is why the pull-up callback above is empty.
        gridContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        gridView.setOnItemClickListener(this);
        setContentViews(new View[]{gridView});
        loadAreaData();
        showLoading();
        return rootLayout;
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
     * Requests the configuration at getPath(); the success path either starts a second request or
     * shows the empty view, and a parse error shows the error view.
     */
    private void loadAreaData() {
        dataLoader.loadRecommend(getPath(), null, new RequestCallback() {
            @Override
            public void onRequestSuccess(int reqCode, Object result) {
                handleResponse(reqCode, (String) result);
            }

            public void handleResponse(int reqCode, String result) {
                JSONArray list;
                try {
                    JSONObject sortOrObj = new JSONObject(result);
                    list = sortOrObj.getJSONArray("data");
                    boolean requested = false;
                    // Only a data array with exactly one element is unwrapped; any other length
                    // falls through to the empty view below.
                    if(list.length()==1){
                        //只有一个元素，直接取出来继续转
                        JSONObject jsonObject = list.getJSONObject(0);
                        if(jsonObject!=null&&jsonObject.has("data")){
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            //loadRecommend返回的是JSON字符串，这里手动用Gson转换
                            areaCodeEntity = new Gson().fromJson(
                                    dataObject.toString(),
                                    new TypeToken<LableDataChildrenStaticEntity<
                                            RecommendData, RecommendData, RecommendData,
                                            List<RecommendData>, List<RecommendData>,
                                            List<DataStaticEntity<List<RecommendData>>>
                                            >>() {
                                    }.getType());
                            // A missing entity or an autoRecommend other than 1 ends the refresh
                            // and shows the empty view without any further request.
                            if (areaCodeEntity == null || areaCodeEntity.getAutoRecommend() != 1) {
                                gridContainer.onRefreshComplete();
                                showRecommendList((List<RecommendData>) null);
                                return;
                            }
                            // Example: "&type=2" goes to loadRecommendByIds and "&TYPE=1" goes to
                            // loadRecommendByCategory, because the comparison ignores case.
                            if (areaCodeEntity.getRecommendParam().equalsIgnoreCase(TYPE_2_PARAM)) {
                                loadRecommendByIds(areaCodeEntity.getRecommendParam(), areaCodeEntity.getAreaCode());
                                requested = true;
                            } else if (areaCodeEntity.getRecommendParam().equalsIgnoreCase(TYPE_1_PARAM)) {
                                loadRecommendByCategory(areaCodeEntity.getRecommendParam(), areaCodeEntity.getAreaCode());
                                requested = true;
                            }
                        }
                    }
                    // Covers every case where no follow-up request started: wrong array length, no
                    // "data" object, or an unrecognised recommendParam.
                    if (!requested) {
                        gridContainer.onRefreshComplete();
                        showRecommendList((List<RecommendData>) null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    e.printStackTrace();
                    LogUtil.error(TAG, e, e.getMessage());
                    resetState();
                    hideContent();
                    // The JSON error is wrapped in a volley ParseError only to reuse its message
                    // and network time in the formatted error text.
                    com.android.volley.ParseError exception = new com.android.volley.ParseError(e);
                    showErrorView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), exception.getMessage(), exception.getNetworkTimeMs()));
                }
            }

            @Override
            public void onRequestFail(int reqCode, Response response) {
                // The code is joined to an empty string, so showError always receives a non-empty
                // code from this path.
                showError(response.getMsg(), "" + response.getCode());
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadRecommendByIds(String param, int areaCode) {

        // Fetches recommendations using parameters parsed from param; it differs from
        // loadRecommendByCategory only in passing 6 instead of 40 and in its request tag.
        ApiRequest recommendRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {

            @Override
            public void responseSuccess(Object object) {
                handleEntity((BaseGateWayInterfaceEntity) object);
            }

            public void handleEntity(BaseGateWayInterfaceEntity<List<RecommendData>> entity) {
                // Ends both the pull animation and the loading state before deciding between the
                // list and the empty view.
                gridContainer.onRefreshComplete();
                hideLoading();
                if (entity == null || ListUtils.isEmpty(entity.getInfo())) {
                    showRecommendList((List<RecommendData>) null);

                } else {
                    showRecommendList(entity.getInfo());
                }
            }

            @Override
            public void responseError(Response error) {
                showError(error.getMsg(), "" + error.getCode());
            }
        });
        try {
            com.android.volley.Request request = recommendRequest.createRequest(HttpRequestBuilder.getInstance().getGuessLikeList(buildParams(param), 6),
                    new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                    });
            // A null request is not queued, and an ApiException is only printed; in both cases no
            // response callback runs.
            if (request != null) {
                request.setTag(84);
                AppState.getInstance().getRequestQueue().add(request);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private List<NameValuePair> buildParams(String param) {
        // Splits param on "&" and passes only the productIds, categoryname and timetype keys to
        // the parser.
        return URLUtil2.parseQueryParams(param, "&", new String[]{"productIds", "categoryname", "timetype"});
    }

    /**
     * show recommendList
     */
    public void showRecommendList(List<RecommendData> recommendList) {
        // showContent runs first so the grid area is visible even when the empty view replaces its
        // items. -2 is WRAP_CONTENT, so the empty view takes only the size it needs.
        showContent();
        if (recommendList == null || ListUtils.isEmpty(recommendList)) {
            hideLoading();
            resetState();
            View errorView = StateViewManager.getInstance().createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getTitle()));
            errorView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            gridContainer.setEmptyView(errorView);
        } else {
            showAdapter(recommendList);
        }
    }

    private void showAdapter(List<RecommendData> recommendList) {
        // Skips the adapter when the fragment is no longer attached, because the adapter needs an
        // activity.
        if (getActivity() == null) {
            return;
        }
        RecommendChannelAdapter adapter = new RecommendChannelAdapter(getActivity(), recommendList, false);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Only StaticBean items react to a click; anything else in the grid is ignored.
        if (obj != null && (obj instanceof StaticBean)) {
            ((StaticBean) obj).dealWithClickType(getActivity(),null,getFragmentManager());
        }
    }

    /**
     * Loading and state are reset even when no message is shown; if msg and code are both empty,
     * no error view appears. Null parts are formatted as empty strings.
     */
    private void showError(String msg, String code) {
        hideLoading();
        resetState();
        if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(code)) {
            return;
        }

        View errorView = StateViewManager.getInstance().showError(rootLayout, StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), msg == null ? "" : msg, code == null ? "" : code));
        errorView.requestFocus();
        errorView.setOnClickListener(this);
    }

    /**
     * The error view created in showError is the only view registered with this listener, so a
     * click hides it and restarts the whole load.
     */
    @Override
    public void onClick(View v) {
        StateViewManager.getInstance().hideError(rootLayout);
        resetState();
        showLoading();
        loadAreaData();
    }

    /**
     * 加载数据
     */
    private void loadRecommendByCategory(String param, int areaCode) {

        ApiRequest recommendRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {

            @Override
            public void responseSuccess(Object object) {

                handleEntity((BaseGateWayInterfaceEntity) object);
            }

            public void handleEntity(BaseGateWayInterfaceEntity<List<RecommendData>> entity) {
                gridContainer.onRefreshComplete();
                hideLoading();
                if (entity == null || ListUtils.isEmpty(entity.getInfo())) {
                    showRecommendList((List<RecommendData>) null);

                } else {
                    showRecommendList(entity.getInfo());
                }
            }

            @Override
            public void responseError(Response error) {
                showError(error.getMsg(), "" + error.getCode());
            }
        });
        try {

            com.android.volley.Request request = recommendRequest.createRequest(HttpRequestBuilder.getInstance().getGuessLikeList(buildParams(param), 40),
                    new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
                    });
            if (request != null) {
                request.setTag(103);
                AppState.getInstance().getRequestQueue().add(request);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

}
