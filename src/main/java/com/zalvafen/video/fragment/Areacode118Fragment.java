/*
 * Renders an area made of a header, an auto-flipping list of titles beside an image, and a grid
 * built from the first child's data. onCreateView binds the label, hides the header when there is
 * no label or "more", then fills the flip list and the grid in that order. The flip list shows the
 * area's own data items that have titles. flipHandler advances it one step every flipDelay
 * milliseconds by reposting itself, until onDestroy removes the pending message. Clicks in the
 * grid or the flip list end in dealWithClickType on the tapped RecommendData.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.FreeGridAdapter;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.FlipListView;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class Areacode118Fragment extends BaseFragment implements OnItemClickListener {
	/**
	 * Holds the label, the "more" link, the flip data and the children for this area; every init
	 * method reads it.
	 */
	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> recommendArea;
	protected static String TAG = "Areacode118Fragment";
	/**
	 * Backing list handed to the grid adapter; onItemClick reads items back from the adapter view.
	 */
	private List<RecommendData> dataList = new ArrayList<RecommendData>();
	private FlipListView flipListView;
	/**
	 * Delay in milliseconds between two flips of the list.
	 */
	private int flipDelay = 5000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tv_areacode118,
				container, false);
		bindLabel(rootView, recommendArea);		
		initTitle(rootView);
		initFlipList(rootView);
		initGridView(rootView);
		return rootView;
	}

	/**
	 * 翻转滚动条
	 * 
	 * @param rootView
	 */
	private void initFlipList(View rootView) {
		MyImageView image = (MyImageView) rootView
				.findViewById(R.id.todayFocus_imgV);
		// The image is sized from the screen width before any content is set.
		resizeImage(image);
		flipListView = (FlipListView) rootView.findViewById(R.id.flipListView);
		flipListView.setOnItemClickLister(itemClickListener);
		if (recommendArea != null) {
			List<RecommendData> data = recommendArea.getData();
			if (data != null && data.size() > 0) {
				// 处理是否加载图片
				if (!TextUtils.isEmpty(data.get(0).getCover())) {
					image.setVisibility(View.VISIBLE);
					image.setImage(data.get(0).getCover());
				}
				// 处理滚动条
				List<Map<String, Object>> flip = new ArrayList<Map<String, Object>>();
				// Items with an empty title are skipped, so the flip list can hold fewer entries
				// than data. Each map keeps "name" for display and "tag" for the click listener.
				for (RecommendData ev : data) {
					if (!TextUtils.isEmpty(ev.getTitle())) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", ev.getTitle());
						map.put("tag", ev);
						flip.add(map);
					}
				}
				FlipListView.FlipSimpleAdapter adapter = new FlipListView.FlipSimpleAdapter(
						getActivity(), flip, R.layout.flip_listview_item,
						new String[] { "name" },
						new int[] { android.R.id.text1 });
				flipListView.setFlipAdapter(adapter, 2);
				// Any pending flip is dropped first, so calling this again does not start a second
				// loop.
				flipHandler.removeMessages(0);
				// Auto-flip starts only with at least two entries; a single entry has nothing to
				// flip to.
				if (flip.size() > 1) {
					flipHandler.sendEmptyMessageDelayed(0, flipDelay);
				}
			}
		}
	}

	/**
	 * 初始化并填充布局
	 * 
	 * @param rootView
	 */
	private void initGridView(View rootView) {
		try {
			List<RecommendChildren> recommendChildrens = recommendArea
					.getChildren();
			MyGridView gridView = (MyGridView) rootView
					.findViewById(R.id.freegridview);
			if (recommendChildrens != null && recommendChildrens.size() > 0
					&& recommendChildrens.get(0).getData() != null
					&& recommendChildrens.get(0).getData().size() > 0) {
				// dataList is cleared first, so a second call does not append the same items again.
				dataList.clear();
				dataList.addAll(recommendChildrens.get(0).getData());
				gridView.setVisibility(View.VISIBLE);
			}
			// This reads recommendChildrens.get(0) even when the check above failed. A null or
			// empty children list throws here, and the catch leaves the grid with no adapter or
			// listener.
			FreeGridAdapter adapter = new FreeGridAdapter(getActivity(),
					dataList, recommendChildrens.get(0).getName());
			adapter.setStyle(FreeGridAdapter.ItemStyle.STYLE_TITLE_ONLY);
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
			// "more" are null. A root that is not a LinearLayout throws, and the exception is
			// logged.
			if (recommendArea.getLabel() == null && recommendArea.getMore()==null ) {
				View ll=((LinearLayout) rootView).getChildAt(0);
				ll.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.d(TAG, "title Show: " + e.getMessage());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getItemAtPosition(position);
		// Grid items that are not RecommendData are ignored.
		if (object != null && object instanceof RecommendData) {
			RecommendData vm = (RecommendData) object;
			vm.dealWithClickType(getActivity(), null);
		}
	}

	/**
	 * Handles taps on the flip list, whose items are the maps built in initFlipList. It unwraps
	 * the RecommendData stored under "tag".
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object object = parent.getItemAtPosition(position);
			if (object != null && object instanceof HashMap) {
				HashMap map = (HashMap) object;
				Object tag = map.get("tag");
				if (tag != null && tag instanceof RecommendData) {
					RecommendData eV = (RecommendData) tag;
					eV.dealWithClickType(getActivity());
				}
			}
		}
	};
	/**
	 * Message 0 advances the list by one and reposts itself after flipDelay, which keeps the loop
	 * running until the message is removed.
	 */
	private Handler flipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				flipListView.flipNext();
				flipHandler.sendEmptyMessageDelayed(0, flipDelay);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		// Removing the pending flip stops the loop, so flipListView is not touched after the
		// fragment is gone.
		flipHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * 动态调整picture的图片的大小 76:93
	 * 
	 * @param picture
	 */
	private void resizeImage(MyImageView picture) {
		ViewGroup.LayoutParams params = picture.getLayoutParams();
		// Width is a sixth of the screen width, and height keeps a 93:76 ratio with integer
		// division. A 1080-pixel screen gives a width of 180 and a height of 180*93/76 = 220.
		params.width = (picture.getScreenDisplay().getWidth() / 6);
		params.height = params.width * 93 / 76;
		picture.setLayoutParams(params);
	}

}
