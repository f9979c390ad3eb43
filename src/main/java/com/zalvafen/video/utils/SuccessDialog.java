package com.zalvafen.video.utils;

import android.app.Activity;
import android.content.Context;

import com.zalvafen.video.R;
import com.zalvafen.view.MessageToast;

/**
 * The "purchase done" message the web pages ask for after a successful order.
 */
public class SuccessDialog {

    private final Context context;

    public SuccessDialog(Context context) {
        this.context = context;
    }

    /** Shows the info text under the order-success title, with an OK button. */
    public void show(final String info) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                new MessageToast(context).show(context.getString(R.string.dialog_order_success), info,
                        context.getString(R.string.ok), null);
            }
        };
        // Called from the web page's JavaScript thread; dialogs must open on the UI thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(show);
        } else {
            show.run();
        }
    }
}
