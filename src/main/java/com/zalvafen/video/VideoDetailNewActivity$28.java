package com.zalvafen.video;

import android.os.Bundle;

import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.view.MessageToast;

import org.apache.http.message.BasicNameValuePair;

/**
 * Listener for product purchase authorisation. Once payment is authorised it requests play info
 * and fills the bundle passed in at construction.
 */
class VideoDetailNewActivity$28 implements PayAuthManager.ProductAuthListener {
    final VideoDetailNewActivity this$0;
    final Bundle val$bundle;

    VideoDetailNewActivity$28(VideoDetailNewActivity videoDetailNewActivity, Bundle bundle) {
        this.this$0 = videoDetailNewActivity;
        this.val$bundle = bundle;
    }

    // lets the play-info callback repeat the request
    static void access$2700(VideoDetailNewActivity$28 listener, String orderNo, String fee, String fcycle, boolean autoRequestFail) {
        listener.requestPlayAfterAuth(orderNo, fee, fcycle, autoRequestFail);
    }

    /**
     * The requester is created lazily and stored on the activity, so later calls reuse it.
     */
    private void requestPlayAfterAuth(String orderNo, String fee, String fcycle, boolean autoRequestFail) {
        if (this.this$0.detailRepository == null) {
            this.this$0.detailRepository = new VideoDataRequester();
        }
        this.this$0.detailRepository.queryPlayInfoByType(orderNo, fee, fcycle, autoRequestFail, new VideoDetailNewActivity$28$1(this, autoRequestFail, orderNo, fee, fcycle), new BasicNameValuePair("siteFolderId", this.this$0.siteFolderId));
    }

    @Override
    public void onPayAuth(int resultCode, String orderNo, String fee, String fcycle) {
        // Result code 1003 shows the SMS-order success message. Every result code then goes on to
        // request play info.
        if (resultCode == 1003) {
            new MessageToast(this.this$0.appContext).show(this.this$0.appContext.getResources().getString(R.string.dialog_order_sms_success), 1);
        }
        // The automatic flag is true only when the bundle's auth_action is "push". Only then does
        // a failed lookup get its one retry.
        this.requestPlayAfterAuth(orderNo, fee, fcycle, Boolean.valueOf("push".equals(this.val$bundle.getString("auth_action"))));
    }

    @Override
    public void onProductAuthFail(Response response) {
        if (response != null) {
            this.this$0.handleResponseError(response);
        }
    }

    @Override
    public void onProductFloatView(AuthBean authBean, PayAuthManager payAuthManager) {
        // The enabled flag is a one-shot switch: the first offer shows the float view and clears
        // it, and later offers open the order dialog.
        if (BaseApplication.enabled) {
            BaseApplication.enabled = false;
            this.this$0.showFloatView(authBean, payAuthManager);
            return;
        }
        payAuthManager.showOrderDialog(authBean, 1, null);
    }

    @Override
    public void onProductSecondConfirm(AuthBean authBean) {
        if (authBean != null) {
            this.this$0.updateVipButtons(authBean);
        }
    }
}
