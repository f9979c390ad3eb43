/*
 * Lets the user pick up to MAX_SELECT_COUNT (4) recommendation columns from a 4-column grid.
 * onCreateView reuses staticData when it is already set; otherwise loadData fetches the index as a
 * raw string, parseStaticData parses it with Gson, and showStaticData binds the list. The chosen
 * content ids live in the static selectedIds, which all instances share and which outlives the
 * fragment. bindRecommendList marks listed items whose id is already chosen, and onItemClick
 * toggles an item's flag while adding or removing its id. A failed response shows a clickable
 * error view that calls loadData again.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshGridView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.LiveRecommendSelectAdapter;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页根据地域推荐选择栏目时的页面
 * 
 * 
 */
public class AreaCodeRecommendSelect extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "AreaCodeRecommendSelect";

	private PullToRefreshGridView pullRefreshGrid;
	private GridView gridView;
	/**
	 * Last parsed response. It stays set when the view is recreated, so onCreateView shows it
	 * instead of reloading.
	 */
	private DataStaticEntity<List<RecommendData>> staticData;
	private View rootView;
	private ApiRequest<DataStaticEntity<List<RecommendData>>> dataRequest;
	/**
	 * Upper limit on selectedIds, which onItemClick checks before adding an id.
	 */
	public static final int MAX_SELECT_COUNT = 4;
	/**
	 * Static, so the selection is shared by every instance and kept when this fragment is
	 * destroyed.
	 */
	public static ArrayList<String> selectedIds = new ArrayList<String>();
	private LiveRecommendSelectAdapter adapter;
	/**
	 * A single reused Toast, so repeated warnings replace the text instead of stacking up.
	 */
	private Toast toast;
	/**
	 * The list bound to the adapter; onItemClick indexes it directly by grid position.
	 */
	private List<RecommendData> recommendList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_recommend_layout,
				container, false);

		setRootView(rootView);

		rootView.findViewById(R.id.ll_viewpager_search).setVisibility(
				View.GONE);

		pullRefreshGrid = (PullToRefreshGridView) rootView
				.findViewById(R.id.telecomgridview);
		gridView = pullRefreshGrid.getRefreshableView();

		gridView.setVerticalSpacing(0);

		// Four columns, which matches the 4 passed to the adapter in bindRecommendList.
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(this);

		// Pull-to-refresh is disabled, and the onRefreshComplete calls elsewhere are harmless.
		pullRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);

		setContentViews(new View[] { pullRefreshGrid });

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A 1dp top margin and a 55dp bottom margin, converted to pixels. At density 2 this gives
		// 2px and 110px.
		params.setMargins(0, dpToPx(getActivity(), 1), 0,
				dpToPx(getActivity(), 55));
		pullRefreshGrid.setLayoutParams(params);

		if (staticData != null) {
			showStaticData(staticData);
		} else {
			hideContent();
			showLoading();
			loadData();
		}

		return rootView;
	}

	private void loadData() {
		// A negative network type means no connection. No request is made, and the empty view
		// appears only when nothing is cached.
		if (NetworkUtil.getNetworkType() < 0) {
			pullRefreshGrid.onRefreshComplete();
			hideLoading();
			if (staticData == null) {
				String msg = StateViewManager.getInstance().getContext().getString(
						R.string.empty);
				msg = StringUtils.format(msg, new Object[] { getTitle() });
				View view = showEmptyView(msg);

				pullRefreshGrid.setEmptyView(view);
			}
			return;
		}

		// A string listener receives the raw body, which parseStaticData then parses itself.
		dataRequest = new ApiRequest<DataStaticEntity<List<RecommendData>>>(
				new ApiRequest.StringResponseListener() {

					public void onStringResponse(String result) {
						pullRefreshGrid.onRefreshComplete();
						parseStaticData(result);
					}

					@Override
					public void responseSuccess(Object result) {
						onStringResponse((String) result);
					}

					@Override
					public void responseError(Response errResp) {
						showResponseError(errResp);

					}

				});

		Map<String, String> map = new HashMap<String, String>();
		map.put("path", getPath());

		Request request = dataRequest.createRequest(HttpRequestBuilder
				.getInstance().buildDefaultIndexUrl(map));
		AppState.getInstance().getRequestQueue().add(request);
	}

	/**
	 * An empty body and a body that fails to parse both end in the empty view. On a parse failure
	 * the raw body is also logged.
	 */
	private void parseStaticData(String result) {
		if (result != null && !TextUtils.isEmpty(result)) {
			try {
				staticData = (DataStaticEntity<List<RecommendData>>) new Gson()
						.fromJson(result,
								new TypeToken<DataStaticEntity<List<RecommendData>>>() {
								}.getType());

				showStaticData(staticData);

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.info(LOG_TAG, "StaticData:" + result);

				View view = showEmptyView(StringUtils
						.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
								new Object[] { getTitle() }));
				pullRefreshGrid.setEmptyView(view);
			}
		} else {
			View view = showEmptyView(StringUtils
					.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
							new Object[] { getTitle() }));
			pullRefreshGrid.setEmptyView(view);
		}
	}

	private void showStaticData(DataStaticEntity<List<RecommendData>> data) {
		// Binds the list only when it has items; otherwise the empty message, formatted with the
		// title, is set as the grid's empty view.
		if (!ListUtils.isEmpty(data.getData())) {
			showContent();
			hideLoading();
			bindRecommendList(data.getData(), false);
		} else {
			View view = showEmptyView(StringUtils
					.format(StateViewManager.getInstance().getContext().getString(
							R.string.empty), new Object[] { getTitle() }));
			pullRefreshGrid.setEmptyView(view);
		}
	}

	/**
	 * 绑定推荐栏目列表，并标记已选中的栏目
	 */
	private void bindRecommendList(List<RecommendData> list, boolean refresh) {
		// Only items with the flag 0 whose content id is in selectedIds are set to 1. Flags are
		// never cleared here. The only caller passes refresh as false.
		recommendList = list;
		if(recommendList!=null&&recommendList.size()>0){
			for(int i=0;i<recommendList.size();i++){
				// Marks every item whose content id is already in selectedIds.
				if (recommendList.get(i).getIsChannelSelected() == 0) {// 只更改未设置选中的条目
					if (selectedIds.contains(recommendList.get(i).getContentId())) {
						recommendList.get(i).setIsChannelSelected(1);
					}
				}
			}
		}
		// The adapter is created once. Later calls reuse it by replacing its items and redrawing.
		if (adapter == null) {
			adapter = new LiveRecommendSelectAdapter(StateViewManager
					.getInstance().getContext(), this.recommendList,
					4);
			adapter.setIndex(getIndex());
			adapter.setMultiSelect(refresh);
			gridView.setAdapter(adapter);
		} else {
			adapter.setMultiSelect(refresh);
			adapter.setItems(this.recommendList);
			adapter.notifyDataSetChanged();
		}

	}

	private void showResponseError(Response res) {
		hideLoading();
		hideContent();
		// A null response only hides loading and content, and shows no error view.
		if (res != null) {
			String errorMsg = StringUtils.format(StateViewManager
					.getInstance().getContext().getString(R.string.error), res.getMsg(), res.getCode());
			View view = StateViewManager.getInstance().showError(rootView,
					errorMsg);
			view.requestFocus();
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		StateViewManager.getInstance().hideError(rootView);

		hideContent();
		showLoading();
		loadData();
	}
	
	/**
	 * Reuses the one Toast and resets its text and duration before showing it.
	 */
	public void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * GridView 条目点击实现
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Tapping an unselected item selects it only while fewer than 4 ids are chosen; with 4
		// already chosen, the fifth tap shows a warning and changes nothing. Tapping a selected
		// item clears its flag and removes the first matching id.
		if(recommendList!=null&&recommendList.size()>0){
			if (recommendList.get(pos).getIsChannelSelected() == 0) {
				if (selectedIds.size() < MAX_SELECT_COUNT) {// 只更改未设置选中的条目,且栏目未选满
					recommendList.get(pos).setIsChannelSelected(1);
					selectedIds.add(recommendList.get(pos).getContentId());
					adapter.notifyDataSetChanged();
				} else {
					showToast(getString(R.string.multi_video_select_war));
				}
			} else {
				recommendList.get(pos).setIsChannelSelected(0);
				selectedIds.remove(recommendList.get(pos).getContentId());
				adapter.notifyDataSetChanged();
			}
		}
		
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Redraws from the items' current flags whenever the page becomes visible to the user.
		if (isVisibleToUser) {// 对用户可见时 ，更新数据
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * Converts dp to pixels, rounding by adding 0.5 before the cast. For example, 55dp at density
	 * 1.5 gives 82.5 + 0.5, which becomes 83.
	 */
	public  int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
