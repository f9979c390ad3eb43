/*
 * Shows pushed videos as rows with a title and a description, reusing rows through a ViewHolder
 * kept in the view's tag. getCount reads the list size directly, so the list passed to the
 * constructor must not be null. A click hands the row's video to its own dealWithClickType with no
 * Bundle, so nothing from this adapter is forwarded.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.callback.StateRestoreListener;

import java.util.List;

public class PushVideoAdapter extends BaseListAdapter {
	Context context;
	List<VideoEntity.VidoeInfo.VideoBean> videos;
	private LayoutInflater inflater;
	private StateRestoreListener callback;
	private int clickParam;

	public PushVideoAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos) {
		this.context = context;
		this.videos = videos;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final VideoEntity.VidoeInfo.VideoBean video = videos.get(position);
		if (convertView == null) {
			convertView = inflater.from(context).inflate(R.layout.push_video_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.push_video_item_title);
			holder.descView = (TextView) convertView.findViewById(R.id.push_video_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(video.getTitle());
		holder.descView.setText(video.getDescription());
		// The listener is rebound on every bind so that a recycled row acts on the video now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				video.dealWithClickType(context, null);
			}

		});
		return convertView;
	}

	public class ViewHolder {
		public TextView titleView;
		public TextView descView;
	}
}
