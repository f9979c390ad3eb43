/*
 * Loads recommendation items for the path from getPath through the shared Volley request queue and
 * shows them in a pull-to-refresh list through a TwoColumnGridAdapter. Loading starts in
 * onActivityCreated and runs again on pull-down or on a tap on the error view. Each requestData
 * call builds a new ApiRequest whose listener moves the fragment into the content, empty or error
 * state. The last delivered entity is kept in topicEntity, which onItemClick reads to dispatch a
 * tapped item.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.view.adp.TwoColumnGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialTopicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshListView;
	private static final int AREA_CODE = 6;
	private static final int DIVIDER_HEIGHT = (int) (20);
	private ListView listView;
	private ApiRequest<DataStaticEntity<List<RecommendData>>> dataRequest;
	private DataStaticEntity<List<RecommendData>> topicEntity;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.specialtopic, container, false);
		setRootView(rootView);
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.telecomListView);
		listView = refreshListView.getRefreshableView();
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setContentViews(new View[]{refreshListView});
		refreshListView.setOnRefreshListener(this);
		listView.setDividerHeight(DIVIDER_HEIGHT);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading();
		requestData();
	}

	private void requestData() {
		// A fresh ApiRequest and listener are created on every call, so dataRequest always refers
		// to the latest request.
		dataRequest = new ApiRequest<DataStaticEntity<List<RecommendData>>>(new ApiRequest.ResponseListener() {
			public void showData(DataStaticEntity<List<RecommendData>> indexInfoEntity) {
				hideLoading();
				refreshListView.onRefreshComplete();
				topicEntity = indexInfoEntity;
				// When the activity is null, the else branch runs and shows the empty view instead
				// of building an adapter.
				if (null != topicEntity && !ListUtils.isEmpty(topicEntity.getData()) && getActivity() != null) {
					showContent();
					// A new adapter each time means a refresh replaces the whole list rather than
					// appending to it.
					TwoColumnGridAdapter adapter = new TwoColumnGridAdapter(getActivity(), topicEntity.getData());
					adapter.setBlockName(getTitle());
					adapter.setFragmentManager(getFragmentManager());
					listView.setAdapter(adapter);
				} else {
					hideLoading();
					// The empty text is formatted with getAreaId, and the returned view is also
					// registered as the list's empty view.
					refreshListView.setEmptyView(showEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), getAreaId())));
				}
			}

			@Override
			public void responseError(Response response) {
				showError(response);
			}

			@Override
			public void responseSuccess(Object t) {
				// Casts the raw result to the entity type named by the TypeToken below, then
				// reuses showData.
				showData((DataStaticEntity) t);
			}

		});

		Map<String, String> param = new HashMap<String, String>();
		param.put("path", getPath());
		// The URL is built from the path parameter alone, and the TypeToken tells the request how
		// to parse the body.
		AppState.getInstance().getRequestQueue().add(dataRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(param), new TypeToken<DataStaticEntity<List<RecommendData>>>() {
		}));
	}

	private void showError(Response response) {
		hideLoading();
		hideContent();
		// A null response hides loading and content but shows no error view, so there is nothing
		// to tap to retry.
		if (response != null) {
			View view = StateViewManager.getInstance().showError(rootView,
					StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error), response.getMsg(), response.getCode()));
			view.requestFocus();
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		StateViewManager.getInstance().hideError(rootView);
		hideContent();
		showLoading();
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against taps before data has arrived; position is used directly as an index into
		// the entity's data list.
		if (null != topicEntity && !ListUtils.isEmpty(topicEntity.getData())) {
			topicEntity.getData().get(position).dealWithClickType(getActivity(), null, getFragmentManager());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
