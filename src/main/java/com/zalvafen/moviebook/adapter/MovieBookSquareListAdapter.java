/*
 * Binds a list of WorksBean items into rows of the search_result_item layout and opens
 * MovieBookDetailActivity when a row is tapped. The constructor keeps the caller's list by
 * reference, so getCount and getView read its current contents. Each getView call either inflates
 * a row and caches its child views in a ViewHolder tag, or reuses the holder of a recycled row. It
 * then refills every field of the row.
 */
package com.zalvafen.moviebook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CommonListAdapter;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class MovieBookSquareListAdapter extends CommonListAdapter {
	/**
	 * 显示当前上下文
	 */
	private Context mContext;
	/**
	 * 电子书列表数据来源
	 */
	private List<WorksBean> list;

	/**
	 * 电子书列表适配器构造函数
	 * 
	 * @param mContext
	 * @param list
	 */
	public MovieBookSquareListAdapter(Context mContext, List<WorksBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorksBean worksBean = list.get(position);
		// 1 复用历史缓存
		// 2 创建新的view
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated, its
		// views are looked up once and the holder is stored as the tag; later recycles skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.search_result_item,
					null);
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
		holder.title.setText(worksBean.getWork_order_title());
		holder.length.setVisibility(View.GONE);
		holder.desc.setText(worksBean.getWork_order_name());
		RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) holder.image
				.getLayoutParams();
		// The image width is a quarter of the screen width and the height keeps a 200:150 ratio
		// with integer division; on a 1080-pixel-wide screen that gives 270 by 202.
		mLayoutParams.width = 2 * StateViewManager.getInstance().getScreenWidth() / 8;
		mLayoutParams.height = mLayoutParams.width * 150 / 200;
		holder.image.setLayoutParams(mLayoutParams);
		holder.image.setImage(worksBean.getImgM7());
		// The listener is set on every bind because a recycled row may have shown another
		// position; it captures this call's worksBean and passes its contentId together with
		// video_from 2.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,
						MovieBookDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("video_from", 2);
				bundle.putString("contentId", worksBean.getContentId());
				mIntent.putExtras(bundle);
				mContext.startActivity(mIntent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView title, length, desc;
		public MyImageView image;
	}
}
