package com.zalvafen.request;

/**
 * Marks the request interfaces of the app (video, order, playback, account ...), each of which
 * tags its requests with its own request codes.
 */
public interface BaseApi {
}
