/*
 * Shows one label block of recommended items in a grid. initView binds the label and attaches a
 * RecommendChannel1Adapter, but only when the entity from setStaticEntity has data. The adapter's
 * selected index and name come from the host activity's intent extras, so the block depends on how
 * that activity was started.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendChannel1Adapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.MyGridView;

import java.util.List;

/**
 * 两类视频Fragment
 */
public class Areacode4NewFragment extends BaseFragment {
	/** 日志输出所用 */
	protected static String TAG = Areacode4NewFragment.class.getSimpleName();
	/** 网格视图 */
	private MyGridView gridView;
	/** 数据实体类staticEntity */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> staticEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmeng = inflater.inflate(R.layout.fragment_recommend_channel1_viewstub, container, false);
		initView(fragmeng);
		return fragmeng;
	}

	private void initView(View parent) {
		// With no entity or empty data, the layout is returned with no label and no grid adapter.
		if (staticEntity != null && !ListUtils.isEmpty(staticEntity.getData())) {
			// 添加视图
			bindLabel(parent, staticEntity);
			gridView = (MyGridView) parent.findViewById(R.id.fragment_recommend_channel1_gv);

			RecommendChannel1Adapter adapter = new RecommendChannel1Adapter(getActivity());
			// An intent without a clickType extra selects index 0.
			adapter.setSelectedIndex(getActivity().getIntent().getIntExtra("clickType", 0));

			List<RecommendData> data = staticEntity.getData();
			if (data.size() > 0) {
				adapter.setData(data);
				adapter.setLabelData(staticEntity);
			}

			adapter.setName(getActivity().getIntent().getStringExtra("series_click_type"));
			adapter.setLazyLoadImage(isLazyLoadImage());
			adapter.setIndex(getIndex());
			gridView.setAdapter(adapter);
		}
	}

	public void setStaticEntity(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> staticEntity) {
		this.staticEntity = staticEntity;
	}

}
