/*
 * Supplies full-size pages to a Gallery, either from two built-in guide drawables or, when the
 * flag is set, from a caller's drawable list. getView ignores convertView and builds a new
 * ImageView on each call. When the list holds more than one drawable, each page gets a two-second
 * alpha animation that fades out on even positions and in on odd ones.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.StateViewManager;

import java.util.ArrayList;

public class GuideGalleryAdapter extends BaseAdapter {
	private Integer[] guideImageIds = { R.drawable.guide1, R.drawable.guide2 };
	private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Selects the source for both getCount and getView; only the three-argument constructor sets
	 * it.
	 */
	private boolean useDrawables = false;
	private Context context;

	public GuideGalleryAdapter(Context context) {
		this.context = context;
	}

	public GuideGalleryAdapter(Context context, ArrayList<Drawable> drawables,
			boolean flag) {
		this.context = context;
		this.drawables = drawables;
		this.useDrawables = flag;
	}

	@Override
	public int getCount() {
		if (useDrawables) {
			return drawables.size();
		} else {
			return guideImageIds.length;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a drawable.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(context);
		if (useDrawables) {
			iv.setImageDrawable(drawables.get(position));
		} else {
			iv.setImageResource(guideImageIds[position]);
		}
		// Chooses the scale type from a screen height threshold of 800: CENTER_CROP at or above it,
		// FIT_XY below.
		if(StateViewManager.getInstance().getScreenHeight() >= 800){
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置显示比例类型
		}else{
			iv.setScaleType(ImageView.ScaleType.FIT_XY);// 设置显示比例类型
		}
		// -1 is MATCH_PARENT, so each page fills the gallery in both directions.
		iv.setLayoutParams(new Gallery.LayoutParams(-1, -1));
		if (useDrawables && getCount() > 1) {

			Animation alphaAnimation = null;
			if (position % 2 == 0) {
				alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
			} else {
				alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
			}
			alphaAnimation.setDuration(2000);

			iv.setAnimation(alphaAnimation);
			// Every callback of this listener is empty.
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

			});
		}

		return iv;
	}

}
