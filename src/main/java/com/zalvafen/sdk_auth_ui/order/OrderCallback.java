/*
 * Receives a created order's result code and message, on success or on failure.
 */
package com.zalvafen.sdk_auth_ui.order;

public interface OrderCallback {
    void onSuccess(int code, String msg);
    void onFail(int code, String msg);
}
