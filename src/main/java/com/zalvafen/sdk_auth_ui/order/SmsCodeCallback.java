package com.zalvafen.sdk_auth_ui.order;

/**
 * Follows an SmsCodeTask: started, the reply content on success, the message on failure, or
 * cancelled.
 */
public interface SmsCodeCallback {
    void onStart();

    void onSuccess(String replyContent);

    void onFail(String msg);

    void onCancel();
}
