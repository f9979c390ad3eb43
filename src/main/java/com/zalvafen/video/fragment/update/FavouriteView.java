/*
 * Callbacks the favourite loaders use to drive the screen: show or hide progress, loading, error
 * and content, receive the loaded list, and pick a state through isStateShown, to which the
 * loaders pass STATE_EMPTY or STATE_NO_NETWORK.
 */
package com.zalvafen.video.fragment.update;

import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.video.beans.Response;

import java.util.List;

public interface FavouriteView {
	public boolean isStateShown(int state);

	public void showProgress();

	public void hideProgress();
	
	public void showLoading();

	public void hideLoading();

	public void showError(final Response response);

	public void hideError();

	public void showContent();

	public void hideContent();
	
	public void showData(final List<FavoriteBean> favorites);
}
