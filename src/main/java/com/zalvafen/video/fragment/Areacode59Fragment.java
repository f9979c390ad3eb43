package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendAdapter2;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.DestroyListener;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Area 59, the column's goods block: the area title over a grid of its first child's items (or of
 * the area's own items when it has no children). Taps go to the listener the manager gave.
 */
public class Areacode59Fragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private RecommendArea area;
	private StateRestoreListener clickListener;
	private DestroyListener destroyListener;
	private List<RecommendData> items = new ArrayList<RecommendData>();

	/** Must be called before the view is created. */
	public void setData(RecommendArea area, StateRestoreListener clickListener, DestroyListener destroyListener) {
		this.area = area;
		this.clickListener = clickListener;
		this.destroyListener = destroyListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.freeview_model, container, false);
		if (area == null) {
			return rootView;
		}
		if (area.getLabel() == null) {
			rootView.findViewById(R.id.include1).setVisibility(View.GONE);
		}
		RecommendHelper.setTitle(rootView, area, clickListener);
		items.clear();
		List<RecommendChildren> children = area.getChildren();
		if (!ListUtils.isEmpty(children) && children.get(0) != null && !ListUtils.isEmpty(children.get(0).getData())) {
			items.addAll(children.get(0).getData());
		} else if (!ListUtils.isEmpty(area.getData())) {
			items.addAll(area.getData());
		}
		MyGridView gridView = (MyGridView) rootView.findViewById(R.id.freeview_grid);
		gridView.setAdapter(new RecommendAdapter2(getActivity(), items));
		gridView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecommendData item = items.get(position);
		if (clickListener != null) {
			clickListener.onRestoreState(CommonUtils.recommendToBundle(item));
		} else {
			item.dealWithClickType(getActivity(), null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (destroyListener != null) {
			destroyListener.onDestroy();
		}
	}
}
