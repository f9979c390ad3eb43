package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Two-column grid of covers only; each cover takes half the page width less the gaps, at 220:135.
 * The host fragment handles the clicks.
 */
public class ImageGridAdapter extends RecommendBaseAdapter {

	private static final int COLUMNS = 2;
	private static final int GAP_DP = 6;
	private static final int RATIO_W = 220;
	private static final int RATIO_H = 135;

	private Context context;
	private List<RecommendData> items;

	public ImageGridAdapter(Context context, List<RecommendData> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		MyImageView cover;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_recommend_new0_live_recommend_grid_item, null);
			cover = (MyImageView) convertView.findViewById(R.id.home_recommend_ws_icom);
			int width = (StateViewManager.getInstance().getScreenWidth()
					- DensityUtils.dip2px(GAP_DP) * (COLUMNS + 1)) / COLUMNS;
			ViewUtil.setViewSizeByWidth(cover, RATIO_W, RATIO_H, width);
			convertView.setTag(cover);
		} else {
			cover = (MyImageView) convertView.getTag();
		}
		// A page not yet shown loads its covers without the fade-in.
		cover.setImage2(items.get(position).getCover(), !isLazyLoadImage());
		return convertView;
	}
}
