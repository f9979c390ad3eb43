/*
 * Offers five fixed video quality labels, from smooth through original, in a list where one index
 * is highlighted as the current choice. Tapping a label's text passes that label string to the
 * OnResolutionSelectedListener, if one was given.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.ResolutionPopupWindow.OnResolutionSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ResolutionAdapter extends RecommendBaseAdapter {

	private Context context;
	private List<String> items = new ArrayList<String>();;//视频可播放的分辨率
	private int selectedIndex = 2;// 默认高清
	private OnResolutionSelectedListener listener;

	//构造函数
	public ResolutionAdapter(Context context) {
		// The labels are read from StateViewManager's context, not the one passed in. Their order
		// fixes the indices, so index 2 is the HD label that selectedIndex defaults to.
		this.context = context;
		//默认视频的清晰度
		items.add(StateViewManager.getInstance().getContext().getString(R.string.smooth_definition_video));
		items.add(StateViewManager.getInstance().getContext().getString(R.string.standard_definition_video));
		items.add(StateViewManager.getInstance().getContext().getString(R.string.hd_video));
		items.add(StateViewManager.getInstance().getContext().getString(R.string.super_definition_video));
		items.add(StateViewManager.getInstance().getContext().getString(R.string.original_picture_video));
	}
	
	//构造函数
	public ResolutionAdapter(Context context,OnResolutionSelectedListener listener) {
		this.context = context;
		this.listener = listener;
		//默认视频的清晰度
		items.add(StateViewManager.getInstance().getContext().getString(R.string.smooth_definition_video));
		items.add(StateViewManager.getInstance().getContext().getString(R.string.standard_definition_video));
		items.add(StateViewManager.getInstance().getContext().getString(R.string.hd_video));
		items.add(StateViewManager.getInstance().getContext().getString(R.string.super_definition_video));
		items.add(StateViewManager.getInstance().getContext().getString(R.string.original_picture_video));
	}
	
	/**
	 * The index is only stored; the highlight changes on the next getView, so callers refresh the
	 * list themselves. An index outside 0 to 4 highlights no row.
	 */
	public void setSelectedIndex(int index){
		selectedIndex = index;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so unselected rows need no color reset; only the
		// selected position is recolored.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.video_resolution_item,null);
		TextView textView = ((TextView) view.findViewById(R.id.tv_definition));
		textView.setTextSize(15.0F);
		final String resolution= items.get(position);
		if (selectedIndex == position) {
			textView.setTextColor(context.getResources().getColor(R.color.select_resolution));
		}
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the one-argument constructor the listener stays null, and taps do nothing.
				if(listener!=null){
					listener.onResolutionSelected(resolution);
				}
			}
		});
		textView.setText(resolution);
		return view;
	}
}
