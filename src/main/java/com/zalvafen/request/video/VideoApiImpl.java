package com.zalvafen.request.video;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Queues the related-programme requests of VideoApi on the shared Volley queue, tagged with
 * REQUEST_VIDEO_INFOS.
 */
public class VideoApiImpl implements VideoApi {

    @Override
    public void getVideoInfos(String contentId, String productId, String contentType, int offset, int count,
            String[] otherAttrs, int order, final RequestCallback2<ResponseInfo<VideoEntity.VidoeInfo>> callback,
            NameValuePair... extras) {
        if (callback != null) {
            callback.onPreRequest(REQUEST_VIDEO_INFOS);
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (contentType != null) {
            pairs.add(new BasicNameValuePair("contentType", contentType));
        }
        if (extras != null) {
            pairs.addAll(Arrays.asList(extras));
        }
        String url;
        try {
            url = HttpRequestBuilder.getInstance().buildRecommendForDetailUrl(contentId, productId, null, offset,
                    count, otherAttrs, order, pairs.toArray(new NameValuePair[pairs.size()]));
        } catch (ApiException e) {
            if (callback != null) {
                callback.onRequestFail(REQUEST_VIDEO_INFOS, new Response(e.getCode(), e.getMessage()));
            }
            return;
        }
        Request<ResponseInfo<VideoEntity.VidoeInfo>> request = new ApiRequest<ResponseInfo<VideoEntity.VidoeInfo>>(
                new ApiRequest.ResponseListener<ResponseInfo<VideoEntity.VidoeInfo>>() {
                    @Override
                    public void responseSuccess(ResponseInfo<VideoEntity.VidoeInfo> response) {
                        if (callback != null) {
                            callback.onRequestSuccess(REQUEST_VIDEO_INFOS, response);
                        }
                    }

                    @Override
                    public void responseError(Response response) {
                        if (callback != null) {
                            callback.onRequestFail(REQUEST_VIDEO_INFOS, response);
                        }
                    }
                }).createRequest(url, new TypeToken<ResponseInfo<VideoEntity.VidoeInfo>>() {
                });
        request.setTag(REQUEST_VIDEO_INFOS);
        AppState.getInstance().getRequestQueue().add(request);
    }
}
