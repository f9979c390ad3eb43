/*
 * Shows a paged, pull-to-refresh list of videos with an optional header view, and hands inline
 * playback to a floating window when the playing row scrolls away. loadData fetches an index JSON,
 * or reads its cached copy when offline, and parseHeader takes from it the header descriptor, the
 * recommend id and the query parameters. loadCachedResponse then decodes the cached first page on
 * a worker thread and posts the result to handler, which shows it and calls requestVideos for
 * fresh data. Each page goes through showList into the shared items list, and loadUpInfo and
 * loadFunsCount then fill in uploader details. page, total, baseParams and requestUrl are shared
 * by these steps, so parseHeader must run before requestVideos builds its URL.
 */
package com.zalvafen.video.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.funs.FunsApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.SelfMediaAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.FunsBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.floatingplayer.FloatingPlayerState;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.view.ItemBindable;
import com.zalvafen.video.fragment.view.ItemDescriptor;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MessageToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点资讯
 */
public class SelfMediaFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, StateViewManager.ClickCallback {

	/**
	 * Built as baseParams plus the chosen orderby option, first in onCreateView and again in
	 * parseHeader; requestVideos turns it into request parameters through buildParams.
	 */
	private String requestUrl;

	/**
	 * Action registered for screenReceiver in showList; any broadcast with it stops the adapter's
	 * floating window.
	 */
	public static final String ACTION_SCREEN_ON_OFF = "hotspotfragment_action_screenonoroff";
	/**
	 * Item count reported by the latest response; onPullUpToRefresh compares items.size() with it
	 * to decide whether another page exists.
	 */
	private int total;
	private Context context;

	private boolean dataReady;

	private boolean pendingRefresh;

	/**
	 * First page decoded from the cache on the worker thread in loadCachedResponse; the handler
	 * reads it only after that thread posts MSG_CACHE_LOADED, and requestVideos uses it to decide
	 * whether a failure needs an error view.
	 */
	private ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> cachedResponse;

	private static final String TAG = "HotSpotFragment";

	/**
	 * Message codes consumed by handler; the delays used with them order the cache display, the
	 * content reveal and the position callback.
	 */
	public static final int MSG_CACHE_LOADED = 1001;

	public static final int MSG_CACHE_FAILED = 1002;

	public static final int MSG_SHOW_EMPTY = 1003;

	public static final int MSG_LOAD_UP_INFO = 1004;

	public static final int MSG_LOAD_FUNS_COUNT = 1005;

	public static final int MSG_REFRESH_VIEWS = 1006;

	public static final int MSG_NOTIFY_POSITION = 1007;

	private View rootView;
	private PullToRefreshListView pullList;
	private ListView listView;
	/**
	 * Replaced by parseHeader when the tag entry carries "recommendid"; sent as the recommendid
	 * request parameter and given to the adapter as extra params.
	 */
	private String recommendId = "";// 热点资讯推荐id

	private RelativeLayout contentLayout;
	private View paddingView;
	private SelfMediaAdapter adapter;

	/**
	 * Default query string; parseHeader may replace it with the server's clickParams, and it also
	 * forms the cache key "hotSpotUrl" + baseParams shared by requestVideos and
	 * loadCachedResponse.
	 */
	private String baseParams = "productid=1000000442&tag=热点资讯";

	/**
	 * Holds Objects rather than only VideoBeans, so every loop over it checks instanceof
	 * VideoBeans before casting; the adapter is given this list through setItems.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();

	/**
	 * Items requested per page; with page, it selects the slice in buildProgramSearchUrl.
	 */
	private int pageSize = 5;

	/**
	 * One-based page number; pull-down resets it to 1, which makes showList clear items, and
	 * pull-up increments it.
	 */
	private int page = 1;

	private String[] orderByOptions = { "orderby=publishTime",
			"orderby=speller", "orderby=title", "orderby=seriesId",
			"orderby=originalCountry" };

	/**
	 * Never changed in this class, so requestUrl always ends with the first option,
	 * orderby=publishTime.
	 */
	private int orderIndex = 0;

	/**
	 * Cleared by the first loadOnFirstVisible call so later calls do nothing.
	 */
	private boolean firstLoad = true;

	/**
	 * This flag and topCountLoaded let applyCounts refresh the list only once both count types
	 * have matched an item.
	 */
	private boolean playCountLoaded = false;

	private boolean topCountLoaded = false;

	/**
	 * First visible row saved in onPause and restored by refreshAdapter; -1 means nothing has been
	 * saved yet.
	 */
	private int savedPosition = -1;

	/**
	 * Set by onScroll when the selected row is visible and the floating window is playing its
	 * content; cleared at the start of every onScroll, so only a scroll that ends while the row is
	 * visible hands playback back inline.
	 */
	boolean floatingPlaying = false;

	/**
	 * Given to the adapter as its source id and to the header as its package name.
	 */
	private String channelTag;

