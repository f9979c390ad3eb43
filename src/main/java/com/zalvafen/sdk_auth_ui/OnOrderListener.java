package com.zalvafen.sdk_auth_ui;

/**
 * Follows one order: before it starts, then success, failure or cancel with the answer's text.
 */
public interface OnOrderListener {
    void OnOrderPre();

    void OnOrderSuccess(String result);

    void OnOrderFail(String result);

    void OnOrderCancel();
}
