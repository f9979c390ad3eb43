package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.TitleItemBean;

import java.util.List;

/**
 * Horizontal strip of navigation titles; the host handles the clicks. A null list shows nothing.
 */
public class TitleItemAdapter extends BaseAdapter {

	private Context context;
	private List<TitleItemBean> items;

	public TitleItemAdapter(Context context, List<TitleItemBean> items) {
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
		TextView titleView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.info_home_title_item, null);
			titleView = (TextView) convertView.findViewById(R.id.info_home_title);
			convertView.setTag(titleView);
		} else {
			titleView = (TextView) convertView.getTag();
		}
		titleView.setText(items.get(position).getTitle());
		return convertView;
	}
}
