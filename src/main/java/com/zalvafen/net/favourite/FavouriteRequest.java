package com.zalvafen.net.favourite;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;

import org.apache.http.NameValuePair;

/** Adds a content to the user's favourites. */
public interface FavouriteRequest {
    /**
     * type is the content's series type, drama the episode index; title may be null.
     */
    void addFavourite(String type, String contentId, String title, String drama,
                      RequestCallback2<Response> callback, NameValuePair... params);
}
