/*
 * Receives the outcome of a favorite check as favorited, not favorited, or an error message.
 */
package com.zalvafen.favorite;

public interface FavoriteCallback {
    void onError(String error);

    void onFavorited();

    void onNotFavorited();
}
