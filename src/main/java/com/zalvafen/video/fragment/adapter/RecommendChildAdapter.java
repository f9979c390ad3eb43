package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Grid of an area's second child block (cover, title and description); a tap opens the item
 * through its own click data, since the host sets no listener on this grid.
 */
public class RecommendChildAdapter extends BaseListAdapter {

	private Context context;
	private List<RecommendData> items;

	public RecommendChildAdapter(Context context, List<RecommendData> items) {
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
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.page_free_item, null);
			holder = new ChildHolder();
			holder.cover = (MyImageView) convertView.findViewById(R.id.free_tag_icon);
			holder.title = (TextView) convertView.findViewById(R.id.free_title);
			holder.description = (TextView) convertView.findViewById(R.id.free_describe);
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
				item.dealWithClickType(context, null);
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
