/*
 * Shows a recommendation area as an image gallery of the area's own data above a list of the first
 * child's data. The layout variant depends on useTribleLayout. initView sets the title, then the
 * gallery, then the list, wiring the shared click callback into each. setData must run before
 * onCreateView, and any exception stops filling at that point and is logged.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.callback.FocusCallback;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.view.adp.ChildListAdapter;
import com.zalvafen.view.ImageGallery;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class Areacode40Fragment extends BaseFragment {
	private RecommendArea recommendArea;
	private ChildrenCallback clickListener;
	/**
	 * Forwarded to the gallery as its page-scroll listener.
	 */
	private FocusCallback pageScrollListener;
	protected static String TAG = Areacode40Fragment.class.getSimpleName();
	private List<RecommendData> dataList = new ArrayList<RecommendData>();
	/**
	 * Starts true, which selects the trible layout in onCreateView.
	 */
	private boolean useTribleLayout = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		if (useTribleLayout) {
			rootView = inflater.inflate(R.layout.fragment_recommend_viewflow_trible, container, false);
		} else {
			rootView = inflater.inflate(R.layout.fragment_recommend_viewflow_double, container, false);
		}
		initView(rootView);
		return rootView;
	}

	/**
	 * 初始化并填充布局
	 * 
	 * @param rootView
	 */
	private void initView(View rootView) {
		try {
			RecommendHelper.setTitle(rootView, recommendArea, clickListener);
			ImageGallery floor1ImageGallery = (ImageGallery) rootView.findViewById(R.id.fragment_recommend_tv189_kv);
			// The gallery takes the area's own data list and reports page scrolls and clicks to
			// the two callbacks.
			floor1ImageGallery.setList(1, recommendArea.getData());
			floor1ImageGallery.setOnPageScrolledListener(pageScrollListener);
			floor1ImageGallery.setOnClickTypeListener(clickListener);
			MyListView listView = (MyListView) rootView.findViewById(R.id.fragment_recommend_tv189_listview);
			// This needs at least one child and a non-null label. Otherwise it throws after the
			// gallery is already set, and the list stays empty. The label name and the number are
			// handed to the adapter as given.
			ChildListAdapter listAdapter = new ChildListAdapter(getActivity(), recommendArea.getChildren().get(0).getData(), recommendArea.getLabel().getName(), 10042);
			listAdapter.setOnClickTypeListener(clickListener);
			// A zero cache color hint and a null divider leave the list with no scroll cache tint
			// and no lines between rows.
			listView.setCacheColorHint(0);
			listView.setDivider(null);
			listView.setAdapter(listAdapter);
		} catch (Exception e) {
			Logger.d(TAG, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * Stores the references only; initView reads them when the view is created.
	 */
	public void setData(RecommendArea recommendArea, ChildrenCallback callback, FocusCallback pageScrollListener) {
		this.recommendArea = recommendArea;
		this.clickListener = callback;
		this.pageScrollListener = pageScrollListener;
	}
}
