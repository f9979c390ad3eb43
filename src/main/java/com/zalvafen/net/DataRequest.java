package com.zalvafen.net;

import com.zalvafen.request.ApiRequest;
import com.zalvafen.video.beans.Response;

/**
 * The callbacks of the text requests of the list pages.
 */
public final class DataRequest {

    private DataRequest() {
    }

    /** An ApiRequest.ApiCallback whose caller hands the page's JSON text on to onJsonLoaded. */
    public abstract static class ApiCallback extends ApiRequest.ApiCallback<Object> {
        public void onJsonLoaded(String json) {
        }
    }

    /** Told the text of a page, or the failure. */
    public interface RequestCallback {
        void onSuccess(String data);

        void onFailure(Response response);
    }
}
