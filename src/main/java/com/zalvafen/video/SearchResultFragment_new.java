/*
 * Runs a keyword video search, shows the results in a pull-to-refresh list and loads a separate
 * grid of recommendations into the same screen. Pull-down, pull-up and filter changes each set
 * requestMode and pageNumber before calling requestSearchResults. Its callback reads both fields
 * to decide whether to clear resultItems, append to it, or step the page back after a failed
 * load-more. Ct "1" items with content mode 1 later get series data, and those with mode 2 get a
 * live-program description, through two further asynchronous requests that write into the same
 * result objects. setSearchArguments must be called before onCreateView, which starts the first
 * search with that bundle. Every callback uses views that onCreateView assigns.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.net.association.VideoApi;
import com.zalvafen.net.association.VideoApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.adapter.RecommendAdapter2;
import com.zalvafen.video.adapter.SearchResultAdapter4;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.BasicLiveInteractTab;
import com.zalvafen.video.beans.HotWordInfo;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SearchResultBean;
import com.zalvafen.video.beans.SearchSeriesBean;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.FilterPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * The fragment is its own listener for pull-to-refresh, the filter popup, the radio group and grid
 * item clicks, so those callbacks change the shared paging fields directly.
 */
@SuppressLint("ValidFragment")
public class SearchResultFragment_new extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		FilterPopup.OnFilterChangeListener {

	private static final int REQUEST_REFRESH = 0;
	private static final int REQUEST_LOAD_MORE = 1;
	private static final int REQUEST_FILTER = 2;

	/** 分页 */
	private final int modeRefresh = 0;
	/** 翻页 */
	private final int modeLoadMore = 1;
	private final int modeReload = 3;

	/**
	 * Field list sent with each series lookup in attachSeriesToResults and attachSeriesToVideos.
	 */
	private static String[] SERIES_QUERY_FIELDS = { "contentId", "productId",
			"orderTime" };

	private RecommendAdapter2 recommendAdapter;

	private Handler handler;
	private static final String INDEX_PATH = "/clt4/4G/ak4goct/qt/ss/ssyh/index.json";
	private BaseEntity<ArrayList<HotWordInfo>> hotWords;
	public ListView resultListView;
	public MyGridView recommendGrid;
	private boolean showToast;
	private FrameLayout contentFrame;

	public ImageView loadingImage;
	private AnimationDrawable loadingAnimation;

	private TextView resultTextView;
	private ScrollView noDataScroll;
	private Bundle arguments;
	private LinearLayout orderLayout;
	private LinearLayout searchLayout;
	private StaticBean currentStaticBean;

	private int loadStatus = 0;
	private int categoryType = -1;
	private int currentIndex = 0;

	private final String TAG = SearchResultFragment_new.class.getSimpleName();
	private int searchType;
	public PullToRefreshListView pullToRefreshListView;
	private SearchResultAdapter4 resultAdapter;
	/**
	 * The one list handed to the result adapter when it is first built; later pages are added to
	 * or cleared from it, followed by notifyDataSetChanged.
	 */
	private List<SearchResultBean.ResultInfo.ResultItem> resultItems = new ArrayList<SearchResultBean.ResultInfo.ResultItem>();
	private String keyword = "";
	private String productId = "0";
	private String clickParams = "0";
	/**
	 * Total hit count from the latest successful page; updateResultList compares it with
	 * pageNumber * pageSize to turn off pull-up.
	 */
	private int totalCount = 0;
	/**
	 * One-based page number read by requestSearchResults; pull-down resets it to 0 so the
	 * increment in loadNextPage gives 1.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	private LinkedList<HotWordInfo> hotWordList = new LinkedList<HotWordInfo>();
	private Context context;
	private VideoApi searchService = new VideoApiImpl();
	/**
	 * Holds modeRefresh (0), modeLoadMore (1) or REQUEST_FILTER (2); the initial -1 marks the
	 * first search from onCreateView, whose results are appended without clearing.
	 */
	private int requestMode = -1;
	private boolean isLoadMore = false;
	private PlaybackApi seriesService = new VideoDataRequester();
	/**
	 * Type argument sent with every series lookup.
	 */
	private String seriesType = "1";
	public FilterPopup dialogHolder = null;
	public ArrayList<StaticBean> staticBeans = new ArrayList<StaticBean>();
	private List<RecommendData> recommendData;
	private RelativeLayout rootView;

