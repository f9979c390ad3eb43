package com.zalvafen.net.order.pay;

import com.zalvafen.e.auth.series.SeriesApi;
import com.zalvafen.e.auth.series.SeriesApiImpl;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoUrlInfo;

/** PayRequest over the series API's video address query. */
public class PayRequester implements PayRequest {

    private final SeriesApi api = new SeriesApiImpl();

    @Override
    public void requestVideoUrl(String contentId, String freeliveId,
                                RequestCallback2<ResponseInfo<VideoUrlInfo>> callback) {
        api.queryVideoUrl(contentId, freeliveId, callback);
    }
}
