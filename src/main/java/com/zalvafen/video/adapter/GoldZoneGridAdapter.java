/*
 * Shows a grid of drawable resource ids, one cell per entry of imageIds, with each image sized to
 * half the screen width. Views are recycled through a tagged holder, and only the image is bound,
 * so the text views keep their inflated content.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

public class GoldZoneGridAdapter extends BaseAdapter {

	/**
	 * Starts empty, so the one-argument constructor yields a grid with no cells.
	 */
	private int[] imageIds = {};
	private Context context;

	public GoldZoneGridAdapter(Context context) {
		this.context = context;
	}

	public GoldZoneGridAdapter(Context context, int[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id itself, boxed as an Integer.
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		GoldZoneViewHolder holder;
		if (mView == null) {
			holder = new GoldZoneViewHolder();
			mView = LayoutInflater.from(context).inflate(R.layout.gold_zone_gridlist_item, null);
			holder.image = (MyImageView) mView.findViewById(R.id.img_gold_zone_title);
			holder.name = (TextView) mView.findViewById(R.id.tv_name);
			holder.left = (TextView) mView.findViewById(R.id.tv_left);
			holder.exchanged = (TextView) mView.findViewById(R.id.tv_already_exchanged);
			mView.setTag(holder);
		} else {
			holder = (GoldZoneViewHolder) mView.getTag();
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
		params.width = StateViewManager.getInstance().getScreenWidth()/2;
		// Keeps a 220:130 aspect, e.g. a 1080 px screen gives 540 by 319.
		params.height = params.width*130/220;
		holder.image.setLayoutParams(params);
		holder.image.setImageResource(imageIds[position]);
		return mView;
	}

	static class GoldZoneViewHolder {
		MyImageView image;
		TextView name;
		TextView left;
		TextView exchanged;
		Button button;
	}

}
