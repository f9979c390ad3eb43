/*
 * Binds a list of InteractiveBean items to rows that each show a cover, a title, a live or
 * upcoming label and a join count. setItems swaps the list and triggers a redraw. getView then
 * inflates or recycles a row, sizes its cover from the screen width and fills it from the bean at
 * that position. Each inflated row gets one cover click listener, which relies on the holder
 * position and cover tag written during every bind. That listener sends the tap either to
 * InteractiveDetailActivity or to the bean's own dealWithClickType.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.InteractiveEntity.InteractiveBean;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class ActiveItemAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Null until setItems is called; getCount and getItem treat null as an empty list.
	 */
	private List<InteractiveBean> items;
	
	private static final int SPACING_UNITS = 6;
	private static final int COVER_RATIO_W = 130;
	private static final int COVER_RATIO_H = 220;
	
	public ActiveItemAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference and notifies, so the view re-reads getCount and rebinds
	 * the visible rows.
	 */
	public void setItems(List<InteractiveBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ActiveItemViewHolder holder;
		
		View view;
		
		if (convertView == null) {
			holder = new ActiveItemViewHolder();
			
			view = LayoutInflater.from(context).inflate(R.layout.active_item, null);
			
			holder.coverView = (MyImageView) view.findViewById(R.id.active_item_cover);
			holder.titleView = (TextView) view.findViewById(R.id.active_item_title);
			holder.playingView = (TextView) view.findViewById(R.id.active_item_playing);
			holder.joinNumberView = (TextView) view.findViewById(R.id.active_item_join_number);
			// title and clickType are read on click from the position stored in the holder on
			// every bind, and the url comes from the tag that is also refreshed on every bind.
			final ActiveItemViewHolder clickHolder = holder;
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
			// two covers per row, separated by three spacings
			int width = (StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(SPACING_UNITS) * 3) / 2;
			lp.width = width;
			// Multiplying before dividing keeps the integer ratio, since 130 / 220 alone truncates
			// to zero; a width of 513 gives 130 * 513 = 66690, and 66690 / 220 = 303.
			lp.height = COVER_RATIO_W * width / COVER_RATIO_H;
			holder.coverView.setLayoutParams(lp);
			holder.coverView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						InteractiveBean clicked = items.get(clickHolder.position);
						String title = clicked.getTitle();
						int clickType = clicked.getClickType();
						Bundle bundle = new Bundle();
						bundle.putInt("clickType", clickType);
						bundle.putString("title", title);
						// The bundle only gathers the values; the intent below gets them again as
						// separate extras, and the bundle itself is not passed on.
						bundle.putString("url", (String) v.getTag());
						// Types 2 and 3 open the detail screen with url, type and title as extras;
						// any other type is handed to the bean with a null second argument.
						if (clickType == 2 || clickType == 3) {
							Intent intent = new Intent(context, InteractiveDetailActivity.class);
							intent.putExtra("url", bundle.getString("url"));
							intent.putExtra("clickType", Integer.valueOf(clickType));
							intent.putExtra("title", bundle.getString("title"));
							context.startActivity(intent);
						} else {
							clicked.dealWithClickType(context, null);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ActiveItemViewHolder) view.getTag();
		}
		
		InteractiveBean interactive = items.get(position);
		
		holder.coverView.setImage(interactive.getCover());
		holder.titleView.setText(interactive.getTitle());
		// A start time already past selects the playing label; a future one selects the upcoming
		// label and its background.
		if (TimeUtils.isBeforeNow(interactive.getStartTime())) {
			// 正在直播
			holder.playingView.setText(R.string.interactive_is_playing);
		} else {
			// 即将直播
			holder.playingView.setText(R.string.interactive_will_play);
			holder.playingView.setBackgroundResource(R.drawable.home_recommend_btn_04);
		}
		holder.joinNumberView.setText(interactive.getActivityjoin());
		
		holder.coverView.setTag(interactive.getClickParam());
		// Without this, a tap on a recycled row would act on whichever item the row showed when it
		// was first inflated.
		holder.position = position;

		return view;
	}
	
	/**
	 * Caches a row's views so recycled rows skip findViewById; position is the only value it
	 * carries that changes with each bind.
	 */
	private final class ActiveItemViewHolder {
		MyImageView coverView;
		TextView titleView;
		TextView playingView;
		TextView joinNumberView;
		int position;
	}

}
