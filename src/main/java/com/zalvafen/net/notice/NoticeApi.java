/*
 * Declares the notice queries: one for the notice message and one for 4G notice info by productId
 * and spid with extra name-value parameters, each answered through a callback.
 */
package com.zalvafen.net.notice;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Notice4GInfoBean;
import com.zalvafen.video.beans.NoticeMsgBean;
import com.zalvafen.video.beans.ResponseInfo;

import org.apache.http.NameValuePair;

public interface NoticeApi {
    void queryNoticeMsg(RequestCallback<ResponseInfo<NoticeMsgBean>> callback);
    void queryNotice4G(String productId, String spid, RequestCallback<ResponseInfo<Notice4GInfoBean>> callback, NameValuePair... params);
}
