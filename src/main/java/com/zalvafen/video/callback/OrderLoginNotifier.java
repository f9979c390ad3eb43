package com.zalvafen.video.callback;

/**
 * Marks a sign-in asked for from an order dialog: its simple name is the intent extra that
 * LoginAndRegisterActivity answers as a login for playback, so the page can reopen the order.
 */
public interface OrderLoginNotifier {
}
