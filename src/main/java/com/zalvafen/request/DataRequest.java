package com.zalvafen.request;

import com.zalvafen.video.beans.Response;

/**
 * An ApiRequest whose caller gets the parsed reply through a Callback.
 */
public class DataRequest<T> extends ApiRequest<T> {

    /** Told the parsed reply, or the failure. */
    public interface Callback<T> {
        void onSuccess(T response);

        void onError(Response response);
    }

    public DataRequest(final Callback<T> callback) {
        super(new ResponseListener<T>() {
            @Override
            public void responseSuccess(T response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onError(response);
                }
            }
        });
    }
}
