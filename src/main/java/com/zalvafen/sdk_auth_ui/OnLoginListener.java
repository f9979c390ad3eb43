package com.zalvafen.sdk_auth_ui;

/**
 * Told the JSON answer of a login (or of the login that follows a registration).
 */
public interface OnLoginListener {
    void OnLoginClick(String result);
}
