package com.zalvafen.net.favourite;

import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;

import org.apache.http.NameValuePair;

/** FavouriteRequest over the favourite service, plus the state query of one content. */
public class FavouriteRequester implements FavouriteRequest {

    private final FavoriteService service = new FavoriteServiceImpl();

    @Override
    public void addFavourite(String type, String contentId, String title, String drama,
                             RequestCallback2<Response> callback, NameValuePair... params) {
        service.updateFavorite(type, contentId, title, drama, callback, params);
    }

    /**
     * Asks the server whether contentId is a favourite: a favourite is reported by
     * onFavourSuccess, an error by onPlayerMessage, a content that is none by nothing.
     */
    public void queryFavourState(String contentId, final ContentCallback callback) {
        service.checkFavoriteWithNetwork(contentId, new FavoriteCallback() {
            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onPlayerMessage(error);
                }
            }

            @Override
            public void onFavorited() {
                if (callback != null) {
                    callback.onFavourSuccess();
                }
            }

            @Override
            public void onNotFavorited() {
            }
        });
    }
}
