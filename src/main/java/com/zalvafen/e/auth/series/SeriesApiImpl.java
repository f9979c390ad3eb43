/*
 * Runs the two series queries on the shared Volley queue from AppState. Each one calls
 * onPreRequest, wraps a request built by HttpRequestBuilder in an ApiRequest, and passes the
 * parsed ResponseInfo or the error Response to the callback. queryVideoUrl uses task code 6 and
 * querySeries uses task code 7.
 */
package com.zalvafen.e.auth.series;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoUrlInfo;
import com.zalvafen.video.utils.AppState;

import java.util.List;

import org.apache.http.NameValuePair;

public class SeriesApiImpl implements SeriesApi {


    @Override
    public void queryVideoUrl(String contentId, String freeliveId, final RequestCallback2<ResponseInfo<VideoUrlInfo>> callback) {
        if (callback != null) {
            callback.onPreRequest(6);
        }
        ApiRequest<ResponseInfo<VideoUrlInfo> > apiRequest = new ApiRequest<ResponseInfo<VideoUrlInfo> >(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object result) {
                handleResponse((ResponseInfo<VideoUrlInfo> ) result);
            }

            // The ResponseInfo is passed on as parsed, with no check of its content, under task
            // code 6.
            public void handleResponse(ResponseInfo<VideoUrlInfo> beans) {
                if (callback != null) {
                    callback.onRequestSuccess(6, beans);
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                if (callback != null) {

                    callback.onRequestFail(6, errorResponse);

                }
            }
        });

        // Unlike querySeries, this request gets no tag. A cancelAll by tag 6 on the queue will
        // therefore not find it.
        Request request = apiRequest.createRequest(HttpRequestBuilder
                .getInstance().buildDownloadInfoUrl(contentId, freeliveId),
                new TypeToken<ResponseInfo<VideoUrlInfo>>() {
                });
        AppState.getInstance().getRequestQueue().add(request);
    
    }


    @Override
    public void querySeries(String pid, int page, int pageSize,List<NameValuePair> params,String[] fields,
            final RequestCallback2<ResponseInfo<SeriesBean>> callback) {
        if(callback != null) {
            callback.onPreRequest(7);
        }
        ApiRequest<ResponseInfo<SeriesBean>> apiRequest = new ApiRequest<ResponseInfo<SeriesBean>>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object result) {
                handleResponse((ResponseInfo<SeriesBean>) result);
            }

            public void handleResponse(ResponseInfo<SeriesBean> beans) {
                if (callback != null) {
                    callback.onRequestSuccess(7, beans);
                }
            }

            @Override
            public void responseError(Response errorResponse) {
                if(callback != null) {
                    callback.onRequestFail(7, errorResponse);
                } 
            }
        });

        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildProgramSearchUrl(pid, page, pageSize, params, fields), 
                new TypeToken<ResponseInfo<SeriesBean> >(){});
        // Tag 7 matches the task code used for onPreRequest and both callbacks, so cancelling by
        // tag 7 drops this query.
        request.setTag(Integer.valueOf(7));
        AppState.getInstance().getRequestQueue().add(request);
    }

}