	private boolean isLoading = false;
	private EditText searchEditText;

	/**
	 * Must be set before onCreateView, which passes this bundle straight to requestSearchResults;
	 * updateSearchLayout also reads its "is_myorder" key.
	 */
	public void setSearchArguments(Bundle arguments) {
		this.arguments = arguments;
	};

	/**
	 * requestSearchResults overwrites both fields from its bundle, so these values last only until
	 * the next search.
	 */
	public void setSearchParams(String keyword, String productId) {
		this.keyword = keyword;
		this.productId = productId;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	/**
	 * buildQueryParams reads the stored string again for every search request.
	 */
	public void setClickParams(BasicLiveInteractTab searchTabBean) {
		this.clickParams = searchTabBean.getClickParams();
	}

	public void setSearchEditText(EditText eidtText) {
		searchEditText = eidtText;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the adapters, toasts and string lookups in the asynchronous callbacks.
		context = activity;

	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 查询请求
	 * 
	 * @param arguments
	 */
	private void requestSearchResults(final Bundle arguments) {
		// Keys missing from the bundle give null for the strings and 0 for "searchtype", and these
		// replace the fields for later pages.
		keyword = arguments.getString("keyword");
		productId = arguments.getString("productId");
		searchType = arguments.getInt("searchtype");
		// Rebuilt for every call, so a changed clickParams applies to the next page.
		List<NameValuePair> otherParams = buildQueryParams();
		// The page comes from the pageNumber field, not from the bundle, so callers set pageNumber
		// before they get here.
		searchService.searchVideos(keyword, pageSize, pageNumber, productId,
				searchType, otherParams,
				VideoEntity.VidoeInfo.VideoBean.getOtherAttrForMovie(), new RequestCallback() {

					@Override
					public void onRequestSuccess(int requestCode,
							Object requestObject) {
						handleSearchResult(requestCode,
								(SearchResultBean) requestObject);
					}

				    @Override
					public void onPreRequest(int requestCode) {
				    	// Load-more passes true, so the list keeps its current visibility; other
				    	// searches make it visible before the response comes back.
				    	if(!arguments.getBoolean("LoadingWay"))
				    	{
				    		pullToRefreshListView.setVisibility(View.VISIBLE);
				    	}
					}

					public void handleSearchResult(int requestCode,
							SearchResultBean bean) {
						// Loading and error views are hidden and the pull gesture is finished
						// before the branch, so the spinner also stops on an empty page.
						hideLoading();
						hideError();
						pullToRefreshListView.onRefreshComplete();
						// Items are appended only when the page has data; an empty page clears
						// resultItems on refresh or filter, and the no-data view shows only if
						// nothing remains.
						if(bean!=null&&bean.getInfo()!=null&&!ListUtils.isEmpty(bean.getInfo().getData()))
						{
						// totalCount changes only when the page has data, so an empty page keeps
						// the previous total.
						if (bean != null && bean.getInfo() != null) {
							totalCount = bean.getInfo().getTotal();
							List<SearchResultBean.ResultInfo.ResultItem> searchResultItems = new ArrayList<SearchResultBean.ResultInfo.ResultItem>();
							List<SearchResultBean.ResultInfo.ResultItem> live_arrayList = new ArrayList<SearchResultBean.ResultInfo.ResultItem>();
							// Refresh and filter replace the list, while load-more and the first
							// search (-1) add to it.
							if (requestMode != -1) {
								switch (requestMode) {
								case modeRefresh:
								case REQUEST_FILTER:
									resultItems.clear();
									break;
								case modeLoadMore:
									break;
								}
							}
							if (!ListUtils.isEmpty(bean.getInfo().getData())) {
								for (SearchResultBean.ResultInfo.ResultItem item : bean
										.getInfo().getData()) {

									if (item == null) {
										continue;
									}
									// Only ct "1" items are split by content mode; items of any
									// other ct are still appended below but get no extra lookups.
									if ("1".equals(item.getCt())) {
										if (1 == item.getV().getContentMode()) {
											searchResultItems.add(item);
										} else if (2 == item.getV()
												.getContentMode()) {
											live_arrayList.add(item);
										}
									}
								}
								// Both lookups run asynchronously and change the same item objects
								// after they have been appended, then refresh the adapter.
								if (!ListUtils.isEmpty(live_arrayList)) {
									attachLiveSchedules(live_arrayList);
								}
								if (!ListUtils.isEmpty(searchResultItems)) {
									attachSeriesToResults(searchResultItems);
								}

								// The whole page is added, including entries that were skipped
								// above.
								resultItems.addAll(bean.getInfo().getData());
							}
							updateResultList();
						}
						}
						else {
							// With no data, a refresh or filter must still clear the old rows;
							// otherwise results from the previous query would stay on screen.
							if (requestMode == modeRefresh || requestMode == REQUEST_FILTER) {
								resultItems.clear();
								if (resultAdapter != null) {
									resultAdapter.notifyDataSetChanged();
								}
							} else if (requestMode == modeLoadMore) {
								// Undoes the increment made in loadNextPage, so the next pull-up
								// asks for the same page again.
								pageNumber--;
							}
							if (ListUtils.isEmpty(resultItems)) {
								pullToRefreshListView.setVisibility(View.GONE);
								noDataScroll.setVisibility(View.VISIBLE);
								updateSearchLayout();
							}
						}
					}

					@Override
					public void onRequestFail(int requestCode,
							Response errorResponse) {
						hideLoading();
						pullToRefreshListView.onRefreshComplete();
						// Same step-back as on an empty page, so a failed load-more can be
						// retried.
						if (requestMode == modeLoadMore) {
							pageNumber--;
						}
						// Existing rows stay visible after a failed request; the no-data view
						// appears only when nothing has been loaded.
						if (ListUtils.isEmpty(resultItems)) {
							pullToRefreshListView.setVisibility(View.GONE);
							noDataScroll.setVisibility(View.VISIBLE);
							loadingImage.setVisibility(View.GONE);
							loadingAnimation.stop();
							updateSearchLayout();
						}
						// Error details are only logged; the user sees the no-data view, or
						// nothing new if rows remain.
						LogUtil.debug(
								TAG,
								"Error code:" + errorResponse.getCode()
										+ "\nError message:"
										+ errorResponse.getMsg());
					}
				});
	}

	/**
	 * Collects the items the recommend helper classes as icon type 4, asks for their series in one
	 * request and attaches each returned series to the item whose content id equals the series
	 * parent id. Only category types 2000 and 2003 do anything.
	 */
	protected void attachSeriesToResults(
			final List<SearchResultBean.ResultInfo.ResultItem> results) {

		if (categoryType == 2000
				|| categoryType == 2003) {
			final List<SearchResultBean.ResultInfo.ResultItem> videos = new ArrayList<SearchResultBean.ResultInfo.ResultItem>();
			final List<String> contentIds = new ArrayList<String>();
			for (SearchResultBean.ResultInfo.ResultItem item : results) {

				// The loop stops at the first null item, so later items are not checked.
				if (item == null) {
					break;
				}
				// A category id that is missing from parsing or not numeric counts as 0.
				int categoryId = 0;
				try {
					categoryId = Integer.parseInt(item.getV().getCategoryId());
				} catch (NumberFormatException e) {
				}
				// Items without a content id are skipped, because the response is matched by that
				// id.
				if (4 == RecommendHelper
						.resolveIconType(categoryId, item.getV()
								.getContentType())
						&& !TextUtils.isEmpty(item.getV().getContentId())) {
					videos.add(item);
					contentIds.add(item.getV().getContentId());

				}
			}
			// Returning here avoids a request with an empty id list.
			if (contentIds.size() <= 0)
				return;
			// Offset 0 with a limit of 1000 asks for all series of the joined ids in one call.
			seriesService.searchSeries(seriesType, 0, 1000,
					StringUtils.join(contentIds), SERIES_QUERY_FIELDS, null,
					new RequestCallback() {

						@Override
						public void onRequestSuccess(int requestCode,
								Object requestObject) {
							handleSeriesInfo(requestCode,
									(ResponseInfo<SearchSeriesBean>) requestObject);
						}

						public void handleSeriesInfo(
								int requestCode,
								ResponseInfo<SearchSeriesBean> responseInfo) {
							try {
								if (responseInfo != null
										&& responseInfo.getInfo() != null
										&& !ListUtils.isEmpty(responseInfo
												.getInfo().getData())) {
									for (int i = 0; i < responseInfo.getInfo()
											.getData().size(); i++) {
										SearchSeriesBean.VideoItem parent = responseInfo
												.getInfo().getData().get(i);
										// A series is used only if its parent id is one of the
										// requested ids and it has entries of its own.
										if (parent.getParentId() != null
												&& !ListUtils.isEmpty(parent
														.getData())
												&& contentIds.indexOf(parent
														.getParentId()) != -1) {
											LogUtil.debug(TAG,
													"the parentCondt is %s has pointSearch",
													parent.getParentId());
											// videos and contentIds are filled in step, so the
											// index found in contentIds picks the matching item;
											// if an id repeats, the first item gets the series.
											Integer index = contentIds
													.indexOf(parent
															.getParentId());
											videos.get(index).getV()
													.setVideoItem(parent);
										}

									}
									// One refresh after all matches are applied.
									resultAdapter.notifyDataSetChanged();

								}

							} catch (Exception e) {
								// Any exception while matching is logged and the items keep
								// whatever was attached before it.
								LogUtil.debug(TAG,
										"Could`t match the data by parentId  ");
								e.printStackTrace();
							}

						}

						@Override
						public void onRequestFail(int requestCode,
								Response errorResponse) {

							LogUtil.debug(TAG,
									"Could`t match the data by parentId  ");
						}
					});
		}
	}

	/**
	 * Requests series data for a list of video beans, matched by parent id in the same way as
	 * attachSeriesToResults, and refreshes the result adapter; it runs for every category type
	 * except 2001.
	 */
	protected void attachSeriesToVideos(final List<VideoEntity.VidoeInfo.VideoBean> videos) {
		if (categoryType != 2001) {
			// The content ids come from CommonUtils in the order it returns them.
			final List<String> contentIds = CommonUtils
					.extractVideoContentIds(videos);

			// Same type, offset, limit and fields as the lookup for search results.
			seriesService.searchSeries(seriesType, 0, 1000,
					StringUtils.join(contentIds), SERIES_QUERY_FIELDS, null,
					new RequestCallback() {

						@Override
						public void onRequestSuccess(int requestCode,
								Object requestObject) {
							handleSeriesInfo(requestCode,
									(ResponseInfo<SearchSeriesBean>) requestObject);
						}

						public void handleSeriesInfo(
								int requestCode,
								ResponseInfo<SearchSeriesBean> responseInfo) {
							try {
								if (responseInfo != null
										&& responseInfo.getInfo() != null
										&& !ListUtils.isEmpty(responseInfo
												.getInfo().getData())) {
									for (int i = 0; i < responseInfo.getInfo()
											.getData().size(); i++) {
										SearchSeriesBean.VideoItem parent = responseInfo
												.getInfo().getData().get(i);
										// Same filter as in attachSeriesToResults: a known parent
										// id with series entries.
										if (parent.getParentId() != null
												&& !ListUtils.isEmpty(parent
														.getData())
												&& contentIds.indexOf(parent
														.getParentId()) != -1) {
											LogUtil.debug(TAG,
													"the parentCondt is %s has pointSearch",
													parent.getParentId());
											Integer index = contentIds
													.indexOf(parent
															.getParentId());
										}

									}
									// The adapter is refreshed whenever the response has data,
									// even if no id matched.
									resultAdapter.notifyDataSetChanged();

								}
							} catch (Exception e) {
								LogUtil.debug(TAG,
										"Could`t match the data by parentId  ");
								e.printStackTrace();
							}

						}

						@Override
						public void onRequestFail(int requestCode,
								Response errorResponse) {

							LogUtil.debug(TAG,
									"Could`t match the data by parentId  ");
						}
					});

		}
	}

	/**
	 * Looks up the program now on air for live items and writes it into their description. Called
	 * only with the mode-2 items of one page.
	 */
	private void attachLiveSchedules(
			final List<SearchResultBean.ResultInfo.ResultItem> results) {
		final List<SearchResultBean.ResultInfo.ResultItem> resultList = new ArrayList<SearchResultBean.ResultInfo.ResultItem>();
		final List<String> contentIds = new ArrayList<String>();

		for (SearchResultBean.ResultInfo.ResultItem item : results) {
			if (item == null) {
				break;
			}
			// resultList and contentIds stay in step, so an index in one selects the entry in the
			// other.
			resultList.add(item);
			contentIds.add(item.getV().getContentId());
		}
		// No request is made for an empty list.
		if (contentIds.size() <= 0)
			return;

		// Success rewrites descriptions in place and refreshes the adapter; an error only hides
		// the loading view and logs the message.
		ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>> request = new ApiRequest<BaseEntity<ArrayList<LiveScheduleInfo>>>(
				new ApiRequest.ResponseListener<BaseEntity<ArrayList<LiveScheduleInfo>>>() {

					@Override
					public void responseSuccess(
							BaseEntity<ArrayList<LiveScheduleInfo>> info) {
						handleSchedules(info);
					}

					public void handleSchedules(
							BaseEntity<ArrayList<LiveScheduleInfo>> info) {

						// With no schedule data the items keep their original descriptions.
						if (info != null && !ListUtils.isEmpty(info.getInfo()))
							{

								for (LiveScheduleInfo liveInfo : info.getInfo()) {
									if (liveInfo.getContentId() != null
											&& liveInfo.getTitle() != null
											&& contentIds.indexOf(liveInfo
													.getContentId()) != -1) {
										// The description becomes the live-now string followed by
										// the program title, so a title "News" is shown right
										// after that string; if an id repeats, only the first item
										// is changed.
										resultList
												.get(contentIds.indexOf(liveInfo
														.getContentId()))
												.getV()
												.setDescription(
														context.getResources()
																.getString(
																		R.string.search_result_live_now)
																+ liveInfo
																		.getTitle());
									}

								}
								resultAdapter.notifyDataSetChanged();
							
						}
						else {
						
						LogUtil.debug(TAG,
								"Could`t match the data by liveId  ");
					}
					}

					@Override
					public void responseError(Response error) {
                   // A failed schedule lookup still clears any loading view.
                   hideLoading();
						LogUtil.debug(TAG,
								"request error " + error.getMsg());

					}
				});
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveid", StringUtils.joinUniqueIds(contentIds));
		try {
			// The request is queued on the application-wide request queue; the URL carries the ids
			// joined by StringUtils.joinUniqueIds.
			AppState.getInstance().getRequestQueue()
					.add(request
							.createRequest(
									HttpRequestBuilder.getInstance()
											.buildNowProgramUrl(
													StateViewManager
															.getInstance()
															.getContext(),
													StringUtils
															.joinUniqueIds(contentIds)),
									new TypeToken<BaseEntity<ArrayList<LiveScheduleInfo>>>() {
									}));
		} catch (Exception e) {
			// Building or queueing the request can throw; the failure is logged and the live items
			// keep their descriptions.
			LogUtil.warn(TAG, e.getMessage());
		}
	}

	/**
	 * Inflates the layout, wires the list and grid, then starts the recommendation load and the
	 * first search. Every view the callbacks use is assigned before requestSearchResults runs, so
	 * this order must stay.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.info(TAG, "--> onCreateView");
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.search_result, container, false);
		// The root view is registered with the base fragment before showLoading and the error
		// helpers are used.
		setRootView(rootView);
		orderLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_for_order);
		searchLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_for_search);
		noDataScroll = (ScrollView) rootView.findViewById(R.id.search_nodata);
		ImageView nodataImageView=(ImageView) rootView.findViewById(R.id.img_nodata_search);
		ViewGroup.LayoutParams para=nodataImageView.getLayoutParams();
		// The empty-state image width is five sevenths of the value from getScreenWidth; for example
		// 700 gives 500.
		para.width=StateViewManager.getInstance().getScreenWidth()*5/7;
		nodataImageView.setLayoutParams(para);
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.fragment_pulltorefresh_listview);
		// Loads the pull header image asynchronously; it is applied later if it arrives.
		loadRefreshBackground();
		// Shows the loading state until the first search response calls hideLoading.
		showLoading();
		resultListView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setVisibility(View.VISIBLE);
		recommendGrid = (MyGridView) rootView.findViewById(R.id.gv_hot_leizi);
		// Both directions start enabled; updateResultList turns off pull-up once all results are
		// loaded.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		loadingImage = (ImageView) rootView.findViewById(R.id.iv_search_hotwords_loading);
		// The loading image background must be an AnimationDrawable, or this cast fails.
		loadingAnimation = (AnimationDrawable) loadingImage
				.getBackground();
		// The handler must exist before the message is sent; message 0 makes it call
		// requestRecommendations.
		initHandler();
		handler.sendEmptyMessage(0);
		// Image loading pauses while the list scrolls or flings.
		resultListView
				.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true,
						true));
		pullToRefreshListView.setOnRefreshListener(this);
		resultListView.setDivider(getResources().getDrawable(
				R.color.lightgray));
		resultListView.setDividerHeight(1);
		setRootView(rootView);
		// The first search uses the bundle from setSearchArguments with requestMode still -1.
		requestSearchResults(arguments);
		return rootView;
	}

	/**
	 * Updates paging and adapter after a page with data. Example: pageNumber 3, pageSize 20 and
	 * totalCount 55 gives 60 >= 55, so only pull-down remains.
	 */
	public void updateResultList() {
		if (pageNumber * pageSize >= totalCount) {
			pullToRefreshListView
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		if (resultItems != null) {
			resetListScroll();
		}
		// The adapter is created once over resultItems; later calls only notify it through
		// updateViewState.
		if (resultAdapter == null) {
			resultAdapter = new SearchResultAdapter4(context, resultItems);
			resultAdapter.setCompact(false);
			resultListView.setAdapter(resultAdapter);
		} else {
			// requestMode is still -1 after the first search, and updateViewState then changes
			// nothing.
			updateViewState(resultItems);
		}
	}

	/**
	 * Only inside ComplexListActivity is the list height fitted to its rows.
	 */
	private void resetListScroll() {
		if (context instanceof SearchActivity) {

		}
		if (context instanceof ComplexListActivity) {
			CommonUtils.fitListViewHeight(resultListView);
		}
	}

	/**
	 * Handles the visible outcome of a search by requestMode; an empty list means a failure
	 * message for refresh and load-more, and the no-data view for a filter.
	 */
	public void updateViewState(
			List<SearchResultBean.ResultInfo.ResultItem> data) {
		if (requestMode != -1) {
			switch (requestMode) {
			case modeRefresh:
				if (ListUtils.isEmpty(data)) {
					// Setting 0 makes the next pull-up, through the increment in loadNextPage, ask
					// for page 1.
					pageNumber = 0;
					pullToRefreshListView.onRefreshComplete();
					new MessageToast(getActivity()).show(getActivity()
							.getResources()
							.getString(R.string.getData_failure),
							Toast.LENGTH_SHORT);
				}
				resultAdapter.notifyDataSetChanged();
				break;
			case modeLoadMore:
				if (ListUtils.isEmpty(data)) {
					// An empty list after load-more steps the page back so it can be asked for
					// again.
					pageNumber--;
					pullToRefreshListView.onRefreshComplete();
					new MessageToast(getActivity()).show(getActivity()
							.getResources()
							.getString(R.string.getData_failure),
							Toast.LENGTH_SHORT);
				}
				resultAdapter.notifyDataSetChanged();
				break;
			// A filter toggles between the result list and the no-data view.
			case REQUEST_FILTER:
				if (ListUtils.isEmpty(data)) {
					pullToRefreshListView.setVisibility(View.GONE);
					noDataScroll.setVisibility(View.VISIBLE);
					updateSearchLayout();
				} else {
					noDataScroll.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
					resultAdapter.notifyDataSetChanged();
				}
				break;

			}

		}

	}

	// 热词推荐
	private void requestRecommendations() {
		// The animation runs until parseRecommendations stops it.
		loadingAnimation.start();
		// The response body is handed over as a String and parsed into the grid.
		searchService.loadPathContent("/clt4/xtysxkhd/wssshjshtj/index.json", new ApiRequest.ApiCallback() {
			@Override
			public void responseSuccess(Object obj) {
				onSuccessText((String) obj);
			}

			public void onSuccessText(String obj) {
				parseRecommendations(obj);
			}

			@Override
			public void responseError(Response error) {
				LogUtil.debug(TAG, "code:" + error.getCode() + "Msg:"
						+ error.getMsg());
				// Message 3 hides the grid and shows the empty view on the main thread.
				handler.sendEmptyMessage(3);

			}

		});
	}

	/**
	 * Messages: 0 starts the recommendation request, 1 may show a success toast, 3 handles a
	 * failed load. showToast is cleared after each, so a toast appears at most once per set.
	 */
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					requestRecommendations();
					break;
				case 1:
					if (showToast)
						new MessageToast(context).show(context
								.getResources().getString(
										R.string.get_hotwords_success),
								Toast.LENGTH_SHORT);
					showToast = false;

					break;
				// The empty text is the "empty" string formatted with the title, or with "" when
				// no title is set.
				case 3:
					recommendGrid.setVisibility(View.GONE);
					showEmptyView(StringUtils.format(context
							.getString(R.string.empty), TextUtils.isEmpty(getTitle()) ? "" : getTitle()));
					if (showToast)
						new MessageToast(context).show(context
								.getResources().getString(
										R.string.get_hotwords_fail),
								Toast.LENGTH_SHORT);
					showToast = false;
					break;
				}
			}
		};

	}

	// 热词推荐解析
	private void parseRecommendations(String obj) {
		// With an empty body the grid is left as is; only the loading image is hidden below.
		if (!StringUtils.isEmpty(obj)) {
			try {
				RecommendArea module=new Gson().fromJson(obj,RecommendArea.class);
				// Only the first child of the parsed area is used; a missing child throws and is
				// caught below.
				recommendData=module.getChildren().get(0).getData();
						// An empty or null list hides the grid instead of showing an empty
						// adapter.
						if(recommendData!=null&&recommendData.size()!=0){
				recommendAdapter = new RecommendAdapter2(
						context, recommendData);
				
				recommendGrid.setAdapter(recommendAdapter);
				recommendGrid
						.setOnItemClickListener(this);
				}
				else {
					recommendGrid.setVisibility(View.GONE);
					showEmptyView(StringUtils.format(context
							.getString(R.string.empty), TextUtils.isEmpty(getTitle()) ? "" : getTitle()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or layout error gives the same empty state as an empty list.
				recommendGrid.setVisibility(View.GONE);
				showEmptyView(StringUtils.format(context
						.getString(R.string.empty), TextUtils.isEmpty(getTitle()) ? "" : getTitle()));
			}

		}
		// Runs on every path, so the loading image never keeps spinning after parsing.
		loadingImage.setVisibility(View.GONE);
		loadingAnimation.stop();
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.info(TAG, "--> onViewCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.info(TAG, "--> onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.info(TAG, "--> onResume");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Packs the search values into a new bundle and starts a search for the next page. Callers set
	 * requestMode first, so the callback knows whether to clear or append.
	 */
	public void loadNextPage(boolean LoadingWay) {
		Bundle data = new Bundle();
		// The page number goes up before the request is built, so a failed load-more is stepped
		// back in the search callbacks.
		data.putInt("pno", ++pageNumber);
		data.putInt("psize", pageSize);
		// The bundle carries the current "searchtype", so paged requests match the first page.
		data.putInt("searchtype", searchType);
		// The keyword comes from the arguments bundle, so arguments must still be set, or this
		// throws.
		data.putString("keyword", arguments.getString("keyword"));
		data.putString("productId", productId);
		data.putBoolean("LoadingWay", LoadingWay);
		requestSearchResults(data);
	}

	/**
	 * Re-enables pull-up, because a new query may have more pages than the last one.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// loadNextPage increments first, so page 1 is requested.
		pageNumber = 0;
		requestMode = modeRefresh;
		isLoadMore = false;
		loadNextPage(isLoadMore);
	}

	/**
	 * pageNumber is not reset, so the increment in loadNextPage asks for the next page.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestMode = modeLoadMore;
		isLoadMore = true;
		loadNextPage(isLoadMore);
	}

	/**
	 * Dismisses any open filter popup before the search state is reset.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        dismissFilterPopup();
		resetSearchState();
	}

	/**
	 * 复位搜索状态
	 */
	private void resetSearchState() {
		// After this, updateSearchLayout falls into its catch branch and loadNextPage throws when
		// it reads the keyword.
		arguments = null;
		productId = "0";
		keyword = "";
		loadStatus = 0;
		currentIndex = 0;
		pageNumber = 1;
		staticBeans.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes recommendData directly, so the grid must show that same list in order.
		if (recommendData != null) {
			if (recommendData.size() > 0) {
				recommendData.get(position).dealWithClickType(context, null);
			}
		}
	}

	/**
	 * setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size first
	 * or the arrow would not show.
	 */
	private void setDarkDownArrow(Button view) {
		Drawable add = getResources().getDrawable(
				R.drawable.down_arrow);
		add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
		view.setCompoundDrawables(null, null, add, null);
	}

	private void setWhiteDownArrow(Button view) {
		Drawable add = getResources().getDrawable(
				R.drawable.down_arrow_white);
		add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
		view.setCompoundDrawables(null, null, add, null);
	}

	/**
	 * Turns clickParams into query pairs. Example: "categoryId=0&x=1" becomes
	 * "categoryId=0&x=1&contentMode='1,2'&" before it is parsed with "," and without the productId
	 * and categoryname keys.
	 */
	private List<NameValuePair> buildQueryParams() {
		StringBuilder queryBuilder = new StringBuilder();
		if (clickParams != null) {
			queryBuilder.append(clickParams).append("&");
			// A category id of 0 also asks for content modes 1 and 2.
			if (clickParams.contains("categoryId=0")) {
				queryBuilder.append("contentMode='1,2'").append("&");
			}
		}
		String[] ignoreFields = {
				"productId", "categoryname" };
		return URLUtil2.parseQueryParamsExcept(queryBuilder.toString(), ",",
				ignoreFields);
	}

	/**
	 * Starts page 1 of a filtered search with the popup's bundle. That bundle must carry productId
	 * and searchtype too, because requestSearchResults reads them from it.
	 */
	@Override
	public void onFilterChanged(Bundle params, boolean reset,
			boolean intervaluated, ArrayList<StaticBean> staticBeans) {
		this.staticBeans = staticBeans;
		// The current keyword is added, since the popup bundle does not supply it.
		params.putString("keyword", keyword);
		requestMode = REQUEST_FILTER;
		pageNumber = 1;
		requestSearchResults(params);
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * Marks the next search as a filter and highlights the checked button: white text and white
	 * arrow, while the others get black text and dark arrow.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		requestMode = REQUEST_FILTER;
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child of the group is cast to RadioButton, so the group may hold only radio
			// buttons.
			if (checkedId == group.getChildAt(i).getId()) {
				((RadioButton) group.getChildAt(i)).setTextColor(getResources()
						.getColor(R.color.white));
				setWhiteDownArrow((RadioButton) group.getChildAt(i));
			} else {
				((RadioButton) group.getChildAt(i)).setTextColor(getResources()
						.getColor(R.color.black));
				setDarkDownArrow((RadioButton) group.getChildAt(i));
			}
		}

	}

	/**
	 * Safe to call with no popup created.
	 */
	public void dismissFilterPopup() {
		if (dialogHolder != null && dialogHolder.getPopupWindow() != null) {
			dialogHolder.getPopupWindow().dismiss();
		}
	}

	private void updateSearchLayout() {
		try {
			// The "is_myorder" key chooses the order layout over the search layout for the no-data
			// view.
			if (arguments.containsKey("is_myorder")) {
				orderLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			} else {
				orderLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// If arguments is null, as after resetSearchState, containsKey throws and the search
			// layout is shown.
			orderLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
	}

	/**
	 * Loads the header image for the pull-to-refresh list with memory and disk caching, RGB_565
	 * bitmaps and in-sample scaling.
	 */
	public void loadRefreshBackground() {
		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder imageOptionsbuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
		// App parameters go to the downloader with every image request.
		imageOptionsbuilder.extraForDownloader(URLUtil2.buildAppParams());
		com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = imageOptionsbuilder.build();
		// The image URL is the one stored in preferences.
		String imageUrl=PreferencesUtils.getChangeBgRefreshBg(context);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrl,imageOptions,
		    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
		      @Override
		      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        super.onLoadingComplete(imageUri, view, loadedImage);
		        // A failed or empty load leaves the default header image in place.
		        if (loadedImage != null) {

		        	pullToRefreshListView.setImage(loadedImage);

		        }
		      }
		    });
	}
}
