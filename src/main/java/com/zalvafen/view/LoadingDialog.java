/*
 * Builds a modal loading dialog from a custom style and layout, with an optional message and a
 * frame animation started when the window gains focus. Every show overload ends in the
 * four-argument one, which creates a new dialog, stores it in a static field and returns it.
 * cancel and dismiss clear that field.
 */
package com.zalvafen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;

/*-----------------------------------------------
 * 自定义加载对话框
 ------------------------------------------------*/
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    private static LoadingDialog instance;

    /**
     * The dialog is configured here but not displayed, so the caller must show it; a null or empty
     * message hides the text view.
     */
    public static LoadingDialog show(Context ctx, String title, String message,
                                     boolean cancelable) {
        instance = new LoadingDialog(ctx, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.myprogressdialog);
        instance.setCancelable(cancelable);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView tv = (TextView) instance.findViewById(R.id.tv_message);
        if (message != null && !"".equals(message))
            tv.setText(message);
        else
            tv.setVisibility(View.GONE);
        return instance;
    }

    public static LoadingDialog show(Context ctx, String title, String message) {
        return show(ctx, title, message, false);
    }

    public static LoadingDialog show(Context ctx, String message) {
        return show(ctx, "", message, false);
    }

    public static LoadingDialog show(Context ctx) {
        return show(ctx, "");
    }

    @Override
    public void cancel() {
        super.cancel();
        instance = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reads the static field, so the animation started is that of the most recently created
        // dialog; after cancel or dismiss the field is null and nothing starts.
        if (instance != null) {
            ImageView loadingImage = (ImageView) instance.findViewById(R.id.loadingImageView);
            ((AnimationDrawable) loadingImage.getBackground()).start();
        }
    }
}
