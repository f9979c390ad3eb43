/*
 * Shows a two-column pull-to-refresh grid of videos fetched page by page for one set of filter
 * parameters, with a clear-filter bar and a label naming the chosen filters. Inside
 * LoadingActivity it first fetches a recommendation entry, parses that entry's parameter string
 * into request parameters and then asks for the videos. Elsewhere the host starts loading through
 * requestVideos or loadData. requestVideos keeps the parameters and field list, so pull-down (page
 * 1) and pull-up (next page) can repeat the same query. Results go into videoList, which the grid
 * adapter reads, and a FilterListener hears of loads, failures and clearing.
 */
package com.zalvafen.video.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.association.VideoApi;
import com.zalvafen.net.association.VideoApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshGridView;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.adapter.VideoListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.video.beans.staticbean.DataIntelligenceStaticEntity;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 分类筛选列表
 * 
 */
public class FilterListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView> {
	protected static String TAG = "FilterListFragment";
	
	/**
	 * onLoaded fires for any non-null video response before its content is checked. onFailed fires
	 * on a failed request or a code 112 response. onListFilterCleared fires when the clear button
	 * is tapped.
	 */
	public interface FilterListener {
		/**
		 * 请求失败
		 */
		void onFailed();
		
		/**
		 * 请求成功
		 */
		void onLoaded();
		
		/**
		 * 清除条件
		 */
		void onListFilterCleared();
	}

	private RelativeLayout clearFilterLayout;
	private Button clearFilterButton;
	public TextView filterText;
	private PullToRefreshGridView pullToRefreshGridView;
	private VideoListAdapter adapter;
	private FilterListener listener;
	private View paddingView;
	/// contentLayout，稍后用于上拽、Header滑动到屏幕之外
	private RelativeLayout contentLayout;
	/**
	 * 电影数据列表
	 */
	private List<VideoBean> videoList = new ArrayList<VideoBean>();
	/**
	 * 当前请求页码
	 */
	private int page = 1;
	/**
	 * 服务器返回总记录数
	 */
	private int total = 0;
	/**
	 * 每页大小
	 */
	private int pageSize = 20;
	/**
	 * These hold the parameters and output fields of the last video query, so both pull directions
	 * can resend it. clearFilters sets the parameters back to null.
	 */
	private List<NameValuePair> requestParams = null;
	private String[] requestKeys = null;
	private VideoApi requester = new VideoApiImpl();
	/**
	 * Stays -1 until setPosition is called. It sets the request tag offset (position + 1) * 1000,
	 * so the default gives offset 0.
	 */
	private int position = -1;
	
	/**
	 * 请求电影的产品包时，取id和分类的字段名，将两者以逗号将之分隔，以作为参数发请求
	 */
	private String[] recommendKeys = {"productId", "categoryname"};
	/**
	 * Used with recommendKeys to split the recommendation parameter string into request
	 * parameters.
	 */
	private String separator = ","; 
	
	public GridView gridView;
	
	
	/**
	 * 设置位置以区分请求标识
	 * @param position 位置
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	/** Set by a page that holds the list in its own layout: the list only loads more at its end. */
	private boolean embedded;
	/**
	 * These flags are remembered so initViews can apply them when the view is created after the
	 * hide call.
	 */
	private boolean filterBarHidden;
	private boolean titleBarHidden;

	/**
	 * Must be called before onCreateView, because the pull mode is read only in initViews. When
	 * embedded, only pull-up (load more) is offered.
	 */
	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	/** Hides the clear-filter bar (before or after the view is made). */
	public void hideFilterBar() {
		filterBarHidden = true;
		if (clearFilterLayout != null) {
			clearFilterLayout.setVisibility(View.GONE);
		}
	}

	/** Hides the line that names the chosen filters. */
	public void hideTitleBar() {
		titleBarHidden = true;
		if (filterText != null) {
			filterText.setVisibility(View.GONE);
		}
	}

	/** Drops the filter of the last request and its label. */
	public void clearFilters() {
		requestParams = null;
		setFilterText("");
	}

	/** Loads the videos of the filter; the same as requestVideos. */
	public void loadData(String keyword, int pageNo, int pageSize, List<NameValuePair> params, String[] fields, boolean targeToGrid) {
		requestVideos(keyword, pageNo, pageSize, params, fields, targeToGrid);
	}

	public void setFilterListener(FilterListener listener) {
		setListener(listener);
	}

	public void setFilterTitle(String title) {
		setFilterText(title);
	}

	/** Back to the content, with no loading, error or empty view over it. */
	public void resetView() {
		resetState();
	}

