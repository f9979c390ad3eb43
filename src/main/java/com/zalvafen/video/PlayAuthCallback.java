/*
 * Listens to the order flow. After a successful order it requests play info by content, parent and
 * folder ids and passes the result to PlayInfoCallback. The reauth flag starts as true only when
 * auth_action is "push". PlayInfoCallback retries through requestPlayAuth with the flag set to
 * false, so each order success leads to at most one retry.
 */
package com.zalvafen.video;

import android.os.Bundle;

import com.zalvafen.net.order.OrderRequester;
import com.zalvafen.net.order.playinfo.PlayInfoRequester;
import com.zalvafen.net.order.playinfo.PlayInfoRequesterImpl;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.view.MessageToast;

import org.apache.http.message.BasicNameValuePair;

class PlayAuthCallback implements OrderRequester.OrderListener {
    final VrVideoDetailNewActivity activity;
    final Bundle                                 bundle;

    PlayAuthCallback(VrVideoDetailNewActivity activityVar, Bundle bundle2) {
        this.activity = activityVar;
        this.bundle = bundle2;
    }

    @Override
    public void onOrderSuccess(int code, String contentId, String parentId, String folderId) {
        // Code 1003 only adds the SMS-success toast; every success code goes on to request play
        // info.
        if (1003 == code) {
            new MessageToast(this.activity.context).show(this.activity.context.getResources().getString(R.string.dialog_order_sms_success), 1);
        }
        requestPlayAuth(contentId, parentId, folderId, Boolean.valueOf("push".equals(this.bundle.getString("auth_action"))).booleanValue());
    }

    void requestPlayAuth(String contentId, String parentId, String folderId, boolean reauth) {
        // The requester is created on first use, so this also works before the activity has set
        // one.
        if (this.activity.playInfoRequester == null) {
            this.activity.playInfoRequester = new PlayInfoRequesterImpl();
        }
        this.activity.playInfoRequester.requestPlayInfoByIds(contentId, parentId, folderId, reauth, new PlayInfoCallback(this, reauth, contentId, parentId, folderId), new BasicNameValuePair("siteFolderId", this.activity.siteFolderId));
    }

    @Override
    public void onOrderError(Response response) {
        // A null error response is ignored without any message.
        if (response != null) {
            this.activity.handleError(response);
        }
    }

    @Override
    public void onProductInfo(AuthBean authBean) {
        if (authBean != null) {
            this.activity.showProductInfo(authBean);
        }
    }

    @Override
    public void onOrderFloat(AuthBean authBean, OrderRequester orderRequester) {
        // Same one-shot BaseApplication.enabled switch as the auth listener: the countdown is
        // shown once, and later calls continue playback.
        if (BaseApplication.enabled) {
            BaseApplication.enabled = false;
            this.activity.showFloatCountdown(authBean, orderRequester);
            return;
        }
        orderRequester.continuePlay(authBean, 1, null);
    }
}
