/*
 * Validates an email address, then sends a reset request on a background AsyncTask and turns the
 * JSON reply into a code and message in the same Bundle that carried the address. On code 0 with
 * isResend set, it shows a resend area and starts a Timer. The Timer's task posts a countdown to
 * the UI thread once per second and, once the count drops below zero, cancels itself, restores the
 * send button and hides the area. remainingSeconds, countdownTimer and countdownTask are shared
 * between the result handler and the timer ticks. Code 926 is ignored silently, and any other code
 * shows a "user not exist" toast.
 */
package com.zalvafen.video;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordByEmailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the starting count and as the text left in place when the countdown ends.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Result code that gets no toast at all.
     */
    private static final int CODE_SKIP_NOT_FOUND = 926;
    private Context context;
    private EditText emailInput;
    private Button sendButton;
    private CountdownTask countdownTask;
    private TextView titleText;
    private TextView backButton;
    private TextView secondSendTimeText;
    /**
     * Decremented on the Timer thread and read inside the runnable posted to the UI thread.
     */
    private int remainingSeconds;
    private RelativeLayout sendTimeLayout;
    private Timer countdownTimer;
    private boolean isResend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_by_email_activity);
        context = this;
        initViews();
    }

    private void initViews() {
        secondSendTimeText = ((TextView) findViewById(R.id.second_send_time));
        emailInput = ((EditText) findViewById(R.id.email_address));
        sendTimeLayout = ((RelativeLayout) findViewById(R.id.second_send_time_llyt));
        sendButton = ((Button) findViewById(R.id.btn_send_email));
        titleText = ((TextView) findViewById(R.id.ty_title_tv));
        backButton = (TextView) findViewById(R.id.title_back_btn);
        titleText.setText(R.string.find_by_email);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send_email:
            // Trimmed before validation, so surrounding spaces neither fail the email check nor
            // reach the request.
            String email = emailInput.getText().toString().trim();
            if (StringUtils.isValidEmail(email)) {
                sendButton.setClickable(true);
                Bundle data = new Bundle();
                data.putString("uname", email);
                isResend = true;
                // The thread-pool executor runs this task in parallel with other AsyncTasks
                // instead of queuing it on the default serial executor.
                new ResetPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
            } else {
                if (email.length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.email_not_empty, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.email_not_true_form, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
        case R.id.title_back_btn:
            finish();
            break;
        default:
            break;
        }

    }

    class ResetPasswordTask extends AsyncTask<Bundle, Integer, Bundle> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bundle doInBackground(Bundle... params) {
            return resetPassword(params);
        }

        protected Bundle resetPassword(Bundle... params) {
            // The incoming Bundle is reused as the result, so "uname" is still there for
            // onResetResult. onClick only puts "uname", so the "upass" and "code" lookups give
            // null for this request.
            Bundle returnBundle = params[0];
            if (returnBundle != null) {
                try {
                    HttpActions2 request = new HttpActions2(context);
                    String json = request.resetUserPwd(context, returnBundle.getString("uname"),
                            returnBundle.getString("upass"), returnBundle.getString("code"));
                    LogUtil.debug("FindPasswordByEmailActivity", "Reset password result json is : " + json);
                    Map<String, String> map = ResponseParser.getInstance().parseCodeMap(json);
                    // This replaces the key "code", which was read as a String just above, with
                    // the integer result code.
                    returnBundle.putInt("code", Integer.valueOf(map.get("code")));
                    returnBundle.putString("msg", map.get("msg"));
                } catch (ApiException e) {
                    // A failed call yields the exception's code, so onResetResult handles it like
                    // any server code.
                    returnBundle.putInt("code", e.getCode());
                    returnBundle.putString("msg", e.getMessage());
                }
            }
            return returnBundle;
        }

        @Override
        protected void onPostExecute(Bundle result) {
            onResetResult(result);
        }

        protected void onResetResult(Bundle result) {
            super.onPostExecute(result);
            if (result.getInt("code") == 0) {
                if(!isResend){
                    Toast.makeText(getApplicationContext(), R.string.send_email_succeed, Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }else{
                    sendTimeLayout.setVisibility(View.VISIBLE);
                    // Only starts a countdown when none is running, so a second success
                    // mid-countdown does not create another Timer. The first tick fires after 1 s
                    // and then every 1 s.
                    if(countdownTimer == null) {
                        countdownTimer = new Timer();
                        remainingSeconds = COUNTDOWN_SECONDS;
                        countdownTask = new CountdownTask();
                        countdownTimer.schedule(countdownTask, 1000, 1000);
                        // The button stays unclickable and greyed until the countdown task
                        // restores it.
                        sendButton.setClickable(false);
                        sendButton.setBackgroundResource(R.drawable.btn_not_selected);
                        sendButton.setTextColor(context.getResources().getColor(R.color.user_block_divider));
                    }
                    String emailAddressHtml = context.getString(R.string.send_email_succeed).replaceAll("xxx", result.getString("uname"));
                }
            } else if (CODE_SKIP_NOT_FOUND == result.getInt("code")) {
                // 926 不提示
            } else {
                // Any non-zero code other than 926, including exception codes, ends up here.
                Toast.makeText(getApplicationContext(), R.string.user_not_exist, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected void clearState() {
        }
    }

    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so view updates are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // The count shows from 60 down to 0; the first tick that sees a negative value
                    // takes the teardown branch.
                    if (remainingSeconds >= 0) {
                        secondSendTimeText.setEnabled(false);
                        secondSendTimeText.setText(CommonUtils.formatColoredText(
                                remainingSeconds + " "
                                , "red", "12"));
                    } else {
                        secondSendTimeText.setEnabled(true);
                        secondSendTimeText.setText(CommonUtils.formatColoredText(
                                COUNTDOWN_SECONDS + " "
                                , "red", "12"));
                        // Both task and timer are cancelled and set to null. A cancelled Timer
                        // cannot be scheduled again, and the null lets the check in onResetResult
                        // create a fresh one next time.
                        countdownTask.cancel();
                        countdownTask = null;
                        countdownTimer.cancel();
                        countdownTimer = null;
                        sendTimeLayout.setVisibility(View.INVISIBLE);
                        sendButton.setClickable(true);
                        sendButton.setTextColor(context.getResources().getColor(R.color.white));
                        sendButton.setBackgroundResource(R.drawable.loginutton);
                    }
                }
            });
            // Runs on the Timer thread right after posting, not inside the posted runnable.
            remainingSeconds--;
        }
    }
}
