/*
 * Shows a pull-to-refresh grid of videos for a filter or recommendation screen and opens a detail
 * screen when an item is tapped. Loads come from two sources: the host calls loadPage or loadData
 * with filter parameters, or, inside LoadingActivity, requestRecommend first fetches a
 * recommendation parameter string and turns it into the parameters for loadPage. Each reply either
 * replaces or extends videoList, which the adapter shares, and sets totalCount. The pull handlers
 * use pageIndex and totalCount to decide whether to reload, fetch the next page or stop.
 * FilterListener reports loads, failures and filter clearing back to the host.
 */
package com.zalvafen.video.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.association.VideoApi;
import com.zalvafen.net.association.VideoApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshGridView;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.ZiXunDetailActivity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.video.beans.staticbean.DataIntelligenceStaticEntity;
import com.zalvafen.video.fragment.adapter.FreeViewItemAdapter;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class FilterGridFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>{

    /**
     * Log tag used by the debug calls in initViews and loadPage.
     */
    private final String tag = FilterGridFragment.class.getSimpleName();
    /**展示的数据列表*/
    private List<VideoBean> videoList = new ArrayList<VideoBean>();
    /**数据总数*/
    private int totalCount;
    /**当前加载数据的页*/
    private int pageIndex = 1;
    /**每页多少数据*/
    private int pageSize = 18;
    /**
     * Set through setListener or setFilterListener; may stay null, so every call on it is guarded.
     */
    private FilterListener listener;
    private FreeViewItemAdapter adapter;
    private VideoApi requestManager;
    private TextView filterText;
    private PullToRefreshGridView pullRefreshGrid;
    private GridView gridView;
    private RelativeLayout contentLayout;
    private Button clearFilterButton;
    private View paddingView;
    /**
     * Set only by the one-argument constructor; View.GONE hides the clear-filter bar, and any
     * other value, including the default 0 (View.VISIBLE), shows it.
     */
    private int visibility;
    //FIXME 最好能在外面获取相关的值
    private int position = -1;

    /**
     * Keys that requestRecommend picks out of the recommendation parameter string, which is split
     * on separator.
     */
    private String [] recommendKeys = {"productId","categoryname"};
    private String separator = ",";
    private int startPage = 1;
    private int startPageSize = 18;
    /**
     * Sent as the filterKeys of loadPage on the recommendation path started from onCreateView and
     * pull-down refresh.
     */
    private String[] responseFields = {"title","description","contentId","productId","imgM7","himgM7","imgM8","himgM8","length","contentType","categoryId"};
    
    /**
     * Callbacks to the hosting screen: onDataLoaded for any non-null reply, onDataFailed for
     * request failures and code 112, onGridFilterCleared when the clear button is pressed.
     */
    public interface FilterListener{
        void onGridFilterCleared();
        void onDataLoaded();
        void onDataFailed();
    }
    public FilterGridFragment(){
        requestManager = new VideoApiImpl();
    }
    
    public FilterGridFragment(int visibility) {
        this.visibility = visibility;
        requestManager = new VideoApiImpl();
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters in the root of the layout are not
        // applied against a container.
        View root = inflater.inflate(R.layout.filter_grid_layout, null);
        // 初始化视图
        initViews(root);
        // 绑定视图
        setContentViews(root);
        // 设置视图状态
        setContentViews(clearFilterButton,filterText,pullRefreshGrid);
        // Inside LoadingActivity the fragment starts loading itself, with channel "1" and the
        // first page of 18. Elsewhere it waits for the host to call loadPage, and it only installs
        // an empty-state image.
        if (getActivity() instanceof LoadingActivity){
            showLoading();
            slideContentUp();
            startLoad(String.valueOf(1), startPage, startPageSize, responseFields, true);
        }else {
            pullRefreshGrid.setEmptyView(createEmptyView());
        }
        
        return root;
    }
    
    private void initViews(View root) {
        clearFilterLayout = (RelativeLayout) root.findViewById(R.id.rl_clear_filter);
        contentLayout = (RelativeLayout) root.findViewById(R.id.content_layout);
        LogUtil.debug(tag,"rlVisibility gone:"+(visibility == View.GONE));
        // Only View.GONE hides the clear-filter bar; every other value shows it.
        if (visibility == View.GONE){
            clearFilterLayout.setVisibility(View.GONE);
        }else {
            clearFilterLayout.setVisibility(View.VISIBLE);
        }
        clearFilterButton = (Button) root.findViewById(R.id.btn_clear_filter);
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onGridFilterCleared();
                }
                // Runs after the listener, so the text is blank even if the host set a new one in
                // onGridFilterCleared.
                filterText.setText("");
            }
        });
        filterText = (TextView) root.findViewById(R.id.tv_filter);
        pullRefreshGrid = (PullToRefreshGridView) root.findViewById(R.id.gv_movie_list);
        gridView = pullRefreshGrid.getRefreshableView();
        gridView.setCacheColorHint(0xffffffff);
        gridView.setVerticalSpacing(10);
        gridView.setGravity(Gravity.TOP);
        setContentViews(pullRefreshGrid);
        pullRefreshGrid.setOnRefreshListener(this);
        // Both directions are enabled, so a pull down calls onPullDownToRefresh and a pull up
        // calls onPullUpToRefresh.
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
        paddingView = root.findViewById(R.id.padding);
        showGridView();
        // The adapter keeps this same list, so changes to videoList appear once
        // notifyDataSetChanged is called.
        adapter = new FreeViewItemAdapter(getActivity(), videoList);
        adapter.setChecked(false);
        // Pauses image loading while the grid scrolls and while it flings, to keep scrolling
        // smooth.
        PauseOnScrollListener isl = new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true);
        gridView.setOnScrollListener(isl);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position parameter here is the tapped grid index and hides the fragment's
                // position field.
                VideoBean item = videoList.get(position);
                // parseInt throws NumberFormatException if the category id is not a number, and
                // the tap then fails before any screen opens.
                int clickParam = RecommendHelper.resolveIconType(Integer.parseInt(item.getCategoryId()),item.getContentType());
                if (!TextUtils.isEmpty(item.getProductId())){
                    item.getProductId();
                }
                Bundle bundle = new Bundle();
                bundle.putString("auth_action","play_video");
                bundle.putString("clickParam", String.valueOf(clickParam));
                bundle.putInt("clickType", 0);
                bundle.putString("contentId", item.getContentId());
                bundle.putString("title", item.getTitle());
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoDetailNewActivity.class);
                // An icon type of 5 opens ZiXunDetailActivity; every other value keeps
                // VideoDetailNewActivity.
                if (clickParam != 5){
                    intent.setClass(getActivity(), VideoDetailNewActivity.class);
                }else {
                    intent.setClass(getActivity(), ZiXunDetailActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void slideContentUp() {
        paddingView.setVisibility(View.VISIBLE);
        // The spacer is made as tall as the tab bar plus 10 dp converted to pixels, so content
        // shifted up still keeps a gap.
        ViewUtil.setViewHeight(paddingView, AppState.getInstance().getTabHeight() + DensityUtils.dip2px(10));
        // Moves the content up by exactly the tab height, from 0 to its negative.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0.f, - AppState.getInstance().getTabHeight());
        objectAnimator.start();
    }
    
    public void setFilterText(String text){
        // Calls made before onCreateView are ignored, because the view does not exist yet.
        if (filterText != null){
            filterText.setText(text);
        }
    }
    
    public void showGridView() {
        if (pullRefreshGrid != null){
            pullRefreshGrid.setVisibility(View.VISIBLE);
        }
    }

    
    private String [] filterKeys = null;
    private List<NameValuePair> params = null;
    private RelativeLayout clearFilterLayout;
    
    /**
     * The page sent is the pageIndex argument and the size is the pageSize field. params and
     * filterKeys are stored so the pull handlers can repeat the same query later.
     */
    public void loadPage(String channelId,int pageIndex,int countPerPage,List<NameValuePair> params,String[] filterKeys,boolean isRefesh){
        this.params = params;
        this.filterKeys = filterKeys;
        if(isRefesh){
            this.pageIndex = 1;
        }
        LogUtil.debug(tag,"position:"+position);
        // Gives each page position its own tag range; position 2 gives 3000, so tag 3017 is
        // cancelled before the new load, and position -1 gives 0 and tag 17.
        int tagAppendPart = (position+1) * 1000;
        LogUtil.debug(tag, "tagAppendPart:"+tagAppendPart);
        requestManager.cancelRequest(17+tagAppendPart);
        requestManager.loadVideo(tagAppendPart, channelId,pageSize,pageIndex,params,filterKeys,isRefesh,
                new RequestCallback(){
                        @Override
                        public void onRequestSuccess(int tag, Object result) {
                            handleResult(tag, (VideoEntity) result);
                        }

                        public void handleResult(int tag,VideoEntity result){
                            // A null reply skips the listener and the list but still reaches
                            // hideLoading below.
                            if (result != null){
                                if (listener != null){
                                    listener.onDataLoaded();
                                }
                                if (result.getInfo() != null){
                                    // An empty page clears the list but keeps the server total.
                                    // With the list empty, onPullUpToRefresh neither loads more
                                    // nor shows the all-loaded toast.
                                    if (result.getInfo().getData() == null || result.getInfo().getData().size() == 0){
                                        showVideos(result, true);
                                        clearVideos();
                                        
                                    }else {
                                        showVideos(result, isRefesh);
                                    }
                                }else {
                                    // When info is missing, only code 112 is treated as a failure,
                                    // and the listener and the page index are updated for it.
                                    // Other codes only end the loading view.
                                    if(result.getCode()==112){
                                        Response response = new Response();
                                        response.setCode(result.getCode());
                                        response.setMsg(result.getMsg());
                                        onLoadFailed(isRefesh,response);
                                        if (adapter != null){
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                            hideLoading();
                        }
                        @Override
                        public void onRequestFail(int tag, Response msg) {
                            // A failed load-more moves pageIndex back through onLoadFailed, and a
                            // failed refresh also empties the grid so stale items don't stay on
                            // screen.
                            onLoadFailed(isRefesh,msg);
                            if (isRefesh){
                                clearVideos();
                            }
                            // Stops the pull indicator, which would otherwise keep spinning after
                            // the failure.
                            pullRefreshGrid.onRefreshComplete();
                        }
                    });
    }
    
    private View createEmptyView(){
        ImageView emptyPanel = new ImageView(getActivity());
        emptyPanel.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emptyPanel.setImageResource(R.drawable.emptypng_filter);
        emptyPanel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The empty image is five sevenths of the screen width value wide; for 700 that is 500
        // pixels. It starts hidden and is added to the grid's parent so it can centre over the
        // grid.
        lp.width = StateViewManager.getInstance().getScreenWidth() * 5 / 7;
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyPanel.setLayoutParams(lp);
        ((ViewGroup)pullRefreshGrid.getParent()).addView(emptyPanel);
        return emptyPanel;
    }

    /**
     * Reports the failure, undoes the page step for load-more requests and ends the loading view.
     */
    private void onLoadFailed(boolean isRefesh,Response msg) {
        if (listener != null){
            listener.onDataFailed();
        }
        // onPullUpToRefresh raises pageIndex before it asks for the page, so a failure must undo
        // it. For example, pageIndex 3 fails and drops back to 2, and the next pull asks for 3
        // again.
        if (!isRefesh){
            decrementPage();
        }
        handleError(msg);
    }
    
    /**
     * 展示视频集合
     */
    public void showVideos(VideoEntity result,boolean isClean){
        // A true isClean replaces the list, as for a refresh or an empty reply, and false appends
        // the page to it.
        if (isClean){
            videoList.clear();
        }
        if (result.getInfo().getData() != null){
            videoList.addAll(result.getInfo().getData());
        }
        // totalCount comes from the server on every reply and sets the limit that
        // onPullUpToRefresh checks before paging.
        totalCount = result.getInfo().getTotal();
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        if (pullRefreshGrid != null){
            pullRefreshGrid.setVisibility(View.VISIBLE);
            // Ends the pull animation started by either refresh direction.
            pullRefreshGrid.onRefreshComplete();
        }
    }

    public void decrementPage(){
        pageIndex--;
    }
    public void clearVideos(){
        videoList.clear();
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Ends the loading state only; the response passed in is not read here.
     */
    public void handleError(Response msg) {
        hideLoading();
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // A network type below zero is taken as no connection, so the pull is ended at once and a
        // toast is shown.
        if (NetworkUtil.getNetworkType() < 0){
            StateViewManager.getInstance().finishPullToRefresh(pullRefreshGrid, false);
            MessageToast mp = new MessageToast(getActivity());
            mp.show(getActivity().getResources().getString(R.string.appwidget_no_network), Toast.LENGTH_LONG);
        }else{
            // Pulling down always starts from page 1. Inside LoadingActivity the recommendation
            // request is repeated first; elsewhere the stored filter parameters are reused.
            pageIndex = 1;
            if (getActivity() instanceof LoadingActivity){
                requestRecommend(String.valueOf(1), startPage, startPageSize, responseFields, true);
            }else {
                this.loadPage(String.valueOf(1), pageIndex, pageSize,this.params,this.filterKeys, true);
            }
        }
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        if (NetworkUtil.getNetworkType() < 0){
            StateViewManager.getInstance().finishPullToRefresh(pullRefreshGrid, false);
            MessageToast mp = new MessageToast(getActivity());
            mp.show(getActivity().getResources().getString(R.string.appwidget_no_network), Toast.LENGTH_LONG);
        }else{
            // Loads more only while 0 < shown < total. With 18 shown of 40, pageIndex goes to 2;
            // with 40 of 40 the all-loaded toast shows, and with none shown nothing is said.
            if (videoList.size() < totalCount && videoList.size() > 0) {
                pageIndex++;
                this.loadPage(String.valueOf(1), pageIndex, pageSize,this.params,this.filterKeys, false);
            } else {
                if (videoList.size() != 0){
                    MessageToast mp = new MessageToast(getActivity());
                    mp.show(getString(R.string.data_is_all_loaded), Toast.LENGTH_LONG);
                }
                // Needed on the no-request path, since no callback will end the pull there.
                pullRefreshGrid.onRefreshComplete();
            }
        }
    }
    
    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener.
     */
    public void setFilterListener(FilterListener listener) {
        setListener(listener);
    }

    /** Loads the videos of the filter; the same as loadPage. */
    public void loadData(String channelId, int pageIndex, int countPerPage, List<NameValuePair> params, String[] filterKeys, boolean isRefesh) {
        loadPage(channelId, pageIndex, countPerPage, params, filterKeys, isRefesh);
    }

    public void setFilterTitle(String title) {
        setFilterText(title);
    }

    /** Back to the content, with no loading, error or empty view over it. */
    public void resetView() {
        resetState();
    }

    public void refreshView() {
        showGridView();
    }

    public void clearData() {
        clearVideos();
    }
    
    /**
     * Shows the loading view first; it is hidden again by handleError or by the reply of the later
     * loadPage request.
     */
    public void startLoad(String pageNumber, int offset, int limit, String[] keyParams, boolean isClean) {
        showLoading();
        requestRecommend(pageNumber,offset,limit,keyParams,isClean);
    }
    /**
     * Fetches the recommendation settings, turns their parameter string into name-value pairs and
     * then runs a refreshing loadPage. On that call pageNumber is the channel, offset the page and
     * keys the filter keys.
     */
    private void requestRecommend(final String pageNumber,final int offset, final int limit, final String [] keys,final boolean isClean) {
        ApiRequest.ResponseListener<DataIntelligenceStaticEntity> responseListener = new ApiRequest.ResponseListener<DataIntelligenceStaticEntity>() {
            @Override
            public void responseSuccess(DataIntelligenceStaticEntity result) {
                handleRecommend(result);
            }
            
            public void handleRecommend(DataIntelligenceStaticEntity<List<RecommendData>> result) {
                // Returns without starting loadPage when the reply or its parameter string is
                // missing.
                if (null == result || null == result.getRecommendParam()) {
                    return;
                }
                // Splits the recommendation string on separator and keeps the entries named in
                // recommendKeys.
                List<NameValuePair> nameValuePairs = URLUtil2.parseQueryParams(result.getRecommendParam(),separator, recommendKeys);
                loadPage(pageNumber, offset, limit, nameValuePairs, keys, true);
            }
            
            @Override
            public void responseError(Response result) {
                handleError(result);
            }
        };
        // The listener is passed as a raw type so that the generic and non-generic entity types
        // match.
        ApiRequest<DataIntelligenceStaticEntity> volleyRequest = new ApiRequest<DataIntelligenceStaticEntity>((ApiRequest.ResponseListener) responseListener);
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", getPath());
        String categoryUrl = HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params);
        // The TypeToken keeps the full generic type at run time, so the reply can be parsed into a
        // list of RecommendData. The request then goes on the app's shared queue.
        AppState.getInstance().getRequestQueue().add(volleyRequest.createRequest(categoryUrl, new TypeToken<DataIntelligenceStaticEntity<List<RecommendData>>>(){}));
    }
}
