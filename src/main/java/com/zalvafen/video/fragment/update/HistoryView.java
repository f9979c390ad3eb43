/*
 * Screen callbacks for the history loaders, the same as FavouriteView except that showData takes a
 * List<Object>, which HistoryLoader fills with HistoryBean entries.
 */
package com.zalvafen.video.fragment.update;

import com.zalvafen.video.beans.Response;

import java.util.List;

public interface HistoryView {
	public boolean isStateShown(int state);

	public void showProgress();

	public void hideProgress();
	
	public void showLoading();

	public void hideLoading();

	public void showError(final Response response);

	public void hideError();

	public void showContent();

	public void hideContent();
	
	public void showData(final List<Object> favorites);
}
