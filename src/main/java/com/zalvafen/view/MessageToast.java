package com.zalvafen.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthProductEntity;
import com.zalvafen.video.utils.NetworkUtil;

import java.util.List;

/**
 * Short messages (toasts) and simple message dialogs of one screen. A dialog's first button calls
 * btnLeftClickListener, the second btnRightClickListener, the third btnNeutralClickListener, and
 * closing it with back calls btnCloseClickListener.
 */
public class MessageToast {

    public interface DialogButtonListener {
        void btnLeftClickListener(View v);

        void btnRightClickListener(View v);

        void btnNeutralClickListener(View v);

        void btnCloseClickListener(View v);
    }

    public interface DialogActionListener {
        void onConfirm(View view, Dialog dialog, int requestCode);

        void onCancel(View view, Dialog dialog, int requestCode);
    }

    public interface ButtonListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    public interface OrderDialogListener {
        void btnOKOrderOnClickListener(Dialog dialog, View v);

        void btnOKOnClickListener(Dialog dialog, View v);

        void btnCloseClickListener(Dialog dialog, View v);
    }

    private final Context context;
    private Toast toast;
    private Dialog dialog;
    private DialogButtonListener buttonListener;

    public MessageToast(Context context) {
        this.context = context;
    }

    /** Shows a toast; a duration of 0 is short, anything else long. */
    public void show(String message, int duration) {
        if (context == null || message == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                message, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
    }

    public void setButtonListener(DialogButtonListener listener) {
        this.buttonListener = listener;
    }

    /** Shows the plain dialog again, or a message dialog with the listener set before. */
    public void show() {
        if (dialog != null) {
            if (canShow()) {
                dialog.show();
            }
        } else {
            showDialog(null, null, context.getString(R.string.ok), null, null, buttonListener, true);
        }
    }

    /** A confirm-or-cancel dialog about the current network. */
    public void show(DialogButtonListener listener) {
        showDialog(context.getString(R.string.dialog_net_remian), context.getString(R.string.flow_warning_content),
                context.getString(R.string.ok), context.getString(R.string.cancel), listener, true);
    }

    public Dialog show(String title, String message, String button, DialogButtonListener listener) {
        return showDialog(title, message, button != null ? button : context.getString(R.string.ok), null, listener, true);
    }

    public Dialog showDialog(String title, String message, String button, DialogButtonListener listener,
                             boolean cancelable) {
        return showDialog(title, message, button != null ? button : context.getString(R.string.ok), null, listener,
                cancelable);
    }

    /** The mobile-data warning: continue (left) or quit (right). */
    public void showFlowDialog(DialogButtonListener listener) {
        showDialog(context.getString(R.string.dialog_net_remian), context.getString(R.string.flow_warning_content),
                context.getString(R.string.ok), context.getString(R.string.cancel), listener, false);
    }

    /** Tells that audio plays over mobile data; on any other network it says nothing. */
    public void showAudioNetWarning() {
        if (NetworkUtil.getNetworkType() != ConnectivityManager.TYPE_MOBILE) {
            return;
        }
        showDialog(context.getString(R.string.dialog_net_remian), context.getString(R.string.flow_warning_content),
                context.getString(R.string.ok), null, null, true);
    }

    /** A yes-or-no dialog. */
    public void showDialog(String message, final ButtonListener listener) {
        showDialog(null, message, context.getString(R.string.ok), context.getString(R.string.cancel),
                listener == null ? null : new DialogButtonListener() {
                    @Override
                    public void btnLeftClickListener(View v) {
                        listener.onConfirm(v);
                    }

                    @Override
                    public void btnRightClickListener(View v) {
                        listener.onCancel(v);
                    }

                    @Override
                    public void btnNeutralClickListener(View v) {
                    }

                    @Override
                    public void btnCloseClickListener(View v) {
                        listener.onCancel(v);
                    }
                }, true);
    }

    /** The second confirmation of an order: the product and its price in yuan. */
    public void showConfirmDialog(String title, String productName, Object fee, DialogButtonListener listener) {
        String price = fee == null ? "" : String.valueOf(fee);
        try {
            price = String.valueOf(Float.parseFloat(price) / 100);
        } catch (NumberFormatException e) {
            // shown as given
        }
        showDialog(title, productName + " " + price, context.getString(R.string.ok), context.getString(R.string.cancel),
                listener, true);
    }

    public void showOrderDialog(final AuthProductEntity.AuthProductInfo product, final DialogActionListener listener) {
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(product.getProductName())
                .setCancelable(true);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onConfirm(null, (Dialog) d, 0);
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onCancel(null, (Dialog) d, 0);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /** Lists the products; choosing one confirms with its index as the request code. */
    public void showOrderListDialog(List<AuthProductEntity.AuthProductInfo> products,
                                    final DialogActionListener listener) {
        if (!canShow() || products == null) {
            return;
        }
        String[] names = new String[products.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = products.get(i) == null ? "" : products.get(i).getProductName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onConfirm(null, (Dialog) d, which);
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onCancel(null, (Dialog) d, -1);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /** An order offer: order now, just confirm, or close. */
    public void showOrderDialog(String title, String price, String phone, String introduce,
                                final OrderDialogListener listener, boolean cancelable) {
        if (!canShow()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (introduce != null) {
            message.append(introduce).append('\n');
        }
        message.append(price).append('\n').append(phone == null ? "" : phone);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message.toString())
                .setCancelable(cancelable);
        final Dialog[] holder = new Dialog[1];
        builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.btnOKOrderOnClickListener((Dialog) d, null);
            }
        });
        builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.btnOKOnClickListener((Dialog) d, null);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.btnCloseClickListener(holder[0], null);
            }
        });
        dialog = builder.create();
        holder[0] = dialog;
        dialog.show();
    }

    /**
     * A message dialog with up to three buttons (any may be null). The buttons call the listener's
     * left, right and neutral methods; back calls its close method.
     */
    public Dialog showDialog(String title, String message, String left, String right,
                             final DialogButtonListener listener, boolean cancelable) {
        return showDialog(title, message, left, right, null, listener, cancelable);
    }

    private Dialog showDialog(String title, String message, String left, String right, String neutral,
                              final DialogButtonListener listener, boolean cancelable) {
        if (!canShow()) {
            return null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (left != null) {
            builder.setPositiveButton(left, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.btnLeftClickListener(null);
                    }
                }
            });
        }
        if (right != null) {
            builder.setNegativeButton(right, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.btnRightClickListener(null);
                    }
                }
            });
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.btnNeutralClickListener(null);
                    }
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.btnCloseClickListener(null);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (toast != null) {
            toast.cancel();
        }
    }

    /** A dialog needs a live activity. */
    private boolean canShow() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /** A yes-or-no dialog with a message: ok calls the left button, cancel the right one. */
    public Dialog showDialog(DialogButtonListener listener, String message) {
        return showDialog(null, message, context.getString(R.string.ok), context.getString(R.string.cancel),
                listener, true);
    }
}
