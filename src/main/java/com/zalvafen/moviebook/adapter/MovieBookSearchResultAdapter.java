/*
 * Shows MovieBookBean search results as rows of the shared search-result layout, with title,
 * description and a screen-scaled thumbnail. The list given to the constructor is read directly,
 * so it must be non-null and changes to it appear on the next bind.
 */
package com.zalvafen.moviebook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CommonListAdapter;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Search results adapter; tapping a row opens the work's detail screen by its contentId, as the
 * movie-book list does, with the play_video action for its auth.
 */
public class MovieBookSearchResultAdapter extends CommonListAdapter {
	/** 上下文环境 */
	Context mContext;
	/** 初始数据，用于构造适配器 */
	List<MovieBookBean> mList;

	/** 构造方法 */
	public MovieBookSearchResultAdapter(Context context, List<MovieBookBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// The constructor stores the list without a check, so a null list fails here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only new rows are inflated and given a ViewHolder; recycled rows reuse the holder kept
		// in their tag.
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.search_result_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_title);
			holder.image = (MyImageView) convertView
					.findViewById(R.id.iv_search_result_item_img);
			holder.length = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_length);
			holder.desc = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_desc);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// item is effectively final, which lets the anonymous listener read it; the listener is
		// replaced on each bind, so recycled rows open their current item.
		MovieBookBean item = mList.get(position);
		holder.title.setText(item.getTitle());
		holder.length.setVisibility(View.GONE);
		holder.desc.setText(item.getDescription());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		// Width is one quarter of the screen and height 150/200 of that with integer division; a
		// 720-pixel screen gives 180 by 135.
		params.width = 1 * StateViewManager.getInstance().getScreenWidth() / 4;
		params.height = params.width * 150 / 200;
		holder.image.setLayoutParams(params);

		holder.image.setImage(item.getImgM7());

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MovieBookDetailActivity.class);
				Bundle bundle = new Bundle();
				// auth_action is the one extra this adapter adds beyond what the list and related
				// adapters send.
				bundle.putString("auth_action", "play_video");
				bundle.putInt("video_from", 2);
				bundle.putString("contentId", item.getContentId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	/** 搜索结果的item控件 */
	class ViewHolder {
		/** 搜索列表的item的title */
		public TextView title;
		/** 搜索列表item的图片 */
		public MyImageView image;
		/** 搜索列表标记length数目 */
		public TextView length;
		/** 搜索列表的desc描述 */
		public TextView desc;

	}

}
