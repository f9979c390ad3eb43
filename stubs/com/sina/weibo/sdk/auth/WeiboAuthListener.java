// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the outcome of
// a request that needed the user's authorisation.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
