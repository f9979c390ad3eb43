/*
 * Shows a two-column pull-to-refresh grid of RecommendData entries. loadData requests a JSON body
 * from a URL built from getPath(). parseData turns the body into a nested generic entity with
 * Gson, and renderData shows the data list of that entity's first child. The parsed result is kept
 * in data, so a recreated view renders it without a new request, and item clicks read from it too.
 * Errors show an error view whose click retries, and a pull-down reloads.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshGridView;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendChannelAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaCode120Fragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView> {
	private static final String TAG = "AreaCode120Fragment";
	private View rootView;
	private PullToRefreshGridView refreshGrid;
	private GridView gridView;
	private RecommendChannelAdapter adapter;
	/**
	 * Survives view recreation. Only the first child's data list is displayed, and onItemClick
	 * indexes into that same list.
	 */
	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> data;

	private ApiRequest<DataStaticEntity<List<RecommendData>>> request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_recommend_layout,
				container, false);
		setRootView(rootView);
		refreshGrid = (PullToRefreshGridView) rootView.findViewById(R.id.telecomgridview);
		gridView = (GridView) refreshGrid.getRefreshableView();
		gridView.setNumColumns(2);
		rootView.setBackgroundResource(R.color.background_color);
		setContentViews(new View[]{refreshGrid});
		refreshGrid.setOnRefreshListener(this);
		gridView.setOnItemClickListener(this);

		// Loading is shown on both paths; renderData hides it.
		showLoading();
		// When data already exists, the grid is filled from it without a network call.
		if (data != null) {
			renderData(data);
		} else {
			loadData();
		}
		return rootView;
	}

	private void loadData() {
		//创建网络请求对象，并设置回调
		request = new ApiRequest<DataStaticEntity<List<RecommendData>>>(new ApiRequest.ApiCallback() {
			@Override
			public void responseSuccess(Object result) {
				// The result is cast to String, so the request must deliver the raw response text
				// for parsing.
				onStringResult((String) result);
			}

			public void onStringResult(String result) {
				// Ends the pull-to-refresh indicator before parsing, so a pull-down finishes even
				// if parsing fails.
				refreshGrid.onRefreshComplete();
				parseData(result);
			}

			@Override
			public void responseError(Response error) {
				showError(error);
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		// The built URL carries a single parameter, the path returned by getPath().
		params.put("path", getPath());
		String url = HttpRequestBuilder.getInstance().buildDefaultIndexUrl(
				params);
		//执行网络请求 添加到请求队列中
		AppState.getInstance().getRequestQueue().add(request.createRequest(url));
	}

	//解析数据
	private void parseData(String text) {
		// An empty body, like a parse failure below, ends in the empty view with the title
		// formatted into the empty-state string.
		if (text != null && !TextUtils.isEmpty(text)) {
			try {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
				// can build the nested lists of RecommendData instead of untyped maps.
				Type type = new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>>>() {
				}.getType();
				// data is replaced before rendering, so later item clicks use this response.
				data = gson.fromJson(text, type);
				renderData(data);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.debug(TAG, "StaticData:" + text);
				refreshGrid.setEmptyView(createEmptyView(StringUtils.format(
						StateViewManager.getInstance().getContext()
								.getString(R.string.empty), getTitle())));
			}
		} else {
			refreshGrid.setEmptyView(createEmptyView(StringUtils.format(
					StateViewManager.getInstance().getContext()
							.getString(R.string.empty), getTitle())));
		}
	}

	//使用数据
	private void renderData(LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> data) {
		hideLoading();
		// Only the children list is checked here; the first child's data list is passed on even if
		// it is empty.
		if (!ListUtils.isEmpty(data.getChildren())) {
			showContent();
			// findLongestTitle runs only when the adapter is first created; later loads only call
			// updateItems.
			if (adapter == null) {
				adapter = new RecommendChannelAdapter(StateViewManager
						.getInstance().getContext(), data.getChildren().get(0)
						.getData());
				adapter.findLongestTitle(data.getChildren().get(0).getData());
				gridView.setAdapter(adapter);
			} else {
				adapter.updateItems(data.getChildren().get(0).getData());
				// After onCreateView inflates a new grid, the existing adapter has to be attached
				// to it again.
				if (gridView.getAdapter() != adapter) {
					gridView.setAdapter(adapter);
				}
			}
		} else {
			// With no children, loading is hidden but showContent is not called, and the empty
			// view is set on the grid.
			refreshGrid.setEmptyView(createEmptyView(StringUtils.format(
					StateViewManager.getInstance().getContext()
							.getString(R.string.empty), getTitle())));
		}
	}

	//错误回调 显示错误视图
	private void showError(Response error) {
		hideLoading();
		hideContent();
		// With a null error, loading and content are both hidden and no error view is shown.
		if (error != null) {
			View errView = StateViewManager.getInstance().showError(
					rootView,
					StringUtils.format(
							StateViewManager.getInstance().getContext()
									.getString(R.string.error), error.getMsg(),
							error.getCode()));
			// The error view gets focus and this fragment as its click listener, so tapping it
			// runs onClick.
			errView.requestFocus();
			errView.setOnClickListener(this);
		}
	}

	//错误视图点击刷新
	@Override
	public void onClick(View v) {
		// A retry clears the error, hides the content and shows loading again until renderData or
		// showError runs.
		StateViewManager.getInstance().hideError(rootView);
		hideContent();
		showLoading();
		loadData();
	}

	//刷新时重新加载数据
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-down reloads without showing the loading view; the success callback ends the pull
		// indicator.
		loadData();
	}

	/**
	 * Pulling up does nothing.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	//item 点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list given to the adapter. For example, tapping the third cell
		// reads getData().get(2) from the last parsed response.
		if (data != null && !ListUtils.isEmpty(data.getChildren())
				&& data.getChildren().get(0) != null
				&& !ListUtils.isEmpty(data.getChildren().get(0).getData())) {
			RecommendData recommendData = data.getChildren().get(0).getData()
					.get(position);
			// Unlike RecommendAdapter, this passes the activity and the fragment manager to
			// dealWithClickType.
			recommendData.dealWithClickType(getActivity(), null, getFragmentManager());
		}
	}
}
