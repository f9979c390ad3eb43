package com.zalvafen.video.callback;

/**
 * Told when an order dialog closes: closedByUser is true when the user went on to order (confirm,
 * coupon), false when the dialog was closed without an order.
 */
public interface OrderDismissListener {
    void onOrderDialogDismiss(boolean closedByUser);
}
