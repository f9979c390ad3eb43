package com.zalvafen.video.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the plain list adapters (the movie-book lists). A list shown at once sets lazy loading
 * off, so its pictures load as soon as the rows are bound; a list inside a pager is told its page.
 */
public abstract class CommonListAdapter extends BaseAdapter {

	private boolean lazyLoadImage = true;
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
