package com.zalvafen.video.callback;

/**
 * Asks the detail screen to send the user to sign in or to the VIP offer. As a
 * {@link TrackNavigationListener} the first button of a trial tip (onNext) asks for the offer and
 * the second (onPrevious) for sign-in.
 */
public interface ActivityCallback extends TrackNavigationListener {
    void gotoLogin();

    void onVipRequired();

    @Override
    default void onNext() {
        onVipRequired();
    }

    @Override
    default void onPrevious() {
        gotoLogin();
    }
}
