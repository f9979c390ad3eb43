package com.zalvafen.net.favourite;

/** Hears the favourite state of the content a page shows (FavouriteRequester.queryFavourState). */
public interface ContentCallback {
    /** The content is among the user's favourites. */
    void onFavourSuccess();

    /** The state could not be read; message says why. */
    void onPlayerMessage(String message);
}
