package com.zalvafen.net.order.pay;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoUrlInfo;

/** The download address of bought content. */
public interface PayRequest {
    /** freeliveId: the free live channel the content belongs to, if any. */
    void requestVideoUrl(String contentId, String freeliveId,
                         RequestCallback2<ResponseInfo<VideoUrlInfo>> callback);
}
