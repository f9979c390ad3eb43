/*
 * Loads recent favourites through loadRecentFavorites and passes them straight to the
 * FavouriteView, with no schedule merge. A non-null list, even an empty one, goes to showData; a
 * missing entity, info or list shows STATE_EMPTY.
 */
package com.zalvafen.video.fragment.update;

import android.os.Handler;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.NetworkUtil;

import java.util.List;

public class FavouriteSimpleLoader extends FavouriteLoaderBase {

    public FavouriteSimpleLoader(Handler handler, Handler extraHandler) {
        super(handler, extraHandler);
    }

    @Override
    public void loadData() {
        requestManager.loadRecentFavorites(new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object obj) {
                handleSuccess(requestCode, (BaseEntity<FavoriteInfo>) obj);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // A network type of -1 leads to showError; any other value treats the failure as
                // the empty state.
                if (NetworkUtil.getNetworkType() == -1) {
                    view.showError(response);
                } else {
                    view.isStateShown(STATE_EMPTY);
                }
            }

            public void handleSuccess(int requestCode, BaseEntity<FavoriteInfo> entity) {
                if (entity == null || entity.getInfo() == null) {
                    view.isStateShown(STATE_EMPTY);
                    return;
                }
                List<FavoriteBean> favorites = entity.getInfo().getData();
                // Unlike FavouriteLoader, an empty list is not switched to the empty state here;
                // only null is.
                if (favorites != null) {
                    view.showData(favorites);
                } else {
                    view.isStateShown(STATE_EMPTY);
                }
            }
        });
    }

}
