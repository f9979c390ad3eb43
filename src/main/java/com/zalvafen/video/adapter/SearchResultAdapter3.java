/*
 * Shows search results as rows with a cover, a title and a description, reusing rows through a
 * ViewHolder kept in the view's tag. A click builds a Bundle with the video's ids, title,
 * category, content type and the current clickParam, and passes it to the StateRestoreListener
 * given at construction, which decides what happens next. getCount reads the list size directly,
 * so the list must not be null. The callback must be set before any row is clicked.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class SearchResultAdapter3 extends BaseListAdapter {
	Context context;
	List<VideoEntity.VidoeInfo.VideoBean> videos;
	private LayoutInflater inflater;
	private StateRestoreListener callback;
	/**
	 * Read when a row is clicked, so setClickParam also affects later clicks on rows already on
	 * screen.
	 */
	private int clickParam;

	public void setClickParam(int clickParam) {
		this.clickParam = clickParam;
	}

	public SearchResultAdapter3(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos, StateRestoreListener callback) {
		this.context = context;
		this.videos = videos;
		this.callback = callback;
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
		if (convertView == null) {
			convertView = inflater.from(context).inflate(R.layout.search_result_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_search_result_item_title);
			holder.coverView = (MyImageView) convertView.findViewById(R.id.iv_search_result_item_img);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_search_result_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VideoEntity.VidoeInfo.VideoBean video = videos.get(position);
		holder.titleView.setText(video.getTitle());
		holder.descView.setText(video.getDescription());

		holder.coverView.setUseAnima(false);
		// The cover prefers himgM8 and falls back to cover when himgM8 is null or empty.
		holder.coverView.setImage(TextUtils.isEmpty(video.getHimgM8()) ? video.getCover() : video.getHimgM8());// 改变封面地址
		// Rebound on every bind so that a recycled row reports the video now at its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("contentId", video.getContentId());
				// The content id fills both contentId and parentContentid.
				bundle.putString("parentContentid", video.getContentId());
				bundle.putString("productId", video.getProductId());
				bundle.putString("auth_action", "play_video");
				bundle.putString("title", video.getTitle());
				bundle.putInt("clickParam", clickParam);
				bundle.putString("title", video.getTitle());
				bundle.putString("cid", video.getCategoryId());
				bundle.putInt("contentType", video.getContentType());
				callback.onRestoreState(bundle);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView titleView;
		public MyImageView coverView;
		public TextView descView;
	}
}
