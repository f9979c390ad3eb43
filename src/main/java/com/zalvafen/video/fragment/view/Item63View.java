/*
 * Shows recommended items in a list view, taken either from the static list in the descriptor data
 * or, when getAutoRecommend is 1, from a hot-list request. Parsed data is cached in the
 * descriptor's extra, and a fetched list is serialized to JSON and kept in the descriptor's
 * fragment name, so handleRecommendData can rebind from it without a new request. setListAdapter
 * trims the list to getVisibleTotal and sets a new adapter, while recommendList keeps the full
 * list that row clicks index into.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.view.adp.SearchResultAdapter;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Item63View extends BaseItemView implements AdapterView.OnItemClickListener,ItemBindable {
	private MyListView listView;
	private SearchResultAdapter adapter;
	protected static String TAG = "Item63View";
	/**
	 * Full list behind the rows; the adapter shows its first getVisibleTotal entries in the same
	 * order, so a row position indexes this list directly.
	 */
	private List<RecommendData> recommendList = new ArrayList<>();
	private MyGridView gridView;
	private StateRestoreListener helper;
	private LayoutInflater inflater;
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data;

	public Item63View(Context context) {
		super(context);
	}

	public void setData(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data) {
		this.data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no items there is nothing to open, so the click is dropped.
		if (ListUtils.isEmpty(recommendList))
			return;
		int x = position + 1;
		String recEvent = buildEventParams(tabName, areaLabelName,
				String.valueOf(areaCode), x);
		recommendList.get(position).setRecEvent(recEvent);
		recommendList.get(position).dealWithClickType(context);
	}

	@Override
	public void setItem(ItemDescriptor itemDescriptor) {
		try {
			// A cached extra skips parsing and goes to handleRecommendData, which tries the stored
			// JSON before any request.
			if (itemDescriptor.getExtra() != null) {
				data = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) itemDescriptor
						.getExtra();
				handleRecommendData(itemDescriptor);
				return;
			} else {
				// First bind: the JSON is parsed and stored as the extra so later binds take the
				// branch above.
				data = new Gson()
						.fromJson(
								itemDescriptor.getData(),
								new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {
								}.getType());
				itemDescriptor.setExtra(data);
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			LogUtil.error(TAG, e, e.getMessage());
			hideSubViews();
			release();

			ParseError err = new ParseError(e);
			String error = StringUtils.format(StateViewManager.getInstance().getContext()
					.getString(R.string.error_no_refresh), err.getMessage(),
					err.getNetworkTimeMs());
			findViewByKey(error);
			return;
		}

		if (data != null) {
			// A first bind with getAutoRecommend 1 always requests, since the JSON cache read by
			// handleRecommendData can only be filled by a response.
			if(data.getAutoRecommend()==1){ 
				// A network type of -1 or a null getToken() means the server list cannot be
				// fetched, so the empty message is shown.
				if(NetworkUtil.getNetworkType() == -1 || AppState.getInstance().getToken() == null){
					findViewByName(StringUtils.format(StateViewManager.getInstance()
	                        .getContext().getString(R.string.empty),
	                 "AreaCode=63"));
					return;
				}
				loadRecommend(listView,data.getRecommendParam(), data.getAreaCode(),itemDescriptor);
			}else{
				handleRecommendData(itemDescriptor);
            }
       } else {
          hideSubViews();
          onPause();
          findViewByName(StringUtils.format(StateViewManager.getInstance()
                        .getContext().getString(R.string.empty),
                        "areaCode=" + itemDescriptor.getAreaCode()));
        }
	}

	@Override
	public void initLayout() {
		parentView = inflateView(context,
				R.layout.fragment_recommend_channel2_viewstub, this);

		listView = (MyListView) parentView
				.findViewById(R.id.ll_focus_item);
		gridView = (MyGridView) parentView
				.findViewById(R.id.fragment_recommend_channel2_gv);
		// The grid and split line in this layout are hidden; only the list view shows items.
		gridView.setVisibility(View.GONE);
		((ImageView) parentView.findViewById(R.id.split_line)).setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		setParentView(this);
		setSubContentView(listView);
	}

	// 解析参数
	private List<NameValuePair> parseParams(String params) {
		// The recommend parameter is split on "&" with these three names passed to
		// URLUtil2.parseQueryParams.
		String[] names = new String[] { "productIds", "categoryname",
				"timetype" };
		List<NameValuePair> paramsList = URLUtil2.parseQueryParams(params, "&",
				names);
		return paramsList;
	}

	private void loadRecommend(View view, String recommendParam,int areaCode,final ItemDescriptor itemDescriptor) {
		ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>> request = new ApiRequest<BaseGateWayInterfaceEntity<List<RecommendData>>>(
				new ApiRequest.ResponseListener<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
					@Override
					public void responseSuccess(
							BaseGateWayInterfaceEntity<List<RecommendData>> responseInfo) {
						showEntity(responseInfo);
					}

					@Override
					public void responseError(
							Response responseInfo) {
						hideSubViews();
						onPause();
						findViewByName(context.getResources().getString(
								R.string.server_return_error));
					}

					public void showEntity(
							BaseGateWayInterfaceEntity<List<RecommendData>> responseInfo) {
						// onViewHide runs for every successful response, even an empty one; only a
						// non-null, non-empty list replaces the rows.
						onViewHide();
						if (responseInfo != null
								&& !ListUtils.isEmpty(responseInfo
										.getInfo())) {
							release();
                            onPause();
							recommendList.clear();
							recommendList.addAll(responseInfo
									.getInfo());
							
							// 把responseInfo内的List转成Json存入ItemDescriptor
							Gson gson = new Gson();
							// The list is kept as JSON in the descriptor's fragment name, which
							// handleRecommendData reads back on a later bind instead of requesting
							// again.
							String json = gson.toJson(responseInfo.getInfo());
							itemDescriptor.setFragmentName((json));
							setListAdapter(responseInfo.getInfo());
						}
					}
				});
		try {
		    List<NameValuePair> params = parseParams(recommendParam);
			TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>> typeToken = new TypeToken<BaseGateWayInterfaceEntity<List<RecommendData>>>() {
			};
			// If createRequest throws ApiException or returns null, nothing is queued and the list
			// stays as it was.
			com.android.volley.Request volleyRequest = request.createRequest(HttpRequestBuilder.getInstance().getHotList(params, 3, 16), typeToken);
			if (volleyRequest != null) {
				volleyRequest.setTag(83);
				AppState.getInstance().getRequestQueue().add(volleyRequest);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}

	}

	protected void setListAdapter(List<RecommendData> list) {
		List<RecommendData> toShowList = new ArrayList<>();
		// An empty or null list returns without touching the area or adapter, so rows from an
		// earlier bind stay on screen.
		if (!ListUtils.isEmpty(list)) {
			bindArea(parentView, data);
			// Longer lists are cut to the visible total: 16 items with a visible total of 6 show
			// the first 6. toShowList is its own list, so clearing recommendList later does not
			// change the adapter.
			if (list.size() > data.getVisibleTotal()) {
				toShowList.addAll(list.subList(0, data.getVisibleTotal()));
			} else {
				toShowList.addAll(list);
			}
			if (adapter == null) {
				adapter = new SearchResultAdapter(context, toShowList);
				listView.setAdapter(adapter); 
			} else {
				// Once the adapter exists, it is replaced with one holding the new toShowList.
				adapter = new SearchResultAdapter(context, toShowList);
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * 处理推荐数据
	 */
	private void handleRecommendData(ItemDescriptor itemDescriptor) {
		// getAutoRecommend 0 uses the static list from the parsed data.
		if (data != null && data.getAutoRecommend() == 0) {
			if (!ListUtils.isEmpty(data.getData())) {

				onViewHide();
				release();
                onPause();
                showSubViews();
				recommendList.clear();
				recommendList.addAll(data.getData());
				setListAdapter(recommendList);
			}else{
				recommendList.clear();
				// setListAdapter ignores an empty list, so this call leaves the current rows
				// unchanged.
				setListAdapter(recommendList);
			}
		} else if (data != null && data.getAutoRecommend() == 1) {
			// 先取缓存，再取网络
			String json = itemDescriptor.getFragmentName();
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				Type type = new TypeToken<List<RecommendData>>() {
				}.getType();
				// recommendList is replaced by a new list read from the stored JSON, and
				// onItemClick then indexes that list.
				recommendList = gson.fromJson(json, type);
				setListAdapter(recommendList);

				onViewHide();
				release();
                onPause();
                showSubViews();
			} else {

				// With no stored JSON, a request is made only when a network and token are
				// present; otherwise the empty message is shown.
				if (NetworkUtil.getNetworkType() == -1
						|| AppState.getInstance().getToken() == null) {
					findViewByName(StringUtils.format(StateViewManager.getInstance()
							.getContext().getString(R.string.empty),
							"AreaCode=63"));
					return;
				} else {
					loadRecommend(listView, 
							data.getRecommendParam(),
							data.getAreaCode(),itemDescriptor);

                    showSubViews();
                    onPause();
				}
			}
		} else {
			// A null data object or any getAutoRecommend value other than 0 or 1 shows the server
			// error text.
			hideSubViews();
			onPause();
			hideTitle();
			findViewByName(context.getResources().getString(
					R.string.server_return_error));

		}

	}

}
