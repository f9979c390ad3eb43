/*
 * Declares two try-look queries for a product id, one of them with an index. Both return a
 * TryLookBean inside a ResponseInfo.
 */
package com.zalvafen.e.auth.playback;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.TryLookBean;

public interface TryLookApi {

    public void queryTryLook(String productId, RequestCallback2<ResponseInfo<TryLookBean>> callback);
    
    public void queryTryLookByIndex(String productId,int index, RequestCallback2<ResponseInfo<TryLookBean>> callback);
}
