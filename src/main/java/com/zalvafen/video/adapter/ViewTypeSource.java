/*
 * Declares a view type count and a per-position view type lookup.
 */
package com.zalvafen.video.adapter;

public interface ViewTypeSource {
	public int getViewTypeCount();
	public int getItemViewType(int position);
}