	private PositionListener positionListener;

	/**
	 * Taken from the index JSON key "refresh_background_img"; set to "" when it is not an image
	 * URL, so loadBackgroundImage falls back to the stored preference image.
	 */
	private String refreshImageUrl;

	public void setPositionListener(PositionListener positionListener) {
		this.positionListener = positionListener;
	}

	/*
	 * 首次调用时加载数据
	 */
	public void loadOnFirstVisible() {
		// loadData called from onCreateView for index 0 does not touch this flag, so that fragment
		// can load once more through this method.
		if (firstLoad) {
			firstLoad = false;
			loadData();
		}
	}

	/**
	 * Registered in the showList branch that first builds the adapter, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.stopFloatingWindow();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so showList can skip its work when the fragment has no activity.
		context = getActivity();
		rootView = inflater
				.inflate(R.layout.fragment_hotspot_layout, container, false);
		setClickCallback(this);
		pullList = (PullToRefreshListView) rootView
				.findViewById(R.id.fragment_pulltorefresh_listview);
		// On a fresh instance refreshImageUrl is still null here, so the preference image is used;
		// parseHeader calls this again once the server supplies a URL.
		loadBackgroundImage();
		listView = pullList.getRefreshableView();
		pullList.setVisibility(View.VISIBLE);
		contentLayout = (RelativeLayout) (rootView
				.findViewById(R.id.content_layout));
		paddingView = rootView.findViewById(R.id.padding);
		pullList.setOnRefreshListener(this);
		// BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		pullList.setMode(PullToRefreshBase.Mode.BOTH);

		// A trailing & is needed so the orderby option joins as a new parameter, e.g. "a=1"
		// becomes "a=1&orderby=publishTime".
		if (baseParams != null && !baseParams.endsWith("&"))
			baseParams += "&";
		requestUrl = baseParams + orderByOptions[orderIndex];

		setRootView(rootView);
		setContentViews(new View[] { pullList });
		// Loading stays shown and content hidden until MSG_REFRESH_VIEWS reverses both.
		showLoading();
		hideContent();
		// Only the fragment at index 0 loads here; others load through loadOnFirstVisible or a
		// retry click in doClick.
		if (getIndex() == 0) {
			loadData();
		}
		return rootView;
	}

	/**
	 * The padding is sized to the tab height while the content slides up by the same height, so
	 * the list ends up in its old place on screen.
	 */
	public void showPadding() {
		paddingView.setVisibility(View.VISIBLE);
		ViewUtil.setViewHeight(paddingView, AppState.getInstance()
				.getTabHeight());
		ObjectAnimator animation = ObjectAnimator.ofFloat(contentLayout,
				"translationY", 0F, -AppState.getInstance().getTabHeight());
		animation.start();
	}

