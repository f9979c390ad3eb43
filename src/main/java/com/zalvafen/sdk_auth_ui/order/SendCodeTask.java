/*
 * Sends a verification-code SMS request through the API on a background thread and reports the
 * outcome with a toast. onPreExecute shows a progress dialog, doInBackground delegates to
 * requestCode, and onPostExecute delegates to showResult, which closes the dialog and picks the
 * message by result code. The dialog field is shared between these stages, and cancelling the task
 * also closes it.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.response.ResponseParser;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.ULog;

public class SendCodeTask extends AsyncTask<Bundle, Void, Bundle> {

    private final String TAG = SendCodeTask.class.getSimpleName();
    private Context context;
    private ProgressDialog progressDialog;

    public SendCodeTask(Context context) {
        this.context = context;
    }

    protected Bundle requestCode(Bundle... params) {
        // Reads url, devid, appid, appSecret, phone and code_type from the first argument, then
        // merges either the parsed reply or the ApiException's code and message into that same
        // Bundle; both paths return it.
        Bundle extra = params[0];
        try {
            String result = new ApiRequest().sendSms(context,
                    extra.getString("url"),extra.getString("devid"),
                    extra.getString("appid"),extra.getString("appSecret"),
                    extra.getString("phone"),extra.getString("code_type"));
            ULog.info("Send verifycodd result : " + result);
            Bundle b = ResponseParser.getInstance().parseResult(result);
            extra.putAll(b);
            return extra;
        } catch (ApiException am) {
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
        // Code 0, which is also what Bundle.getInt returns when no code was stored, shows the
        // success toast; any other code, for example 17, shows the failure toast with that number
        // in it.
        if (bundle.getInt("code") == 0) {
            toast = Toast
                    .makeText(
                            context,
                            "验证码发送成功，请注意查收！"
                            ,
                            Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast
                    .makeText(
                            context,
                            "验证码发送失败("
                                    + bundle.getInt("code")
                                    + "),"
                                    + "请稍候再试！",
                            Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        return requestCode(params);
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null)
            progressDialog.cancel();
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
        progressDialog.setMessage("验证码发送中，请稍候...");
        // Unlike the dialogs in the other tasks, this one is left cancelable.
        progressDialog.show();

    }

}
