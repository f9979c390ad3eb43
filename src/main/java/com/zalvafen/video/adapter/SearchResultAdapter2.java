/*
 * Binds video search results into rows of title, description and cover image, reusing row views
 * through a holder kept in the view tag. A row click does not navigate by itself: it packs the
 * video's ids, title, cover, category, content type and the current clickParam into a Bundle and
 * hands it to the StateRestoreListener. The constructor flag decides whether the content type goes
 * into the Bundle as a String or as a parsed int. Values in the Bundle are read when the click
 * happens, so setClickParam affects rows that are already bound.
 */
package com.zalvafen.video.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class SearchResultAdapter2 extends BaseListAdapter {

	Context context;
	private Activity activity;
	List<VideoBeans> videos;
	private boolean contentTypeAsString;
	private StateRestoreListener callback;
	/**
	 * Copied into each click's Bundle when the click happens; defaults to 0.
	 */
	private int clickParam;

	public void setClickParam(int clickParam) {
		this.clickParam = clickParam;
	}

	/**
	 * This form leaves activity null and contentTypeAsString false, so clicks parse the content
	 * type as an int.
	 */
	public SearchResultAdapter2(Context context, List<VideoBeans> videos,
			StateRestoreListener callback) {
		super();
		this.context = context;
		this.videos = videos;
		this.callback = callback;
	}

	public SearchResultAdapter2(Context context, List<VideoBeans> videos,
			StateRestoreListener callback, boolean contentTypeAsString,
			Activity activity) {
		super();
		this.context = context;
		this.videos = videos;
		this.activity = activity;
		this.contentTypeAsString = contentTypeAsString;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// videos must be non-null; an empty list gives no rows.
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the VideoBeans at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup par) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the row root's layout_* attributes are not applied
			// against the list.
			convertView = View.inflate(context, R.layout.search_result_item,
					null);
			holder = new ViewHolder();

			holder.title = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_title);
			holder.image = (MyImageView) convertView
					.findViewById(R.id.iv_search_result_item_img);
			holder.desc = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VideoBeans video = videos.get(position);

		holder.title.setText(video.getTitle());
		holder.desc.setText(video.getDescription());
		holder.image.setImage(video.getCover());

		// A fresh listener is set on every bind and captures this video, so a recycled row always
		// acts on the item now shown in it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("contentId", video.getContentId());
				bundle.putString("parentContentid", video.getContentId());
				bundle.putString("productId", video.getProductId());
				bundle.putString("auth_action", "play_video");
				bundle.putString("title", video.getTitle());
				String cover = video.getCover();
				// 没有封面时改用横版大图
				bundle.putString("cover",
						TextUtils.isEmpty(cover) ? video.getHimgM7() : cover);
				bundle.putInt("clickParam", clickParam);
				bundle.putString("title", video.getTitle());
				bundle.putString("cid", video.getCategoryId());
				if (contentTypeAsString) {
					bundle.putString("contentType", video.getContentType());
				} else {
					// parseInt throws NumberFormatException when the content type is null or not a
					// whole number, and the callback is then not reached.
					bundle.putInt("contentType", Integer.parseInt(video
							.getContentType()));
				}

				// callback must be non-null; it decides what to do with the bundle.
				callback.onRestoreState(bundle);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's three views, looked up once and stored as the row's tag.
	 */
	public class ViewHolder {
		public TextView title;
		public MyImageView image;
		public TextView desc;
	}
}
