package com.zalvafen.request;

import com.zalvafen.video.beans.Response;

/**
 * A listener for callers that act only on success: a failure is logged and otherwise dropped.
 */
public abstract class SuccessCallback<T> implements ApiRequest.ResponseListener<T> {

    @Override
    public void responseError(Response response) {
        android.util.Log.w("SuccessCallback", "request failed: "
                + (response == null ? null : response.getCode() + " " + response.getMsg()));
    }
}
