/*
 * Shows a grid of items from a labelled data entity and binds it only when the entity and its data
 * are present. A tap can open the item as part of a series. onCreateView binds the grid, the label
 * and the title bar in that order. A tap sends the whole data list and the position when the
 * series preference is on, the hosting activity was launched with click type 4 and the item is not
 * a TV item; otherwise the item is opened alone.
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
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 免费直播模块(Grid控件)
 * 
 */
public class AreacodeStockNewFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	protected static String logTag = AreacodeStockNewFragment.class.getSimpleName();

	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> staticEntity;

	private List<RecommendData> items = new ArrayList<RecommendData>();

	public AreacodeStockNewFragment() {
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
			// A null entity or empty data skips the whole grid, so no adapter or click listener is
			// set.
			if (staticEntity != null && !ListUtils.isEmpty(staticEntity.getData())) {
				List<RecommendData> data = staticEntity.getData();
				if (!ListUtils.isEmpty(data) && data.size() > 0) {
					items.addAll(data);
				}
				MyGridView flowGridView = (MyGridView) root
						.findViewById(R.id.freegridview);
				// The tab name stays null when the entity has no label.
				String tabName = null;
				if (staticEntity.getLabel() != null) {
					tabName = staticEntity.getLabel().getName();
				}
				FreeGridAdapter mAdapter = new FreeGridAdapter(
						getActivity(), staticEntity.getData(), tabName);
				mAdapter.setIndex(getIndex());
				mAdapter.setLazyLoadImage(isLazyLoadImage());
				flowGridView.setAdapter(mAdapter);
				flowGridView.setOnItemClickListener(this);
			}
		} catch (Exception e) {
			Logger.d(logTag, "initView exception: " + e.getMessage());
		}
	}

	private void bindTabTitle(View root) {
		View titleView = root.findViewById(R.id.free_tab);
		//默认显示title bar
		try {
			// A null entity leaves the bar visible without throwing.
			if (staticEntity != null && staticEntity.getLabel() == null) {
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
		// Series mode needs all three: the PreferencesUtils flag, click type 4 in the launching
		// intent (0 when the extra is absent), and a tapped item that is not TV.
		if ( PreferencesUtils.isProgramSeries(getActivity()) && getActivity().getIntent().getIntExtra("clickType", 0) == 4 && !staticEntity.getData().get(position).isTV()){
			Bundle b=new Bundle();
			// series_id carries the grid position, which indexes the same list sent as
			// series_list.
			b.putInt("series_id", position);
			// putParcelableArrayList takes an ArrayList, so the entity's list is cast to one.
			b.putParcelableArrayList("series_list", (ArrayList) staticEntity.getData());
			// The series click type is passed on unchanged from the launching intent.
			b.putString("series_click_type", getActivity().getIntent().getStringExtra("series_click_type"));
			staticEntity.getData().get(position).dealWithClickType(
					getActivity(), b);
		}else {
			// The position indexes the entity's data directly, not the items copy.
			staticEntity.getData().get(position).dealWithClickType(getActivity(),null);
		}
	}

}
