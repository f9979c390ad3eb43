package com.zalvafen.request.video;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoEntity;

import org.apache.http.NameValuePair;

/**
 * The programmes around a detail page: the related programmes of a content, or the programmes
 * of its series when the content type is given.
 */
public interface VideoApi extends BaseApi {

    /** Request code of getVideoInfos. */
    int REQUEST_VIDEO_INFOS = 101;

    /**
     * Loads count programmes from offset (1 for the first) related to contentId and productId,
     * with the attributes named in otherAttrs, in the given order. A non-null contentType limits
     * them to that type.
     */
    void getVideoInfos(String contentId, String productId, String contentType, int offset, int count,
            String[] otherAttrs, int order, RequestCallback2<ResponseInfo<VideoEntity.VidoeInfo>> callback,
            NameValuePair... extras);

    /** Same as getVideoInfos. */
    default void getVideoInfosWithType(String contentId, String productId, String contentType, int offset, int count,
            String[] otherAttrs, int order, RequestCallback2<ResponseInfo<VideoEntity.VidoeInfo>> callback,
            NameValuePair... extras) {
        getVideoInfos(contentId, productId, contentType, offset, count, otherAttrs, order, callback, extras);
    }
}
