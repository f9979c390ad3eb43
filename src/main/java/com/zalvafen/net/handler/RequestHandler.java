package com.zalvafen.net.handler;

import com.zalvafen.net.DataRequest;

/**
 * Loads the text of a page URL for a list page, under the request code it was given.
 */
public interface RequestHandler {

    /** The code the following requests are queued (and can be cancelled) under. */
    void setRequestCode(int requestCode);

    /** Loads url for the page named by tag; the text or the failure goes to callback. */
    void request(String tag, String url, DataRequest.RequestCallback callback);
}
