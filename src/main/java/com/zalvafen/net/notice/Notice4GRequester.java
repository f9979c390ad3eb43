package com.zalvafen.net.notice;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Notice4GInfoBean;
import com.zalvafen.video.beans.ResponseInfo;

import org.apache.http.NameValuePair;

/** Asks whether playing a content over a mobile (4G) network needs a notice first. */
public class Notice4GRequester {

    private final NoticeApi api = new NoticeApiImpl();

    public void requestNotice(String contentId, String productId,
                              RequestCallback<ResponseInfo<Notice4GInfoBean>> callback, NameValuePair... params) {
        api.queryNotice4G(contentId, productId, callback, params);
    }
}
