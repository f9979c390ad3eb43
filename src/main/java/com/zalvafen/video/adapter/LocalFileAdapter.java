/*
 * Fills list rows from FileVideo items, showing each item's thumbnail or a 96x96 placeholder, its
 * file name, and its file size in the view held as filePath. Rows reuse inflated views through a
 * ViewHolder stored in the view's tag.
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
import com.zalvafen.video.beans.FileVideo;

import java.util.List;

public class LocalFileAdapter extends BaseAdapter {
	public final static String TAG  = "r"; 
	private Context context;
	private List<FileVideo> files;
	
	/**
	 * The context must be an Activity, because getView casts it to get the layout inflater, and
	 * the list must be non-null, because getCount reads its size.
	 */
	public LocalFileAdapter(Context context, List<FileVideo> files) {
		this.context = context;
		this.files = files;
	}
	
	public int getCount() {
		return this.files.size();
	}

	public Object getItem(int position) {
		return this.files.get(position);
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
		if(files.get(position).getThumbnail() != null){
			viewHolder.thumbnail.setImageBitmap(files.get(position).getThumbnail());
		}else{
			// The placeholder is decoded and scaled again for each row without a thumbnail;
			// OPTIONS_RECYCLE_INPUT frees the decoded source once the 96x96 copy is made.
			Bitmap videoThumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_pic), 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			viewHolder.thumbnail.setImageBitmap(videoThumbnail);
		}
		viewHolder.fileName.setText(files.get(position).getFileName());
		// The text view held as filePath shows the file size.
		viewHolder.filePath.setText(files.get(position).getFileSize());
		return convertView;
	}
	
	private class ViewHolder {
		ImageView thumbnail;
		TextView fileName;
		TextView filePath;
	}

}
