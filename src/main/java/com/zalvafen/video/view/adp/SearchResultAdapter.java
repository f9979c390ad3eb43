/*
 * Binds search result RecommendData items to rows that hold a two-line title, an aspect
 * description and a cover image sized from the screen width. Each row is inflated once and reused
 * through a SearchResultHolder kept in its view tag. The play count text and the click icon are
 * hidden when a row is inflated and are not touched again.
 */
package com.zalvafen.video.view.adp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Search result list. The cover size is derived from getScreenWidth on every bind.
 */
public class SearchResultAdapter extends BaseListAdapter {

	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups.
	 */
	public class SearchResultHolder {
		public MyImageView image;
		public ImageView clickIcon; // 点击标识
		public TextView titleText;
		public TextView descText;
		public TextView playCountText;
		public TextView playLengthText;
	}
	
	private Context context;
	private LayoutInflater inflater;
	List<RecommendData> data;
	private int selectedIndex = -1;

	public SearchResultAdapter(Context context, List<RecommendData> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public SearchResultAdapter(Context context, List<RecommendData> data, StateRestoreListener listener, String isRecommend) {
		super();
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(this.context);
		// sourceTag stays null when either of the other constructors is used.
		this.sourceTag = isRecommend;
	}

	private String sourceTag;

	public SearchResultAdapter(Context context, List<RecommendData> data, StateRestoreListener listener, boolean autoDelete, Activity activity) {
		super();
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(this.context);
	}

	public void setSelectedIndex3(int position) {
		selectedIndex = position;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the RecommendData at that
		// position; a caller that needs the item must read data instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultHolder holder = null;
		View item = null;

		// New and recycled rows are both rebound from this item below, so nothing from a previous
		// position remains except the hidden views.
		RecommendData myHisObj = data.get(position);
		
		if(convertView == null) {
			holder = new SearchResultHolder();
			item = View.inflate(context, R.layout.search_result_item, null);
			
			holder.titleText = (TextView) item.findViewById(R.id.tv_search_result_item_title);
			// Two fixed lines keep every row the same height whatever the title length.
			holder.titleText.setSingleLine(false);
			holder.titleText.setLines(2);
			holder.image = (MyImageView) item.findViewById(R.id.iv_search_result_item_img);
			holder.descText = (TextView) item.findViewById(R.id.tv_search_result_item_desc);
			holder.clickIcon = (ImageView) item.findViewById(R.id.img_click_icon_normal);
			holder.clickIcon.setVisibility(View.GONE);
			holder.playCountText = (TextView) item.findViewById(R.id.tv_play_count);
			holder.playLengthText = (TextView) item.findViewById(R.id.tv_playlength);
			holder.playCountText.setVisibility(View.GONE);
			
			// Set only on inflation; recycled rows keep the white background they were given when
			// created.
			item.setBackgroundColor(Color.WHITE);
			item.setTag(holder);
			
		} else {
			item = convertView;
			holder = (SearchResultHolder) item.getTag();
		}

		holder.titleText.setText(myHisObj.getTitle());
		holder.descText.setText(myHisObj.getAspect());
		
		RelativeLayout.LayoutParams images = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
		// Width is 2/7 of getScreenWidth and height is 3/4 of that width. For example, 700 gives 200
		// by 150. The image's parent must be a RelativeLayout for this cast.
		images.width = StateViewManager.getInstance().getScreenWidth() * 2 / 7;
		images.height = images.width * 3 / 4;
		holder.image.setLayoutParams(images);
		
		// Uses the HimgM7 image when it is not empty and falls back to the cover otherwise.
		holder.image.setImage(TextUtils.isEmpty(myHisObj.getHimgM7())?myHisObj.getCover():myHisObj.getHimgM7());
		
		return item;
	}
	
}
