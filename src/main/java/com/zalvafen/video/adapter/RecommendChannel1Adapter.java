/*
 * Shows recommendation items as a grid of cover cards whose width lets three columns and four
 * margins fill the screen. Each cover carries its current row position as a keyed tag, refreshed
 * on every bind. The single click listener attached at inflation reads that tag to find the item.
 * On a click it reports a stat when label data with a label is set, then calls the item's
 * dealWithClickType. It passes a series bundle only when program series is on, getSelectedIndex()
 * is 4 and the matching label item is not TV.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendChannel1Adapter extends BaseListAdapter {

	private Context context;
	private List<RecommendData> data;
	/**
	 * Gap between cards in dp; it is converted with dip2px before being subtracted from the screen
	 * width.
	 */
	private static final int GRID_MARGIN = 6;
	private static final int ASPECT_WIDTH = 180;
	private static final int ASPECT_HEIGHT = 145;
	/**
	 * Read only on click: its label name goes to the stat report, and its data list is indexed
	 * with this adapter's position for the title and the isTV check.
	 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;

	public RecommendChannel1Adapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list and redraws; null gives an empty grid.
	 */
	public void setData(List<RecommendData> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public void setLabelData(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData) {
		this.labelData = labelData;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// No range check is made here, unlike getCount's null check.
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the view is built, so the position must be below getCount.
		final RecommendData data = this.data.get(position);
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_recommend_channel1_item, null);
			holder.coverView = (MyImageView) convertView
					.findViewById(R.id.fragment_recommend_channel1_item_cover);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fragment_recommend_channel1_item_title);
			holder.aspectView = (TextView) convertView
					.findViewById(R.id.fragment_recommend_channel1_item_aspect);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
			// Screen width minus four margins, split over three columns; if dip2px(6) returns 18
			// on a 1080-pixel screen, the width is (1080 - 72) / 3 = 336.
			params.width = (com.zalvafen.video.utils.StateViewManager.getInstance()
					.getScreenWidth() - 4 * com.zalvafen.video.utils.DensityUtils.dip2px(GRID_MARGIN)) / 3;
			// Integer math makes the card taller than wide: 336 * 180 / 145 = 417.
			params.height = params.width * ASPECT_WIDTH / ASPECT_HEIGHT;
			holder.coverView.setLayoutParams(params);

			// The listener is created once per inflated row and outlives rebinding, so it must
			// read the position from the tag rather than capture getView's argument.
			holder.coverView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This tag is rewritten on every bind, so a recycled row clicks through to its
					// current position.
					final int position = (Integer) v.getTag(R.id.fragment_recommend_channel1_item_cover);
					final RecommendData data = RecommendChannel1Adapter.this.data.get(position);
					// The stat, with code 10005, is sent only when both the label data and its
					// label are set; the title comes from the label data's item at the same
					// position.
					if (null != labelData) {
						if (null != labelData.getLabel()) {
							CommonUtils.reportLiveStat(
									10005, labelData
											.getLabel().getName(), CommonUtils
											.recommendToBundle(
													labelData.getData().get(
															position)).getString(
													"title"));
						}
					}
					// 合辑跳转：携带完整列表与点击类型
					if (PreferencesUtils.isProgramSeries(RecommendChannel1Adapter.this.context)
							&& getSelectedIndex() == 4
							&& null != labelData
							&& !labelData.getData().get(position)
									.isTV()) {
						// series_id carries the clicked position and series_list the whole adapter
						// list; the cast requires the list given to setData to be an ArrayList.
						Bundle bundle = new Bundle();
						bundle.putInt("series_id", position);
						bundle.putParcelableArrayList("series_list",
								(ArrayList<? extends Parcelable>) RecommendChannel1Adapter.this.data);
						
						bundle.putString("series_click_type",
								getName());
						// The click uses the item currently bound to this row.
						data.dealWithClickType(
								RecommendChannel1Adapter.this.context, bundle);
					} else {
						data.dealWithClickType(
								RecommendChannel1Adapter.this.context, null);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on every bind, including for recycled rows.
		holder.coverView.setTag(R.id.fragment_recommend_channel1_item_cover, position);
		// With a null item the row keeps whatever cover and text it last showed.
		if (null != data) {
			holder.coverView.setImage(data.getCover());
			holder.titleView.setText(data.getTitle());
			holder.aspectView.setText(data.getAspect());
		}
		return convertView;
	}

	private final class ViewHolder {
		MyImageView coverView;
		TextView titleView;
		TextView aspectView;
	}
}
