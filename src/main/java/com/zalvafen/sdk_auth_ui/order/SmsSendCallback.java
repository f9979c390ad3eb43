package com.zalvafen.sdk_auth_ui.order;

/**
 * Told by SMSBroadcastReceiver how the sending of an unsubscribe SMS ended.
 */
public interface SmsSendCallback {
    /** The SMS went out: go on with the request. */
    void retry();

    void onSendFailed();
}
