/*
 * Subscribes to a product through the API on a background thread, with a non-cancellable progress
 * dialog, a toast and an optional OnOrderListener. onPreExecute shows the dialog and calls
 * OnOrderPre. doInBackground runs subscribe, which merges the parsed reply or the ApiException's
 * code and message into the caller's Bundle. onPostExecute runs showResult, which closes the
 * dialog and uses isSuccess to choose the toast and the listener call; onCancelled closes the
 * dialog and calls OnOrderCancel.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.sdk_auth_ui.OnOrderListener;
import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.response.ResponseParser;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.ULog;

public class SubscribeTask extends AsyncTask<Bundle, Void, Bundle> {

    private final String TAG = SubscribeTask.class.getSimpleName();
    private Context context;
    private ProgressDialog progressDialog;
    private OnOrderListener listener;

    public SubscribeTask(Context context, OnOrderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // These response codes all count as a successful order
    private boolean isSuccess(Bundle bundle){
        // A null Bundle gives false; otherwise the stored code decides, for example 709997 gives
        // true and 1 gives false. A Bundle without a code reads as 0 and so counts as success.
        return (bundle != null) &&
                (bundle != null && ( (bundle != null&&bundle.getInt("code") == 0) ||
                        (bundle != null&&bundle.getInt("code") == 136) ||
                        (bundle != null&&bundle.getInt("code") == 709997)||
                        (bundle != null&&bundle.getInt("code") == 110)||
                         (bundle != null&&bundle.getInt("code") == 112)));
    }

    protected Bundle subscribe(Bundle... params) {
        Bundle  extra = params[0];
        try {
            // Reads url, devid, appid, appSecret, productId, contentId, purchaseType and channelID
            // from the first argument.
            String result = new ApiRequest().subscribeProduct(context,extra.getString("url"),
                    extra.getString("devid"),extra.getString("appid"),extra.getString("appSecret"),
                    extra.getString("productId"),extra.getString("contentId"),extra.getString("purchaseType"),
                    extra.getString("channelID"));
            ULog.info("APISubcribeTask  result : " + result);
            Bundle bundle = ResponseParser.getInstance().parseResultWithoutCheck(result);
            extra.putAll(bundle);
        }catch(ApiException am){
            extra.putInt("code", am.getCode());
            extra.putString("msg", am.getMessage());
        }
        return extra ;
    }

    protected void showResult(Bundle bundle) {

        super.onPostExecute(bundle);
        if (progressDialog != null)
            progressDialog.cancel();
        Toast toast = null;
        // On failure the toast shows the code and the server message goes to OnOrderFail; on
        // success that message goes to OnOrderSuccess.
        if (!isSuccess(bundle)) {
            toast = Toast
                    .makeText(
                            context,
                            "订购失败("
                                    + bundle.getInt("code")
                                    + "),"
                                    + "请稍候再试！",
                            Toast.LENGTH_SHORT);
            toast.show();
            if (listener != null) {
                listener.OnOrderFail(bundle.getString("msg"));
            }
        } else {
            Toast.makeText(
                    context, "恭喜你,订购成功！", Toast.LENGTH_SHORT)
                    .show();
            if (listener != null) {
                listener.OnOrderSuccess(bundle.getString("msg"));
            }
        }
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        return subscribe(params);
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null)
            progressDialog.cancel();

        if (listener != null) {
            listener.OnOrderCancel();
        }

        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Bundle result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在订购，请稍候...");
        progressDialog.show();
        // Although it is set after show, the non-cancellable flag still applies to the dialog
        // already on screen.
        progressDialog.setCancelable(false);

        if (listener != null) {
            listener.OnOrderPre();
        }

    }

}
