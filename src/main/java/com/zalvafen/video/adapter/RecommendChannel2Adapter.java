/*
 * Shows recommendation items in a two-column grid of pictures with titles, sizing each picture
 * from the screen width minus three margins. The row's holder records the bound position on every
 * bind, and the click listener made at inflation reads it through a final copy of the holder. The
 * topic icon is visible only for items with a non-empty icon. A click reports a stat and then
 * calls the item's dealWithClickType. A series bundle holding the full list is passed only when
 * program series is on, getSelectedIndex() is 4 and the matching label item is not TV.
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
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendChannel2Adapter extends BaseListAdapter {

	private Context context;
	private List<RecommendData> data;
	private static final int GRID_MARGIN = 6;
	/**
	 * Width and height ratio for the picture: height = width * 135 / 220, so the picture is wider
	 * than tall.
	 */
	private static final int ASPECT_WIDTH = 135;
	private static final int ASPECT_HEIGHT = 220;
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;
	private StateRestoreListener labelListener;

	public RecommendChannel2Adapter(Context context) {
		this.context = context;
	}

	public void setData(List<RecommendData> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setLabelData(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData,
			StateRestoreListener callback) {
		// Stores the label data and callback together, then redraws.
		this.labelData = labelData;
		labelListener = callback;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched before any view work and used by the binding at the end; the position must be
		// below getCount.
		final RecommendData data = this.data.get(position);
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_recommend_channel2_item, null);
			ImageView mTopic = (ImageView) convertView
					.findViewById(R.id.fragment_recommend_channel2_item_mTopic);
			holder.picView = (MyImageView) convertView
					.findViewById(R.id.fragment_recommend_channel2_item_mPic);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.fragment_recommend_channel2_item_mTitle);
			holder.topicView = mTopic;
			// The topic icon visibility is set here and refreshed on every bind below.
			if (TextUtils.isEmpty(this.data.get(position).getIcon())) {
				mTopic.setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) holder.picView.getLayoutParams();
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();

			int phoneWidth = (com.zalvafen.video.utils.StateViewManager.getInstance()
					.getScreenWidth() - 3 * com.zalvafen.video.utils.DensityUtils.dip2px(GRID_MARGIN)) / 2;
			picParams.width = phoneWidth;
			// If dip2px(6) returns 18 on a 1080-pixel screen, the width is (1080 - 54) / 2 = 513
			// and the height 513 * 135 / 220 = 314.
			picParams.height = phoneWidth * ASPECT_WIDTH / ASPECT_HEIGHT;
			// The title is kept as wide as the picture so the text lines up under it.
			titleParams.width = phoneWidth;
			holder.picView.setLayoutParams(picParams);
			holder.titleView.setLayoutParams(titleParams);

			// Final copy so the anonymous listener can read the holder, whose position field
			// changes with each rebind.
			final ViewHolder clickHolder = holder;
			holder.picView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Shadows the getView parameter; the holder's field is read because this
					// listener stays with the row across rebinds.
					int position = clickHolder.position;
					// The stat is sent only when the label data and its label are set; the title
					// comes from the label data's item at the same position.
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
					if (PreferencesUtils.isProgramSeries(context)
							&& getSelectedIndex() == 4
							&& null != labelData
							&& !labelData.getData().get(position).isTV()) {
						Bundle bundle = new Bundle();
						bundle.putInt("series_id", position);
						
						// The click reads the adapter list at click time, so it follows the
						// current data rather than the item first bound.
						final List<RecommendData> dataList = RecommendChannel2Adapter.this.data;
						
						// The cast requires the list given to setData to be an ArrayList.
						bundle.putParcelableArrayList("series_list",
								(ArrayList <? extends Parcelable>) dataList);
						bundle.putString("series_click_type",
								getName());
						dataList.get(position).dealWithClickType(context, bundle);
					} else {
						RecommendChannel2Adapter.this.data.get(position)
								.dealWithClickType(context, null);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Updated on every bind so the click listener resolves the row's current item.
		holder.position = position;
		// Visibility is set both ways on each bind so a recycled row cannot keep the previous
		// item's icon state.
		holder.topicView.setVisibility(TextUtils.isEmpty(data.getIcon()) ? View.GONE : View.VISIBLE);
		holder.picView.setImage(data.getCover());
		holder.titleView.setText(data.getTitle());
		return convertView;
	}

	private final class ViewHolder {
		MyImageView picView;
		TextView titleView;
		ImageView topicView;
		/**
		 * Position of the item currently bound to this row.
		 */
		int position;
	}

}
