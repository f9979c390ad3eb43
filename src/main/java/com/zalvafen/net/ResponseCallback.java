package com.zalvafen.net;

import com.zalvafen.request.RequestCallback;

/**
 * A RequestCallback (only success and failure need handling) under the name the play-info
 * callbacks use.
 */
public abstract class ResponseCallback<T> extends RequestCallback<T> {
}
