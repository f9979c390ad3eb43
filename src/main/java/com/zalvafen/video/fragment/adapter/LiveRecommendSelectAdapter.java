/*
 * Shows recommendation entries in a grid with a given column count; each cell has an image, a
 * title and a check icon. Whether a cell looks checked is read on every bind from the static
 * selectedIds set in AreaCodeRecommendSelect, keyed by content id, so the selection is kept
 * outside the adapter and outlasts setItems. Cell image size comes from the screen width and the
 * column count, and a divider line shows on every other grid row.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.update.AreaCodeRecommendSelect;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendSelectAdapter extends BaseListAdapter {

	private Context context;

	private List<RecommendData> items = new ArrayList<RecommendData>();

	private boolean multiSelect = false;

	private int columns;

	private static final int COLUMN_COUNT = 6;

	private static final int IMAGE_WIDTH = 70;

	private static final int IMAGE_HEIGHT = 70;

	private static final int DEFAULT_ITEM_PX = 76;

	/**
	 * columns must not be zero, because getView divides by it both for the divider row and for the
	 * cell width.
	 */
	public LiveRecommendSelectAdapter(Context context,
			List<RecommendData> items, int columns) {
		this.context = context;
		this.items = items;
		this.columns = columns;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	/**
	 * Unlike the constructor, this triggers a redraw after replacing the list.
	 */
	public void setItems(List<RecommendData> items) {
		this.items = items;
		notifyDataSetChanged();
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
		LiveRecommendSelectViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout root's layout_ attributes are ignored and
			// the grid supplies its own params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.live_recomemnd_select_gridview_item, null);

			holder = new LiveRecommendSelectViewHolder();
			holder.image = (MyImageView) convertView
					.findViewById(R.id.live_recommend_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.channel_right_item_tv);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.live_recommend_select_img);
			holder.lineLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_live_recommend_item_line);
			convertView.setTag(holder);
		} else {
			holder = (LiveRecommendSelectViewHolder) convertView.getTag();
		}

		// An entry with a null content id is always shown unchecked. A checked entry also gets
		// isChannelSelected set to 1, and the else branch does not reset that flag.
		if (items.get(position).getContentId() != null
				&& AreaCodeRecommendSelect.selectedIds.contains(items
						.get(position).getContentId())) {

			holder.checkIcon.setSelected(true);
			items.get(position).setIsChannelSelected(1);
			holder.checkIcon.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.multy_live_select_on));
		} else {

			holder.checkIcon.setSelected(false);
			holder.checkIcon.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.multy_live_select_off));

		}

		// Integer division gives the grid row: with 6 columns, positions 0 to 5 are row 0 and show
		// the line, and positions 6 to 11 are row 1 and hide it.
		if ((position / columns) % 2 == 0) {
			holder.lineLayout.setVisibility(View.VISIBLE);
		} else {
			holder.lineLayout.setVisibility(View.GONE);
		}

		// The screen width minus 12dp and 40dp per column is split evenly. For example, if those
		// conversions return 36 and 720 on a 1080px-wide screen, length is 324, so each image is
		// 54px wide and, at the 70:70 ratio, 54px high.
		int length = StateViewManager.getInstance().getScreenWidth()
				- DensityUtils.dip2px(12)
				- DensityUtils.dip2px(40 * columns);
		int viewSize = length / columns;
		//设置单个view大小
		ViewUtil.setViewSizeByWidth(holder.image, IMAGE_WIDTH, IMAGE_HEIGHT,
				viewSize);

		holder.image.setImage(items.get(position).getCover());
		holder.title.setText(items.get(position).getTitle());

		return convertView;
	}

	/**
	 * Cached lookups for one grid cell, kept as the cell view's tag.
	 */
	class LiveRecommendSelectViewHolder {
		public MyImageView image;
		public TextView title;
		public ImageView checkIcon;
		public LinearLayout lineLayout;
	}

}
