/*
 * Implements the notice queries the same way as the account-book API. Each call builds an
 * ApiRequest whose listener forwards a non-null result or error to the callback with a fixed
 * request code, 33 for the notice message and 78 for the 4G notice. The request is tagged with
 * that code and added to AppState's shared Volley queue. There is no try/catch, so an exception
 * while building a request reaches the caller and nothing is queued.
 */
package com.zalvafen.net.notice;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Notice4GInfoBean;
import com.zalvafen.video.beans.NoticeMsgBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.utils.AppState;

import org.apache.http.NameValuePair;

public class NoticeApiImpl implements NoticeApi {
    @Override
    public void queryNoticeMsg(final RequestCallback<ResponseInfo<NoticeMsgBean>> callback) {
        Request<ResponseInfo<NoticeMsgBean>> request =  new ApiRequest<ResponseInfo<NoticeMsgBean>>(new ApiRequest.ResponseListener<ResponseInfo<NoticeMsgBean>>() {
            @Override
            public void responseError(Response errorResponse) {
                // A null error is dropped, so the callback then gets no failure call either.
                if(errorResponse!=null){
                    callback.onRequestFail(33,errorResponse);
                }
            }

            @Override
            public void responseSuccess(ResponseInfo<NoticeMsgBean> response) {
                onSuccess(response);
            }

            public void onSuccess(ResponseInfo<NoticeMsgBean> response){
                if(response!=null){
                    callback.onRequestSuccess(33,response);
                }
            }
        }).createRequest(
                HttpRequestBuilder.getInstance().buildNoticeRequest(),
                new TypeToken<ResponseInfo<NoticeMsgBean>>() {
                });
        // The tag equals the request code, letting the queue cancel pending notice-message
        // requests by tag.
        request.setTag(33);
        AppState.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void queryNotice4G(String productId, String spid, final RequestCallback<ResponseInfo<Notice4GInfoBean>> callback, NameValuePair... params) {
        // params arrive as an array that is empty, not null, when the caller passes none, and are
        // handed unchanged to get4GNoticeInfo together with productId and spid.
        Request<ResponseInfo<Notice4GInfoBean>> request =  new ApiRequest<ResponseInfo<Notice4GInfoBean>>(new ApiRequest.ResponseListener<ResponseInfo<Notice4GInfoBean>>() {
            @Override
            public void responseError(Response errorResponse) {
                if(errorResponse!=null){
                    callback.onRequestFail(78,errorResponse);
                }
            }

            @Override
            public void responseSuccess(ResponseInfo<Notice4GInfoBean> response) {
                onSuccess(response);
            }

            public void onSuccess(ResponseInfo<Notice4GInfoBean> response){
                if(response!=null){
                    // Code 78 matches the tag set below, so callers can match results and
                    // cancellations.
                    callback.onRequestSuccess(78,response);
                }
            }
        }).createRequest(
                HttpRequestBuilder.getInstance().get4GNoticeInfo(productId,spid,params),
                new TypeToken<ResponseInfo<Notice4GInfoBean>>() {
                });
        request.setTag(78);
        AppState.getInstance().getRequestQueue().add(request);
    }
}
