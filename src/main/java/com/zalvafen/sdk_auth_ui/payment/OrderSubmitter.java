package com.zalvafen.sdk_auth_ui.payment;

import android.content.Context;
import android.os.Bundle;

import com.zalvafen.sdk_auth_ui.OnOrderListener;
import com.zalvafen.sdk_auth_ui.order.CreateOrderTask;
import com.zalvafen.sdk_auth_ui.order.OrderCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders with pay mode 5: creates the order on the billing server (CreateOrderTask) and tells the
 * listener its answer. A failure reaches the listener as a JSON object with code and msg.
 */
public class OrderSubmitter {

    private final Context context;
    private final OnOrderListener listener;

    public OrderSubmitter(Context context, OnOrderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void submit(Bundle orderParams) {
        if (listener != null) {
            listener.OnOrderPre();
        }
        new CreateOrderTask(context, new OrderCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                if (listener != null) {
                    listener.OnOrderSuccess(msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.OnOrderFail(asJson(code, msg));
                }
            }
        }).start(orderParams);
    }

    /** The server's own JSON answer as it is, else code and message as JSON. */
    static String asJson(int code, String msg) {
        if (msg != null && msg.trim().startsWith("{")) {
            return msg;
        }
        try {
            return new JSONObject().put("code", code).put("msg", msg == null ? "" : msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
