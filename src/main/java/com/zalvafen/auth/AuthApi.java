/*
 * Declares the single authorization call. It takes content, freelive, product and recommend ids
 * plus extra name-value pairs, and reports an AuthBean through an AuthRequestCallback2.
 */
package com.zalvafen.auth;

import com.zalvafen.request.AuthRequestCallback2;
import com.zalvafen.request.BaseApi;
import com.zalvafen.video.beans.AuthBean;

import org.apache.http.NameValuePair;

/**
 * 鉴权相关用户的接口
 */
public interface AuthApi extends BaseApi {
    
    public void authorize(String contentId, String freeliveId, String productId, String recommendId,
            AuthRequestCallback2<AuthBean> ibstauth, NameValuePair ...nameValuePair);
}
