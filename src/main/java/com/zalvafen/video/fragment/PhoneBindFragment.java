/*
 * Lets the user enter a phone number, request an SMS code and submit it to bind the number.
 * onClick validates the number for both buttons. Send starts SendMessageTask with the number and a
 * "getResetPwdCode" code type, then GetAuthSmsTask with "0". The public handler takes two
 * messages: what 0 stores a description used as a mask, and what 1 extracts a code from message
 * text with that mask and fills the code field. Submit also needs a non-empty code and then runs
 * BindTask with the validated number, which returns to the account screen when hosted by
 * MyAccountActivity.
 */
package com.zalvafen.video.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.MyAccountActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.GetAuthSmsTask;
import com.zalvafen.video.asynctasks.SendMessageTask;
import com.zalvafen.video.beans.SMSAuthEntity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.PayPasswordPopupWindow;

public class PhoneBindFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private TextView phoneState;
    private Button submitButton;
    private TextView userText;

    /**
     * Bound only when the host is not a MyAccountActivity, so it stays null otherwise.
     */
    private TextView logoText;

    /**
     * Mask stored by handler message 0; message 1 uses whatever was stored last, null if message 0
     * has not come yet.
     */
    private String description;
    private String authCode;
    private PayPasswordPopupWindow loadingDialog;
    /**
     * Set by validatePhone and read by the submit branch, so submit always uses the trimmed,
     * checked value.
     */
    private String phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_bind_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        userText = (TextView) view.findViewById(R.id.user_text);
        phoneState = (TextView) view.findViewById(R.id.phone_state);
        // Under MyAccountActivity the header shows the unbind text. Otherwise it shows the user's
        // phone and bind status, which calls getUser().getPhone() without a null check, so a user
        // must be set.
        if (getActivity() instanceof MyAccountActivity) {
            userText.setText(getActivity().getResources().getString(R.string.unbind_phone));
            userText.setGravity(Gravity.LEFT);
        } else {
            userText.setText("亲,您的手机号" + AppState.getInstance().getUser().getPhone());
            logoText = (TextView)view.findViewById(R.id.tysx_logo);
            logoText.setVisibility(View.VISIBLE);
            phoneState.setVisibility(View.VISIBLE);
            phoneState.setText(getBindStatus());
        }

        phoneInput = (EditText) view.findViewById(R.id.et_phonenum);
        codeInput = (EditText) view.findViewById(R.id.et_authcode);


        sendCodeButton = (Button) view.findViewById(R.id.bt_send_authcode);
        submitButton = (Button) view.findViewById(R.id.bt_submit_button);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

     /**
      * Reads the "isBind" preference and returns one of two fixed labels.
      */
     private String getBindStatus(){
         if(PreferencesUtils.getBoolean(getActivity(),"isBind"))
             return "已绑定";
         return "未绑定";
     }
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SMSAuthEntity authEntity = (SMSAuthEntity) msg.obj;
                    description = authEntity.getDescription();
                    break;
                case 1:
                    String smscode = msg.obj.toString();
                    // Pulls the code out of the message text with the stored mask; an empty result
                    // leaves whatever the user typed.
                    authCode = (CommonUtils.extractByMask(smscode, description));
                    if (!TextUtils.isEmpty(authCode)) {
                        codeInput.setText(authCode);
                    }
                    break;
            }

        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_send_authcode:
                if(!validatePhone()){
                    return;
                }
                // The trimmed input is sent as "uname" even though validatePhone also cached it in
                // phoneNumber.
                Bundle bundle = new Bundle();
                bundle.putString("uname", phoneInput.getText().toString().trim());
                bundle.putString("code_type", "getResetPwdCode");
                SendMessageTask sendMessageTask = new SendMessageTask(getActivity());
                sendMessageTask.execute(bundle);
                GetAuthSmsTask getAuthSmsTask = new GetAuthSmsTask(getActivity());
                getAuthSmsTask.execute("0");
                break;
            case R.id.bt_submit_button:
                if(!validatePhone()){
                    return;
                }
                // Checks only that the code field is not empty; BindTask receives just the phone
                // number.
                if(TextUtils.isEmpty(codeInput.getText().toString())){
                    MessageToast toast = new MessageToast(getActivity());
                    toast.show(getString(R.string.authcode_empty), Toast.LENGTH_SHORT);
                    return;
                }
                BindTask task = new BindTask();
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{phoneNumber});
                break;
        }
    }
    /**
     * Trims and caches the input, then rejects it when empty or when it fails
     * StringUtils.isPhoneNumber or is not exactly 11 characters; "12345" fails the length check.
     * Each failure shows its own toast.
     */
    private boolean validatePhone(){
        phoneNumber = phoneInput.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNumber)){
            MessageToast toast = new MessageToast(getActivity());
            toast.show(getString(R.string.dialog_content_no_username), Toast.LENGTH_SHORT);
            return false;
        }
        if(!StringUtils.isPhoneNumber(phoneNumber) || phoneNumber.length() != 11){
            MessageToast toast = new MessageToast(getActivity());
            toast.show(getString(R.string.input_phone_number_illegal), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * doInBackground runs off the UI thread through doBind, and the Bundle it returns reaches
     * onBindResult on the UI thread.
     */
    private class BindTask extends AsyncTask<String, Void, Bundle>{
        @Override
        protected void onPostExecute(Bundle bundle) {
            onBindResult(bundle);
        }

        /**
         * Returns to the account fragment only while attached to a MyAccountActivity; otherwise
         * does nothing.
         */
        protected void onBindResult(Bundle bundle) {
            super.onPostExecute(bundle);
            if (getActivity() instanceof MyAccountActivity) {
                ((MyAccountActivity)getActivity()).showMyAccountFragment();
            }
        }

        @Override
        protected Bundle doInBackground(String... params) {
            return doBind(params);
        }

        protected Bundle doBind(String... params){
            return null;

        }
    }

}
