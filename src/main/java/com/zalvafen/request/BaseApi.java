package com.zalvafen.request;

import com.zalvafen.video.utils.AppState;

/**
 * The common part of the request interfaces of the app (video, order, playback, account ...):
 * each tags its requests on the shared Volley queue with its own request codes, and a caller can
 * cancel the requests of a code. The three names are the same operation; an implementation that
 * keeps its own requests overrides the one it answers to.
 */
public interface BaseApi {

    /** Cancels the queued requests tagged with requestCode. */
    default void cancelRequest(int requestCode) {
        AppState.getInstance().cancelRequests(requestCode);
    }

    /** Same as cancelRequest. */
    default void cancelRequests(int requestCode) {
        cancelRequest(requestCode);
    }

    /** Same as cancelRequest. */
    default void cancel(int requestCode) {
        cancelRequest(requestCode);
    }
}
