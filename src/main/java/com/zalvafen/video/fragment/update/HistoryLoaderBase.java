/*
 * Follows the same lifecycle as FavouriteLoaderBase but for a HistoryView, and load forwards its
 * string unchanged to loadData, which HistoryLoader uses as the tab type. When
 * AppState.isRemembered() is true, load shows content and progress, hides content and loads.
 * Otherwise it hides loading, error and content and shows STATE_NO_NETWORK. setView must come
 * before load.
 */
package com.zalvafen.video.fragment.update;

import android.os.Handler;
import android.os.Message;

import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.utils.AppState;

public abstract class HistoryLoaderBase {
	public static final int STATE_NO_NETWORK = 1;
	public static final int STATE_EMPTY = 2;

	protected HistoryView view = null;
	protected FavoriteService requestManager = null;
	private Handler handler = null;
	private Handler extraHandler = null;

	public HistoryLoaderBase(Handler handler, Handler extraHandler) {
		requestManager = new FavoriteServiceImpl();
		this.handler = handler;
		this.extraHandler = extraHandler;
	}

	/**
	 * Both send helpers fill a pooled Message with what and arg1, and they need the matching
	 * Handler to be non-null.
	 */
	protected void sendToHandler(int what, int arg1) {
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		handler.sendMessage(message);
	}

	protected void sendToExtraHandler(int what, int arg1) {
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		extraHandler.sendMessage(message);
	}

	public void setView(HistoryView view) {
		this.view = view;
	}

	public void load(String str) {
		AppState appState = AppState.getInstance();
		if (appState.isRemembered()) {
			view.showContent();
			// 显示Loading
			view.showProgress();
			// 隐藏Content
			view.hideContent();

			loadData(str);
		} else {
			// 隐藏Loading
			view.hideLoading();
			// 隐藏Error
			view.hideError();
			// 隐藏Content
			view.hideContent();
			view.isStateShown(STATE_NO_NETWORK);
		}
	}

	public abstract void loadData(String str);
}
