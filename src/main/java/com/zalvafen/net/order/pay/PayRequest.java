package com.zalvafen.net.order.pay;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoUrlInfo;

/** The download address of bought content; cancel(code) drops the pending requests of a code. */
public interface PayRequest extends BaseApi {
    /** freeliveId: the free live channel the content belongs to, if any. */
    void requestVideoUrl(String contentId, String freeliveId,
                         RequestCallback2<ResponseInfo<VideoUrlInfo>> callback);
}
