package com.zalvafen.video.view.adp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Grid of icon entries (a square picture over its name). In the fitted form each cell takes an
 * equal share of the page width for the given column count. The host grid handles the clicks.
 */
public class GridRecommendAdapter extends BaseAdapter {

	private static final int GAP_DP = 6;

	private Context context;
	private List<RecommendData> items;
	private boolean fitColumns;
	private int columns;
	/** The area's event prefix ("page,tab,label,areaCode,"); each cell appends its 1-based place. */
	private String eventParams;

	public GridRecommendAdapter(Context context, List<RecommendData> items) {
		this(context, items, false, 0);
	}

	public GridRecommendAdapter(Context context, List<RecommendData> items, boolean fitColumns, int columns) {
		this.context = context;
		this.items = items;
		this.fitColumns = fitColumns;
		this.columns = columns;
	}

	public void setEventParams(String eventParams) {
		this.eventParams = eventParams;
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
		IconHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_channel2_item, null);
			holder = new IconHolder();
			holder.icon = (MyImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mPic);
			holder.name = (TextView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mTitle);
			convertView.findViewById(R.id.fragment_recommend_channel2_item_mTopic).setVisibility(View.GONE);
			if (fitColumns && columns > 0) {
				int size = (StateViewManager.getInstance().getScreenWidth()
						- DensityUtils.dip2px(GAP_DP) * (columns + 1)) / columns;
				ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
				params.width = size;
				params.height = size;
				holder.icon.setLayoutParams(params);
			}
			convertView.setTag(holder);
		} else {
			holder = (IconHolder) convertView.getTag();
		}
		RecommendData item = items.get(position);
		holder.icon.setImage(item.getCover());
		holder.name.setText(item.getTitle());
		if (!TextUtils.isEmpty(eventParams)) {
			item.setRecEvent(eventParams + (position + 1));
		}
		return convertView;
	}

	private static class IconHolder {
		MyImageView icon;
		TextView name;
	}
}
