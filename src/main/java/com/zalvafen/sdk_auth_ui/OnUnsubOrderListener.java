package com.zalvafen.sdk_auth_ui;

/**
 * Told how an unsubscription ended: the server's code and message.
 */
public interface OnUnsubOrderListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
