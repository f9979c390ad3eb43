package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The "all" page of a channel tab: the tab's index ("clickParam") under its "title", with the
 * channel's filter panel ("productId" picks it) opened at once when "complex" is "complexsx", so
 * the user filters the whole channel. It is the found-about page driven by those extras.
 */
public class ComplexFilterActivity extends FoundAboutActivity {

	/** found_type of the found-about page that shows a plain index at its path. */
	private static final int FOUND_TYPE_INDEX = 7;
	private static final String COMPLEX_FILTER = "complexsx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("path", intent.getStringExtra("clickParam"));
		intent.putExtra("found_type", FOUND_TYPE_INDEX);
		super.onCreate(savedInstanceState);
		if (COMPLEX_FILTER.equals(intent.getStringExtra("complex")) && filterButton.getVisibility() == View.VISIBLE) {
			// The panel drops down from the title bar, so it opens once the window is laid out.
			filterButton.post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						onClick(filterButton);
					}
				}
			});
		}
	}
}
