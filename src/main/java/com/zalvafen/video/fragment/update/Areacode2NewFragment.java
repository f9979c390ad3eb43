/*
 * Shows a two-tab list built from tabEntity: tab 0 ("aspect") and tab 1 ("rank") each take one
 * RecommendChildren from getTabs() by position. An optional tag link comes from the first entry of
 * getTags(). onCreateView binds the views and listeners first, then initAdapter shows tab 0's
 * data, so setEntity must come before the view is created; without an entity nothing is bound.
 * Each tab tap restyles both buttons through selectTab and builds a new adapter for that tab's
 * data; the rank adapter runs in rank mode.
 */
package com.zalvafen.video.fragment.update;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendFocusAdapter;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.TabLableStaticEntity;
import com.zalvafen.video.callback.FocusCallback;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyListView;

import java.util.List;

public class Areacode2NewFragment extends BaseFragment {

	protected static String TAG = Areacode2NewFragment.class.getSimpleName();
	/**
	 * 标签
	 */
	private LinearLayout tagLayout;
	private TextView tagText;
	private RecommendData tagData;

	/** 数据 **/
	private FocusCallback callback;
	private TabLableStaticEntity<List<RecommendChildren>, RecommendData, RecommendData, RecommendData, List<RecommendData>> tabEntity;
	private Boolean showFlag = false;
	/** 列表 **/
	private MyListView newsList;

	/** 选项卡 **/
	private Button aspectTab;
	private Button rankTab;
	/**
	 * -1 means no tab has been tapped yet; the aspect button is only marked selected in bindViews,
	 * so the first tap on it still runs the restyle.
	 */
	private int selectedTab = -1;

	private List<RecommendChildren> tabs;

	/**
	 * Stored here, but bindViews and initAdapter are given their layout objects directly.
	 */
	private LayoutInflater inflater;

	private RecommendFocusAdapter aspectAdapter;
	private RecommendFocusAdapter rankAdapter;

	/**
	 * Every adapter here gets sourceType 0 and a null sourceId, unlike Areacode20NewFragment's
	 * fixed type.
	 */
	private int sourceType = 0;
	private String sourceId = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend_focus_new,
				container, false);
		this.inflater = inflater;
		bindViews(inflater, view);
		initAdapter();
		return view;
	}

	private void bindViews(LayoutInflater inflater, View view) {
		try {
			if (tabEntity != null) {
				aspectTab = (Button) view.findViewById(R.id.fragment_recommend_focus_tab_aspect);
				// Starts selected because initAdapter shows tab 0's data.
				aspectTab.setSelected(true);
				rankTab = (Button) view.findViewById(R.id.fragment_recommend_focus_tab_ranklist);
				tagLayout = (LinearLayout) view.findViewById(R.id.fragment_recommend_focus_tag);

				tagText = (TextView) view.findViewById(R.id.fragment_recommend_focus_tag_text);

				newsList = (MyListView) view.findViewById(R.id.news_list);
				tabs = tabEntity.getTabs();
				// Without tabs, neither button gets a listener and both keep their layout text.
				if (!ListUtils.isEmpty(tabs)) {
					aspectTab.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selectTab(0);
							RecommendChildren recommendChildren = tabs.get(0);
							String aspect = recommendChildren.getName();
							List<RecommendData> all = recommendChildren.getData();
							// Each tap replaces the list's adapter with a new one, and resets the
							// button text to the tab's name.
							aspectAdapter = new RecommendFocusAdapter(getActivity(), all, showFlag, sourceType, sourceId, false);
							newsList.setAdapter(aspectAdapter);
							aspectAdapter.setIndex(getIndex());
							aspectTab.setText(aspect);

						}
					});
					rankTab.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selectTab(1);
							RecommendChildren recommendChildren = tabs.get(1);
							String rank = recommendChildren.getName();
							List<RecommendData> hot = recommendChildren.getData();
							rankAdapter = new RecommendFocusAdapter(getActivity(), hot, showFlag, sourceType, sourceId, false);
							// Only the rank tab's adapter is put in rank mode.
							rankAdapter.setRankMode(true);
							newsList.setAdapter(rankAdapter);
							rankAdapter.setIndex(getIndex());
							rankTab.setText(rank);
						}
					});
				}
				List<RecommendData> tags = tabEntity.getTags();
				if (!ListUtils.isEmpty(tags) && tags.size() > 0) {
					// Only the first tag is used, and it is read by the listener when tapped.
					tagData = tags.get(0);
					tagLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reports code 10513 with the area code, a fixed channel title and the
							// tag's title, then handles the click.
							CommonUtils.reportChannelStat(10513, tabEntity.getAreaCode(), "焦点推荐", tagData.getTitle());
							tagData.dealWithClickType(getActivity(), null);
						}
					});
					if (tagData != null) {
						// An empty name hides the whole tag layout; a null first tag leaves it
						// visible with the layout's text.
						if (!TextUtils.isEmpty(tagData.getName())) {
							tagText.setText(tagData.getName());
						} else {
							tagLayout.setVisibility(View.GONE);
						}
					}
				} else {
					tagLayout.setVisibility(View.GONE);
				}
			}
		}catch (Exception e){
			Logger.d(TAG, "initView exception: " + e.getMessage());
		}
	}

	public void setEntity(TabLableStaticEntity<List<RecommendChildren>, RecommendData, RecommendData, RecommendData, List<RecommendData>> staticEntity, FocusCallback
			callback) {
		tabEntity = staticEntity;
		this.callback = callback;
	}

	private void selectTab(int index) {
		// Restyles only on a change of tab: if selectedTab is 0 and index is 0, nothing changes.
		// The aspect button shows selection through setSelected, and the rank button through its
		// background resource.
		if (selectedTab != 0 && index == 0) {
			aspectTab.setSelected(true);
			aspectTab.setTextColor(Color.WHITE);
			rankTab.setBackgroundResource(R.drawable.tag_gray_bg);
			rankTab.setTextColor(getResources().getColor(R.color.seek_bar_buffer_grey));
		} else if (1 != selectedTab && index == 1) {
			aspectTab.setSelected(false);
			aspectTab.setTextColor(getResources().getColor(R.color.seek_bar_buffer_grey));
			rankTab.setBackgroundResource(R.drawable.tag_red_bg);
			rankTab.setTextColor(Color.WHITE);
		}
		// Updated even when no restyle ran, so the next call compares against the latest index.
		selectedTab = index;
	}

	private void initAdapter() {
		// The list starts filled only when tab 0 exists and has data; otherwise the list has no
		// adapter and the aspect button keeps its layout text.
		if (tabEntity != null && !ListUtils.isEmpty(tabEntity.getTabs())) {
			RecommendChildren recommendChildren = tabEntity.getTabs().get(0);
			if (recommendChildren != null && !ListUtils.isEmpty(recommendChildren.getData())) {
				String aspect = recommendChildren.getName();
				List<RecommendData> all = recommendChildren.getData();
				// The initial adapter takes isLazyLoadImage(), while the adapters created on tab taps
				// pass false.
				RecommendFocusAdapter adapter = new RecommendFocusAdapter(getActivity(), all, showFlag, sourceType, sourceId, isLazyLoadImage());
				adapter.setIndex(getIndex());
				// Set explicitly so the first view matches the aspect tab's non-rank mode.
				adapter.setRankMode(false);
				newsList.setAdapter(adapter);
				aspectTab.setText(aspect);
			}
		}
	}

}
