package com.zalvafen.sdk_auth_ui.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvafen.sdk_auth_ui.OnSecondConfirmListener;
import com.zalvafen.sdk_auth_ui.order.SmsSendCallback;
import com.zalvafen.sdk_auth_ui.utils.ULog;

/**
 * Receives the sent results of the SDK's SMS: an unsubscribe SMS goes on to its callback, the
 * confirmation SMS of an order to the second-confirm listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_UNSUB_SENT = "com.zalvafen.sdk_auth_ui.SMS_UNSUB_SEND_RESULT_ACTION";
    public static final String ACTION_CODE_SENT = "com.zalvafen.sdk_auth_ui.SMS_CODE_SEND_ACTIOIN";

    /** The pending unsubscribe; one at a time. */
    public static SmsSendCallback callback;

    private static OnSecondConfirmListener secondConfirmListener;

    public static void setSecondConfirmListener(OnSecondConfirmListener listener) {
        secondConfirmListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean sent = getResultCode() == Activity.RESULT_OK;
        String action = intent.getAction();
        ULog.debug("SMSBroadcastReceiver " + action + " sent=" + sent);
        if (ACTION_UNSUB_SENT.equals(action)) {
            SmsSendCallback pending = callback;
            callback = null;
            if (pending != null) {
                if (sent) {
                    pending.retry();
                } else {
                    pending.onSendFailed();
                }
            }
        } else if (ACTION_CODE_SENT.equals(action)) {
            if (secondConfirmListener != null) {
                secondConfirmListener.onSecondConfirm(sent);
            }
        }
    }
}
