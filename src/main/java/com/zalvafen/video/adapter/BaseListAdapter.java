/*
 * Base class for the list adapters here. Its BaseAdapter methods describe an empty list, and
 * subclasses override the ones they need. It also holds plain per-adapter settings that outside
 * code sets and reads: mode, checked, name, selected index, page index and lazy loading. None of
 * these settings changes what this class returns.
 */
package com.zalvafen.video.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BaseListAdapter extends BaseAdapter {
	private int mode = 0;
	private boolean checked;
	private String name = null;

	public String getName() {
		return name;
	}

	/**
	 * Starts at 0. RecommendAreaAdapter reads it, and its taps take the series path only when it
	 * is 4.
	 */
	private int selectedIndex = 0;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int position) {
		this.selectedIndex = position;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Position of the page that shows this list, for the click statistics. */
	private int index = -1;
	/** Whether the list's pictures load only once its page is shown. */
	private boolean lazyLoadImage;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setLazyLoadImage(boolean lazyLoadImage) {
		this.lazyLoadImage = lazyLoadImage;
	}

	public boolean isLazyLoadImage() {
		return lazyLoadImage;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
