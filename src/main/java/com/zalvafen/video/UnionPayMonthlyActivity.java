/*
 * Runs a phone-verified monthly subscription order. The launching intent supplies product and
 * content ids, which become request parameters; the user then asks for an SMS code and submits the
 * code they enter through OrderApi. Pressing the code button starts an auth-SMS task, an
 * order-code request and a 60-second countdown that locks the button. A handler message carrying
 * an SMSAuthEntity starts an SMS reader that fills the code field. A successful submission returns
 * RESULT_OK and finishes; failure messages from the server are shown in resultText.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.RequestListener;
import com.zalvafen.net.order.OrderApi;
import com.zalvafen.net.order.OrderApiImpl;
import com.zalvafen.video.asynctasks.GetAuthSmsTask;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SMSAuthEntity;
import com.zalvafen.video.beans.SmsOrderCodeBean;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.SmsCodeReader;
import com.zalvafen.video.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UnionPayMonthlyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UnionPayMonthlyActivity";
    private EditText telEdit;// 手机号码输入
    private EditText checkCodeEdit;// 校验码输入
    private Button codeButton;// 获取验证码
    private Button confirmButton;// 确定按钮
    private Button closeButton;// 取消按钮
    private TextView resultText;
    /**
     * Sent with every order-code request. Filled only in readIntentExtras, so it stays empty when
     * the intent has no extras.
     */
    private Map<String, String> requestParams = new HashMap();
    private  String productId ;
    private String contentId ;
    private Timer countdownTimer;
    private CountdownTask countdownTask;
    private int secondsLeft;// 剩余验证码发送时间(秒)
    private SmsCodeReader smsCodeReader;
    private OrderApi orderService = new OrderApiImpl();

    /**
     * Empty until messageHandler receives a description. It is read only when the SMS reader is
     * first built, so a description that arrives later never reaches an existing reader.
     */
    private String smsDescription = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_month_layout);
        readIntentExtras();
        bindViews();

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();

        // Without extras, productId and contentId stay null and are later passed as null to
        // submitVerification. A single missing key puts a null value into the HashMap, which
        // allows null values.
        if (b != null) {
            contentId = b.getString("contentId");
            productId = b.getString("productId");
            requestParams.put("productId", productId);
            requestParams.put("productName",b.getString("productName") );
            requestParams.put("productDesc", b.getString("productDesc"));
            requestParams.put("amount", b.getString("amount"));
            requestParams.put("subcount", b.getString("subcount"));
            requestParams.put("purchaseType",b.getString("purchaseType"));
        }
    }

    private void bindViews(){
        telEdit = (EditText) findViewById(R.id.edt_union_month_tel);
        checkCodeEdit = (EditText) findViewById(R.id.edt_union_month_check);
        codeButton = (Button) findViewById(R.id.btn_union_month_code);
        confirmButton = (Button) findViewById(R.id.btn_union_month_confirm);
        resultText = (TextView) findViewById(R.id.tv_union_month_result);
        closeButton = (Button) findViewById(R.id.btn_union_month_close);

        // Prefills the phone field with the account number of the logged-in user, if any; the
        // field is otherwise left as the layout defines it.
        if (AppState.getInstance().getUser() != null){
            telEdit.setText(AppState.getInstance().getUser().getAccountNo());
        }
        codeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_union_month_code:
                // Drops a click that CommonUtils reports as a double click, so one tap cannot
                // start two SMS tasks, two order-code requests and two countdown tasks.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                // The three calls run in sequence without waiting on each other: the task and the
                // order request run asynchronously, while the countdown locks the button on its
                // first, immediate tick.
                new GetAuthSmsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"2"});
                requestSmsOrderCode();
                startCountdown();

                break;
            case R.id.btn_union_month_confirm:
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                submitRegistration();
                break;
            case R.id.btn_union_month_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the reader once, with the current smsDescription and a listener that writes any
     * received code into checkCodeEdit. Later calls only call startListening again on the same
     * reader.
     */
    public void startSmsReader() {
        if (smsCodeReader == null) {
            smsCodeReader = new SmsCodeReader(this, smsDescription, new SmsCodeReader.SmsCodeListener() {
                @Override
                public void onSmsCode(String s) {
                    checkCodeEdit.setText(s);
                }
            });
            smsCodeReader.startListening();
        } else {
            smsCodeReader.startListening();
        }
    }
    /**
     * Sends requestParams with a first argument of "0". Success hides any earlier error text, and
     * failure shows the server message only when a Response object is supplied; the remaining
     * callbacks do nothing.
     */
    public void requestSmsOrderCode() {
        orderService.requestSmsOrderCodeWithParams(String.valueOf(0), requestParams, new RequestListener<SmsOrderCodeBean>() {
            @Override
            public void onAfterRequest(int tag, SmsOrderCodeBean result) {

            }

           @Override
            public void onRequestSuccess(int tag, SmsOrderCodeBean result) {
                resultText.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFail(int tag, Response result) {
                if (result != null) {
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setText(result.getMsg());
                }
            }

            @Override
            public void onPreRequest(int tag) {

            }

            @Override
            public void onRequestCancel(int tag) {

            }

        });
    }

    // 以下为提交支付逻辑
    public void submitRegistration() {
        // Detaching the listener blocks repeat submissions while a request is pending. It is
        // reattached on failure or on an empty code; on success the activity finishes, so it is
        // never restored.
        confirmButton.setOnClickListener(null);
        String code = checkCodeEdit.getText().toString().trim();
        // 验证码不为空
        if (!StringUtils.isEmpty(code)) {
            // The trimmed code is sent with productId and contentId from the intent. Success sets
            // RESULT_OK before finish so the caller can tell that the order completed.
            orderService.submitVerification(code, productId, contentId, new RequestCallback<Response>(){
                @Override
                public void onRequestSuccess(int tag, Response result) {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onRequestFail(int tag, Response result) {
                    confirmButton.setOnClickListener(UnionPayMonthlyActivity.this);
                    if (result != null) {
                        resultText.setVisibility(View.VISIBLE);
                        resultText.setText(result.getMsg());
                    }
                }
            });
        } else {
            confirmButton.setOnClickListener(this);
            Toast.makeText(this, getResources().getString(R.string.authcode_empty),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 开始倒计时
    public void startCountdown() {
        // A Timer that has been cancelled cannot schedule again, so the finishing tick nulls it
        // and this check builds a fresh one on the next countdown.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        // Resetting to 60 restarts the count on each call. Delay 0 with a 1000 ms period makes the
        // first tick run at once, and later ticks run about a second apart.
        secondsLeft = 60;
        countdownTask = new CountdownTask();
        countdownTimer.schedule(countdownTask, 0, 1000);
    }
    // 收到短信描述后开始监听验证码短信
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled, and obj must be an SMSAuthEntity or the cast throws. Its
            // description is stored before startSmsReader so that a newly built reader receives
            // it.
            if(msg.what == 0){
                SMSAuthEntity resultEntity = (SMSAuthEntity)msg.obj;
                smsDescription = resultEntity.getDescription();

                startSmsReader();
            }
        }
    };
    /**
     * 倒计时任务 每秒更新一次验证码发送剩余时间
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread posts the UI work to the main thread and then decrements
            // secondsLeft straight away, so the posted runnable reads whatever value secondsLeft
            // holds when it runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While time remains, the button is disabled and loses its listener, and it
                    // shows "已发送" with the seconds on a second line in 12sp text. For example,
                    // secondsLeft 45 gives "(45秒后可再次获取)".
                    if (secondsLeft > 0) {
                        codeButton.setEnabled(false);
                        codeButton.setOnClickListener(null);
                        codeButton.setBackgroundColor(Color.parseColor("#aeaeae"));
                        SpannableString seconds = new SpannableString("(" + secondsLeft + "秒后可再次获取)");
                        seconds.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(
                                UnionPayMonthlyActivity.this, 12)), 0, seconds.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        codeButton.setText("已发送\n");
                        codeButton.append(seconds);
                    } else {
                        // The first tick that sees zero or less restores the button's listener,
                        // text and blue colour. It cancels and nulls both the task and the timer
                        // and stops the SMS reader, so the next code request starts a fresh
                        // countdown.
                        codeButton.setEnabled(true);
                        codeButton.setOnClickListener(UnionPayMonthlyActivity.this);
                        codeButton.setText(R.string.register_get_authcode);
                        codeButton.setBackgroundColor(Color.parseColor("#5d9cfd"));
                        if (countdownTask != null) {
                            countdownTask.cancel();
                            countdownTask = null;
                        }
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        if (smsCodeReader != null) {
                            smsCodeReader.stopListening();
                        }
                    }
                }
            });
            secondsLeft--;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            codeButton.setBackgroundColor(Color.parseColor("#5d9cfd"));
            // Zeroing the counter makes any tick that is already posted take the reset branch
            // instead of locking the button again.
            secondsLeft = 0;
            if (messageHandler != null) {
                // Passing null clears every pending message and callback, so a late what == 0
                // message cannot start the SMS reader after destruction.
                messageHandler.removeCallbacksAndMessages(null);
            }
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        } catch (Exception e) {
            // Any exception during cleanup is only printed, so onDestroy still returns normally.
            e.printStackTrace();

        }

    }
}