	public void refreshView() {
		showList();
	}

	public void clearData() {
		clearList();
	}
	
	
	// 推荐数据分页
	private int recommendPage = 1;
	private int recommendPageSize = 18;
	private String[] recommendFields = new String[] {"title", "description", 
			"contentId", "productId",
			"imgM7", "himgM7",
			"imgM8", "himgM8",
			"length", "contentType", "categoryId"};

	boolean autoLoad = false;
	
	
	public FilterListFragment() {
		
	}
	
	/**
	 * A View visibility constant for the clear-filter bar. Only GONE hides the bar. The value is
	 * saved in onSaveInstanceState and restored in onCreate, because a fragment re-created by the
	 * framework goes through the no-argument constructor.
	 */
	private int clearVisibility;
	
	public FilterListFragment(int clearVisibility){
		this.clearVisibility = clearVisibility;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onCreate.
		outState.putInt("clearVisibility", clearVisibility);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.filter_list_layout, null);
		setRootView(view);
		initViews(view);
		setContentViews(clearFilterButton, filterText, gridView);
		// In LoadingActivity the state views are reset, the header slides up and the
		// recommendation chain starts. Elsewhere an empty-state image is attached and nothing
		// loads until the host asks.
		if (getActivity() instanceof LoadingActivity) {
			resetState();
			animateHeader();
			loadRecommend("1", recommendPage, recommendPageSize, recommendFields, true);
		} else {
			pullToRefreshGridView.setEmptyView(createEmptyView());
		}
		
