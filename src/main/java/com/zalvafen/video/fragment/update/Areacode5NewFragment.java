/*
 * Shows one label block as a grid of recommended items, plus a list built from the first child
 * group. onCreateView runs initView and then bindLabel on the same view. The grid gets a
 * RecommendChannel2Adapter that also receives the entity and the callback. The list gets a
 * RecommendFocusAdapter only when the first child group, its data and the label name all exist.
 * setStaticEntity must be called before the view is created.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendChannel2Adapter;
import com.zalvafen.video.adapter.RecommendFocusAdapter;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyListView;

import java.util.List;

public class Areacode5NewFragment extends BaseFragment {
	/** 日志输出所用 */
	protected static String TAG = Areacode5NewFragment.class.getSimpleName();
	/** 网格视图 */
	private MyGridView gridView;
	/** 子视图 */
	private MyListView listView;
	/** 数据实体类 */
	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> staticEntity;

	/** 回调 */
	private ChildrenCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmeng = inflater.inflate(R.layout.fragment_recommend_channel2_viewstub, container, false);
		initView(fragmeng);
		bindLabel(fragmeng, staticEntity);
		return fragmeng;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initView(View parent) {
		// Any exception is logged and stops the rest of the setup. This covers a null entity at
		// getData and an empty children list at get(0), and it can leave the grid bound while the
		// list is not.
		try {
			gridView = (MyGridView) parent.findViewById(R.id.fragment_recommend_channel2_gv);
			listView = (MyListView) parent.findViewById(R.id.ll_focus_item);

			List<RecommendData> data = staticEntity.getData();
			RecommendChannel2Adapter adapter = new RecommendChannel2Adapter(getActivity());

			adapter.setName(getActivity().getIntent().getStringExtra("series_click_type"));

			// With an empty list the adapter gets no data, entity or callback, yet it is still set
			// on the grid.
			if (data.size() > 0) {
				// 将数据填加进adapter
				adapter.setData(data);
				// 添加实体类和回调
				adapter.setLabelData(staticEntity, callback);
			}
			adapter.setLazyLoadImage(isLazyLoadImage());
			adapter.setIndex(getIndex());

			gridView.setAdapter(adapter);

			// 得到子布局实体类
			if (staticEntity != null && staticEntity.getChildren() != null && staticEntity.getChildren().get(0) != null
				&& staticEntity.getChildren().get(0).getData() != null && staticEntity.getLabel() != null && staticEntity.getLabel().getName() != null)
			{
				// The first child group's data is cast to a RecommendData list, and the lazy-load
				// flag is read once here.
				RecommendFocusAdapter listAdatper = new RecommendFocusAdapter(getActivity(),
					(List<RecommendData>) staticEntity.getChildren().get(0).getData(), false, 10005,
					staticEntity.getLabel().getName(), isLazyLoadImage());

				// 设置点击类型
				listAdatper.setSelectedIndex(getActivity().getIntent().getIntExtra("clickType", 0));
				// 设置下标
				listAdatper.setIndex(getIndex());

				// Unlike the grid, the list's series flag is the intent's clickType int as a
				// string; it defaults to 0 when the intent carries no extras.
				listAdatper.setName("" + getActivity().getIntent().getIntExtra("clickType", 0));
				listView.setAdapter(listAdatper);

			}
		} catch (Exception e) {
			Logger.d(TAG, "initView exception: " + e.getMessage());
		}
	}

	public void setStaticEntity(LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> staticEntity) {
		this.staticEntity = staticEntity;
	}

}
