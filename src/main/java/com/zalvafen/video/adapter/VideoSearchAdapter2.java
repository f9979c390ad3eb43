/*
 * Shows video search results as rows with a cover, a title and a description, and opens
 * VideoDetailNewActivity for the tapped video. The overridden setting and item methods only pass
 * through to BaseListAdapter, so getItem gives null and getItemId gives 0.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.VideoEntity.VidoeInfo;
import com.zalvafen.video.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Search result list; only the list constructor sets videos, so the VidoeInfo constructor gives
 * an empty list.
 */
public class VideoSearchAdapter2 extends BaseListAdapter {
	private Context context;
	private VidoeInfo vidoeInfo;
	private List<VideoBean> videos;

	public VideoSearchAdapter2(Context context, VidoeInfo vidoeInfo) {
		super();
		this.context = context;
		this.vidoeInfo = vidoeInfo;
	}

	public VideoSearchAdapter2(Context context, List<VideoBean> videos) {
		super();
		this.context = context;
		this.videos = videos;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return super.isChecked();
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public int getMode() {
		return super.getMode();
	}

	/**
	 * Returns 0 when built with the VidoeInfo constructor, since videos stays null.
	 */
	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public class VideoSearchViewHolder {
		public MyImageView cover;
		public TextView title;
		public TextView desc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoSearchViewHolder holder;
		// ListView calls this only for positions below getCount, so an adapter without videos is
		// never asked for a row here.
		final VideoBean video = videos.get(position);
		if (convertView == null) {
			View.inflate(context, R.layout.search_result_item, null);
			holder = new VideoSearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item, null);
			holder.cover = ((MyImageView) convertView.findViewById(R.id.iv_search_result_item_img));
			holder.title = ((TextView) convertView.findViewById(R.id.tv_search_result_item_title));
			holder.desc = ((TextView) convertView.findViewById(R.id.tv_search_result_item_desc));
			convertView.setTag(holder);
		} else {
			holder = (VideoSearchViewHolder) convertView.getTag();
		}
		holder.title.setText(video.getTitle());
		holder.desc.setText(video.getDescription());
		// The row shows the HimgM6 picture, while a tap passes HimgM7 as the detail page's cover.
		holder.cover.setImage(video.getHimgM6());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
		// The cover is a quarter of the screen wide at a 200:150 ratio; for example, a 1080 px
		// screen gives 270 by 202. The cast needs a RelativeLayout parent.
		int width = StateViewManager.getInstance().getScreenWidth() * 2 / 8;
		int height = width * 150 / 200;
		params.width = width;
		params.height = height;
		holder.cover.setLayoutParams(params);

		// Replaced on every bind and closing over the final video, so a recycled row opens the
		// video it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, VideoDetailNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cover", video.getHimgM7());
				bundle.putString("title", video.getTitle());
				// auth_action is always play_video from this list. contentId is added as a
				// separate extra and lands in the same extras as the bundle's values.
				bundle.putString("auth_action", "play_video");
				bundle.putString("productId", video.getProductId());
				intent.putExtras(bundle);
				intent.putExtra("contentId", video.getContentId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
