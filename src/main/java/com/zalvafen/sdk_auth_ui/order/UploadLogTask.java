/*
 * Uploads log data in the background and writes the outcome only to the debug log. The first
 * Bundle supplies logData, while url, appid, appSecret and devid come from LogReporter.getConfig.
 * requestUpload merges the parsed reply into that Bundle, and showResult reads its code.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.response.ResponseParser;
import com.zalvafen.sdk_auth_ui.ui.log.LogReporter;
import com.zalvafen.sdk_auth_ui.utils.ULog;

public class UploadLogTask extends AsyncTask<Bundle, Void, Bundle> {

    private Context context;

    public UploadLogTask(Context context) {
        this.context = context;
    }
    
    protected Bundle requestUpload(Bundle... params) {
        ULog.debug("UploadLogDataTask doInBackground() ");
        try {
            Bundle bundle = params[0];
            // A null argument, or any Exception thrown during the request, ends in a null result.
            if (bundle != null) {
                String data = bundle.getString("logData");
                String url = LogReporter.getConfig(context, "url");
                String appid = LogReporter.getConfig(context, "appid");
                String appSecret = LogReporter.getConfig(context, "appSecret");
                String devid = LogReporter.getConfig(context, "devid");
                String result = new ApiRequest().reportAppInfo(context,url,appid,appSecret,devid,data);
                ULog.debug("UploadLogDataTask UploadLogDataTask " + result);
                Bundle resultBundle = ResponseParser.getInstance().parseResultWithoutCheck(result);
                bundle.putAll(resultBundle);
                return bundle;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ULog.info("UploadLogDataTask UploadLogDataTask send sms log fail ");
        }
        return null;
    }

    protected void showResult(Bundle result) {
        ULog.debug("UploadLogDataTask onPostExecute() ");
        // Null results and results without a code are ignored. Code 0 logs success and any other
        // code logs failure, each with the server message.
        if (result == null || !result.containsKey("code")) {
            return;
        }

        if (result.getInt("code") == 0) {
            ULog.debug("UploadLogDataTask UploadLogDataTask send sms log success "
                     + result.getString("msg"));
        } else {
            ULog.debug("UploadLogDataTask UploadLogDataTask send sms log fail "
                     + result.getString("msg"));
        }

    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        return requestUpload(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ULog.debug("UploadLogDataTask onPreExecute() ");
    }
    
    
}
