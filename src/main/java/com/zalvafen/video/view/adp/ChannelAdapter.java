package com.zalvafen.video.view.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Grid of live channels (logo and name); tapping a channel opens it through its click data.
 */
public class ChannelAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendData> channels;

	public ChannelAdapter(Context context, List<RecommendData> channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChannelHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_channel2_item, null);
			holder = new ChannelHolder();
			holder.logo = (MyImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mPic);
			holder.name = (TextView) convertView.findViewById(R.id.fragment_recommend_channel2_item_mTitle);
			convertView.findViewById(R.id.fragment_recommend_channel2_item_mTopic).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ChannelHolder) convertView.getTag();
		}
		final RecommendData channel = channels.get(position);
		holder.logo.setImage(channel.getCover());
		holder.name.setText(channel.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channel.dealWithClickType(context, null);
			}
		});
		return convertView;
	}

	private static class ChannelHolder {
		MyImageView logo;
		TextView name;
	}
}
