package com.zalvafen.net.order.pay;

import com.zalvafen.e.auth.series.SeriesApi;
import com.zalvafen.e.auth.series.SeriesApiImpl;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.CempSubscribeBean;
import com.zalvafen.video.beans.Response;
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

    /**
     * Asks for the pay code of a combo-bill (phone bill) order of the product. That order is made
     * by the telecom billing platform, which this build does not reach: the request fails under
     * order code 2 and nothing is bought.
     */
    public void requestCempSubscribe(String contentId, AuthBean.Product product,
                                     RequestCallback2<ResponseInfo<CempSubscribeBean>> callback) {
        if (callback != null) {
            callback.onRequestFail(2, new Response(-1, "账单支付暂不可用"));
        }
    }
}
