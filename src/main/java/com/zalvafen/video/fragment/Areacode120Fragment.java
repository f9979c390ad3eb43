/*
 * Shows the entity's data list as a two-column image grid under an optional header. onCreateView
 * fills the grid before binding the label, then hides the header when both label and "more" are
 * null. A tap opens the matching item through dealWithClickType.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.ImageGridAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class Areacode120Fragment extends BaseFragment implements OnItemClickListener {
	/**
	 * Supplies the label, the "more" link and the data list; it must be set before onCreateView.
	 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData,List<RecommendData>,List<RecommendData>> staticEntity;
	protected static String TAG = Areacode120Fragment.class.getSimpleName();
	/**
	 * The adapter's backing list, so a grid position indexes this list directly.
	 */
	private List<RecommendData> dataList = new ArrayList<RecommendData>();



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tv__freelive_viewstub, container, false);				
		initGridView(rootView);	
		bindLabel(rootView, staticEntity);	
		initTitle(rootView);
		return rootView;
	}

	/**
	 * 初始化并填充布局
	 * 
	 * @param rootView
	 */
	private void initGridView(View rootView) {
		try {
			// Cleared first, so repeated calls do not duplicate items. A null or empty data list
			// leaves the grid empty.
			dataList.clear();
			List<RecommendData> recommendChildren =staticEntity.getData();
			if (recommendChildren != null && recommendChildren.size() > 0) {
				dataList.addAll(recommendChildren);
			}
			MyGridView gridView = (MyGridView) rootView.findViewById(R.id.freegridview);
			gridView.setNumColumns(2);
			ImageGridAdapter adapter = new ImageGridAdapter(getActivity(), dataList);
			adapter.setIndex(getIndex());
			adapter.setLazyLoadImage(isLazyLoadImage());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		} catch (Exception e) {
			Logger.d(TAG, "initView exception: " + e.getMessage());
		}
	}
	/**
	 * 是否展示title
	 *
	 *
	 */
	private void initTitle(View rootView) {
		try {
			// The header is the root's first child, and it is hidden only when both label and
			// "more" are null.
			if (staticEntity.getLabel() == null && staticEntity.getMore()==null ) {
				View ll=((LinearLayout) rootView).getChildAt(0);
				ll.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.d(TAG, "title Show: " + e.getMessage());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Works because the adapter was built on dataList, so the position matches the list index.
		dataList.get(position).dealWithClickType(getActivity(), null);
	}

}
