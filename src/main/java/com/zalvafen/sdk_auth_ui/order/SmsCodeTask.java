/*
 * Asks the API for an SMS confirmation-code reply, logs each stage through LogReporter and informs
 * an optional SmsCodeCallback. onPreExecute calls onStart, doInBackground runs requestSmsCode,
 * onPostExecute runs handleResult, and onCancelled calls onCancel. On a code-0 reply it also hands
 * the reply content and down code to BundleFormatter.sendSmsResult under a fixed action string.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.response.ResponseParser;
import com.zalvafen.sdk_auth_ui.ui.log.LogMessage;
import com.zalvafen.sdk_auth_ui.ui.log.LogReporter;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.BundleFormatter;
import com.zalvafen.sdk_auth_ui.utils.ULog;

public class SmsCodeTask extends AsyncTask<Bundle, Void, Bundle> {

    private final String TAG = "GetSmsConfirmCodeTask";
    private Context context;
    private SmsCodeCallback callback;

    public SmsCodeTask(Context context, SmsCodeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected Bundle requestSmsCode(Bundle... params) {
        ULog.debug("GetSmsConfirmCodeTask doInBackground() ");
        Bundle extra = params[0];
        try {
            String smsContent = extra.getString("smsContent");
            ULog.debug("start  Task  getSmsConfirmCode smsContent: " + smsContent);
            LogReporter.report(context, new LogMessage(
                    9, "getSmsConfirmCode request -- "
                    + smsContent));

            String result = new ApiRequest().requestSmsConfirmCode(context,extra.getString("url"),
                    extra.getString("devid"),extra.getString("appid"),extra.getString("appSecret"),
                    smsContent);
            ULog.debug("end    Task  getSmsConfirmCode  result : " + result);

            // The reply is parsed with parseReplyResult and merged into the caller's Bundle, so
            // handleResult reads replyContent and smsDownCode from that same object.
            Bundle bundle = ResponseParser.getInstance().parseReplyResult(result);
            extra.putAll(bundle);
            return extra;
        } catch (ApiException e) {
            // On ApiException the exception's code and message replace the reply; the Bundle is
            // still returned, so handleResult runs on the failure path too.
            extra.putInt("code", e.getCode());
            extra.putString("msg", e.getMessage());

            // The log line is wrapped so that an error while building it cannot stop the Bundle
            // from being returned.
            try {
                ULog.debug("end    Task  getSmsConfirmCode  result : statusCode=" + extra.getInt("code")
                         + ", message" + extra.getString("msg"));

            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return extra;
        }

    }

    protected void handleResult(Bundle bundle) {
        super.onPostExecute(bundle);
        ULog.debug("GetSmsConfirmCodeTask onPostExecute() ");
        // Codes other than 0 and -1 take the failure branch with report type 11. Both 0 and -1
        // reach onSuccess: code -1 gives report 10, no broadcast, then onSuccess(replyContent);
        // code 0 gives reports 10 and 12, the broadcast, then onSuccess.
        if (bundle.getInt("code") != 0 && -1 != bundle.getInt("code")) {
            LogReporter.report(context, new LogMessage(11,
                    "getSmsConfirmCode response -- code=" + bundle.getInt("code")
                            + ",msg=" + bundle.getString("msg")));
            if (callback != null) {
                callback.onFail(bundle.getString("msg"));
            }
        } else {
            LogReporter.report(context, new LogMessage(10,
                    "getSmsConfirmCode response -- code=" + bundle.getInt("code")
                            + ",msg=" + bundle.getString("msg")));
            if (bundle.getInt("code") == 0) {
                LogReporter.report(context, new LogMessage(12,
                        "sms send confirm -- smsUpCode=" + bundle.getString("smsDownCode")
                                + ",msg=" + bundle.getString("replyContent")));
                BundleFormatter.sendSmsResult(context, bundle.getString("replyContent"),
                        bundle.getString("smsDownCode"), null, "com.zalvafen.sdk_auth_ui.SMS_CODE_SEND_ACTIOIN");
            }
            if (callback != null) {
                callback.onSuccess(bundle.getString("replyContent"));
            }
        }
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        return requestSmsCode(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onCancel runs after the base class handling, and only when a callback was given.
        if (callback != null)
            callback.onCancel();
    }

    @Override
    protected void onPostExecute(Bundle result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ULog.debug("GetSmsConfirmCodeTask onPreExecute() ");
        if (callback != null)
            callback.onStart();

    }

}
