/*
 * Requests an SMS code for a user name and code type and reports the outcome on the screen that
 * asked. doInBackground calls sendMessage, parses the reply into a code/msg map and stores both in
 * the passed Bundle; on ApiException it stores the exception's code and message instead.
 * onPostExecute shows a success toast for code 0. For any other code it stops the countdown or
 * signals the phone-bind fragment, depending on which known activity the context is, then shows a
 * failure toast.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.video.FindPasswordByPhoneNumberActivity;
import com.zalvafen.video.MyAccountActivity;
import com.zalvafen.video.OneKeyRegisterSuccessByPhoneNumberActivity;
import com.zalvafen.video.PhoneBindActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.fragment.PhoneBindFragment;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.util.Map;

/**
 * 发送短信
 * 
 * 
 */
public class SendMessageTask extends AsyncTask<Bundle, Void, Bundle> {

    private final String TAG = SendMessageTask.class.getSimpleName();

    private Context context;

    public SendMessageTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Bundle... params) {
        // The caller's Bundle is reused as the result, so it keeps uname and code_type alongside
        // code and msg.
        Bundle bundle = params[0];
        String uname = bundle.getString("uname");
        String code_type = bundle.getString("code_type");
        try {
            String messageResult = new HttpActions2(context).sendMessage(context, uname, code_type);
            LogUtil.debug(TAG, "Send message code result: " + messageResult);

            Map<String, String> codeMap = ResponseParser.getInstance().parseCodeMap(messageResult);

            // The code arrives as text and is converted here: "0" becomes 0, the success value
            // that onPostExecute checks.
            bundle.putInt("code", Integer.valueOf(codeMap.get("code")));
            bundle.putString("msg", codeMap.get("msg"));

        } catch (ApiException e) {
            bundle.putInt("code", e.getCode());
            bundle.putString("msg", e.getMessage());

        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);

        if (result.getInt("code") == 0) {
            new MessageToast(context).show(context.getString(R.string.toast_send_code_ok), Toast.LENGTH_SHORT);
        } else {
            // The instanceof checks are independent, so each matching type is handled. A context
            // that matches none of them only gets the failure toast.
            if (context instanceof FindPasswordByPhoneNumberActivity) {
                ((FindPasswordByPhoneNumberActivity) context).stopCountdown();
            }
            if (context instanceof OneKeyRegisterSuccessByPhoneNumberActivity) {
                ((OneKeyRegisterSuccessByPhoneNumberActivity) context).stopCountdown();
            }
            // Expects the current fragment of MyAccountActivity to be a PhoneBindFragment; any
            // other fragment makes the cast throw.
            if (context instanceof MyAccountActivity) {
                ((PhoneBindFragment) ((MyAccountActivity) context).getCurrentFragment()).handler.sendEmptyMessage(0);
            }
            // Empty message 0 goes to the bind fragment's handler, the same signal sent for
            // MyAccountActivity. The getPhoneBindFragment result must be a PhoneBindFragment.
            if (context instanceof PhoneBindActivity) {
                ((PhoneBindFragment) ((PhoneBindActivity) context).getPhoneBindFragment()).handler.sendEmptyMessage(0);
            }
            new MessageToast(context).show(context.getString(R.string.toast_send_authcode_fail), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
