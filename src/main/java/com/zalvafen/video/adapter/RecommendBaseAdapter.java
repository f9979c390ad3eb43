package com.zalvafen.video.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the recommendation adapters. A page that is not yet shown to the user asks its adapter
 * to load pictures lazily, and tells it the page's position for the click statistics.
 */
public abstract class RecommendBaseAdapter extends BaseAdapter {

	private boolean lazyLoadImage;
	private int index = -1;

	public void setLazyLoadImage(boolean lazyLoadImage) {
		this.lazyLoadImage = lazyLoadImage;
	}

	public boolean isLazyLoadImage() {
		return lazyLoadImage;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
