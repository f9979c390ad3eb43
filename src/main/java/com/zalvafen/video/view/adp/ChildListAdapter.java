package com.zalvafen.video.view.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * List of an area's child items (cover, title and description). A tap is reported under the
 * statistics code with the area label, then handed to the click listener, or to the item itself
 * when there is none.
 */
public class ChildListAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendData> items;
	private String labelName;
	private int statType;
	private ChildrenCallback clickListener;

	public ChildListAdapter(Context context, List<RecommendData> items, String labelName, int statType) {
		this.context = context;
		this.items = items;
		this.labelName = labelName;
		this.statType = statType;
	}

	public void setOnClickTypeListener(ChildrenCallback clickListener) {
		this.clickListener = clickListener;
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
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_focus_item, null);
			holder = new ChildHolder();
			holder.cover = (MyImageView) convertView.findViewById(R.id.fragment_recommend_focus_item_pic);
			holder.title = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_title);
			holder.description = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_desc);
			convertView.findViewById(R.id.fragment_rd_item_number).setVisibility(View.GONE);
			convertView.findViewById(R.id.fragment_recommend_focus_item_tag_layout).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final RecommendData item = items.get(position);
		holder.cover.setImage(item.getCover());
		holder.title.setText(item.getTitle());
		holder.description.setText(item.getDescription());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.reportLiveStat(statType, labelName, item.getTitle());
				if (clickListener != null) {
					clickListener.onClickType(CommonUtils.recommendToBundle(item));
				} else {
					item.dealWithClickType(context, null);
				}
			}
		});
		return convertView;
	}

	private static class ChildHolder {
		MyImageView cover;
		TextView title;
		TextView description;
	}
}
