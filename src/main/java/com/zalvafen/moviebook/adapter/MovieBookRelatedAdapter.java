/*
 * Lists related MovieBookBean items in the shared search-result row layout, showing title and
 * description, hiding the length label and loading the thumbnail with animation turned off.
 * Tapping a row opens MovieBookDetailActivity and passes the whole bean as a Parcelable together
 * with its contentId and a video_from value of 2. A null list counts as empty.
 */
package com.zalvafen.moviebook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CommonListAdapter;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class MovieBookRelatedAdapter extends CommonListAdapter {
	/** 上下文环境 */
	Context mContext;
	/** 初始数据，用于构造适配器 */
	List<MovieBookBean> list_MovieBookBean;
	List<WorksBean> list_WorksBean;
	/** 布局加载器 */
	private LayoutInflater laInflater;
	/** 回调 */
	private ChildrenCallback onClickTypeListener;

	/**
	 * Holds the caller's list by reference; both constructors create the inflater, so getView can
	 * rely on it either way.
	 */
	public MovieBookRelatedAdapter(Context context,
			List<MovieBookBean> list, ChildrenCallback onClickTypeListener) {
		mContext = context;
		this.list_MovieBookBean = list;
		this.onClickTypeListener = onClickTypeListener;
		laInflater = LayoutInflater.from(mContext);
	}

	/** 构造 方法 */
	public MovieBookRelatedAdapter(Context context,
			ChildrenCallback onClickTypeListener) {
		// Leaves the list null, so getCount reports zero rows.
		mContext = context;
		this.onClickTypeListener = onClickTypeListener;
		laInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty so the view shows no rows instead of failing.
		return list_MovieBookBean == null ? 0 : list_MovieBookBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, whereas the list and search adapters return the position.
		return list_MovieBookBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and stores a ViewHolder only for new rows; recycled rows reuse the holder kept
		// in their tag.
		if (convertView == null) {
			convertView = laInflater.inflate(R.layout.search_result_item, null);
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
		// Final so the click listener captures this position's bean; the listener is set again on
		// every bind, so a recycled row opens the item it now shows.
		final MovieBookBean movieBookBean = list_MovieBookBean.get(position);
		holder.title.setText(movieBookBean.getTitle());
		holder.desc.setText(movieBookBean.getDescription()); 
		holder.length.setVisibility(View.GONE);
		holder.image.setUseAnima(false);
		holder.image.setImage(movieBookBean.getImgM7());
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// putParcelable requires MovieBookBean to be Parcelable, so the detail screen can
				// rebuild the bean from the extras.
				bundle.putParcelable("movieBookBean", movieBookBean);
				Intent intent = new Intent(mContext, MovieBookDetailActivity.class);
				bundle.putInt("video_from", 2);
				bundle.putString("contentId", movieBookBean.getContentId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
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
