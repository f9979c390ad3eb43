package com.zalvafen.request;

import com.zalvafen.video.beans.Response;

/**
 * Receives the stages of one request. Every call carries the request code the caller chose, so
 * one callback can serve several requests.
 */
public interface RequestCallback2<T> {

    /** The request is about to be sent. */
    void onPreRequest(int requestCode);

    /** The request came back with a result. */
    void onRequestSuccess(int requestCode, T result);

    /** The request failed; the response holds the code and message of the failure. */
    void onRequestFail(int requestCode, Response response);

    /** The request was cancelled before it came back. */
    void onRequestCancel(int requestCode);

    /** The request came back with a result that needs a follow-up step rather than success. */
    void onAfterRequest(int requestCode, T result);
}
