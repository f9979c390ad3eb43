/*
 * Shows related videos as cover-and-title rows, recycling each row view through a VideoItemHolder
 * tag. A click on a row packs that video's ids, product id, title and category into a Bundle and
 * passes it to the StateRestoreListener given at construction.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class VideoCorrelationAdapter extends RecommendBaseAdapter {
	private Context context;
	private List<VideoBeans> videos;
	private LayoutInflater inflater;
	private StateRestoreListener listener;
	private String filter;
	private int displayMode;
	public void setFilter(String filter){
		this.filter = filter;
	}
	public void setDisplayMode(int displayMode){
		this.displayMode = displayMode;
	}
	/**
	 * videos must be non-null, and listener is called on every row click.
	 */
	public VideoCorrelationAdapter(List<VideoBeans> videos, Context context,StateRestoreListener listener) {
		this.videos = videos;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoItemHolder holder;
		View view = null;
		final VideoBeans video = this.videos.get(position);

		// A new row is inflated and its cover and title views are stored in the holder; a recycled
		// row reads them back from its tag.
		if(convertView == null){
			holder = new VideoItemHolder();
			LayoutInflater inflaterTmp = LayoutInflater.from(context);
			view = inflaterTmp.inflate(R.layout.vd_correlation_view_item, null);

			holder.cover = (MyImageView)view.findViewById(R.id.vd_recommend_fragment_item);
			holder.title = (TextView)view.findViewById(R.id.vd_recommend_item_title);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (VideoItemHolder)view.getTag();
		}
		holder.title.setText(video.getTitle());
		holder.cover.setImage(video.getCover());
		// The listener is set again on each bind so the captured video always matches the row's
		// current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// parentContentid gets the same content id as contentId.
				bundle.putString("contentId", video.getContentId());
				bundle.putString("parentContentid", video.getContentId());
				// getProductId is used when it is non-empty, otherwise getProductid.
				bundle.putString("productId", video.getProductId() != null
						&& !TextUtils.isEmpty(video.getProductId()) ?
						video.getProductId() : video.getProductid());

					bundle.putString("auth_action", "play_video");
				bundle.putString("title", video.getTitle());
				bundle.putString("cid",video.getCategoryId());
				// All play details go to the listener in one Bundle; this adapter starts nothing
				// itself.
				listener.onRestoreState(bundle);
			}
		});
		return view;
	}
	/**
	 * Cached views of one row, stored as the row's tag.
	 */
	class VideoItemHolder{
		MyImageView cover;
		TextView title;
	}
}
