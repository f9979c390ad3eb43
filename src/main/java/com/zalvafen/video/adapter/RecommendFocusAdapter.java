/*
 * Fills list rows with a title, a description, an optional subscript tag, a cover sized from the
 * screen width and an optional rank number. The holder is stored under a keyed tag so the plain
 * tag can carry a bundle built from the bound item. A click reads that bundle for the stat title
 * and reports it with the stat type and name. It then calls the item's dealWithClickType. The call
 * gets a series bundle with the full list when program series is on, getSelectedIndex() is 4 and
 * the item is not TV, and null otherwise.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendFocusAdapter extends BaseListAdapter {

	private Context context;
	private List<RecommendData> data;
	/**
	 * Stat type and name sent with every click; only the full constructor sets them, so the
	 * one-argument constructor leaves 0 and null.
	 */
	private int statType;
	private String statName;
	/**
	 * Boxed; getView unboxes showNumber, so it must be set by the full constructor or setRankMode
	 * before rows are drawn.
	 */
	private Boolean showFlag, showNumber;

	public RecommendFocusAdapter(Context context) {
		this.context = context;
	}

	public RecommendFocusAdapter(Context context, final List<RecommendData> data, Boolean showNumber,
			final int statType, final String statName, Boolean showFlag) {
		this.context = context;
		this.data = data;
		this.showNumber = showNumber;
		this.statType = statType;
		this.statName = statName;
		this.showFlag = showFlag;
	}

	/** Rank mode numbers the rows; the other lists show no numbers. */
	public void setRankMode(boolean rankMode) {
		this.showNumber = rankMode;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArrayList<View> colorSensiableView = new ArrayList<View>();
		ViewHolder holder = null;
		// Rows are inflated once and refilled on every call; a recycled convertView reuses its
		// holder.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_recommend_focus_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fragment_recommend_focus_item_title);
			holder.descView = (TextView) convertView
					.findViewById(R.id.fragment_recommend_focus_item_desc);
			holder.desc1View = (TextView) convertView
					.findViewById(R.id.fragment_recommend_focus_item_desc1);
			holder.desc2View = (TextView) convertView
					.findViewById(R.id.fragment_recommend_focus_item_desc2);
			holder.tagLayout = convertView.findViewById(R.id.fragment_recommend_focus_item_tag_layout);
			holder.tagView = (TextView) convertView
					.findViewById(R.id.fragment_recommend_focus_item_tag);
			holder.picView = (MyImageView) convertView
					.findViewById(R.id.fragment_recommend_focus_item_pic);
			holder.lineView = (ImageView) convertView
					.findViewById(R.id.fragment_recommend_focus_item_line);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.fragment_rd_item_number);
			// Keyed tag because the plain tag is replaced by the item bundle on each bind.
			convertView.setTag(R.id.fragment_rd_item_number, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.fragment_rd_item_number);
		}
			// Numbering starts two above the position, so the row at position 0 reads "2".
			holder.numberView.setText(String.valueOf((position + 2)));
			holder.numberView.setVisibility(showNumber ? View.VISIBLE : View.GONE);
			RecommendData data = this.data.get(position);
			if (null != data) {
				holder.titleView.setText(data.getTitle());
				// The bundle is rebuilt on each bind, so the click always sees the current item's
				// values.
				convertView.setTag(CommonUtils.recommendToBundle(this.data.get(position)));
				// A fresh listener is attached on each bind, capturing this call's final position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Bundle b = (Bundle) view.getTag();
						CommonUtils.reportLiveStat(statType,
								statName, b.getString("title"));
						// Unlike the channel adapters, no label data is involved here; the stat
						// above has already been sent whichever branch runs.
						if (PreferencesUtils.isProgramSeries(context) && getSelectedIndex() == 4 && !RecommendFocusAdapter.this.data.get(position).isTV()) {
							// A new bundle replaces the tag bundle, so dealWithClickType gets only
							// the series keys.
							b = new Bundle();
							b.putInt("series_id", position);
							final List<RecommendData> dataList = RecommendFocusAdapter.this.data;
							// The cast requires the list to be an ArrayList.
							b.putParcelableArrayList("series_list", (ArrayList <? extends Parcelable>) dataList);
							
							b.putString("series_click_type", getName());
							dataList.get(position).dealWithClickType(context, b);
						} else {
							RecommendFocusAdapter.this.data.get(position).dealWithClickType(context, null);
						}
					}
				});
				// A non-empty subscript shows the tag and splits the description over two views
				// through setWrappedText; otherwise the single description view is shown and the
				// tag hidden.
				if (null != data.getSubscript() && data.getSubscript().length() > 0) {
					holder.desc1View.setVisibility(View.VISIBLE);
					holder.tagLayout.setVisibility(View.VISIBLE);
					holder.descView.setVisibility(View.GONE);
					holder.tagView.setText(data.getSubscript());
					RecommendHelper.setWrappedText(context, holder.desc1View,
							holder.desc2View, data.getDescription());
				} else {
					holder.desc1View.setVisibility(View.GONE);
					holder.tagLayout.setVisibility(View.GONE);
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setText(data.getDescription());
				}
				// Without a cover the picture is neither resized nor replaced, so a recycled row
				// keeps its previous image.
				if (null != data.getCover() && data.getCover().length() > 0) {
					adjustPicSize(holder.picView);
					holder.picView.setImage(data.getCover());
				}
				// The divider line is hidden on every row.
				holder.lineView.setVisibility(View.GONE);
				colorSensiableView.add(holder.numberView);
			}
		return convertView;
	}

	// view绝对大小的适配
	public void adjustPicSize(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A quarter of the screen width, with height three quarters of that: a 1080-pixel screen
		// gives 270 by 202.
		params.width = com.zalvafen.video.utils.StateViewManager.getInstance().getScreenWidth() * 2 / 8;
		params.height = params.width * 150 / 200;
		view.setLayoutParams(params);
	}

	class ViewHolder {
		TextView titleView;
		TextView descView;
		TextView desc1View;
		TextView desc2View;
		View tagLayout;
		TextView tagView;
		MyImageView picView;
		ImageView lineView;
		TextView numberView;
	}

}
