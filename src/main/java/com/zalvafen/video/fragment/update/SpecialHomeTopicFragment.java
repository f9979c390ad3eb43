/*
 * Shows a pull-to-refresh list of recommendation items built from a JSON string that is either set
 * before the view is created or fetched again on refresh or retry. parseData is the one path from
 * raw JSON to screen. It accepts only an outer "data" array with exactly one element whose inner
 * "data" object has areaCode 6. It deserializes that object with Gson and installs a new
 * RecommendAdapter, and otherwise switches to the empty or error view. Those state views use this
 * fragment as their click listener, so a tap shows loading and calls requestData, whose callback
 * stores the result in jsonData and parses it again.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.RecommendAdapter;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialHomeTopicFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = SpecialHomeTopicFragment.class.getCanonicalName();

	/**
	 * Passed straight to setDividerHeight, so the value is in pixels.
	 */
	private static final int DIVIDER_HEIGHT = (int) (20);

	private View rootView;

	private PullToRefreshListView refreshListView;

	private ListView listView;

	private RecommendAdapter adapter;

	/**
	 * Only a value set before onCreateView is parsed when the view is created; after that, each
	 * successful request replaces it.
	 */
	private String jsonData;

	private DataStaticEntity<List<RecommendData>> staticEntity;

	private VideoApi httpClient = new VideoApiImpl();

	private Context context;

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.special_hometopic, container, false);
		setRootView(rootView);
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.special_hometopic_listview);
		listView = refreshListView.getRefreshableView();
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setContentViews(new View[]{refreshListView});
		refreshListView.setOnRefreshListener(this);
		listView.setDividerHeight(DIVIDER_HEIGHT);
		// showEmpty and showError read their strings from this context, so it must be assigned
		// before parseData runs below.
		context = StateViewManager.getInstance().getContext();
		parseData(jsonData);
		return rootView;
	}

	private void parseData(String jsonData) {
		if (StringUtils.isEmpty(jsonData)) {
			showEmpty();
			return;
		}
		try {
			JSONArray designList = new JSONObject(jsonData).getJSONArray("data");
			// Any count other than one, including an empty array, leads to the empty view; for
			// example, two designs in the array show empty.
			if (designList.length() != 1) {
				showEmpty();// 判断只有一套专题设计
				return;
			}
			JSONObject obj = designList.getJSONObject(0);
			if (obj == null || !obj.has("data")) {
				showEmpty();
				return;
			}
			JSONObject designObj = obj.getJSONObject("data");
			// A missing areaCode, or any value other than 6, shows the empty view; a non-integer
			// areaCode makes getInt throw and ends in the catch block.
			if (!designObj.has("areaCode") || designObj.getInt("areaCode") != 6) {
				showEmpty();
				return;
			}
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of
			// RecommendData inside the entity.
			staticEntity = new Gson().fromJson(designObj.toString(), new TypeToken<DataStaticEntity<List<RecommendData>>>() {
			}.getType());
			if (staticEntity == null || ListUtils.isEmpty(staticEntity.getData())) {
				showEmpty();
			} else {
				hideLoading();
				hideError();
				hideEmptyView();
				refreshListView.setVisibility(View.VISIBLE);
				// The adapter is built around the first list; later parses hand the new entity's
				// list to a fresh adapter.
				if (adapter == null) {
					adapter = new RecommendAdapter(context, staticEntity.getData());
					listView.setAdapter(adapter);
				} else {
					adapter = new RecommendAdapter(context, staticEntity.getData());
					listView.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(TAG, e, e.getMessage());
			// The exception is wrapped so that showError receives a message and an int code, and
			// that code is taken from the error's network time.
			ParseError error = new ParseError(e);
			showError(error.getMessage(), (int) error.getNetworkTimeMs());
		}
	}

	private void requestData() {
		httpClient.cancel(1011);
		httpClient.loadData(getHostContext(), 1000, getPath(), null, new ApiRequest.ApiCallback() {

			@Override
			public void responseSuccess(Object object) {
				onDataLoaded((String) object);
			}

			@Override
			public void responseError(Response error) {
				// onRefreshComplete is called on both the success path and the error path, so the
				// pull header is released whether the load succeeds or fails.
				refreshListView.onRefreshComplete();
				showError(error.getMsg(), error.getCode());
			}

			public void onDataLoaded(String result) {
				refreshListView.onRefreshComplete();
				// Storing the result makes it the source for any later parse.
				jsonData = result;
				parseData(result);
			}
		});
	}

	private void showEmpty() {
		hideLoading();
		hideContent();
		hideError();
		// The empty view is made clickable so that a tap retries through onClick.
		View view = showEmptyView(StringUtils.format(context.getString(R.string.empty), "areaCode=60"));
		view.setOnClickListener(this);
	}

	private void showError(String msg, int code) {
		hideLoading();
		hideContent();
		hideEmptyView();
		View view = showErrorView(StringUtils.format(context.getString(R.string.error_no_refresh), msg, code));
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Shared by the empty view and the error view: it clears the error, shows loading and
		// fetches again.
		StateViewManager.getInstance().hideError(rootView);
		hideContent();
		showLoading();
		requestData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
