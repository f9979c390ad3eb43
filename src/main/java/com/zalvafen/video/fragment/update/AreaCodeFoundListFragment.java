/*
 * Shows a pull-to-refresh list of recommendation items for this fragment's path. loadData runs on
 * every onStart, on pull-down and on a tap of the error view, and requests an index entity for
 * getPath(). Depending on that entity's autoRecommend flag, it either shows the entity's own data
 * or chains a second request through loadPageData that fetches items by the entity's recommend
 * parameter and area code. Both routes end in showData, which binds a RecommendAdapter or installs
 * an empty view. Request failures go to showError, whose view reloads through onClick when tapped.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendAdapter;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataIntelligenceStaticEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class AreaCodeFoundListFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {


    /**
     * Parent for the error view that showError inflates and onClick removes, and the root handed
     * to BaseFragment.
     */
    private RelativeLayout rootLayout ;
    private PullToRefreshListView refreshListView ;
    private ListView listView ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_hot_spot_layout,container,false);
        setRootView(rootLayout);
        refreshListView = (PullToRefreshListView)rootLayout.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down re-runs the whole chain from the index request, not only the page
                // request.
                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Only pull-from-start is enabled, so the empty onPullUpToRefresh above is never triggered
        // by a gesture.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        //设置内容视图
        setContentViews(new View[]{listView});
        // Loading stays visible until a response handler calls hideLoading; the first request is
        // sent by onStart, not here.
        showLoading();

        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so data is refetched on every
        // return, not only on creation.
        loadData();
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

    private void loadData(){

        ApiRequest<DataIntelligenceStaticEntity<List<RecommendData>>> apiRequest = new ApiRequest<DataIntelligenceStaticEntity<List<RecommendData>>>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object beansDataIntelligenceStaticEntity) {
                // Raw cast; the generic list type is fixed only by the TypeToken passed to
                // createRequest.
                handleEntity((DataIntelligenceStaticEntity) beansDataIntelligenceStaticEntity);

            }

            public void handleEntity(final DataIntelligenceStaticEntity<List<RecommendData>> entity){
                if(entity != null){
                    // 值为1时按推荐参数加载数据，值为0时展示自带的数据
                    if(entity.getAutoRecommend() == 1){
                        loadPageData(entity.getRecommendParam(),entity.getAreaCode());
                        // Returns early so the refresh indicator and loading stay until
                        // loadPageData's own handler clears them. For autoRecommend values other
                        // than 0 or 1 nothing is shown, but the indicator and loading are still
                        // cleared below.
                        return;
                    }else if(entity.getAutoRecommend() == 0){
                        showData(entity.getData());
                    }
                }else {
                    // A null entity is treated as no data, so the titled empty view is installed.
                    showData(null);
                }

                refreshListView.onRefreshComplete();
                hideLoading() ;
            }

            @Override
            public void responseError(Response response) {
                refreshListView.onRefreshComplete();
                showError(response.getMsg(),response.getCode() + "") ;
            }
        }) ;

        Map<String,String> map = new HashMap<>();
        map.put("path",getPath());
        String url = HttpRequestBuilder.getInstance().buildDefaultIndexUrl(map);
        // The anonymous TypeToken keeps the full generic type, so Gson can parse the nested
        // List<RecommendData>.
        com.android.volley.Request req = apiRequest.createRequest(url,new TypeToken<DataIntelligenceStaticEntity<List<RecommendData>>>(){});
        AppState.getInstance().getRequestQueue().add(req);

    }

    /**
     *
     *  根据推荐参数加载推荐数据
     */
    private void loadPageData(String productIds,int areaCode){

        // Second step of the chain; the areaCode argument is received but is not part of the
        // request built here.
        ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>> apiRequest = new ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object beansDataStaticEntity) {
                handleEntity((BaseGateWayInterfaceEntity) beansDataStaticEntity);

            }

            public void handleEntity(BaseGateWayInterfaceEntity<List<RecommendData>> entity){
                refreshListView.onRefreshComplete();
                hideLoading();
                // An entity whose info list is null or empty is treated like a missing entity and
                // shows the empty view.
                if(entity != null && !ListUtils.isEmpty(entity.getInfo())){
                    showData(entity.getInfo());
                }else {
                    showData(null);
                }
            }


            @Override
            public void responseError(Response response) {
                refreshListView.onRefreshComplete();
                showError(response.getMsg(), response.getCode() + "");
            }
        });
        try {
            // createRequest may throw ApiException while building the getNearWatch URL from the
            // parsed parameters and 40.
            com.android.volley.Request req = apiRequest.createRequest(
                    HttpRequestBuilder.getInstance().getNearWatch(buildParams(productIds), 40),
                    new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {});
            if (req != null) {
                //设置tag
                req.setTag(103);
                // Volley lets callers cancel all queued requests sharing this tag with
                // RequestQueue.cancelAll(103).
                AppState.getInstance().getRequestQueue().add(req);
            }
        } catch (ApiException e) {
            // Only a stack trace is printed, so no error view appears and the refresh indicator is
            // not completed.
            e.printStackTrace();
        }


    }


    private List<NameValuePair> buildParams(String productIds){
        String[] params = new String[] { "productIds", "categoryname", "timetype"};
        // The recommend parameter is handled as a query string split on "&", and the three listed
        // names are passed to URLUtil2.parseQueryParams.
        return URLUtil2.parseQueryParams(productIds, "&",params);
    }

    public void showData(List<RecommendData> list){
        hideLoading();
        if (list != null && !ListUtils.isEmpty(list)) {

            bindAdapter(list);

        }else {
            hideLoading() ;
            resetState();
            // The empty text is the string resource R.string.empty formatted with this fragment's
            // title.
            View emptyView = StateViewManager.getInstance().createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),getTitle()));
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
            // The pull-to-refresh view shows this view while the list's adapter has no items.
            refreshListView.setEmptyView(emptyView);
        }

    }

    private void bindAdapter(List<RecommendData> list){
        // getActivity() returns null once the fragment is detached, and the adapter needs a
        // Context.
        if(getActivity() == null){
            return ;
        }
        RecommendAdapter adapter = new RecommendAdapter(getActivity(),list);
        adapter.setChecked(false);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition maps the raw position through the adapter, including any header rows.
        Object obj = parent.getItemAtPosition(position) ;

        // Items that are not StaticBean instances are ignored.
        if(obj != null && obj instanceof StaticBean){
            ((StaticBean) obj).dealWithClickType(getActivity(),null,getFragmentManager());
        }
    }

    private void showError(String message,String code){
        hideLoading();
        resetState() ;
        // When both message and code are empty, state is reset but no error view is added.
        if(!TextUtils.isEmpty(message) || !TextUtils.isEmpty(code)){
            //填充错误页面
            View view = StateViewManager.getInstance().showError(rootLayout,StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error),message == null ? "":message,code == null ? "":code));
            view.requestFocus();
            // A tap on the error view is handled by onClick, which removes the view and reloads.
            view.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        //隐藏错误页面
        StateViewManager.getInstance().hideError(rootLayout);
        // State is reset before showLoading so the loading view starts from a clean state and not
        // over the error page.
        resetState();
        //显示loading
        showLoading();
        //重新加载数据
        loadData();

    }
}
