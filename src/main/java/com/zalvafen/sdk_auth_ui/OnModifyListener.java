package com.zalvafen.sdk_auth_ui;

/**
 * Told the JSON answer of a password change.
 */
public interface OnModifyListener {
    void onModifyPwdClick(String result);
}
