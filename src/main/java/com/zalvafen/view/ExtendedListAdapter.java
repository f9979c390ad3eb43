package com.zalvafen.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that also supplies views recycled per view type, for use with RecycleBin.
 */
public interface ExtendedListAdapter extends ListAdapter {
	/**
	 * Like getView(), but for views that are recycled by view type.
	 *
	 * @param position The position to render.
	 * @param convertView The previous view to be recycled.
	 * @param parent The parent in which to place the view.
	 * @return The view to be rendered.
	 */
	View getItemView(final int position, final View convertView, final ViewGroup parent);

	/**
	 * Gets the view type for the given position of the adapter.
	 *
	 * @param position The position.
	 * @return The view type for the view at position.
	 */
	int getViewType(final int position);

	/**
	 * Gets the number of items in the adapter collection.
	 *
	 * @return The number of items.
	 */
	int getItemCount();
}
