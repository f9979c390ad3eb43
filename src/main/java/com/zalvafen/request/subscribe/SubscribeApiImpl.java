package com.zalvafen.request.subscribe;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.OnlineIdInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SubscribeCountBean;
import com.zalvafen.video.beans.SubscribeStatusBean;
import com.zalvafen.video.utils.AppState;

import java.util.List;

/**
 * Each request is tagged with its code on the shared queue, and the callback gets that code.
 */
public class SubscribeApiImpl implements SubscribeApi {

    @Override
    public void requestSubscribeCounts(RequestCallback2<ResponseInfo<List<SubscribeCountBean>>> callback, String contentIds) {
        send(CODE_COUNTS, HttpRequestBuilder.getInstance().buildPrevueUrl("getCounts", contentIds),
                new TypeToken<ResponseInfo<List<SubscribeCountBean>>>() {
                }, callback);
    }

    @Override
    public void requestSubscribeStatus(RequestCallback2<ResponseInfo<List<SubscribeStatusBean>>> callback, String contentIds) {
        send(CODE_STATUS, HttpRequestBuilder.getInstance().buildPrevueUrl("getStatus", contentIds),
                new TypeToken<ResponseInfo<List<SubscribeStatusBean>>>() {
                }, callback);
    }

    @Override
    public void requestOnlineIds(RequestCallback2<ResponseInfo<List<OnlineIdInfo>>> callback, String contentIds) {
        send(CODE_ONLINE_IDS, HttpRequestBuilder.getInstance().buildPrevueUrl("getOnlineIds", contentIds),
                new TypeToken<ResponseInfo<List<OnlineIdInfo>>>() {
                }, callback);
    }

    @Override
    public void requestAppoint(RequestCallback2<Response> callback, String contentId, boolean appoint) {
        send(CODE_APPOINT, HttpRequestBuilder.getInstance().buildPrevueUrl(appoint ? "appoint" : "cancelAppoint", contentId),
                new TypeToken<Response>() {
                }, callback);
    }

    /** A reply with a code other than 0 is a failure. */
    private <T extends Response> void send(final int code, String url, TypeToken<T> type,
            final RequestCallback2<T> callback) {
        if (callback != null) {
            callback.onPreRequest(code);
        }
        Request<T> request = new ApiRequest<T>(new ApiRequest.ResponseListener<T>() {
            @Override
            public void responseSuccess(T result) {
                if (callback == null) {
                    return;
                }
                if (result != null && result.getCode() == 0) {
                    callback.onRequestSuccess(code, result);
                } else {
                    callback.onRequestFail(code, result);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(code, response);
                }
            }
        }).createRequest(url, type);
        request.setTag(Integer.valueOf(code));
        AppState.getInstance().getRequestQueue().add(request);
    }
}