		return view;
	}

	public void showList() {
		if (pullToRefreshGridView != null) {
			pullToRefreshGridView.setVisibility(View.VISIBLE);
		}
		
	}

	private void initViews(View view) {
		clearFilterLayout = (RelativeLayout) view.findViewById(R.id.rl_clear_filter);
		contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
		paddingView = view.findViewById(R.id.padding);
		
		LogUtil.debug(TAG, "rlVisibility gone:" + (clearVisibility == View.GONE));
		// Any value other than GONE shows the bar, including the default 0 left by the no-argument
		// constructor.
		if (clearVisibility == View.GONE) {
			clearFilterLayout.setVisibility(View.GONE);
		} else {
			clearFilterLayout.setVisibility(View.VISIBLE);
		}
		clearFilterButton = (Button) view.findViewById(R.id.btn_clear_filter);
		clearFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told first and then the label is emptied. requestParams are kept
				// here, unlike in clearFilters.
				if (null != listener) listener.onListFilterCleared();
				filterText.setText("");
			}
		});
		
		filterText = (TextView) view.findViewById(R.id.tv_filter);
		
		pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.fragment_pulltorefresh_gridtview);
		gridView = pullToRefreshGridView.getRefreshableView();
		gridView.setNumColumns(2);
		pullToRefreshGridView
		.setOnRefreshListener(this);
		showList();
		// When not embedded, BOTH allows pull-down to reload page 1 and pull-up to load the next
		// page.
		pullToRefreshGridView.setMode(embedded ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.BOTH);
		// Hide requests made before the view existed override the clearVisibility choice above.
		if (filterBarHidden) {
			clearFilterLayout.setVisibility(View.GONE);
		}
		if (titleBarHidden) {
			filterText.setVisibility(View.GONE);
		}

		// The adapter is given videoList itself, so every change to videoList followed by
		// notifyDataSetChanged shows in the grid.
		adapter = new VideoListAdapter(getActivity(), videoList);
		adapter.setChecked(false);
		// Image loading pauses while the grid scrolls and while it flings.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
		gridView.setOnScrollListener(listener);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if(videoList.size()>position){
					VideoBean videoBean = (VideoBean) videoList.get(position);
			        // A missing category id is treated as 0 when the icon type is resolved.
			        int iconType=RecommendHelper.resolveIconType(Integer.parseInt(videoBean.getCategoryId() == null ? "0" : videoBean.getCategoryId()),videoBean.getContentType());
					Intent intent = new Intent();
					String productId = videoBean.getProductId();
					// && binds tighter than ||, so detail opens when the product id is in the
					// free-product map. Otherwise it opens when requireLogin returns true, and
					// requireLogin is not called at all for a free product.
					if (!StringUtils.isEmpty(productId) && AppState.getInstance().getFreeProductMap().get(productId) != null || CommonUtils.requireLogin(getActivity())) {
						intent.setClass(getActivity(), VideoDetailNewActivity.class);
						intent.putExtra("contentId",videoBean.getContentId());
						intent.putExtra("clickParam", iconType);
						getActivity().startActivity(intent);
					}
				}
				
			}
		});
	}

	public void animateHeader() {
		paddingView.setVisibility(View.VISIBLE);
		// The padding gets the tab height plus 10dp, and the content moves up by the tab height.
		// For example, a 120 px tab at density 3 gives 150 px of padding and a -120 shift.
		ViewUtil.setViewHeight(paddingView, AppState.getInstance().getTabHeight() + DensityUtils.dip2px(10));
		ObjectAnimator animateTranslationY = ObjectAnimator.ofFloat(contentLayout, "translationY", new float[]{0, - AppState.getInstance().getTabHeight()});
		animateTranslationY.start();
	}
	
	public void setFilterText(String text) {
		if (null != filterText) filterText.setText(text);
	}
	
	
	public void loadRecommend(final String keyword, final int pageNO, final int pageSize, final String[] fields, final boolean targeToGrid) {
		resetState();
		requestRecommend(keyword, pageNO, pageSize, fields, targeToGrid);
	}
	
	
	/**
	 * Two steps: the recommendation index for getPath() is fetched, then its recommendParam is
	 * split into productId and categoryname parameters and a first-page video request follows. If
	 * the entity or its parameter is null, nothing further is requested.
	 */
	private void requestRecommend(final String keyword, final int pageNo, final int pageSize, final String[] viewOutFields, final boolean targeFromGrid) {
		ApiRequest.ResponseListener<DataIntelligenceStaticEntity<List<RecommendData>>> responseListener = new ApiRequest.ResponseListener<DataIntelligenceStaticEntity<List<RecommendData>>>() {
			@Override
			public void responseSuccess(DataIntelligenceStaticEntity<List<RecommendData>> entity) {
				handleEntity(entity);
			}
			
			public void handleEntity(DataIntelligenceStaticEntity<List<RecommendData>> entity){
				if (entity != null && entity.getRecommendParam() != null) {
				    List<NameValuePair> params = URLUtil2.parseQueryParams(entity.getRecommendParam(), separator, 
				            recommendKeys);
				    requestVideos(keyword, pageNo, pageSize, params, viewOutFields, true);
				}
			}
			
			@Override
			public void responseError(Response error) {
				onRequestError(error);
			}
		};
		// The anonymous TypeToken subclass keeps the full generic type, so Gson can parse the
		// nested response.
		TypeToken<DataIntelligenceStaticEntity<List<RecommendData>>> typeToken = new TypeToken<DataIntelligenceStaticEntity<List<RecommendData>>>(){};
		ApiRequest< DataIntelligenceStaticEntity<List<RecommendData>>> apiRequest = 
				new ApiRequest< DataIntelligenceStaticEntity<List<RecommendData>>>(responseListener);
		Map<String,String> map = new HashMap<String,String>();
		map.put("path", getPath());
		AppState.getInstance().getRequestQueue().add(apiRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(map), typeToken));
		
	}
	
	
	public void requestVideos(String keyword, int pageNo, int pageSize, List<NameValuePair> params, String[] viewOutFields, final boolean targeToGrid) {
		requestParams = params;
		requestKeys = viewOutFields;
		// A fresh list request resets the page counter to 1, while the page actually sent is
		// pageNo.
		if (targeToGrid) {
			page = 1;
		}
		LogUtil.debug(TAG, "position:" + position);
		// For example, position 2 gives offset 3000; the request with id 3017 is cancelled before
		// the new one is sent with tag 3000.
		int tagAppendPart = (position + 1) * 1000;
		LogUtil.debug(TAG, "tagAppendPart:" + tagAppendPart);
		requester.cancelRequest(17 + tagAppendPart);
		requester.loadVideo(tagAppendPart, keyword, this.pageSize, pageNo, params, viewOutFields, targeToGrid, new RequestCallback(){

			@Override
			public void onRequestSuccess(int tag, Object response) {
				handleResult(tag, (VideoEntity) response);
			}
			
			public void handleResult(int tag, VideoEntity response){
				// A null response skips everything except hiding the loading state.
				if (response != null) {
					if(listener!= null){
						
						listener.onLoaded();
					}
					if (response.getInfo()!= null) {
						// An empty page replaces the list with nothing even during load-more, and
						// total is still taken from the response.
						if (response.getInfo().getData() == null || response.getInfo().getData().size() ==0) {
							appendVideos(response, true);
							clearList();
						} else {
							appendVideos(response, targeToGrid);
						}
					}else if(response.getCode() == 112){
						Response errorResponse = new Response();
						errorResponse.setCode(response.getCode());
						errorResponse.setMsg(response.getMsg());
						handleError(targeToGrid, errorResponse);
						if(adapter!=null)
							adapter.notifyDataSetChanged();
					}
				}
				hideLoading();
			}

			@Override
			public void onRequestFail(int tag, Response error) {
				handleError(targeToGrid, error);
				// A failed first page empties the grid; a failed load-more keeps the items already
				// shown.
				if (targeToGrid) clearList();
				pullToRefreshGridView.onRefreshComplete();
			}
			
		});
		
	}
	
	
	/**
	 * The image starts hidden and is added to the grid's parent. CENTER_IN_PARENT only takes
	 * effect when that parent is a RelativeLayout.
	 */
	private View createEmptyView() {
		ImageView backgroudView = new ImageView(getActivity());
		backgroudView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backgroudView.setImageResource(R.drawable.emptypng_filter);
		backgroudView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		int clearance = StateViewManager.getInstance().getScreenWidth();
		// The empty image is five sevenths of the screen width value wide; for 700 it is 500.
		params.width = clearance * 5 / 7;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroudView.setLayoutParams(params);
		((ViewGroup) pullToRefreshGridView.getParent()).addView(backgroudView);
		return backgroudView;
	}	

	private void handleError(boolean targeToGrid, Response error){
		if (listener != null) {
			listener.onFailed();
		}
		if (!targeToGrid) {
			// Undoes the page++ of onPullUpToRefresh, so the next pull-up asks for the same page
			// again. For example, page 3 goes back to 2.
			decrementPage();
		}
		onRequestError(error);
	}

	/**
	 * 追加电影数据
	 */
	public void appendVideos(VideoEntity response, boolean targeToGrid) {
		// True replaces the list; false appends the new page after the items already there.
		if (targeToGrid) {
			videoList.clear();
		}
		if (response.getInfo().getData() != null) videoList.addAll(response.getInfo().getData());
		// The server total is what onPullUpToRefresh compares the list size against.
		total = response.getInfo().getTotal();
		pullToRefreshGridView.onRefreshComplete();
		pullToRefreshGridView.setVisibility(View.VISIBLE);
		if (null != adapter) adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 页码回退
	 */
	public void decrementPage() {
		page--;
	}

	public void clearList() {
		videoList.clear();
		if (null != adapter) adapter.notifyDataSetChanged();
	}
	
	public void onRequestError(Response error){
		hideLoading();
	}
	
	/**
	 * 设置监听器，监听加载结果与清除筛选条件
	 * @param listener
	 */
	public void setListener(FilterListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A negative network type means no connection. The pull indicator is stopped and a toast
		// is shown instead of sending a request.
		if (NetworkUtil.getNetworkType() < 0) {
			StateViewManager.getInstance().finishPullToRefresh(pullToRefreshGridView,
					false);
			new MessageToast(getActivity()).show(getActivity()
					.getResources()
					.getString(R.string.appwidget_no_network),
					1);
			return;
		}

		page = 1;
		// Pull-down repeats the recommendation chain in LoadingActivity, and otherwise resends the
		// last filter from page 1.
		if (getActivity() instanceof LoadingActivity) {
			requestRecommend("1", recommendPage, recommendPageSize, recommendFields, true);
		} else {
			requestVideos("1", page, pageSize, requestParams, requestKeys, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (NetworkUtil.getNetworkType() < 0) {
			StateViewManager.getInstance().finishPullToRefresh(pullToRefreshGridView,
					false);
			new MessageToast(getActivity()).show(getActivity()
					.getResources()
					.getString(R.string.appwidget_no_network),
					1);
			return;
		}
		
		// More loads only while the list is non-empty and shorter than total. For example, 40 of
		// 55 loaded moves page from 2 to 3.
		if (videoList.size() < total && videoList.size() > 0) {
			page++;
			requestVideos("1", page, pageSize, requestParams, requestKeys, false);
		} else {
			// The all-loaded toast only appears when there are items; an empty list just stops the
			// indicator.
			if (videoList.size() != 0) {
				new MessageToast(getActivity()).show(getString(R.string.data_is_all_loaded),
						1);
			}

			pullToRefreshGridView.onRefreshComplete();
		}
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
        	clearVisibility = savedInstanceState.getInt("clearVisibility", clearVisibility);
        }
        // setUserVisibleHint ignores calls made before onCreate has set this flag.
        created = true;
    }
    
    private boolean created = false;
    private boolean visibleToUser = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
        if(!created){ return;}
        visibleToUser = isVisibleToUser;
    }
}
