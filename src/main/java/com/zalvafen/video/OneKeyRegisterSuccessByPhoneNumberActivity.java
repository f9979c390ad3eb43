/*
 * Post-registration screen for a phone-number account. It shows the user's nickname and avatar,
 * and lets the user optionally set a password. Typing a password reveals an SMS auth-code area:
 * the fetch button starts a 60-second countdown, and incoming SMS bodies are matched against a
 * stored template to fill the code automatically. The finish button either goes straight home or
 * submits a reset-password request through the shared request queue. Meanwhile onCreate starts a
 * background fetch that may attach a recommendation fragment, and avatar picking runs as a chain
 * of activity results ending in a refreshed head image. Receivers are registered in onCreate and
 * onResume and unregistered in onDestroy.
 */
package com.zalvafen.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.video.asynctasks.GetAuthSmsTask;
import com.zalvafen.video.asynctasks.SendMessageTask;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SMSAuthEntity;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.callback.DestroyListener;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.database.MessageContract;
import com.zalvafen.video.fragment.AttachAdvertiseFragment;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.AvatarPickerPopup;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.SlipButton;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the single click listener for every button on the screen, and as the check listener of
 * the slip button that controls how the password is displayed.
 */
public class OneKeyRegisterSuccessByPhoneNumberActivity extends BaseActivity
        implements View.OnClickListener, SlipButton.OnCheckChangeListener {

    private static final String LOG_TAG = "OneKeyRegisterSuccessByPhoneNumberActivity";

    private TextView titleBackView;
    private TextView titleView;
    private Context context;
    private MyImageView headImageView;
    private TextView phoneNumberView;
    private Button nickNameButton;
    /**
     * SMS mask used by extractByMask; stays empty until smsHandler receives a what == 0 message
     * carrying an SMSAuthEntity.
     */
    private String smsTemplate = "";
    /**
     * Last code pulled from an incoming SMS. It is overwritten on every SMS, even when nothing
     * matched.
     */
    private String authCode = "";
    private String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
    private EditText passwordEdit;
    private TextView authCodeHintView;
    private SlipButton agreeSlipButton;
    private LinearLayout passwordArea;
    private Button finishButton;
    private String mobile;
    private boolean firstResume = true;
    /**
     * Replaced with a new instance each time a valid password and code are submitted from the
     * finish button.
     */
    private ApiRequest<Response> apiRequest;
    /**
     * Created in initViews so the reset flow can show it again; both reset callbacks cancel it.
     */
    private LoadingDialog progressDialog = null;
    private RelativeLayout authCodeArea;
    private Button fetchAuthCodeButton;
    private EditText authCodeEdit;
    /**
     * Set to 60 by startCountdown and decremented once per timer tick on the timer thread.
     */
    private int countdownSeconds;
    private CountdownTask countdownTask;
    private Timer timer;
    /**
     * Launch extras. initViews reads nickName and mobile from them; jumpToDetailPage later merges
     * more keys in and forwards the whole bundle.
     */
    private Bundle intentExtras;
    private LinearLayout advertiseArea;
    private AvatarPickerPopup headImageDialog;
    /**
     * 刷新用户中心的广播接收器
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in registerRefreshReceiver holds only this action, so the
            // check passes for every delivered broadcast. The displayed name is re-read from the
            // current AppState user.
            if (intent.getAction().equals("com.zalvafen.video.user.refresh.user.center")) {
                phoneNumberView.setText(AppState.getInstance().getUser().getNickName());
            }
        }
    };

    BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each PDU becomes an SmsMessage, and its body is posted to smsHandler as what == 1. A
            // multi-part SMS therefore produces several messages, and extraction runs on each part
            // separately.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (Object pdu : pdus) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = new String(message.getDisplayMessageBody());
                    smsHandler.sendMessage(msg);
                }

            }
        }
    };

    /**
     * Created while the activity is constructed, so this Handler is bound to that thread's looper
     * and runs its cases on the UI thread, where writing to authCodeEdit is allowed.
     */
    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Object obj;
            switch (msg.what) {
                case 1:
                    obj = msg.obj;
                    // Extraction depends on smsTemplate, so an SMS arriving before the template
                    // message cannot be matched against the fetched mask.
                    authCode = CommonUtils.extractByMask(obj.toString(), smsTemplate);
                    LogUtil.debug(LOG_TAG, "authCode found ==" + !TextUtils.isEmpty(authCode));
                    // Only a non-empty match replaces what the user has typed in the code field.
                    if (!TextUtils.isEmpty(authCode)) authCodeEdit.setText(authCode);
                    break;

                case 0:
                    // Expects msg.obj to be an SMSAuthEntity; its description becomes the mask for
                    // later SMS bodies.
                    SMSAuthEntity smsAuthResult = (SMSAuthEntity) msg.obj;
                    smsTemplate = smsAuthResult.getDescription();
                    LogUtil.debug(LOG_TAG, "template ==" + smsTemplate);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.onekey_register_phone_success);
        context = this;
        initViews();

        registerSmsReceiver();

        // Built eagerly; onClick rebuilds it only if it is null, and cropHeadImage reads its image
        // file.
        headImageDialog = new AvatarPickerPopup(this);

        new RecommendAreaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Paired with the unregister call in onDestroy. Registration happens once, in onCreate.
     */
    private void registerSmsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(smsReceivedAction);
        registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        titleBackView = (TextView) findViewById(R.id.title_back_btn);
        titleView = (TextView) findViewById(R.id.ty_title_tv);
        headImageView = (MyImageView) findViewById(R.id.img_user_head);
        headImageView.setImage(null);
        titleView.setText(context.getResources().getString(R.string.register_success));
        authCodeArea = (RelativeLayout) findViewById(R.id.rlyt_authcode_area);

        authCodeEdit = (EditText) findViewById(R.id.edt_certified_authcode);
        fetchAuthCodeButton = (Button) findViewById(R.id.btn_fetch_Authcode);
        fetchAuthCodeButton.setOnClickListener(this);
        authCodeHintView = (TextView) findViewById(R.id.tv_fetch_authcode_hintMsg);
        phoneNumberView = (TextView) findViewById(R.id.tv_register_phoneNumber);
        intentExtras = getIntent().getExtras();
        String nickName = null;

        // Nickname priority is the intent extra, then the current user's nickname, then the
        // nickname in the user's info. For example, an empty extra and an empty user nickname fall
        // through to getInfo().getNickName().
        nickName = intentExtras.getString("nickName");
        if (TextUtils.isEmpty(nickName) && AppState.getInstance().getUser() != null) {
            nickName = AppState.getInstance().getUser().getNickName();
            if (TextUtils.isEmpty(nickName)
                    && AppState.getInstance().getUser().getInfo() != null) {
                nickName = AppState.getInstance().getUser().getInfo().getNickName();
            }
        }

        // mobile stays null unless the extra is non-empty. It is the uname for the SMS request and
        // the account for the reset request.
        if (!TextUtils.isEmpty(intentExtras.getString("mobile"))) {
            mobile = intentExtras.getString("mobile");
        }
        if (!TextUtils.isEmpty(nickName))
            phoneNumberView.setText(nickName);
        nickNameButton = (Button) findViewById(R.id.btn_alter_nickName);
        nickNameButton.setTextColor(getResources().getColor(R.color.black));
        passwordEdit = (EditText) findViewById(R.id.edt_register_password);
        agreeSlipButton = (SlipButton) findViewById(R.id.btn_email_continue);
        passwordArea = (LinearLayout) findViewById(R.id.llyt_password_area);
        // The password area starts hidden.
        passwordArea.setVisibility(View.GONE);
        finishButton = (Button) findViewById(R.id.btn_register_finish);
        advertiseArea = (LinearLayout) findViewById(R.id.ll_advertise_attach_area);

        // Built once up front so the finish handler can call show() on it without creating a new
        // dialog.
        progressDialog = LoadingDialog.show(context, "", context.getString(R.string.reset_password), true);

        titleBackView.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        passwordEdit.addTextChangedListener(passwordWatcher);
        nickNameButton.setOnClickListener(this);
        // The check is set before the listener is attached, so this initial state never reaches
        // onCheckChanged, and the input type keeps its layout value.
        agreeSlipButton.setCheck(true);
        agreeSlipButton.setOnCheckChangeListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * Called from every onResume, so it runs each time the screen returns to the foreground, not
     * only once.
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.user.refresh.user.center");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_user_head:
                if (headImageDialog == null) {
                    headImageDialog = new AvatarPickerPopup(this);
                }
                headImageDialog.showPopup();
                break;
            case R.id.title_back_btn:
                CommonUtils.hideKeyboard(v);
                finish();
                break;

            case R.id.btn_alter_nickName:
                startActivity(new Intent(context, ModifyNicknameActivity.class));
                break;
            // Sends the code request for mobile, starts GetAuthSmsTask with "0", then disables the
            // button and starts the countdown. The countdown re-enables the button when it reaches
            // zero.
            case R.id.btn_fetch_Authcode:
                Bundle bundle = new Bundle();
                bundle.putString("uname", mobile);
                bundle.putString("code_type", "getResetPwdCode");
                new SendMessageTask(this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);
                new GetAuthSmsTask(this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
                authCodeHintView.setVisibility(View.VISIBLE);
                fetchAuthCodeButton.setEnabled(false);
                startCountdown();

                break;
            case R.id.btn_register_finish:
                // authCodeArea is hidden exactly when passwordWatcher last saw an empty password.
                // In that case finishing skips any request and goes home directly.
                if (authCodeArea.getVisibility() == View.GONE) {
                    navigateToHome();
                } else {
                    String newPassword = passwordEdit.getText().toString().trim();
                    // This local shadows the authCode field; the request uses whatever is
                    // currently in the edit box, typed or auto-filled.
                    String authCode = authCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(authCode)) {
                        new MessageToast(this).show(getString(R.string.dialog_content_input_empty), Toast.LENGTH_SHORT);
                    } else if (newPassword.length() < 6 || newPassword.length() > 12) {
                        new MessageToast(context).show(context.getString(R.string.dialog_content_register_pwderror_lenght), Toast.LENGTH_SHORT);
                    } else {
                        progressDialog.show();
                        apiRequest = new ApiRequest<Response>(new ApiRequest.ResponseListener() {

                            @Override
                            public void responseSuccess(Object response) {
                                handleSuccess((Response) response);
                            }

                            public void handleSuccess(Response response) {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                // Only code 0 counts as success. A non-zero code arriving here
                                // just closes the dialog with no message.
                                if (response != null && response.getCode() == 0) {
                                    new MessageToast(context).show(context.getString(R.string.toast_reset_password), Toast.LENGTH_SHORT);
                                    navigateToHome();
                                }

                            };

                            @Override
                            public void responseError(Response response) {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                if (response != null) {
                                    new MessageToast(context).show(context.getString(R.string.dialog_title_error),
                                            StringUtils.formatError(context
                                                            .getString(R.string.error_no_refresh), response.getMsg(),
                                                    response.getCode()), context.getString(R.string.ok), null);
                                }
                            };

                        });
                        // createRequest can throw ApiException. When it does, the trace is printed
                        // and nothing is queued.
                        try {
                            AppState.getInstance()
                                    .getRequestQueue()
                                    .add(apiRequest.createRequest(HttpRequestBuilder.getInstance().buildResetPasswordRequest(context, mobile,
                                            newPassword, authCode), new TypeToken<Response>() {
                                    }));
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Marks the app state as locked, finishes the activity stack except LoadingActivity, and
     * resets the selected quality to 1. The notification broadcast is sent only when a static
     * click is pending in AppState.
     */
    private void navigateToHome() {
        AppState.getInstance().setLocked(true);
        ActivityStack.getInstance().finishAllExcept(LoadingActivity.class);
        AppState.getInstance().setSelectedQuality(1);
        if (AppState.getInstance().getStaticClick() != null) {
            Intent intent = new Intent("com.zalvafen.video.NotificationReceive");
            // 发送广播
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected void onResume() {
        registerRefreshReceiver();
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * Reuses a running timer if one exists, otherwise creates one. Each call resets the counter to
     * 60 and schedules a new task whose first tick comes after one second, then once a second.
     */
    public void startCountdown() {
        if (timer == null) {
            timer = new Timer();
        }
        countdownSeconds = 60;
        countdownTask = new CountdownTask();
        timer.schedule(countdownTask, 1000,
                1000);
    }

    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // The UI runnable reads countdownSeconds when it executes, which may be after the
            // decrement below has already run on the timer thread. The label can therefore be one
            // lower than the value at tick time.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (countdownSeconds > 0) {
                        fetchAuthCodeButton.setEnabled(false);
                        fetchAuthCodeButton.setBackgroundResource(R.drawable.btn17_selected);
                        fetchAuthCodeButton.setText(CommonUtils.formatColoredText(countdownSeconds + " ", "red", "12"));
                        fetchAuthCodeButton.append("秒后重新发送");
                    } else {
                        fetchAuthCodeButton.setEnabled(true);
                        fetchAuthCodeButton.setText(R.string.register_get_authcode);
                        fetchAuthCodeButton
                                .setBackgroundResource(R.drawable.btn_fetch_authcode);
                        countdownTask.cancel();
                        countdownTask = null;
                        timer.cancel();
                        timer = null;
                    }
                }
            });
            countdownSeconds--;
        }
    };

    /**
     * Ends the countdown early. It dereferences countdownTask and timer, so it can only be called
     * while a countdown is running.
     */
    public void stopCountdown() {
        fetchAuthCodeButton.setEnabled(true);
        countdownTask.cancel();
        timer.cancel();
        fetchAuthCodeButton.setBackgroundResource(R.drawable.btn_fetch_authcode);
        countdownTask = null;
        timer = null;
    }

    /**
     * Unregistering a receiver that is not currently registered throws IllegalArgumentException,
     * so both calls are wrapped in a single catch.
     */
    @Override
    protected void onDestroy() {
        try {
            if (refreshReceiver != null)
                unregisterReceiver(refreshReceiver);//广播接收器注销
            if (smsReceiver != null)
                unregisterReceiver(smsReceiver);//广播接收器注销
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Checked means masked password input; unchecked shows the characters. Changing the input type
     * can move the cursor, so it is put back at the end of the text.
     */
    @Override
    public void onCheckChanged(boolean isCheck) {
        if (isCheck) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        passwordEdit.setSelection(passwordEdit.length());
    }

    /**
     * Android calls beforeTextChanged with the old text, then onTextChanged, then afterTextChanged
     * with the new text. The final visibility therefore comes from afterTextChanged's untrimmed
     * length. For example, a password of two spaces leaves the code area visible, and the finish
     * button will ask for a code.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (passwordEdit.getText().toString().trim().length() == 0) {
                authCodeArea.setVisibility(View.GONE);
            } else {
                authCodeArea.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.length() == 0) {
                authCodeArea.setVisibility(View.GONE);
            } else {
                authCodeArea.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                authCodeArea.setVisibility(View.GONE);
            } else {
                authCodeArea.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Proceeds only when timeKey lacks "time", extras exist and ComeFromTag is present. Setting
     * timeKey to "time" makes every later call return early, so the redirect happens at most once
     * until timeKey changes elsewhere.
     */
    public void jumpToDetailPage() {
        if (AppConfig.timeKey.contains("time")
                || intentExtras == null
                || !intentExtras.containsKey("ComeFromTag"))
            return;

        intentExtras.putAll(MessageContract.getBundleByTime(this));
        AppConfig.timeKey = "time";
        // Type "0" opens video detail only when clickType is present and not "12". Type "2" or
        // clickType "12" opens the live interaction screen. Any other combination starts nothing.
        if (intentExtras.containsKey("type") && intentExtras.containsKey("clickType")
                && intentExtras.getString("type").equals("0")
                && !intentExtras.getString("clickType").equals("12")) {
            Intent intent = new Intent();
            intentExtras.putString("auth_action", "play_video");
            intent.setClass(this, VideoDetailNewActivity.class);
            intent.putExtras(intentExtras);
            startActivity(intent);
        } else if ((intentExtras.containsKey("type") && intentExtras.getString("type").equals("2"))
                || (intentExtras.containsKey("clickType") && intentExtras.getString("clickType").equals("12"))) {
            Intent intent = new Intent();
            intentExtras.putString("auth_action", "comment_play_video");
            intent.setClass(this, LiveInteractActivity.class);
            intent.putExtras(intentExtras);
            startActivity(intent);
        }
    }

    /**
     * Has its own dialog, and cancelling that dialog cancels the task. The input bundle needs
     * uname, upass and code. The same bundle is returned with "code" overwritten by the integer
     * result and "msg" added.
     */
    class ResetPasswordTask extends AsyncTask<Bundle, Void, Bundle> {

        LoadingDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = LoadingDialog.show(context, "", context.getString(R.string.reset_password), true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ResetPasswordTask.this.cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected Bundle doInBackground(Bundle... bundles) {
            return this.sendResetPasswordRequest(bundles);
        }

        protected Bundle sendResetPasswordRequest(Bundle... bundles) {
            Bundle bundle = bundles[0];
            String responseString = "";

            try {
                HttpActions2 httpActions2 = new HttpActions2(context);
                responseString = httpActions2.resetUserPwd(context, bundle.getString("uname"),
                        bundle.getString("upass"), bundle.getString("code"));
                // The response is parsed into a string map. Its "code" entry is converted to an
                // int, which replaces the auth-code string stored under the same key.
                Map<String, String> map = ResponseParser.getInstance().parseCodeMap(responseString);
                bundle.putInt("code", Integer.valueOf(map.get("code")));
                bundle.putString("msg", map.get("msg"));
            } catch (ApiException e) {
                bundle.putInt("code", e.getCode());
                bundle.putString("msg", e.getMessage());
            }

            return bundle;
        }

        protected void onResetPasswordResult(Bundle bundle) {
            super.onPostExecute(bundle);

            if (progressDialog != null) {
                progressDialog.cancel();
            }

            // Code 0 shows the reset toast and goes home. Any other code shows an error dialog
            // formatted as "code : msg".
            if (bundle.getInt("code") == 0) {
                new MessageToast(context).show(context.getString(R.string.toast_reset_password), Toast.LENGTH_SHORT);
                navigateToHome();
            } else {
                new MessageToast(context).show(context.getString(R.string.dialog_title_error), bundle.getInt("code") + " : "
                                + bundle.getString("msg"),
                        context.getString(R.string.ok), null);
            }
        }

        @Override
        protected void onPostExecute(Bundle result) {
            this.onResetPasswordResult(result);
        }

        /**
         * Cancellation skips onPostExecute, so the dialog has to be closed here as well.
         */
        @Override
        protected void onCancelled() {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            super.onCancelled();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 201 and 202 both lead to cropping. 203 is the request code cropHeadImage uses for the
        // crop screen, so its OK result triggers the avatar refresh.
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                cropHeadImage(intent, requestCode);
            }
        } else if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                cropHeadImage(intent, requestCode);
            }
        } else if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK) {
                updateHeadImage(true);
            }
        }
    }

    private void cropHeadImage(Intent data, int requestCode) {
        try {
            Intent intent = new Intent(this, ModifyCropNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("HeadImageTypeKey", requestCode);
            // A 202 result carries the picked image as the intent's data Uri. For 201 the image is
            // the popup's own file, read by absolute path.
            if (requestCode == 202) {
                bundle.putParcelable("HeadImageUriKey", data.getData());
            } else if (requestCode == 201) {
                bundle.putString("HeadImagePathKey", headImageDialog.getImageFile().getAbsolutePath());
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 203);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.crop_headimg_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The only caller passes true, so a remembered user always reloads from the server. The cached
     * URL is used only when hasWifi is false and both name and URL are non-empty. A user who is
     * not remembered gets the default image.
     */
    private void updateHeadImage(boolean hasWifi) {
        if (AppState.getInstance().isRemembered()) {
            String userName = AppState.getInstance().getUser().getNickName();
            String headImageUrl = PreferencesUtils.getHeadImgUrl(context);

            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(headImageUrl)
                    || hasWifi) {
                loadUserHeadImage();
            } else {
                headImageView.setImage(headImageUrl);
            }
        } else {
            headImageView.setImage(null);
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserHeadImage() {
        // On success with code 0, the URL comes from index 2 of the head URL list, but only when
        // that list has exactly five entries. Otherwise null is shown and saved as the cached URL.
        // On failure the default image is shown.
        new ApiServiceImpl().loadUserInfo(
                new RequestCallback2() {

                    @Override
                    public void onRequestSuccess(int serviceCode, Object entity) {
                        handleUserInfo(serviceCode, (UserInfoEntity) entity);
                    }

                    @Override
                    public void onRequestFail(int serviceCode, Response error) {
                        headImageView.setImage(null);
                    }

                    @Override
                    public void onPreRequest(int serviceCode) {

                    }

                    @Override
                    public void onAfterRequest(int serviceCode, Object result) {
                        handleAfterRequest(serviceCode, (UserInfoEntity) result);

                    }

                    @Override
                    public void onRequestCancel(int serviceCode) {

                    }

                    public void handleUserInfo(int serviceCode, UserInfoEntity entity) {
                        if (entity != null && (entity.getCode() == 0)) {
                            String headImageUrl = null;
                            ArrayList<String> list = entity.getHeadUrl();
                            if (list != null && list.size() == 5) {
                                headImageUrl = list.get(2);
                            }
                            headImageView.setImage(headImageUrl);
                            PreferencesUtils.saveHeadImgUrl(context,
                                    headImageUrl);
                            return;
                        }
                    }

                    public void handleAfterRequest(int serviceCode, UserInfoEntity result) {
                    }
                });
    }

    /**
     * Fetches the recommendation JSON off the UI thread, then parses it and may attach an
     * advertise fragment to the attach area.
     */
    class RecommendAreaTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return this.fetchRecommendJson(params);
        }

        @Override
        protected void onPostExecute(String result) {
            this.showRecommendArea(result);
        }

        protected String fetchRecommendJson(Void... params) {
            String result = "";
            try {
                result = new HttpActions2(context).getOmsIndexByPath(
                        context,
                        "/clt4/home/clt4/qt/khdtg/tpw/index.json");
            } catch (Exception e) {
                // Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so
                // no fragment is attached after a fetch error.
                this.cancel(true);
                LogUtil.error(LOG_TAG, "getMore exception: " + e.getMessage());
            }
            return result;
        }

        protected void showRecommendArea(String result) {
            super.onPostExecute(result);
            // Clicks inside the fragment are passed as a bundle to RecommendHelper.dispatchClick
            // using this activity's context.
            StateRestoreListener listener = new StateRestoreListener() {

                @Override
                public void onRestoreState(Bundle state) {
                    RecommendHelper
                            .dispatchClick(context, state);
                }
            };

            LogUtil.info(LOG_TAG, "key_json" + result);
            RecommendArea advertiseResult;
            // A parse error is logged and nothing is attached.
            try {
                advertiseResult = new Gson().fromJson(result,
                        RecommendArea.class);
            } catch (JsonParseException e) {
                LogUtil.error(LOG_TAG, "parse exception: " + e.getMessage());
                return;
            }

            // The fragment is added only when the parsed area code equals 74. A null result or any
            // other code leaves the area empty.
            if (advertiseResult == null || advertiseResult.getAreaCode() != 74) {
                return;
            }

            AttachAdvertiseFragment fragment = new AttachAdvertiseFragment();
            fragment.setData(advertiseResult, listener, new DestroyListener() {
                @Override
                public void onDestroy() {
                }
            });

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.ll_advertise_attach_area, fragment);
            // The task can finish after the activity has saved its state or been destroyed.
            // Committing with state loss avoids the state-saved exception, and the destroyed check
            // skips the commit entirely.
            if (!getSupportFragmentManager().isDestroyed()) {
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
