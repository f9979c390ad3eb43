package com.zalvafen.net.video;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.request.video.VideoApi;
import com.zalvafen.request.video.VideoApiImpl;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoEntity;

import org.apache.http.NameValuePair;

/** VideoRequester over the video API. */
public class VideoRequesterImpl implements VideoRequester {

    private final VideoApi api = new VideoApiImpl();

    @Override
    public void requestRelated(String contentId, String productId, String contentType, int offset, int count,
                               String[] fields, int order, RequestCallback2<ResponseInfo<VideoEntity.VidoeInfo>> callback,
                               NameValuePair... params) {
        api.getVideoInfos(contentId, productId, contentType, offset, count, fields, order, callback, params);
    }
}
