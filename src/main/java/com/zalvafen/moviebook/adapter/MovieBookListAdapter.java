/*
 * Binds a list of BaseItemBean entries to rows of the shared search-result layout, showing title
 * and description, hiding the length label and sizing the thumbnail from the screen width before
 * loading its image. Tapping a row starts MovieBookDetailActivity with that row's contentId and a
 * video_from value of 2. The list is held by reference, so changes the caller makes to it show up
 * on the next getCount or getView, and it must never be null.
 */
package com.zalvafen.moviebook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.bean.BaseItemBean;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CommonListAdapter;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class MovieBookListAdapter extends CommonListAdapter {
	/** 上下文环境 */
	Context mContext;
	/** 初始数据，用于构造适配器 */
	List<BaseItemBean> list;
	/** 布局加载器 */
	private LayoutInflater laInflater;
	/** 点击参数 */
	private int clickparm;
	/** 回调 */
	private ChildrenCallback onClickTypeListener;

	private boolean isClose;

	private Activity activity;

	/**
	 * Leaves laInflater unset; getView inflates through View.inflate instead, so rows still build
	 * when this constructor is used.
	 */
	public MovieBookListAdapter(Context context, List<BaseItemBean> list) {
		mContext = context;
		this.list = list;
	}

	/** 构造方法 */
	public MovieBookListAdapter(Context context, List<BaseItemBean> list,ChildrenCallback onClickTypeListener) {
		mContext = context;
		this.list = list;
		this.onClickTypeListener = onClickTypeListener;
		laInflater = LayoutInflater.from(mContext);
	}

	/** 构造方法 */
	public MovieBookListAdapter(Context context, List<BaseItemBean> list,ChildrenCallback onClickTypeListener,boolean isClose,Activity activity) {
		mContext = context;
		this.list = list;
		this.activity = activity;
		this.isClose = isClose;
		this.onClickTypeListener = onClickTypeListener;
	}
	/** 设置点击参数 */
    public void setClicmparam(int clicmparm){
	   this.clickparm = clicmparm;
   }

	@Override
	public int getCount() {
		// Every constructor stores the caller's list as is, so a null list fails here rather than
		// counting as empty.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the bean, so callers must look the item up
		// in the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below captures the bean bound to this position.
		final BaseItemBean baseItemBean = list.get(position);
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.search_result_item,null);
			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.tv_search_result_item_title);
			holder.image = (MyImageView) convertView.findViewById(R.id.iv_search_result_item_img);
			holder.length = (TextView) convertView.findViewById(R.id.tv_search_result_item_length);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_search_result_item_desc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(baseItemBean.getTitle());
		holder.length.setVisibility(View.GONE);
		holder.desc.setText(baseItemBean.getDescription());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		// Thumbnail width is a quarter of the screen (2/8) and height keeps a 200:150 ratio with
		// integer division; a 1080-pixel screen gives a width of 270 and a height of 270*150/200 =
		// 202.
		params.width = StateViewManager.getInstance().getScreenWidth() * 2 / 8;
		params.height = params.width * 150 / 200;
		holder.image.setLayoutParams(params);
		holder.image.setImage(baseItemBean.getImgM7());

		// The listener is replaced on every bind, so a recycled row opens the item it now shows,
		// not the one it first displayed.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MovieBookDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("video_from", 2);
				bundle.putString("contentId", baseItemBean.getContentId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/** 搜索结果的item控件 */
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
