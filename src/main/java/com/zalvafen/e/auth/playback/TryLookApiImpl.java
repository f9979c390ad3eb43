/*
 * Implements the try-look queries. Each method wraps a request built by HttpRequestBuilder in an
 * ApiRequest whose listener passes the parsed ResponseInfo<TryLookBean>, or the error Response, to
 * the callback. Both methods use task code 160 for onPreRequest, for both callbacks and as the
 * request tag, so their requests share one tag on the AppState queue. The interface calls the
 * first argument productId and this class calls it contentId; either way it goes to the URL
 * builder as given.
 */
package com.zalvafen.e.auth.playback;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.utils.AppState;

public class TryLookApiImpl implements TryLookApi {

    @Override
    public void queryTryLook(String contentId,
            final RequestCallback2<ResponseInfo<TryLookBean>> callback) {
        if (callback != null) {
            callback.onPreRequest(160);
        }
        ApiRequest<ResponseInfo<TryLookBean>> apiRequest = new ApiRequest<ResponseInfo<TryLookBean>>(
                new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object result) {
                        // The unchecked cast relies on the TypeToken passed to createRequest
                        // below.
                        handleResponse((ResponseInfo<TryLookBean>) result);
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        if (callback != null) {

                            callback.onRequestFail(160,
                                    errorResponse);

                        }
                    }

                    public void handleResponse(ResponseInfo<TryLookBean> beans) {
                        // The whole ResponseInfo is passed on without being inspected, so any
                        // result parsed successfully counts as success.
                        if (callback != null) {
                            callback.onRequestSuccess(160,
                                    beans);
                        }
                    }
                });

        TypeToken<ResponseInfo<TryLookBean>> type = new TypeToken<ResponseInfo<TryLookBean>>() {
        };
        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance()
                        .fetchTryLookPlayInfo(contentId), type);
        request.setTag(Integer.valueOf(160));
        AppState.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void queryTryLookByIndex(String contentId, int index,
            final RequestCallback2<ResponseInfo<TryLookBean>> callback) {
        if (callback != null) {
            callback.onPreRequest(160);
        }
        ApiRequest<ResponseInfo<TryLookBean>> apiRequest = new ApiRequest<ResponseInfo<TryLookBean>>(
                new ApiRequest.ResponseListener() {

                    @Override
                    public void responseSuccess(Object result) {
                        handleResponse((ResponseInfo<TryLookBean>) result);
                    }

                    @Override
                    public void responseError(Response errorResponse) {
                        if (callback != null) {

                            callback.onRequestFail(160,
                                    errorResponse);

                        }
                    }

                    public void handleResponse(ResponseInfo<TryLookBean> beans) {
                        if (callback != null) {
                            callback.onRequestSuccess(160,
                                    beans);
                        }
                    }
                });

        TypeToken<ResponseInfo<TryLookBean>> type = new TypeToken<ResponseInfo<TryLookBean>>() {
        };
        // index is passed as is to fetchTryLookPlayInfoByIndex; it is not checked here.
        Request request = apiRequest.createRequest(HttpRequestBuilder
                .getInstance().fetchTryLookPlayInfoByIndex(contentId, index),
                type);
        // Same tag as queryTryLook, so a cancel by tag 160 drops both kinds of request.
        request.setTag(Integer.valueOf(160));
        AppState.getInstance().getRequestQueue().add(request);
    }
}
