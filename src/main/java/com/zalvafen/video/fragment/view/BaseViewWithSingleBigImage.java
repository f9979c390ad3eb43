/*
 * Fills one large-image block of a list item from a RecommendData: the image, its size, a click
 * action, a subscript, a title and a corner badge. On the first bind the ViewStub is inflated and
 * the views are found inside the inflated layout. Once the stub has been replaced, later binds
 * find the same views directly in convertView. Null data hides the block, and onChangeBatch hides
 * it as well, through the shared bigImageLayout field.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

public abstract class BaseViewWithSingleBigImage extends BaseItemView {
	
	public static final int STYLE_CENTER_CROP = 1;
	public static final int STYLE_FIT_XY = 2;
	
	/**
	 * Set only when this instance inflates the stub. If the stub was already inflated, it stays
	 * null and the show and hide steps below do nothing.
	 */
	private View bigImageLayout;

	public BaseViewWithSingleBigImage(Context context) {
		super(context);
	}

	protected void bindSingleBigImage(View convertView, final RecommendData data, int screenWidth, int screenHeight, int leftSpace, int imageStyle) {
		if(data != null ) {
			ViewStub bigImageStub = (ViewStub)convertView.findViewById(R.id.viewsub_single_big_image);
			MyImageView bigImageView;
			TextView tvSubscript;
			TextView tvTitle;
			MyImageView ivCorner;
			// inflate replaces the stub in the hierarchy, so this branch runs only on the first
			// bind of a convertView.
			if(bigImageStub != null) {
				bigImageLayout = bigImageStub.inflate();
				bigImageView = (MyImageView)bigImageLayout.findViewById(R.id.iv_big_image);
				tvSubscript = (TextView)bigImageLayout.findViewById(R.id.tv_subscript);
				tvTitle = (TextView)bigImageLayout.findViewById(R.id.tv_title);
				ivCorner = (MyImageView)bigImageLayout.findViewById(R.id.iv_big_corner);
			} else {
				bigImageView = (MyImageView)convertView.findViewById(R.id.iv_big_image);
				tvSubscript = (TextView)convertView.findViewById(R.id.tv_subscript);
				tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
				ivCorner = (MyImageView)convertView.findViewById(R.id.iv_big_corner);
			}
			if(bigImageLayout != null)
				bigImageLayout.setVisibility(View.VISIBLE);
			if(bigImageView != null) {
				// Any style other than the two constants leaves the view's size as it is.
				switch (imageStyle) {
				case STYLE_CENTER_CROP:
					ViewUtil.setViewSizeByWidth(bigImageView, screenWidth, screenHeight, leftSpace);
					break;
				case STYLE_FIT_XY:
					ViewUtil.setViewSizeByHeight(bigImageView, screenWidth, screenHeight, leftSpace);
					break;
				default:
					break;
				}
				bigImageView.setImage(data.getCover());
				bigImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tab name, area label and area code are read when the image is
						// clicked, not when it is bound. The event position is always 0.
						data.setRecEvent(buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), 0));
						data.dealWithClickType(StateViewManager.getInstance().getContext());
					}
				});
			}
			
			if(tvSubscript != null) {
				// The subscript is hidden when it is empty, so a recycled view does not keep an
				// old subscript.
				if(!StringUtils.isEmpty(data.getSubscript())) {
					tvSubscript.setText(data.getSubscript());
					tvSubscript.setVisibility(View.VISIBLE);
				} else {
					tvSubscript.setVisibility(View.GONE);
				}
			}
			
			if(tvTitle != null)
				tvTitle.setText(data.getTitle());
			
			CornerImageLoader.getInstance().showCorner(data.getCornerNum(), ivCorner);
		} else {
			// Null data hides only the layout this instance inflated.
			if(bigImageLayout != null)
				bigImageLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the block when the batch changes; the next bind with data makes it visible again.
	 */
	protected void onChangeBatch() {
		if(bigImageLayout != null) {
			bigImageLayout.setVisibility(View.GONE);
		}
	}
	
}
