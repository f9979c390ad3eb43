/*
 * Shows a labelled grid of recommendation items: the two-argument constructor inflates a layout,
 * fills the grid from the entity's data list, optionally inflates a title stub and hides the tab
 * area when the entity has no label. A click on a grid cell is handed to the matching data item,
 * which receives a bundle describing the whole series when the program-series preference is on,
 * the click type is 4 and the item is not a TV entry.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.FreeGridAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：直播的区块
 * 
 */
public class MyStockView extends RelativeLayout implements AdapterView.OnItemClickListener {
	/**
	 * Null when the one-argument constructor is used; initGrid, renderTitle and hideTabIfNoLabel
	 * then leave the layout untouched.
	 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity;
	private Context context;
	/**
	 * Copy of the entity's data list made by initGrid; the adapter and click handler read the
	 * entity's list directly.
	 */
	private List<RecommendData> recommendItems = new ArrayList<RecommendData>();
	/**
	 * Defaults to 0, so the series bundle is built only after setClickType(4).
	 */
	private int clickType=0;
	
	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public MyStockView(Context context) {
		super(context);
		this.context = context;
	}

	public MyStockView(
			Context context,
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity) {
		super(context);
		this.context = context;
		this.labelEntity = labelEntity;
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.fragment_tv__freelive_viewstub, null);
		this.addView(rootView);
		// The grid is filled before the title stub is inflated and the tab is hidden; each step
		// works on the same root view.
		initGrid(rootView);
		// renderTitle returns at once for a null labelEntity, matching the checks in initGrid.
		renderTitle(rootView, labelEntity);
		hideTabIfNoLabel(rootView);
	}

	private void hideTabIfNoLabel(View rootView) {
		final View tab = rootView.findViewById(R.id.free_tab);
		try {
			// The tab is hidden only for an entity without a label; with a null entity it stays
			// visible. A missing tab view throws inside the try and is only logged.
			if (labelEntity != null && labelEntity.getLabel() == null) {
				tab.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Logger.d("", "title Show: " + e.getMessage());

		}
	}

	private void renderTitle(
			View rootView,
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity) {
		if (entity == null) {
			return;
		}
		int areaCode = entity.getAreaCode();
		List<RecommendData> tags = entity.getTags();
		RecommendData link = entity.getLink();
		RecommendData more = entity.getMore();
		RecommendData label = entity.getLabel();
		// Unlike MySXKView this also runs when the label is null, so an unlabelled entity still
		// gets its title stub inflated.
		if (label == null || link == null || more == null || ListUtils.isEmpty(tags)) {// 以上信息有一项为空时加载标题
			ViewStub vs = (ViewStub) rootView.findViewById(R.id.viewsub_title);
			if (vs != null) {
				RecommendHelper.setTitleWithItems(vs.inflate(), tags, more, link, label,areaCode);
			}
		}

	}

	/**
	 * 
	 * 描述：初始化grid表格
	 * 
	 */
	private void initGrid(View rootView) {
		try {
			// Nothing is set up when the data list is empty, leaving the grid without an adapter
			// or click listener; any exception while binding is logged, not thrown.
			if (labelEntity != null && !ListUtils.isEmpty(labelEntity.getData())) {

				List<RecommendData> list = labelEntity.getData();
				if (!ListUtils.isEmpty(list) && list.size() > 0) {
					recommendItems.addAll(list);
				}

				MyGridView myGridview = (MyGridView) rootView
						.findViewById(R.id.freegridview);
				String topName = null;
				String liveNamelable = null;
				// The label's name, or null when there is no label, is passed to the adapter as
				// the top name.
				if (labelEntity.getLabel() != null) {
					liveNamelable = labelEntity.getLabel().getName();
				}
				topName = liveNamelable;

				FreeGridAdapter adapter = new FreeGridAdapter(context,
						labelEntity.getData(), topName);
				myGridview.setAdapter(adapter);
				myGridview.setOnItemClickListener(this);
			}
		} catch (Exception e) {
			Logger.d("", "initView exception: " + e.getMessage());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 此处进行的点播或者是跳过去的点播处理
		if (PreferencesUtils.isProgramSeries(context)&&getClickType() ==4&&!labelEntity.getData().get(position).isTV()) {// 点播还是跳过去的点播行为
			Bundle params = new Bundle();
			// The clicked position is stored as series_id, so clicking the third cell sends 2
			// along with the full list and the click type as the string "4".
			params.putInt("series_id", position);
			params.putParcelableArrayList("series_list",
					(ArrayList<RecommendData>) labelEntity.getData());
			params.putString("series_click_type", getClickType()+"");
			labelEntity.getData().get(position)
					.dealWithClickType(context, params);
		}else{
			labelEntity.getData().get(position)
			.dealWithClickType(context, null);
		}
	}
}
