/*
 * Shows a grid of live items from the labelled data entity given through setStaticEntity, with a
 * title bar that is hidden when the entity has no label. onCreateView binds the grid, then the
 * base class's label, then the title bar. The adapter gets the entity's data, the list index, the
 * lazy-load flag and the label name, and clicks look up the tapped item in a local copy of that
 * data and call its dealWithClickType.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.FreeGridAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 免费直播模块(Grid控件)
 * 
 */
public class AreacodeFreeNewFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	protected static String logTag = AreacodeFreeNewFragment.class.getSimpleName();

	/**
	 * Must be set before onCreateView, and all three bind steps read it.
	 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> staticEntity;

	/**
	 * Copy of the entity's data used to resolve a tapped grid position into its item.
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();

	public AreacodeFreeNewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_tv__freelive_viewstub,
				container, false);
		
		bindGrid(root);

		bindLabel(root, staticEntity);

		bindTabTitle(root);

		return root;
	}

	private void bindGrid(View root) {
		try {
			List<RecommendData> data = staticEntity.getData();
			// Null or empty data leaves items empty, but the adapter below is still built over the
			// entity's data.
			if (data != null && data.size() > 0) {
				items.addAll(data);
			}
			MyGridView flowGridView = (MyGridView) root.findViewById(R.id.freegridview);
			FreeGridAdapter mAdapter = new FreeGridAdapter(
					getActivity(), staticEntity.getData(),
					staticEntity.getLabel() != null ? staticEntity.getLabel().getName() : null);
			mAdapter.setIndex(getIndex());
			mAdapter.setLazyLoadImage(isLazyLoadImage());
			flowGridView.setAdapter(mAdapter);
			flowGridView.setOnItemClickListener(this);
		} catch (Exception e) {
			Logger.d(logTag, "initView exception: " + e.getMessage());
		}
	}

	private void bindTabTitle(View root) {
		View titleView = root.findViewById(R.id.free_tab);
		//默认显示title bar
		try {
			// The bar stays visible by default, and a null entity throws here, which is only
			// logged, so the bar stays visible then too.
			if (staticEntity.getLabel() == null) {
				titleView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.d(logTag, "title Show: " + e.getMessage());
		}
	}

	public void setStaticEntity(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> staticEntity) {
		this.staticEntity = staticEntity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecommendData item = items.get(position);
		item.dealWithClickType(getActivity(),null);
	}

}
