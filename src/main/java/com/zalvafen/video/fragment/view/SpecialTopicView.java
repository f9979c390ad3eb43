/*
 * Shows a topic list: setItem fills a ListView through a two-column grid adapter from JSON held by
 * an item descriptor. The parsed entity is cached in the descriptor's extra, so later binds skip
 * Gson. Empty data hides the content and shows an empty message, and malformed JSON releases the
 * view and shows an error text. initLayout must run first, because setItem uses the list view it
 * assigns.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.view.adp.TwoColumnGridAdapter;

import java.util.List;

/**
 * 专题列表
 */
public class SpecialTopicView extends BaseItemView implements ItemBindable {
	private static final String TAG = "SpecialTopicView";
	private static final int DEFAULT_COUNT = 6;
	/**
	 * 间距
	 */
	private static final int DIVIDER_HEIGHT = 20;

	private View rootLayout;
	/**
	 * 列表视图
	 */
	private ListView listView;
	private DataStaticEntity<List<RecommendData>> mStaticData;
	/**
	 * 适配器
	 */
	private TwoColumnGridAdapter adapter;

	public SpecialTopicView(Context context) {
		super(context);
	}



	@Override
	public void setItem(ItemDescriptor itemDescriptor) {
		if (itemDescriptor == null) {
			return;
		}
		try {
			if (itemDescriptor.getExtra() == null) {
				mStaticData = new Gson().fromJson(itemDescriptor.getData(),
						new TypeToken<DataStaticEntity<List<RecommendData>>>() {
						}.getType());
				itemDescriptor.setExtra(mStaticData);
			} else {
				// The cast is unchecked, so the extra must have been stored as this entity type.
				mStaticData = (DataStaticEntity<List<RecommendData>>) itemDescriptor.getExtra();
			}

			if (null == mStaticData || ListUtils.isEmpty(mStaticData.getData())) {
				// 数据为空，不能展示
				hideSubViews();
				this.onPause();
				// 显示该区域数据为空
				findViewByName(StringUtils.format(StateViewManager.getInstance().getContext()
						.getString(R.string.empty), "areaCode=" + itemDescriptor.getAreaCode()));
				return;
			}
			// Created once; later binds only call notifyDataSetChanged, so the adapter keeps its
			// original list even when mStaticData is replaced.
			if (null == adapter) {
				adapter = new TwoColumnGridAdapter(context, mStaticData
						.getData());
				adapter.setChannelName(String.valueOf(this.areaCode));
				adapter.setModuleName(tabName);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			LogUtil.error(TAG, e, e.getMessage());
			this.release();
			ParseError error = new ParseError(e);
			findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext()
					.getString(R.string.error_no_refresh), error.getMessage(), error.getNetworkTimeMs()));
		}
	}

	@Override
	public void initLayout() {
		parentView = inflateView(context, R.layout.view_my34view_layout, this);
		listView = (ListView) parentView.findViewById(R.id.vm34l_listview);

		// RelativeLayout params must match the list's parent in view_my34view_layout; the margins
		// are dp converted to pixels by dip2px.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(listView.getLayoutParams());
		param.topMargin = DensityUtils.dip2px(5);
		param.leftMargin = DensityUtils.dip2px(8);
		param.rightMargin = DensityUtils.dip2px(8);
		listView.setLayoutParams(param);
		this.setSubContentView(listView);
		// DIVIDER_HEIGHT is applied as 20 raw pixels, without dp conversion.
		listView.setDividerHeight(DIVIDER_HEIGHT);
	}
}
