/*
 * Creates an order off the main thread and reports the outcome through an OrderCallback. start
 * stores the parameters, shows a non-cancellable progress dialog and runs this Runnable on a new
 * thread. run sends the order request, merges the parsed reply or the ApiException's code and
 * message into the same Bundle, and posts it to the handler. The handler calls onResult on its own
 * thread, which picks the callback and closes the dialog. The params field is the state shared
 * between start and run, so start must come first.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.response.ResponseParser;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.ULog;

public class CreateOrderTask implements Runnable {

    /**
     * Built as the object is constructed, so it binds to the constructing thread's Looper; that
     * thread needs one, and onResult runs there.
     */
    private Handler handler = new CreateOrderHandler(this);
    private Context context;
    private ProgressDialog progressDialog;
    private OrderCallback callback;
    private Bundle params;

    public CreateOrderTask(Context context, OrderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected void showProgress() {
        ULog.debug("BestpayCreateOrderTask onPreExecute() " + System.currentTimeMillis());
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在生成订单，请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void start(Bundle params){
        this.params = params;
        showProgress();
        new Thread(this).start();
    }

    protected void onResult(Bundle bundle) {

        // A code of 0 goes to onSuccess and any other code to onFail with the server message; a
        // null Bundle or one without a code gives onFail(-1, null). Example: code 5 gives
        // onFail(5, msg).
        if (bundle != null && bundle.containsKey("code")) {
            if (bundle.getInt("code") == 0) {
                callback.onSuccess(bundle.getInt("code"), bundle.getString("msg"));
            } else {
                callback.onFail(bundle.getInt("code"), bundle.getString("msg"));
            }
        } else {
            callback.onFail(-1, null);
        }

        // The dialog is closed only after the callback has returned.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void run() {
        ULog.debug("BestpayCreateOrderTask doInBackground(...) ");
        // The caller's Bundle is written in place: reply keys overwrite matching keys, and
        // Bundle.getInt yields 0 for any integer field that is absent.
        Bundle extra = params;
        try {

            String url = extra.getString("url");
            String appid = extra.getString("appid");
            String appSecret = extra.getString("appSecret");
            String devid = extra.getString("devid");
            String contentId = extra.getString("contentId");
            String productId = extra.getString("productId");
            String purchaseType = extra.getString("purchaseType");
            String source = extra.getString("source");

            int subcount = extra.getInt("subcount");
            int totalAmount =extra.getInt("totalAmount");
            int amount = extra.getInt("amount");
            int rebuild = extra.getInt("rebuild");

            String merchantId = extra.getString("mercode");
            String merchantOrderNo = extra.getString("merorderno");
            String contentName = extra.getString("contentName");
            String programInfo = extra.getString("programStartTime");
            String productName = extra.getString("productName");
            String productDesc = extra.getString("productDesc");
            String result = new ApiRequest().createOrder(context, url,
                    appid,appSecret,devid, contentId,
                    productId, purchaseType,
                    source, subcount,
                    totalAmount, amount,
                    rebuild, merchantId,
                    merchantOrderNo, contentName,
                    programInfo, productName,
                    productDesc);
            ULog.debug("BestpayCreateOrderTask response -> " + result);

            Bundle bundle = ResponseParser.getInstance().parseResultWithoutCheck(result);
            extra.putAll(bundle);
        } catch (ApiException am) {
            extra.putInt("code", am.getCode());
            extra.putString("msg", am.getMessage());
        }

        // Posts with what 0, the only code CreateOrderHandler acts on.
        handler.obtainMessage(0, extra).sendToTarget();

    }
}
