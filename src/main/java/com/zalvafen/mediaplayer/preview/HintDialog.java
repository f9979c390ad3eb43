/*
 * Builds a small themed dialog with a title line and one button through a fluent Builder. The
 * setters only store values until create() inflates the layout and binds them. Title and button
 * text come either from plain strings or from resource ids resolved through the builder's Context.
 * The button listener is wrapped so that it receives the finished dialog and the positive-button
 * constant.
 */
package com.zalvafen.mediaplayer.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.video.R;

/**
 * Simple dialog with a title and a single button.
 **/
public class HintDialog extends Dialog {

    public HintDialog(Context context) {
        super(context);
    }

    public HintDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters may be called in any order and each returns the same Builder. Nothing touches views
     * until create(), and a later call to a setter overwrites an earlier one.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String buttonText;
        private OnClickListener buttonListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitleRes(int titleRes) {
            // The resource text is resolved right away through the builder's Context, so the
            // Context must be set in the constructor before this call.
            title = (String) context.getText(titleRes);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setButtonRes(int buttonTextRes, OnClickListener listener) {
            this.buttonText = (String) context.getText(buttonTextRes);
            this.buttonListener = listener;
            return this;
        }

        public Builder setButton(String buttonStr, OnClickListener listener) {
            this.buttonText = buttonStr;
            this.buttonListener = listener;
            return this;
        }

        public HintDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final HintDialog dialog = new HintDialog(context, R.style.Previewdialog);

            View layout = inflater.inflate(R.layout.videoprevidefail_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.video_preview_title)).setText(title);

            // Without button text the layout's own label stays and no click listener is attached,
            // even if one was stored; both setters store the text and the listener together, so
            // the two are normally set as a pair.
            if (buttonText != null) {
                ((Button) layout.findViewById(R.id.video_preview_bt_ok)).setText(buttonText);
                if (buttonListener != null) {
                    ((Button) layout.findViewById(R.id.video_preview_bt_ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The wrapper does not dismiss the dialog, so closing it on tap is
                            // left to the listener; the dialog handed over is the instance built
                            // in this create() call.
                            buttonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }

            dialog.setContentView(layout);
            // Taps outside the dialog do not close it; the back key still follows the Dialog's
            // default cancelable setting, which nothing here changes.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
