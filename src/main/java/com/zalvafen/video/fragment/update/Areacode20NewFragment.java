/*
 * Builds the list when the view is created, from an entity that setStaticEntity must supply
 * beforehand. The adapter gets the entity's data, the fixed values false and 10020, the label name
 * and the fragment's lazy-load flag. Its selected index comes from the host activity's intent, and
 * its index from getIndex().
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendFocusAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyListView;

import java.util.List;

/**
 * Shows one label's data as a list through RecommendFocusAdapter.
 */
public class Areacode20NewFragment extends BaseFragment {
	protected static String TAG = Areacode20NewFragment.class.getSimpleName();

	private MyListView listView;

	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> staticEntity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_areacode20_viewstub, container, false);
		bindViews(view);
		bindLabel(view, staticEntity);
		return view;
	}

	private void bindViews(View view) {
		try {
			listView = (MyListView) view.findViewById(R.id.fragment_recommend_channel1_lv);
			RecommendFocusAdapter adapter = new RecommendFocusAdapter(getActivity(), staticEntity.getData(), false, 10020, staticEntity.getLabel().getName(),isLazyLoadImage());
			// A missing "clickType" extra gives 0.
			int clicktype = getActivity().getIntent().getIntExtra("clickType", 0);
			adapter.setSelectedIndex(clicktype);
			adapter.setIndex(getIndex());
			listView.setAdapter(adapter);
		}catch (Exception e){
			// If the entity, its label or the activity is null, the list is left without an
			// adapter; onCreateView still calls bindLabel.
			Logger.d(TAG, e.getMessage());
		}
	}

	/**
	 * Must be called before onCreateView, since bindViews reads the entity directly.
	 */
	public void setStaticEntity(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> staticEntity) {
		this.staticEntity = staticEntity;
	}
}
