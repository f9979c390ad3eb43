/*
 * Shows a pull-to-refresh list of recommended live channels for one path, each tagged with its
 * current program when one matches. onCreateView shows loading and calls loadStaticData, which
 * fetches the recommend list. A non-empty list leads to loadLiveSchedules, which asks for the
 * current programs of the extracted content ids. applyLiveSchedules then attaches each schedule to
 * its recommend and binds the adapter. When schedules are empty or fail, showRecommendList binds
 * the recommends without program data. recommendList, liveSchedules and adapter are shared across
 * these callbacks, and an error-view click or a pull-down restarts the whole chain at
 * loadStaticData.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.RecommendLiveAdapter;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Serves as its own click listener for the error view and its own refresh listener for the list;
 * pull-up does nothing.
 */
public class AreaCodeNewLiveListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private View rootView;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is available
     * when a response builds the adapter.
     */
    private Context context;
    /**
     * Replaced by each non-empty static response, then changed in place by applyLiveSchedules,
     * which stores a matched schedule on each element.
     */
    private List<RecommendData> recommendList;
    private ListView listView;
    private RecommendLiveAdapter adapter;
    /**
     * Replaced by the info list of each non-empty schedule response.
     */
    private ArrayList<LiveScheduleInfo> liveSchedules = new ArrayList<LiveScheduleInfo>();

    private ApiRequest<DataStaticEntity<List<RecommendData>>> staticDataRequest;
    private ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>> liveScheduleRequest;
    private DataStaticEntity<List<RecommendData>> staticEntity;
    private static final String TAG = "AreaCodeNewLiveListFragment";
    private PullToRefreshListView refreshView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_live_layout, container, false);
        setRootView(rootView);
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        listView=refreshView.getRefreshableView();
        listView.setDivider(null);
        setContentViews(new View[]{refreshView});
        refreshView.setOnRefreshListener(this);
        // Loading is hidden again only in the schedule request callbacks.
        showLoading();
        loadStaticData();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    private void loadStaticData(){
        staticDataRequest=new ApiRequest<DataStaticEntity<List<RecommendData>>>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object data) {
                applyStaticData((DataStaticEntity) data);
            }

            public void applyStaticData(DataStaticEntity<List<RecommendData>> data) {
                // A null response or an empty data list shows the empty view and sends no schedule
                // request; recommendList keeps its previous value.
                if (data!= null && !ListUtils.isEmpty(data.getData())) {
                    recommendList = data.getData();
                    // 获取contentID
                    final String[] ids = CommonUtils.extractContentIds(recommendList);
                    loadLiveSchedules(ids);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void responseError(Response errorResult) {
                // A failed recommend request shows the error view, whose click reloads through
                // onClick.
                hideProgress();
                showError(errorResult);
            }
        });
        Map<String, String> paramsForJsonStaticData = new HashMap<String, String>();
        paramsForJsonStaticData.put("path", getPath());
        AppState.getInstance().getRequestQueue().add(
                staticDataRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(paramsForJsonStaticData),
                        new TypeToken<DataStaticEntity<List<RecommendData>>>() {
                        }));
    }

    private void loadLiveSchedules(String[] ids) {
        liveScheduleRequest = new ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>>(
                new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object result) {
                        applySchedules((BaseEntity) result);
                    }

                    public void applySchedules(BaseEntity<ArrayList<LiveScheduleInfo>> result) {
                        // An empty schedule list still shows the recommends, just without program
                        // information.
                        if (result != null && !ListUtils.isEmpty(result.getInfo())) {
                            refreshView.onRefreshComplete();
                            applyLiveSchedules(result);
                        } else {
                            refreshView.onRefreshComplete();
                            hideProgress();
                            hideLoading();
                            showRecommendList(null);
                        }
                    }

                    @Override
                    public void responseError(Response errorResult) {
                        refreshView.onRefreshComplete();
                        hideProgress();
                        hideLoading();
                        // On failure the recommends are still shown without program data;
                        // showRecommendList does not use errorResult.
                        showRecommendList(errorResult);
                    }
                });
        Map<String, String> params = new HashMap<String, String>();
        params.put("liveid", StringUtils.join(ids));
        try {
            // If building the URL throws ApiException, the code and message are copied into a
            // Response and shown as the error view, and no request is queued.
            String url = HttpRequestBuilder.getInstance().buildNowProgramUrl(StateViewManager.getInstance().getContext(),
                    StringUtils.join(ids), new NameValuePair[0]);
            AppState.getInstance().getRequestQueue().add(liveScheduleRequest.createRequest(url,
                    new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
                    }));

        } catch (ApiException e) {
            hideProgress();
            Response errorResult = new Response();
            errorResult.setCode(e.getCode());
            errorResult.setMsg(e.getMessage());
            showError(errorResult);

        }

    }

    /**
     * 获取列表成功,应用数据到界面
     * 
     * @param result
     */
    private void applyLiveSchedules(BaseEntity<ArrayList<LiveScheduleInfo>> result) {
        hideProgress();
        hideLoading();
        liveSchedules = result.getInfo();
        // 有程单
        if (!ListUtils.isEmpty(recommendList) && !ListUtils.isEmpty(liveSchedules)) {
            // Compares every recommend with every schedule. Ids must both be non-empty and equal
            // ignoring case. A later match overwrites an earlier one, so with schedules "x" then
            // "X" a recommend "x" ends up holding the second.
            for (int i = 0; i < recommendList.size(); i++) {
                RecommendData recommendData = recommendList.get(i);
                for (int j = 0; j < liveSchedules.size(); j++) {
                    LiveScheduleInfo liveScheduleInfo = liveSchedules.get(j);
                    if (recommendData != null && !TextUtils.isEmpty(recommendData.getContentId())
                            && !TextUtils.isEmpty(liveScheduleInfo.getContentId())
                            && recommendData.getContentId().equalsIgnoreCase(liveScheduleInfo.getContentId())) {
                        recommendData.setLivescheduleinfo(liveScheduleInfo);
                    }
                }
            }
        }
        // 展示数据
        if (!ListUtils.isEmpty(recommendList) && recommendList.size() > 0) {
            // The first bind creates the adapter from the onAttach context; later binds swap in
            // the new list and notify it. The free live id is refreshed from getChannelId each
            // time.
            if (adapter == null) {
                adapter = new RecommendLiveAdapter(context, null, recommendList);
                adapter.setFreeLiveId(getChannelId());
            } else {
                adapter.setRecommendList(recommendList);
                adapter.setFreeLiveId(getChannelId());
                adapter.notifyDataSetChanged();
            }
            if (listView != null) {
                // Any scroll listener is cleared, and the adapter is set again on every bind, even
                // when it is reused.
                listView.setOnScrollListener(null);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * 展示直播列表
     * 
     * @param errorResult
     */
    private void showRecommendList(Response errorResult) {
        if (!ListUtils.isEmpty(recommendList) && recommendList.size() > 0) {
            if (adapter == null) {
                adapter = new RecommendLiveAdapter(context, null, recommendList);
                adapter.setFreeLiveId(getChannelId());
            } else {
                adapter.setRecommendList(recommendList);
                adapter.setFreeLiveId(getChannelId());
                adapter.notifyDataSetChanged();
            }
            if (listView != null) {
                listView.setOnScrollListener(null);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * hideError runs first, so a new error replaces the old one; with a null errorResult only the
     * clearing happens. The error view is made focusable and clickable so that a click retries.
     */
    private void showError(Response errorResult) {
        hideError();
        if (errorResult != null) {
            View errorView = StateViewManager.getInstance().showError(rootView,
                    StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error),
                            errorResult.getMsg(), errorResult.getCode()));
            errorView.requestFocus();
            errorView.setFocusable(true);
            errorView.setClickable(true);
            errorView.setOnClickListener(this);
        }
    }

    private void showEmptyView() {
        hideProgress();
        // The empty message is R.string.empty formatted with the fragment title.
        refreshView.setEmptyView(this.createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
                getTitle())));
    }

    @Override
    public void onClick(View v) {
        // Clears the error both through StateViewManager and the base fragment, shows loading
        // again and restarts both requests.
        StateViewManager.getInstance().hideError(rootView);
        hideError();
        showLoading();
        loadStaticData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike onClick this does not show loading; the pull header is closed by the schedule
        // request callbacks.
        loadStaticData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

}
