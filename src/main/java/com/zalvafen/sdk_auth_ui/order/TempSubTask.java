/*
 * Performs a temporary subscription on a new thread and reports it through a progress dialog, a
 * toast, LogReporter entries and an optional TempSubCallback. start shows the non-cancellable
 * dialog, calls onStart, and then runs a TempSubRunnable on a new thread. requestTempSub sends the
 * request and returns the merged Bundle. onResult, which TempSubHandler calls for what-0 messages,
 * closes the dialog and picks the outcome by code.
 */
package com.zalvafen.sdk_auth_ui.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.zalvafen.sdk_auth_ui.request.ApiRequest;
import com.zalvafen.sdk_auth_ui.response.ResponseParser;
import com.zalvafen.sdk_auth_ui.ui.log.LogMessage;
import com.zalvafen.sdk_auth_ui.ui.log.LogReporter;
import com.zalvafen.sdk_auth_ui.utils.ApiException;
import com.zalvafen.sdk_auth_ui.utils.ULog;

public class TempSubTask {

    private final String TAG = "TempSubTaskNew";
    private Context context;
    private ProgressDialog progressDialog;
    private TempSubCallback callback;

    public TempSubTask(Context context, TempSubCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected void showProgress() {
        ULog.debug("TempSubTaskNew onPreExecute() " + System.currentTimeMillis());

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在订购，请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (callback != null)
            callback.onStart();
    }

    /**
     * Created together with the object, so it binds to the constructing thread's Looper, and
     * onResult runs there.
     */
    Handler handler = new TempSubHandler(this);

    /**
     * The dialog is shown and onStart is called before the worker thread starts.
     */
    public void start(Bundle extra){
        showProgress();
        new Thread(new TempSubRunnable(this,extra)).start();
    }

    protected Bundle requestTempSub(Bundle bundle) {
        ULog.debug("TempSubTaskNew doInBackground(...) ");
        // Works on the caller's Bundle in place; keys from the parsed reply overwrite matching
        // ones.
        Bundle extra = bundle;
        try {
            LogReporter.report(context, new LogMessage(
                    2, "pgwTempSub -- request"));
            String result = new ApiRequest().temporarySubscribe(context,extra.getString("url"),
                    extra.getString("devid"),extra.getString("appid"),extra.getString("appSecret"),
                    extra.getString("productId"),extra.getString("contentId"),
                    extra.getString("purchaseType"),extra.getString("channelID"));
            ULog.debug("SMSSubcribeTask  result : " + result);
            Bundle resultBundle = ResponseParser.getInstance().parseResultWithoutCheck(result);
            extra.putAll(resultBundle);
        } catch (ApiException spe) {
            extra.putInt("code", spe.getCode());
            extra.putString("msg", spe.getMessage());
        }
        return extra ;
    }

    protected void onResult(Bundle bundle) {
        ULog.debug("TempSubTaskNew onPostExecute(...) ");
        if (progressDialog != null)
            progressDialog.cancel();
        // A null Bundle only closes the dialog: no toast, report or callback follows.
        if (bundle == null) {
            return;
        }
        Toast toast = null;
        // Code 0 gives report type 3, a success toast and onSuccess; any other code gives type 4,
        // a failure toast that shows the code, and onFail. Both paths pass the server message.
        if (bundle.getInt("code") == 0) {
            LogReporter.report(context, new LogMessage(
                    3, "pgwTempSub -- code="
                    + bundle.getInt("code") + ",msg=" + bundle.getString("msg")));
            toast = Toast.makeText(context, "恭喜你,订购成功！", Toast.LENGTH_SHORT);
            toast.show();
            if (callback != null) {
                callback.onSuccess(bundle.getString("msg"));
            }
        } else {
            LogReporter.report(context, new LogMessage(
                    4, "pgwTempSub -- code="
                    + bundle.getInt("code") + ",msg=" + bundle.getString("msg")));
            toast = Toast.makeText(context, "订购失败(" + bundle.getInt("code") + ")," + "请稍候再试！",
                    Toast.LENGTH_SHORT);
            toast.show();
            if (callback != null) {
                callback.onFail(bundle.getString("msg"));
            }
        }
    }

}
