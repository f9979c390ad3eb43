/*
 * Fills list rows from LocalVideoTemp items, showing each item's first video thumbnail or a 96x96
 * placeholder, its name followed by its number in parentheses, and its path. Rows reuse inflated
 * views through a ViewHolder stored in the view's tag.
 */
package com.zalvafen.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.LocalVideoTemp;

import java.util.List;

public class LocalVideoAdapter extends BaseAdapter {
	public final static String TAG = "s";
	private Context context;
	private List<LocalVideoTemp> videos;

	/**
	 * The context must be an Activity, because getView casts it to get the layout inflater, and
	 * the list must be non-null, because getCount reads its size.
	 */
	public LocalVideoAdapter(Context context, List<LocalVideoTemp> videos) {
		this.context = context;
		this.videos = videos;
	}

	public int getCount() {
		return this.videos.size();
	}

	public Object getItem(int position) {
		return this.videos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.download_localvideo_item, null);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.video_thumbnail);
			viewHolder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			viewHolder.filePath = (TextView) convertView
					.findViewById(R.id.file_path);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (videos.get(position).getFirstVideoThumbnail() != null) {
			viewHolder.thumbnail.setImageBitmap(videos.get(position).getFirstVideoThumbnail());
		} else {
			// The placeholder is decoded and scaled again for each row without a thumbnail;
			// OPTIONS_RECYCLE_INPUT frees the decoded source once the 96x96 copy is made.
			Bitmap videoThumbnail = ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.loading_pic), 96, 96,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			viewHolder.thumbnail.setImageBitmap(videoThumbnail);
		}
		// Name and number are joined without a space, so "Camera" with 12 shows "Camera(12)".
		viewHolder.fileName.setText(videos.get(position).getName() + "("
				+ videos.get(position).getNumber() + ")");
		viewHolder.filePath.setText(videos.get(position).getPath());
		return convertView;
	}

	private class ViewHolder {
		ImageView thumbnail;
		TextView fileName;
		TextView filePath;
	}

}
