package com.zalvafen.request;

import com.zalvafen.net.RequestListener;
import com.zalvafen.video.beans.Response;

/**
 * A RequestCallback2 for callers that only want the result: the pre-request, cancel and
 * after-request stages do nothing unless overridden, and an unhandled failure is logged.
 */
public abstract class RequestCallback<T> implements RequestListener<T> {

    @Override
    public void onPreRequest(int requestCode) {
    }

    @Override
    public abstract void onRequestSuccess(int requestCode, T result);

    @Override
    public void onRequestFail(int requestCode, Response response) {
        android.util.Log.w("RequestCallback", "request " + requestCode + " failed: "
                + (response == null ? null : response.getCode() + " " + response.getMsg()));
    }

    @Override
    public void onRequestCancel(int requestCode) {
    }

    @Override
    public void onAfterRequest(int requestCode, T result) {
    }
}
