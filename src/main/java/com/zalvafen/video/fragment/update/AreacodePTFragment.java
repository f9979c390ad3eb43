/*
 * Shows a grid of text-only entries from recommends, binding it only when that list is non-empty,
 * and a tap passes the entry at the tapped position to its dealWithClickType.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.PlainTextAdapter;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.MyGridView;

import java.util.List;

/**
 * 
 * @Description 热点分类模块（无图纯文本类）
 * 
 */
public class AreacodePTFragment extends BaseFragment {
	protected static String logTag = AreacodePTFragment.class.getSimpleName();

	private List<RecommendData> recommends;

	public AreacodePTFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_gridview_plain_text,
				container, false);
		// A null list skips binding and leaves the grid without an adapter.
		if (recommends != null) {
			bindGrid(root, inflater);
		}
		return root;
	}

	private void bindGrid(View root, LayoutInflater inflater) {

		// An empty list also returns before any adapter is set.
		if (recommends == null || ListUtils.isEmpty(recommends)) {
			return;
		}

		MyGridView flowGridView = (MyGridView) root
				.findViewById(R.id.recommend_grid_plain_text);
		PlainTextAdapter mAdapter = new PlainTextAdapter(getActivity(),
				recommends);
		flowGridView.setAdapter(mAdapter);
		flowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list is checked again at click time before it is indexed by position, which
				// matches the adapter built over the same list.
				if (recommends != null && !ListUtils.isEmpty(recommends)) {
					RecommendData recommendData = recommends.get(position);
					recommendData.dealWithClickType(getActivity(),null);
				}

			}
		});
	}

}
