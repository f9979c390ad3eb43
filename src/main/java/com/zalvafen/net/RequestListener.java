package com.zalvafen.net;

import com.zalvafen.request.RequestCallback2;

/**
 * The stages of a request, as RequestCallback2 gives them, under the name the order and detail
 * pages use.
 */
public interface RequestListener<T> extends RequestCallback2<T> {
}
