package com.zalvafen.sdk_auth_ui;

/**
 * Told whether the confirmation SMS of an SMS order went out (the second confirmation that the
 * billing number asks for).
 */
public interface OnSecondConfirmListener {
    void onSecondConfirm(boolean sent);
}
