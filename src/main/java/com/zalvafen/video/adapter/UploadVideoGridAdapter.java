/*
 * Feeds a sectioned grid of uploaded videos through the SectionedAdapter interface. getView shows
 * each video's thumbnail and duration, getHeaderView shows the time text of the item at the given
 * position, and getSectionId groups items by their section number. Item views and header views
 * each keep their own holder type as the view tag, so the two kinds of view must not be recycled
 * into each other.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.UploadVideoInfo;
import com.zalvafen.video.utils.BitmapUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.SectionedAdapter;

import java.util.List;

public class UploadVideoGridAdapter extends BaseAdapter implements SectionedAdapter{
	private List<UploadVideoInfo> videos;
	private LayoutInflater inflater;
	private Context context;
	private GridView gridView;
	
	public UploadVideoGridAdapter(Context context,List<UploadVideoInfo> videos,GridView gridView){
		this.videos = videos;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.gridView = gridView;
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
		GridItemHolder holder = null;
		if(convertView == null){
			holder = new GridItemHolder();
			// Passing the parent with attachToRoot false lets the grid_item root's layout
			// attributes apply without adding the view to the grid.
			convertView = inflater.inflate(R.layout.grid_item, parent,false);
			holder.image = (MyImageView) convertView.findViewById(R.id.sticky_grid_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.sticky_grid_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (GridItemHolder) convertView.getTag();
		}
		// Integer division drops the remainder: a duration of 65999 gives 65 before it is passed
		// to TimeUtils.formatTime.
		long seconds = (videos.get(position).getDuration())/1000;
		holder.title.setText(TimeUtils.formatTime(seconds));
		
		// The thumbnail is fetched by video id while the cell is being bound. The else branch is
		// needed so that a recycled cell shows loading_pic instead of the previous video's bitmap.
		Bitmap bitmap = BitmapUtils.loadBitmap(context, videos.get(position).getId());
		if(bitmap != null)
			holder.image.setImageBitmap(bitmap);
		else
			holder.image.setImageResource(R.drawable.loading_pic);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder = null;
		if(convertView == null){
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.header, parent,false);
			holder.text = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		}else{
			holder = (HeaderHolder) convertView.getTag();
		}
		// The header text comes from the item at the position passed in, not from a separate
		// header list.
		holder.text.setText(videos.get(position).getTime());
		return convertView;
	}

	@Override
	public long getSectionId(int position) {
		// The item's section number, widened to long, is the value that groups grid items under
		// one header.
		return videos.get(position).getSection();
	}
	
	public static class GridItemHolder{
		public MyImageView image;
		public TextView title;
	}
	public static class HeaderHolder{
		public TextView text;
	}
}
