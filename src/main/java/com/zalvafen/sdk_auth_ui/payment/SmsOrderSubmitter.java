package com.zalvafen.sdk_auth_ui.payment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.sdk_auth_ui.OnOrderListener;
import com.zalvafen.sdk_auth_ui.bean.OrderEntity;
import com.zalvafen.sdk_auth_ui.order.SmsCodeCallback;
import com.zalvafen.sdk_auth_ui.order.SmsCodeTask;
import com.zalvafen.sdk_auth_ui.order.TempSubCallback;
import com.zalvafen.sdk_auth_ui.order.TempSubTask;
import com.zalvafen.sdk_auth_ui.ui.log.LogReporter;

/**
 * Orders by SMS (pay mode 2). When the entity asks for the billing SMS (send_sms), the
 * confirmation code is requested and answered by SMS first (SmsCodeTask); then the temporary
 * subscription is placed (TempSubTask), whose answer goes to the listener.
 */
public class SmsOrderSubmitter {

    public void submit(final Context context, OrderEntity orderEntity, final OnOrderListener listener) {
        OrderEntity.setEntity(orderEntity);
        final Bundle params = OrderEntity.getOrderEntity();
        LogReporter.saveConfig(context, params);
        if (Boolean.TRUE.equals(orderEntity.send_sms)) {
            new SmsCodeTask(context, new SmsCodeCallback() {
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.OnOrderPre();
                    }
                }

                @Override
                public void onSuccess(String replyContent) {
                    subscribe(context, params, listener, false);
                }

                @Override
                public void onFail(String msg) {
                    if (listener != null) {
                        listener.OnOrderFail(msg);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.OnOrderCancel();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            subscribe(context, params, listener, true);
        }
    }

    private void subscribe(Context context, Bundle params, final OnOrderListener listener, final boolean tellStart) {
        new TempSubTask(context, new TempSubCallback() {
            @Override
            public void onStart() {
                if (tellStart && listener != null) {
                    listener.OnOrderPre();
                }
            }

            @Override
            public void onSuccess(String msg) {
                if (listener != null) {
                    listener.OnOrderSuccess(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) {
                    listener.OnOrderFail(msg);
                }
            }
        }).start(params);
    }
}
