package com.zalvafen.net.video;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoEntity;

import org.apache.http.NameValuePair;

/** Programmes related to a content. */
public interface VideoRequester {
    /**
     * count programmes from offset (1 for the first) related to contentId and productId, with the
     * given fields, in the given order; a non-null contentType limits them to that type.
     */
    void requestRelated(String contentId, String productId, String contentType, int offset, int count,
                        String[] fields, int order, RequestCallback2<ResponseInfo<VideoEntity.VidoeInfo>> callback,
                        NameValuePair... params);
}
