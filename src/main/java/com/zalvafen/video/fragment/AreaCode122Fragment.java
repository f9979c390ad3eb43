/*
 * Shows a section's recommendation items in a grid and opens an item's click target when it is
 * tapped. onCreateView binds an adapter to dataList and calls refresh. refresh shows an entity
 * already held in labelEntity or, when a path is set, requests one over the network. A successful
 * load is stored in labelEntity and copied into dataList by showEntity. An error puts a message
 * view on screen, and clicking it clears the error and runs refresh again.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.DataRequest;
import com.zalvafen.request.UrlBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.MessageUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以网格展示分区推荐数据. <br/>
 */
public class AreaCode122Fragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected static String TAG = "FreeViewNewFragment";

	private View rootView;

	private MyGridView gridView;
	/**
	 * The adapter keeps this list, so showEntity clears and refills the same instance rather than
	 * replacing it.
	 */
	private List<RecommendData> dataList = new ArrayList<RecommendData>();
	private boolean loaded = false;
	private com.zalvafen.video.fragment.adapter.RecommendGridAdapter adapter = null;
	/**
	 * Once set, either by setLabelEntity before the view is built or by a load, refresh shows this
	 * entity and skips the request.
	 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity;
	private DataRequest<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>> entityLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_freeview_gridview, null);
		gridView = (MyGridView) rootView
				.findViewById(R.id.fragment_freeview_mygridview);
		adapter = new com.zalvafen.video.fragment.adapter.RecommendGridAdapter(
				getActivity(), dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		setRootView(rootView);

		setContentViews(new View[] { gridView });
		refresh();
		return rootView;
	}

	private void loadData() {
		hideContent();
		showLoading();
		entityLoader = new DataRequest<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>(
				new DataRequest.Callback<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {

					@Override
					public void onSuccess(
							LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> response) {
						hideLoading();
						// A null body is treated as empty: the grid is hidden and a centred empty
						// message with this fragment's title is shown.
						if (response != null) {
							labelEntity = response;
							showContent();
							showEntity(response);
						} else {
							hideContent();
							hideError();
							hideLoading();
							showEmptyView();
						}
					}

					@Override
					public void onError(Response response) {
						hideLoading();
						hideContent();
						showErrorView(response.getMsg());
						String tileleText = response.getMsg();
						int errCode = response.getCode();
						// The message view takes this fragment as its click listener, so tapping
						// it goes to onClick and retries.
						MessageUtils msg = MessageUtils.createWithCode(StateViewManager.getInstance().getContext().getString(R.string.error), tileleText, errCode);
						StateViewManager.getInstance()
								.addMessageView(rootView, msg)
								.setOnClickListener(AreaCode122Fragment.this);
					}
				});
		Map<String, String> map = new HashMap<String, String>();
		// The request URL is built from the single "path" entry.
		map.put("path", getPath());
				// The anonymous TypeToken keeps the full generic type at run time, so the reply
				// can be parsed into the nested LableDataStaticEntity.
				com.zalvafen.video.utils.AppState.getInstance()
				.getRequestQueue()
				.add(entityLoader.createRequest(UrlBuilder.getInstance().build(map),
								new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {
								}));
	}

	private void showEmptyView() {
		MessageUtils msgEmpty = MessageUtils.create(StateViewManager.getInstance().getContext().getString(R.string.empty),getTitle());
		View failEmptyView = StateViewManager.getInstance().createMessageView(msgEmpty);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ViewGroup parentView = (ViewGroup) gridView.getParent();
		parentView.addView(failEmptyView, layoutParam);
		// Setting it as the grid's empty view lets the grid show it while the adapter has no
		// items.
		gridView.setEmptyView(failEmptyView);
	}

	private void refresh() {
		// A held entity wins over the path, so a call after a successful load repaints from memory
		// instead of requesting again.
		if (labelEntity != null) {
			showEntity(labelEntity);
		} else if (null != getPath()) {
			loadData();
		}else if(getPath() == null && labelEntity != null){
			showEntity(labelEntity);
		}
	}

	public void showEntity(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity) {
		// Clearing comes before the null check, so even a null entity empties dataList; an entity
		// with an empty list ends with an empty grid.
		dataList.clear();
		if (entity == null) {
			return;
		}
		List<RecommendData> entityData = entity.getData();
		// The label is bound only when present; data is added whether or not there is a label.
		if (entity.getLabel() != null) {
			bindLabel(rootView, entity);
		}
		if (!ListUtils.isEmpty(entityData)) {
			dataList.addAll(entityData);
		}
		adapter.notifyDataSetChanged();
		showContent();
	}

	public void setLabelEntity(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity) {
		this.labelEntity = labelEntity;
	}

	@Override
	public void onClick(View v) {
		hideError();
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		if (object != null && object instanceof RecommendData) {
			RecommendData data = (RecommendData) object;
			// No extra Bundle is passed to the item's click handling.
			data.dealWithClickType(getActivity(), null);
		}
	}
}
