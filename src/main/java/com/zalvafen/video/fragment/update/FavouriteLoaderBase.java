/*
 * Shared base for the favourite loaders. It holds the FavouriteView, a FavoriteService made in the
 * constructor, and two Handlers that subclasses can post to. load() checks
 * AppState.isRemembered(). When true, it shows content, shows progress, hides content and calls
 * the subclass's loadData; otherwise it hides loading, error and content and shows
 * STATE_NO_NETWORK. setView must come before load, since load uses view without a null check.
 */
package com.zalvafen.video.fragment.update;

import android.os.Handler;
import android.os.Message;

import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.utils.AppState;

public abstract class FavouriteLoaderBase {
    public static final int STATE_NO_NETWORK = 1;
    public static final int STATE_EMPTY = 2;

    protected FavouriteView view = null;
    protected FavoriteService requestManager = null;
    private Handler handler = null;
    private Handler extraHandler = null;

    public FavouriteLoaderBase(Handler mHandler, Handler extraHandler) {
        requestManager = new FavoriteServiceImpl();
        this.handler = mHandler;
        this.extraHandler = extraHandler;
    }

    /**
     * Both send helpers take a pooled Message from Message.obtain, set only what and arg1, and
     * fail if the matching Handler given to the constructor is null.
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

    public void setView(FavouriteView view) {
        this.view = view;
    }

    public void load() {
        AppState appState = AppState.getInstance();
        if (appState.isRemembered()) {
            view.showContent();
            // 显示Loading
            view.showProgress();
            // 隐藏Content
            view.hideContent();

            loadData();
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

    public abstract void loadData();
}