	public String getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}

	public boolean isPendingRefresh() {
		return pendingRefresh;
	}

	public void setPendingRefresh(boolean pendingRefresh) {
		this.pendingRefresh = pendingRefresh;
	}

	public boolean isDataReady() {
		return dataReady;
	}

	public void setDataReady(boolean dataReady) {
		this.dataReady = dataReady;
	}

	public String getBaseParams() {
		return baseParams;
	}

	public void setBaseParams(String baseParams) {
		this.baseParams = baseParams;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// When shown, resumes adapter playback, redraws rows and queues an action report; when
		// hidden, pauses any playback.
		if (isVisibleToUser) {
			if (adapter != null) {
				adapter.setPlaying(isVisibleToUser);
				LogUtil.debug(TAG, "mAdapter.onResume()");
				adapter.notifyDataSetChanged();
			}
			// Each time the fragment becomes visible, one more report is appended to the shared
			// report list.
			ActionReport actionReport = new ActionReport(440, getTitle());
			ActionReportManager.getInstance().getActionReports()
					.add(actionReport);
		} else {
			LogUtil.debug(TAG, "onPause():mAdapter->" + (adapter != null));
			if (adapter != null) {
				LogUtil.debug(TAG, "onPause():isPlaying->"
						+ adapter.isVideoPlaying());
			}
			if (adapter != null) {
				adapter.pausePlayback();
				LogUtil.debug(TAG, "mAdapter.onPause()");
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/*
	 * 将返回结果交给adapter处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (adapter != null) {
			adapter.onPlayerActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requires adapter to be non-null, as onResume ensures; the list is detached first, then a new
	 * adapter is built with the old selected position and the same items, so the views rebind from
	 * scratch.
	 */
	public void refreshAdapter() {
		if (listView != null) {
			listView.setAdapter(null);
			int selected_positon = adapter.getSelectedPosition();
			adapter = new SelfMediaAdapter(getActivity());
			adapter.setSelectedPosition(selected_positon);
			adapter.setSourceId(channelTag);
			adapter.setExtraParams(recommendId);
			adapter.setSourceRef(getTitle());
			adapter.setItems(items);
			listView.setAdapter(adapter);

			// Restores the row saved in onPause so the list does not jump back to the top.
			if (savedPosition != -1) {
				listView.setSelection(savedPosition);
			}
		}
	}

	/**
	 * 同步视频集合到现有数据集合中
	 * 
	 * @param contentList
	 *            视频集合
	 * */
	public void mergeItems(ArrayList<VideoBeans> contentList) {
		// Adds only videos whose contentId is not already present, comparing against every
		// VideoBeans in items. Example: items [A, B] and contentList [B, C] appends only C; a
		// repeat inside contentList is also skipped because the first copy was already added.
		// Existing items with a null contentId never match, so they never block an add.
		if (contentList != null && contentList.size() > 0) {
			for (int i = 0; i < contentList.size(); i++) {
				boolean add = true;
				for (int j = 0; j < items.size(); j++) {
					if (items.get(j) instanceof VideoBeans) {
						VideoBeans v = (VideoBeans) items.get(j);
						if (v.getContentId() != null
								&& v.getContentId().equals(
										contentList.get(i).getContentId())) {
							add = false;
						}
					}
				}
				if (add) {
					items.add(contentList.get(i));
				}
			}
		}
	}

	/**
	 * 填充列表
	 * 
	 * @param contentList
	 *            视频集合
	 * */
	public void showList(ArrayList<VideoBeans> contentList) {
		if (context == null) {
			return;
		}
		// Page 1 replaces the list while later pages append, so pull-down discards earlier pages.
		if (page == 1) {
			items.clear();
		}
		mergeItems(contentList);

		// The first call builds the adapter and does one-time list wiring: the scroll listener,
		// divider and receiver; later calls only redraw.
		if (adapter == null) {
			adapter = new SelfMediaAdapter(getActivity());
			adapter.setItems(items);
			adapter.setSourceId(channelTag);
			adapter.setExtraParams(recommendId);
			adapter.setSourceRef(getTitle());
			listView.setAdapter(adapter);
			pullList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// When scrolling stops and the playing row is back on screen, the floating
					// service is stopped and the adapter plays the selected item inline again.
					if (scrollState == SCROLL_STATE_IDLE && floatingPlaying) {
						Intent intent = new Intent(context,
								FloatingWindowService.class);
						context.stopService(intent);
						adapter.playSelectedItem();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					floatingPlaying = false;
					// A negative selected position means no row is playing, so there is nothing to
					// hand over.
					if (adapter.getSelectedPosition() < 0) {
						return;
					}
					// headerCount shifts the adapter position to the list row. Example: selected 3
					// with headerCount 2 is row 5; if the first visible row is 6, the row is off
					// screen, so playback pauses and, when the floating player preference is 1 and
					// no window runs, a floating window starts.
					if (adapter.getSelectedPosition() + headerCount < listView
							.getFirstVisiblePosition()
							|| adapter.getSelectedPosition() + headerCount > listView.getLastVisiblePosition()) {
						if (adapter.isPlaying() && !adapter.isPaused()) {
							adapter.pausePlayback();
							if (PreferencesUtils.getFloatPlayer() == 1
									&& !CommonUtils
											.isFloatingWindowRunning(context)) {
								adapter.startFloatingWindow();
							}
						}
					} else if (adapter.getSelectedPosition() + headerCount >= listView
							.getFirstVisiblePosition()
							&& adapter.getSelectedPosition() + headerCount <= listView
									.getLastVisiblePosition()
							&& CommonUtils.isFloatingWindowRunning(context)
							&& FloatingPlayerState.playingContentId
									.equals(((VideoBeans) items.get(adapter
											.getSelectedPosition()))
											.getContentId())) {
						floatingPlaying = true;
					}
				}
			});
			if (context != null && isAdded())
				listView.setDivider(getResources().getDrawable(
						R.color.transparent));
			// Gaps between rows are 9 dp, converted to pixels for the device density.
			listView.setDividerHeight((int) DensityUtils.dip2px(StateViewManager
					.getInstance().getContext(), 9.0F));
			listView.setHeaderDividersEnabled(false);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_SCREEN_ON_OFF);
			if (screenReceiver == null)
				screenReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (adapter != null) {
							adapter.stopFloatingWindow();
						}
					}
				};
			// Registered only once, inside the first-adapter branch, which matches the single
			// unregister in onDestroy.
			if (context != null)
				context.registerReceiver(screenReceiver, filter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listView != null) {
			// The first visible row is saved before playback pauses so refreshAdapter can restore
			// it after onResume.
			savedPosition = listView.getFirstVisiblePosition();
		}
		if (adapter != null) {
			adapter.pausePlayback();
		}
	};

	@Override
	public void onDestroy() {
		// Resets the adapter and unregisters the receiver; unregisterReceiver throws when the
		// receiver was never registered, for example when showList never ran, which the catch
		// absorbs.
		super.onDestroy();
		if (adapter != null) {
			adapter.reset();
		}
		if (screenReceiver != null) {
			try {
				getActivity().unregisterReceiver(screenReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 为列表填充日期头
	 * */
	private void addDateHeaders() {
		try {

			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof VideoBeans) {
					VideoBeans video = (VideoBeans) items.get(i);

					String label = DateUtils2.getRelativeLabel(DateUtils2
							.formatDateTime(Long.parseLong(video
									.getCreateTime())));
					if (!items.contains(label) && label != null) {
						items.add(i, label);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 载入 顶和踩 的数量
	 * 
	 * @param contentIds
	 *            视频id 集合
	 * @param type
	 *            请求类型 play:播放数量 topdown:顶踩数量
	 * */
	private void loadTopCount(List<String> contentIds, final String type) {
		Request<String> request = new ApiRequest<String>(
				new ApiRequest.ApiCallback<String>() {

					public void onResult(String result) {
						LogUtil.debug("getTopCount", "getTopCount-->" + result);
						try {
							if (!StringUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getInt("code") == 0) {
									applyCounts(
											jsonObject.getJSONArray("info"),
											type);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void responseError(Response response) {
					}

					@Override
					public void responseSuccess(String response) {
						onResult(response);
					}
				}).createRequest(
				HttpRequestBuilder.getInstance().getContentCount(
						StringUtils.join(contentIds), type));
		request.setTag(Integer.valueOf(143));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 设置顶踩
	 * 
	 * @param jArray
	 *            服务器返回的JSON数组
	 * @param type
	 *            请求类型
	 * */
	protected void applyCounts(JSONArray jArray, String type) {
		// Matches each JSON entry's "pid" to item contentIds without regard to case, then stores
		// "num" as play count for type "play" or "topcount" for type "topdown". Example: a "play"
		// reply sets only playCountLoaded, so nothing redraws until a "topdown" reply also
		// matches; both flags are then cleared for the next pair.
		try {
			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					for (int j = 0; j < items.size(); j++) {
						if (items.get(j) instanceof VideoBeans) {
							VideoBeans video = (VideoBeans) items.get(j);
							if (video.getContentId().equalsIgnoreCase(
									jArray.getJSONObject(i).getString("pid"))) {
								if ("play".equals(type)) {
									playCountLoaded = true;
									video.setPlayCount(jArray.getJSONObject(i)
											.getInt("num"));
								} else if ("topdown".equals(type)) {
									topCountLoaded = true;
									video.setTopcount(jArray.getJSONObject(i)
											.getString("topcount"));
								}
							}
						}
					}
				}
			}

			if (adapter != null && playCountLoaded && topCountLoaded) {
				adapter.notifyDataSetChanged();
				playCountLoaded = false;
				topCountLoaded = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载页面数据
	 * */
	private void loadData() {
		// Reads the cached index JSON first. When offline it is parsed directly; when online, a
		// network error goes straight to loadCachedResponse, and an empty success body falls back
		// to the cached JSON.
		String url = getPath();
		try {
			if (!TextUtils.isEmpty(url)) {
				// The cache key is the path with slashes replaced, e.g. "a/b" is looked up as
				// "a_b".
				Cache.Entry entry = AppState.getInstance().getRequestQueue().getCache()
						.get(url.replace("/", "_"));

				if (entry != null && entry.data != null) {
					cachedJson = new String(entry.data, "UTF-8");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// A negative network type is treated as offline.
		if (NetworkUtil.getNetworkType() < 0) {
			parseHeader(cachedJson);
		} else {
			ApiRequest<String> request = new ApiRequest<String>(
					new ApiRequest.ApiCallback<String>() {

						@Override
						public void responseError(Response response) {
							loadCachedResponse();
						}

						@Override
						public void responseSuccess(String response) {
							onResult(response);
						}

						public void onResult(String result) {
							if (TextUtils.isEmpty(result)
									&& !TextUtils.isEmpty(cachedJson)) {
								result = cachedJson;
							}
							parseHeader(result);
						}
					});
			Map<String, String> params = new HashMap<String, String>();
			params.put("path", getPath());
			String indexUrl = HttpRequestBuilder.getInstance()
					.buildDefaultIndexUrl(params);
			AppState.getInstance().getRequestQueue()
					.add(request.createRequest(indexUrl));
		}
	}

	/*
	 * 根据json对象生成顶部视图
	 */
	ItemDescriptor header;
	ItemBindable headerView;

	/**
	 * Returns null when parseHeader found no header entry; otherwise it stamps the tab name and
	 * channel tag on the descriptor and creates its view.
	 */
	private ItemBindable buildHeader() {
		if (header == null) {
			return null;
		}
		header.setTabName(getTitle());
		header.setPackageName(getChannelTag());
		headerView = header.createView(StateViewManager.getInstance()
				.getContext(), null);
		headerView.setItem(header);
		return headerView;
	}

	/**
	 * Last index JSON read from the cache; loadData replaces it only when a cache entry exists, so
	 * an older copy can outlive a cache miss.
	 */
	String cachedJson = null;

	/**
	 * Expects a "data" array. With two or more entries, entry 0 describes the header view and
	 * entry 1 the tag settings; with exactly one, that entry is the tag settings. Empty text and
	 * parse failures both go to loadCachedResponse.
	 */
	private void parseHeader(String str) {
		if (TextUtils.isEmpty(str)) {
			loadCachedResponse();
		} else {
			try {
				JSONObject json = new JSONObject(str);
				JSONArray data = json.getJSONArray("data");
				if (json.has("refresh_background_img")) {
					refreshImageUrl = json
							.getString("refresh_background_img");
					LogUtil.debug("HotSpotFragment", "refresh image url: "
							+ refreshImageUrl);
					if (URLUtil2.isImageUrl(refreshImageUrl)) {
						loadBackgroundImage();
					} else {
						refreshImageUrl = "";
					}
				}
				if (data.length() > 1) {
					JSONObject headerObject = data.getJSONObject(0);
					if (headerObject != null) {
						if (headerObject.has("data")) {
							JSONObject headerData = headerObject
									.getJSONObject("data");
							// -1 marks a header without "areaCode".
							int headerAreaCode = -1;
							if (headerData.has("areaCode")) {
								headerAreaCode = headerData.getInt("areaCode");
							}
							header = new ItemDescriptor();
							header.setAreaCode(headerAreaCode);
							header.setData(headerData.toString());
						}
					}
					JSONObject tagObject = (JSONObject) data.getJSONObject(1);
					if (tagObject != null) {
						if (tagObject.has("data")) {
							JSONObject tagData = tagObject.getJSONObject("data");
							int areaCode = -1;
							if (tagData.has("areaCode")) {
								areaCode = tagData.getInt("areaCode");
							}
							// Only a tag entry with areaCode 134 overrides recommendId and the
							// query parameters; others leave the defaults.
							if (areaCode == 134) {
								if (tagData.has("recommendid"))
									recommendId = tagData.getString("recommendid");
								if (tagData.has("clickParams")) {
									baseParams = tagData.getString("clickParams");
									if (baseParams != null
											&& !baseParams.endsWith("&")) {
										baseParams += "&";
									}
									// Rebuilt so the next requestVideos uses the server's
									// parameters, which also change the cache key used by
									// loadCachedResponse.
									requestUrl = baseParams + orderByOptions[orderIndex];
								}
							}
						}
					}
					// Removes the previous header before building a new one, so a second parse
					// does not add it twice.
					if (headerView != null) {
						listView.removeHeaderView((View) headerView);
					}
					buildHeader();
					// Started before the header is added back, but its results reach the list only
					// through the handler, after this method returns.
					loadCachedResponse();
					if (headerView != null) {
						listView.addHeaderView((View) headerView);
						// The onScroll row offset becomes 2 once this header is in the list;
						// without it the offset stays at 1.
						headerCount = 2;
					}
				} else if (data.length() == 1) {
					JSONObject tagObject = (JSONObject) data.getJSONObject(0);
					if (tagObject != null) {
						if (tagObject.has("data")) {
							JSONObject tagData = tagObject.getJSONObject("data");
							int areaCode = -1;
							if (tagData.has("areaCode")) {
								areaCode = tagData.getInt("areaCode");
							}
							if (areaCode == 134) {
								if (tagData.has("recommendid"))
									recommendId = tagData.getString("recommendid");
								if (tagData.has("clickParams")) {
									baseParams = tagData.getString("clickParams");
									if (baseParams != null
											&& !baseParams.endsWith("&")) {
										baseParams += "&";
									}
									requestUrl = baseParams + orderByOptions[orderIndex];
								}
							}
						}
					}
					// The single-entry case adds no header view and leaves headerCount unchanged.
					loadCachedResponse();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed index JSON still continues to the cached list rather than stopping.
				loadCachedResponse();
			}

		}
	}

	/*
	 * 先加载缓存中的数据，再请求网络数据
	 */
	public void loadCachedResponse() {
		// Runs off the main thread because it reads the disk cache and parses JSON; it reads the
		// same key that requestVideos sets for page 1 and reports the outcome only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Cache.Entry entry = AppState.getInstance().getRequestQueue().getCache()
							.get("hotSpotUrl" + baseParams);
					String cache = null;
					LogUtil.debug(TAG, "getDataFromCache");
					if (entry != null && entry.data != null) {
						cache = new String(entry.data, "UTF-8");
					}
					if (!TextUtils.isEmpty(cache)) {
						cachedResponse = new Gson()
								.fromJson(
										cache,
										new TypeToken<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {}
												.getType());

						// A reply with a null info throws here, and the catch below then sends
						// MSG_CACHE_FAILED.
						if (cachedResponse == null
								|| ListUtils.isEmpty(cachedResponse.getInfo()
										.getData())) {
							handler.sendEmptyMessage(MSG_CACHE_FAILED);
						} else {
							handler.sendEmptyMessage(MSG_CACHE_LOADED);
						}
					} else {
						handler.sendEmptyMessage(MSG_CACHE_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_CACHE_FAILED);
				}
			}
		}).start();
	}

	/**
	 * Created with the fragment, so every message runs on that thread's looper, where the list and
	 * views are updated.
	 */
	private Handler handler = new Handler() {

		/*
		 * 处理缓存数据返回的结果
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 获取缓存中的数据成功 */
			case MSG_CACHE_LOADED:
				// Content is revealed 500 ms after the cached list is shown.
				handler.sendEmptyMessageDelayed(MSG_REFRESH_VIEWS, 500);
				ArrayList<VideoBeans> contentList1 = cachedResponse.getInfo()
						.getData();
				showList(contentList1);
				total = cachedResponse.getInfo().getTotal();

				// Pending enrichment messages are removed before new ones are scheduled 1000 ms
				// out, so repeated cache loads lead to one enrichment pass.
				handler.removeMessages(MSG_LOAD_UP_INFO);
				handler.removeMessages(MSG_LOAD_FUNS_COUNT);
				handler.sendEmptyMessageDelayed(MSG_LOAD_UP_INFO, 1000);
				handler.sendEmptyMessageDelayed(MSG_LOAD_FUNS_COUNT, 1000);
				// Cached data is only a placeholder; fresh data is always requested after it.
				requestVideos();
				break;
			/* 获取缓存中的数据失败 */
			case MSG_CACHE_FAILED:
				// On a cache miss the loading state stays while the network request runs.
				showLoading();
				requestVideos();
				break;
			case MSG_SHOW_EMPTY:
				pullList.setEmptyView(createEmptyView(StringUtils
						.format(StateViewManager.getInstance().getContext()
								.getString(R.string.empty), new Object[] { getTitle() })));
				break;
			case MSG_LOAD_UP_INFO:
				// This case runs both the uploader and fan-count loaders on the cached page;
				// MSG_LOAD_FUNS_COUNT has no case of its own and reaches default.
				loadUpInfo(cachedResponse.getInfo()
						.getData());
				loadFunsCount(cachedResponse.getInfo()
						.getData());
				break;
			case MSG_REFRESH_VIEWS:
				showContent();
				hideLoading();
				// The position listener fires 200 ms after the reveal, 700 ms after the cached
				// list.
				handler.sendEmptyMessageDelayed(MSG_NOTIFY_POSITION, 200);
				break;
			case MSG_NOTIFY_POSITION:
				if (positionListener != null) {
					// Reports this fragment's index to whoever set the listener.
					positionListener.onPositionChanged(getIndex());
				}
			default:
				break;
			}
		}
	};

	private void requestVideos() {
		// Offline, the refresh gesture ends and an empty-state or toast appears only when there is
		// no cached data; content is still revealed after 500 ms.
		if (NetworkUtil.getNetworkType() < 0) {
			StateViewManager.getInstance()
					.finishPullToRefresh(pullList, false);
			if (cachedResponse == null
					|| cachedResponse.getInfo() == null
					|| ListUtils.isEmpty(cachedResponse.getInfo().getData())) {
				if (items.size() <= 0) {
					showNoNetwork(StringUtils
							.format(StateViewManager.getInstance().getContext()
									.getString(R.string.no_network),
									new Object[] { getTitle() }));
				} else {
					new MessageToast(context).show(context.getResources()
							.getString(R.string.channel_no_data),
							1);
				}
			}
			handler.removeMessages(MSG_REFRESH_VIEWS);
			handler.sendEmptyMessageDelayed(MSG_REFRESH_VIEWS, 500);
			return;
		}
		// Fields asked of the search service for each video.
		String[] params = { "title", "description", "contentId", "productId",
				"parentId", "length", "contentType", "categoryId",
				"orderTime", "createtime", "clickParam", "clickType",
				"updatetime", "publishTime", "himgM0", "playCount" };
		ApiRequest<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>> apiRequest = new ApiRequest<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>(
				new ApiRequest.ResponseListener<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {
					@Override
					public void responseError(Response response) {
						// Each reply, success or error, reschedules the reveal, so content appears
						// 500 ms after the latest one.
						handler.removeMessages(MSG_REFRESH_VIEWS);
						handler.sendEmptyMessageDelayed(MSG_REFRESH_VIEWS, 500);
						hideNoNetwork();
						// The error view appears only when no cached page is already on screen.
						if (cachedResponse == null
								|| cachedResponse.getInfo() == null
								|| ListUtils.isEmpty(cachedResponse.getInfo()
										.getData())) {
							showError(response);
						}
						pullList.onRefreshComplete();
					}

					@Override
					public void responseSuccess(
							ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> response) {
						handleResponse(response);
					}

					public void handleResponse(
							ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> response) {
						handler.removeMessages(MSG_REFRESH_VIEWS);
						handler.sendEmptyMessageDelayed(MSG_REFRESH_VIEWS, 500);
						resetState();
						pullList.onRefreshComplete();
						// An empty reply shows the empty view and leaves items unchanged.
						if (response == null
								|| response.getInfo() == null
								|| ListUtils.isEmpty(response.getInfo().getData())) {
							pullList.setEmptyView(createEmptyView(StringUtils
									.format(StateViewManager.getInstance()
											.getContext()
											.getString(R.string.empty),
											new Object[] { getTitle() })));
						} else {
							ArrayList<VideoBeans> contentList = response
									.getInfo().getData();
							showList(contentList);
							total = response.getInfo().getTotal();

							// Cache-triggered enrichment is cancelled because fresh data is
							// enriched right away below.
							handler.removeMessages(MSG_LOAD_UP_INFO);
							handler.removeMessages(MSG_LOAD_FUNS_COUNT);

							loadUpInfo(contentList);
							loadFunsCount(contentList);
							// Recommendations are fetched only while the shared AppState video
							// list is empty; otherwise the list simply redraws.
							if (AppState.getInstance().getVideoList() != null
									&& AppState.getInstance().getVideoList()
											.size() > 0) {
								adapter.notifyDataSetChanged();
							} else {
								loadRecommendations();
							}
						}
					}
		
				});
		BasicNameValuePair pair = new BasicNameValuePair("recommendid", recommendId);
		Request<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>> request = apiRequest
				.createRequest(HttpRequestBuilder
						.getInstance()
						.buildProgramSearchUrl("1", page, pageSize,
								buildParams(requestUrl), params, pair),
						new TypeToken<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {
						});
		request.setTag(Integer.valueOf(17));
		// Only page-1 requests carry the cache key, so loadCachedResponse always restores a first
		// page.
		if (page == 1)
			ApiRequest.setCacheKey(request, "hotSpotUrl" + baseParams);
		AppState.getInstance().getRequestQueue().add(request);
	}

	/*
	 * 获取推荐节目
	 */
	private void loadRecommendations() {
		// Cancels any earlier request tagged 156, then stores the result in AppState so later
		// pages skip this fetch.
		FunsApiImpl api = new FunsApiImpl();
		api.cancelRequest(156);
		api.getStaticVideos(new ApiRequest.ResponseListener<ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>>>() {

			@Override
			public void responseSuccess(
					ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> response) {
				handleResponse(response);
			}

			@Override
			public void responseError(Response response) {
			}

			public void handleResponse(
					ResponseInfo<DataStaticEntity<ArrayList<VideoBeans>>> videoBeans) {
				ArrayList<VideoBeans> videoList;
				if (videoBeans != null && (videoBeans.getInfo()) != null) {
					videoList = videoBeans.getInfo().getData();
					AppState.getInstance().setVideoList(videoList);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/*
	 * 显示错误的页面信息
	 */
	protected void showError(Response error) {
		// Nothing is shown when the error or its message is null.
		if (error != null && error.getMsg() != null) {
			showErrorView(error.getMsg());
		}
	}

	/*
	 * 将以&分隔的参数字符串解析为请求参数列表
	 */
	private List<NameValuePair> buildParams(String url) {
		// Splits the &-joined string into parameters, passing the three listed names to the
		// parser.
		return URLUtil2.parseQueryParams(url, "&", new String[] { "channelid",
				"contenttype", "countryName" });
	}

	// 下拉：重新加载第一页
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1, so showList clears items, and pauses playback before the fresh
		// request.
		resetState();
		hideNoNetwork();
		page = 1;
		if (adapter != null)
			adapter.pausePlayback();
		requestVideos();
	}

	// 上拉：加载下一页
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		resetState();
		hideNoNetwork();
		// Another page is requested only while fewer items than total are held. Example: total 12
		// with 10 items moves page from 2 to 3; with 12 items the pull-up ends with no request.
		if (items.size() < total) {
			page++;
			requestVideos();
		} else {
			StateViewManager.getInstance()
					.finishPullToRefresh(pullList, true);
		}
	}

	// 列表中位于数据之前的头部视图数量
	int headerCount = 1;

	protected void onJsonArrayLoaded(JSONArray jArray) {
	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter exists only after showList has run once, so resume before any data does
		// nothing.
		if (adapter != null) {
			refreshAdapter();
		}
	}

	public String getChannelTag() {
		return channelTag;
	}

	public void setChannelTag(String channelTag) {
		this.channelTag = channelTag;
	}

	@Override
	public void doClick(View v) {
		// Retry from the error view restarts the whole flow from the index request.
		hideError();
		loadData();
	}

	/*
	 * 载入up主信息
	 */
	private void loadUpInfo(ArrayList<VideoBeans> videoList) {
		// Requests details for the ids gathered from videoList, then copies each reply's title,
		// imgM6 and playCount onto every item whose parentId equals that reply's contentId.
		// Example: two items with the same parentId P both take P's name and image.
		String[] params = { "imgM4", "imgM6", "playCount" };
		ApiRequest<ResponseInfo<ArrayList<VideoBeans>>> apiRequest = new ApiRequest<ResponseInfo<ArrayList<VideoBeans>>>(
				new ApiRequest.ResponseListener<ResponseInfo<ArrayList<VideoBeans>>>() {
					@Override
					public void responseError(Response response) {
					}

					@Override
					public void responseSuccess(
							ResponseInfo<ArrayList<VideoBeans>> response) {
						handleResponse(response);
					}

					public void handleResponse(
							ResponseInfo<ArrayList<VideoBeans>> response) {
						if (response != null && response.getInfo() != null
								&& response.getInfo().size() > 0) {
							for (int i = 0; i < response.getInfo().size(); i++) {
								for (int j = 0; j < items.size(); j++) {
									if (items.get(j) instanceof VideoBeans) {
										VideoBeans v = (VideoBeans) items.get(j);
										if (v.getParentId() != null
												&& v.getParentId()
														.equals(response
																.getInfo()
																.get(i)
																.getContentId())) {
											v.setUpName(response.getInfo()
													.get(i).getTitle());
											v.setUpHeadUrl(response.getInfo()
													.get(i).getImgM6());
											v.setPlayCount(response.getInfo()
													.get(i).getPlayCount());
										}
									}
								}
							}
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});

		StringBuffer buffer = CommonUtils.joinUniqueIds(videoList, true);
		// With no ids there is nothing to ask for, so no request is queued.
		if (buffer.length() <= 0)
			return;
		Request<ResponseInfo<ArrayList<VideoBeans>>> request = apiRequest
				.createRequest(HttpRequestBuilder.getInstance().buildProgramInfosUrl(
						getActivity(), buffer.toString(), params),
						new TypeToken<ResponseInfo<ArrayList<VideoBeans>>>() {
						});
		request.setTag(Integer.valueOf(17));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/*
	 * 加载up主的粉丝数量
	 */
	private void loadFunsCount(ArrayList<VideoBeans> videoList) {
		// Fetches follower counts for the ids gathered from videoList and writes each one to items
		// whose parentId matches; a count is written only when the item's own count is zero or
		// less, so counts already set are kept.
		FunsApiImpl api = new FunsApiImpl();
		StringBuffer buffer = CommonUtils.joinUniqueIds(videoList, true);
		if (buffer.length() <= 0)
			return;
		api.getFollowers(buffer.toString(), new RequestCallback() {

			@Override
			public void onRequestSuccess(int requestId, Object response) {
				handleResponse(requestId, (ResponseInfo<List<FunsBean>>) response);
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
			}

			public void handleResponse(int requestId,
					ResponseInfo<List<FunsBean>> response) {
				if (response != null && response.getInfo() != null
						&& response.getInfo().size() > 0) {
					for (int i = 0; i < response.getInfo().size(); i++) {
						for (int j = 0; j < items.size(); j++) {
							if (items.get(j) instanceof VideoBeans) {
								VideoBeans v = (VideoBeans) items.get(j);
								if (v.getParentId() != null
										&& v.getParentId().equals(
												response.getInfo().get(i)
														.getContentId())) {
									if (v.getFunscount() <= 0) {
										v.setFunscount(response.getInfo()
												.get(i).getCount());
									}
								}
							}
						}
					}
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 加载下拉刷新的大图
	 * */
	public void loadBackgroundImage() {
		// RGB_565 stores two bytes per pixel instead of four, and the image is cached in memory
		// and on disk across reloads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.extraForDownloader(URLUtil2.buildAppParams()).build();
		String imageUrl;
		// A server-supplied image wins; otherwise the image URL stored in preferences is used.
		if (URLUtil2.isImageUrl(refreshImageUrl)) {
			imageUrl = refreshImageUrl;
		} else {
			imageUrl = PreferencesUtils
					.getChangeBgRefreshBg(context);
		}
		ImageLoader.getInstance().loadImage(imageUrl, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// A null bitmap leaves the current pull-to-refresh image in place.
						if (loadedImage != null) {
							pullList.setImage(loadedImage);
							pullList.requestLayout();
						}
					}
				});
	}

	/**
	 * Only hiding pauses playback; becoming visible again does not resume it here.
	 */
	public void handleHiddenChange(boolean hidden) {
		LogUtil.debug("-------->onHiddenChanged  hidden  ", "" + hidden);
		if (hidden && adapter != null) {
			adapter.pausePlayback();
			LogUtil.debug(TAG, "mAdapter.onPause()");
		}
	}

	/**
	 * Callback fired through MSG_NOTIFY_POSITION with this fragment's index after its content is
	 * revealed.
	 */
	public interface PositionListener{
		public void onPositionChanged(int position);
	}

}
