/*
 * Lays out a two-column grid of recommendation covers with titles. Rows are drawn from the list
 * given to setData, but taps look entries up by position in the RecommendArea given to setArea.
 * Both lists must therefore hold the same items in the same order. A tap first reports a statistic
 * when the area has a label. It then lets the tapped entry handle its own click, with a series
 * bundle on one path.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAreaAdapter extends BaseListAdapter {

	/**
	 * Cover aspect ratio: width 220 to height 135.
	 */
	private static final int COVER_RATIO_W = 220;
	private static final int COVER_RATIO_H = 135;
	/**
	 * Gap in dp. A row holds two covers and three gaps: one on each side and one in the middle.
	 */
	private static final int SPACING_DP = 6;
	private Context context;
	private List<RecommendData> dataList;
	private RecommendArea area;
	private StateRestoreListener channelCallback;

	public RecommendAreaAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<RecommendData> data) {
		this.dataList = data;
		notifyDataSetChanged();
	}

	public void setArea(RecommendArea area, StateRestoreListener channelCallback) {
		this.area = area;
		this.channelCallback = channelCallback;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (dataList == null) {
			return 0;
		}
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		if (dataList == null) {
			return null;
		}
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendAreaViewHolder holder;
		RecommendData data = dataList.get(position);
		if (convertView == null) {
			holder = new RecommendAreaViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_channel2_item, null);
			ImageView mTopic = (ImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mTopic);
			holder.cover = ((MyImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mPic));
			holder.title = ((TextView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mTitle));
			// The topic badge is hidden only here, based on the entry bound at inflation; a reused
			// row keeps that visibility for later entries.
			if (TextUtils.isEmpty(dataList.get(position).getIcon())) {
				mTopic.setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams paramsCover = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
			RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
			// For example, a 1080 px screen where 6 dp is 18 px gives (1080 - 54) / 2 = 513 px
			// wide and 513 * 135 / 220 = 314 px high. The title gets the same width.
			int coverWidth = (StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(SPACING_DP) * (2 + 1)) / 2;
			int coverHeight = coverWidth * COVER_RATIO_H / COVER_RATIO_W;
			paramsCover.width = coverWidth;
			paramsCover.height = coverHeight;
			paramsTitle.width = coverWidth;
			holder.cover.setLayoutParams(paramsCover);
			holder.title.setLayoutParams(paramsTitle);
			// The listener is attached only on inflation and reads the position the holder
			// currently shows, so it follows the row after reuse.
			final RecommendAreaViewHolder itemHolder = holder;
			holder.cover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = itemHolder.position;
					// Only the statistics report checks area; the lines below use it unguarded, so
					// setArea must come before any tap.
					if (area != null && area.getLabel() != null) {
						CommonUtils.reportLiveStat(10005, area.getLabel().getName(), CommonUtils.recommendToBundle(area.getData().get(position)).getString("title"));
					}
					// The series path needs three things: the program-series preference, selected
					// index 4, and an entry that is not TV. It passes the position and the whole
					// area list, which must be an ArrayList of Parcelable entries for the cast to
					// succeed.
					if (PreferencesUtils.isProgramSeries(context) && getSelectedIndex() == 4 && !area.getData().get(position).isTV()) {
						Bundle bundle = new Bundle();
						bundle.putInt("series_id", position);
						bundle.putParcelableArrayList("series_list", (ArrayList<? extends Parcelable>) area.getData());
						area.getData().get(position).dealWithClickType(context, bundle);
						return;
					}
					area.getData().get(position).dealWithClickType(context, null);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (RecommendAreaViewHolder) convertView.getTag();
		}
		holder.position = position;
		holder.cover.setImage(data.getCover());
		holder.title.setText(data.getTitle());
		return convertView;
	}

	private final class RecommendAreaViewHolder {
		MyImageView cover;
		TextView title;
		int position;
	}
}
