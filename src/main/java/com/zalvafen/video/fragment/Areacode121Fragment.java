/*
 * Renders an area with a header and an auto-flipping list of titles next to an image, from the
 * entity's data list. onCreateView binds the label, adjusts the header, then fills the flip list.
 * Entries are data items with a non-empty title. flipHandler advances the list every flipDelay
 * milliseconds by reposting itself, until onDestroy removes the pending message. setStaticEntity
 * must run before onCreateView, because every init step reads the entity.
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
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.FlipListView;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class Areacode121Fragment extends BaseFragment implements OnItemClickListener {
	/**
	 * Supplies the label, the "more" link and the flip data.
	 */
	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>> staticEntity;
	protected static String TAG = "Areacode121Fragment";

	private FlipListView flipListView;
	/**
	 * Delay in milliseconds between two flips.
	 */
	private int flipDelay = 5000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tv_areacode121, container, false);
		bindLabel(rootView, staticEntity);
		initTitle(rootView);
		initFlipList(rootView);
		return rootView;
	}

	/**
	 * 翻转滚动条
	 * 
	 * @param rootView
	 */
	private void initFlipList(View rootView) {
		MyImageView image = (MyImageView) rootView.findViewById(R.id.todayFocus_imgV);
		resizeImage(image);
		flipListView = (FlipListView) rootView.findViewById(R.id.flipListView);
		flipListView.setOnItemClickLister(itemClickListener);
		if (staticEntity != null) {
			List<RecommendData> data = staticEntity.getData();
			if (data != null && data.size() > 0) {
				//处理是否加载图片
				if(!TextUtils.isEmpty(data.get(0).getCover())){
					image.setVisibility(View.VISIBLE);
					image.setImage(data.get(0).getCover());
				}
				//处理滚动条
				List<Map<String, Object>> flip = new ArrayList<Map<String, Object>>();
				// Untitled items are skipped. Each map keeps "name" for display and "tag" for the
				// click listener to unwrap.
				for (RecommendData ev : data) {
					if (!TextUtils.isEmpty(ev.getTitle())) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", ev.getTitle());
						map.put("tag", ev);
						flip.add(map);
					}
				}
				FlipListView.FlipSimpleAdapter adapter = new FlipListView.FlipSimpleAdapter(
						getActivity(), flip, R.layout.flip_listview_item01,
						new String[] { "name" },
						new int[] { android.R.id.text1 });
				flipListView.setFlipAdapter(adapter,1);
				// Any earlier pending flip is dropped before a new one may be scheduled, so only
				// one loop runs.
				flipHandler.removeMessages(0);
				// Auto-flip needs at least two entries.
				if (flip.size() > 1) {
					flipHandler.sendEmptyMessageDelayed(0, flipDelay);
				}
			}
		}
	}

	private void initTitle(View rootView) {
		try {
			// The header is hidden when both label and "more" are null; otherwise it gets an 8 dp
			// bottom margin. A root that is not a LinearLayout throws, and the exception is
			// logged.
			if (staticEntity.getLabel() == null && staticEntity.getMore()==null ) {
				View ll=((LinearLayout) rootView).getChildAt(0);
				ll.setVisibility(View.GONE);
			}else{
				View ll=((LinearLayout) rootView).getChildAt(0);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) ll.getLayoutParams();
				// The margin is written into the header's existing LayoutParams object.
				params.bottomMargin=CommonUtils.dpToPx(8);
			}
		} catch (Exception e) {
			Logger.d(TAG, "title Show: " + e.getMessage());
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getItemAtPosition(position);
		if (object != null && object instanceof RecommendData) {
			RecommendData eV = (RecommendData) object;
			eV.dealWithClickType(getActivity(), null);
		}
	}

	/**
	 * Taps on the flip list arrive as the maps from initFlipList; the RecommendData under "tag"
	 * handles the click.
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
	 * Message 0 flips one step and reposts itself after flipDelay, which keeps the loop running.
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
		// Stops the flip loop before the fragment is destroyed.
		flipHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * 动态调整picture的图片的大小 40:33
	 * 
	 * @param picture
	 */
	private void resizeImage(MyImageView picture) {
		ViewGroup.LayoutParams params = picture.getLayoutParams();
		// Width is an eighth of the screen width, and height keeps a 33:40 ratio with integer
		// division. A 1080-pixel screen gives a width of 135 and a height of 135*33/40 = 111.
		params.width = (picture.getScreenDisplay().getWidth() / 8);
		params.height = params.width * 33 / 40;
		picture.setLayoutParams(params);
	}

	/**
	 * With a null entity, initTitle throws and logs, while initFlipList still resizes the image
	 * and sets the listener but adds no entries.
	 */
	public void setStaticEntity(LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData,List<RecommendData>,List<RecommendData>,List<RecommendChildren>> staticEntity) {
		this.staticEntity = staticEntity;
	}
}
