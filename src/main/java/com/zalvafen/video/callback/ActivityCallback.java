package com.zalvafen.video.callback;

/**
 * Asks the detail screen to send the user to sign in or to the VIP offer.
 */
public interface ActivityCallback {
    void gotoLogin();

    void onVipRequired();
}
