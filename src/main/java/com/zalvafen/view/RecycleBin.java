package com.zalvafen.view;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * The RecycleBin facilitates reuse of views. Active views are moved to per-type ScrapViews, which are old views that
 * could potentially be reused to avoid allocating views unnecessarily.
 * 
 */
public class RecycleBin {
	
	/**
	 * Each index is a view type, and each array maps an adapter position to a scrapped view.
	 */
	private SparseArray<View>[] scrapViewsByType;
	
	private int viewTypeCount;

	/**
	 * This is an alias for the pile of type 0, used when there is a single view type.
	 */
	private SparseArray<View> scrapViews;

	private View[] activeViews = new View[0];
	private int[] activeViewTypes = new int[0];

	/**
	 * Sets the type count.
	 * 
	 * @param viewTypeCount
	 *            The type counts to be set.
	 */
	@SuppressWarnings("unchecked")
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		this.scrapViews = scrapViews[0];
		scrapViewsByType = scrapViews;
	}

	/**
	 * Gets a view from current position.
	 * 
	 * @param position
	 *            The current position.
	 * @param viewType
	 *            The view type.
	 * @return The view corresponding to the position and view type.
	 */
	View getScrapView(int position, int viewType) {
		if (viewTypeCount == 1) {
			return retrieveFromScrap(scrapViews, position);
		} else if (viewType >= 0 && viewType < scrapViewsByType.length) {
			return retrieveFromScrap(scrapViewsByType[viewType], position);
		}
		return null;
	}

	/**
	 * Puts a view to the scraViews collection
	 * 
	 * @param v
	 *            View to be added.
	 * @param position
	 *            Position for the view.
	 * @param viewType
	 *            View type for this view.
	 */
	void addScrapView(View v, int position, int viewType) {
		if (viewTypeCount == 1) {
			scrapViews.put(position, v);
		} else {
			// No bounds check on viewType here; an index outside [0, viewTypeCount) throws.
			scrapViewsByType[viewType].put(position, v);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			v.setAccessibilityDelegate(null);
		}
	}

	/**
	 * Puts currently active views to the scrapViews collection.
	 */
	void moveActiveViewsToScrap() {
		final View[] activeViews = this.activeViews;
		final int[] activeViewTypes = this.activeViewTypes;
		final boolean multipleScraps = viewTypeCount > 1;
		SparseArray<View> scrapViews = this.scrapViews;

		final int count = activeViews.length;
		for (int i = count - 1; i >= 0; i--) {
			final View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeViewTypes[i];
				activeViews[i] = null;
				// -1 marks the slot as empty. isValidViewType rejects negative types, so such
				// views are dropped, not scrapped.
				activeViewTypes[i] = -1;

				if (!isValidViewType(whichScrap)) {
					continue;
				}
				if (multipleScraps) {
					scrapViews = scrapViewsByType[whichScrap];
				}

				scrapViews.put(i, victim);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					victim.setAccessibilityDelegate(null);
				}
			}
		}

		pruneScrapHeap();
	}

	/**
	 * Makes sure that the size of scrapViews does not exceed the size of activeViews.
	 */
	private void pruneScrapHeap() {
		// Each pile is capped at the active-array length, and the highest-position entries are
		// removed first. For example, 7 scrapped with 5 active removes the two largest keys.
		final int maxViewCount = activeViews.length;
		final int typeCount = viewTypeCount;
		SparseArray<View>[] scraps = scrapViewsByType;
		for (int i = 0; i < typeCount; i++) {
			final SparseArray<View> scrapPile = scraps[i];
			final int size = scrapPile.size();
			final int extras = size - maxViewCount;
			final int length = size - 1;

			for (int j = 0; j < extras; j++) {
				scrapPile.remove(scrapPile.keyAt(length - j));
			}
		}
	}

	/**
	 * Retrieves a scrapView.
	 * 
	 * @param scrapViews
	 *            Collection of scrapViews.
	 * @param position
	 *            Position to find the scrapView.(This position the scrapView used to be.)
	 * @return The scrapView found.
	 */
	static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		final int size = scrapViews.size();
		if (size > 0) {

			for (int i = 0; i < size; i++) {
				int fromPosition = scrapViews.keyAt(i);
				View view = scrapViews.get(fromPosition);
				if (fromPosition == position) {
					scrapViews.remove(fromPosition);
					return view;
				}
			}
			 // With no match for the position, the view with the highest position is handed out
			 // instead.
			 View r = scrapViews.valueAt(size-1);
			 int keyAt = scrapViews.keyAt(size-1);
			 scrapViews.remove(keyAt);
			return r;
		} else {
			return null;
		}
	}

	protected boolean isValidViewType(int viewType) {
		return viewType >= 0;
	}
}
