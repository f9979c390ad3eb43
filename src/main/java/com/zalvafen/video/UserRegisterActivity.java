/*
 * Completes registration with a password and an SMS code for the phone number passed in as
 * userPhone, then logs in with the same credentials. Tapping the code button requests SMS
 * permissions with code 103; onPermissionsResult then starts a 60-second countdown and a
 * SendMessageTask. Registering validates the fields, shows a loading dialog and calls
 * LoginImpl.register. A reply of isRegister 0 triggers loginByPhone, and a successful login posts
 * MSG_FINISH_REGISTER after two seconds. That message either pops the activity stack or relaunches
 * LoadingActivity.
 */
package com.zalvafen.video;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.account.LoginApi;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.video.asynctasks.SendMessageTask;
import com.zalvafen.video.beans.RegisterBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.SlipButton;

/**
 * 注册第二步，填写密码，验证码
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener,
        BaseActivity.PermissionsResultCallback {

    private TextView titleText;
    private TextView backButton;
    private Button authCodeButton;
    private Button registerButton;
    // 在线注册
    private LoginApi registerService;
    // 注册成功后登录
    private LoginImpl oneKeyRegisterService;
    /**
     * Created lazily on the first successful registration and reused for later logins.
     */
    private EditText passwordEdit;
    private EditText authCodeEdit;
    private String userPhone;
    private Context context;
    /**
     * The message id that delayHandler acts on; other ids are ignored.
     */
    private static final int MSG_FINISH_REGISTER = 0x3e9;
    /**
     * The wait, in milliseconds, between the login-success toast and leaving the screen, long
     * enough for the toast to be seen.
     */
    private static final int DELAY_MILLIS = 2000;
    private Handler delayHandler;
    private SlipButton passwordSwitch;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_register);
        // Assigned before the handler and the loading dialog are built, since both use context.
        context = this;
        delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // If other activities remain on ActivityStack, they are popped. If this is the
                // only one, LoadingActivity is started with CLEAR_TOP and index 0, and this
                // activity finishes so the user does not return to it.
                if (msg.what == MSG_FINISH_REGISTER) {
                    if (!ActivityStack.getInstance().isOnlyActivity()) {
                        ActivityStack.getInstance().popActivities();
                    } else {
                        Intent intent = new Intent(context, LoadingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        titleText.setText(getResources().getString(R.string.title_register));
        backButton = (TextView) findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.register_et_creatpwd);
        authCodeEdit = (EditText) findViewById(R.id.register_et_authcode);
        authCodeButton = (Button) findViewById(R.id.register_btn_get_authcode);
        registerButton = (Button) findViewById(R.id.register_btn_register);
        authCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        Intent intent = getIntent();
        userPhone = intent.getStringExtra("userPhone");
        passwordSwitch = (SlipButton) findViewById(R.id.sbut_password);
        // LoadingDialog.show only builds the dialog; it is shown on register and cancelled on any
        // reply.
        loadingDialog = LoadingDialog.show(context, "", context.getString(R.string.user_registering), true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Checked means the password is masked. Unchecking sets VISIBLE_PASSWORD with
        // TYPE_CLASS_TEXT.
        passwordSwitch.setCheck(true);
        // The check state drives the input type: checked uses TYPE_TEXT_VARIATION_PASSWORD,
        // unchecked the visible variant. Both keep TYPE_CLASS_TEXT so the field stays a plain text
        // field.
        passwordSwitch.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

            @Override
            public void onCheckChanged(boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }

        });

        // Permission results come back through onPermissionsResult; request code 103 starts the SMS
        // countdown.
        setPermissionCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开始倒计时
     *
     * @param phone 发送信息手机号码
     */
    private void startCountdown(String phone) {
        // The bundle passes the phone as "uname" and the purpose as "code_type" = "register" to
        // SendMessageTask.
        Bundle bundle = new Bundle();
        bundle.putString("uname", phone);
        bundle.putString("code_type", "register");
        // Counts down 60 s in 1 s ticks. The shown value is millisUntilFinished / 1000 with integer
        // division, so the first tick shows about 59 or 60. Nothing cancels this timer in onDestroy.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick disables the button and rewrites its text as the coloured seconds
                // followed by "秒". onFinish re-enables it with the original label and background.
                authCodeButton.setEnabled(false);
                authCodeButton.setBackgroundResource(R.drawable.btn_blue_down);
                authCodeButton.setText(CommonUtils.formatColoredText(millisUntilFinished / 1000 + " ", "red", "12"));
                authCodeButton.append("秒");
            }

            @Override
            public void onFinish() {
                authCodeButton.setEnabled(true);
                authCodeButton.setText(R.string.register_get_authcode);
                authCodeButton.setBackgroundResource(R.drawable.btn_blue_bg);
            }
        }.start();
        // The task is started after the timer, so the button is locked even while the send is
        // still pending.
        SendMessageTask registerTask = new SendMessageTask(context);
        registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn_get_authcode:
                // The countdown does not start here. It starts when BaseActivity reports back to
                // onPermissionsResult with request code 103.
                getPermissionHelper().requestPermissions(new String[]{
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.SEND_SMS
                }, 103);
                break;
            case R.id.register_btn_register:
                // Declared final because the nested login callback reuses it as the password.
                final String pwd = passwordEdit.getText().toString().trim();
                String code = authCodeEdit.getText().toString().trim();
                // 长度验证
                if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(pwd)
                        || TextUtils.isEmpty(code)) {
                    MessageToast toast = new MessageToast(context);
                    toast.show(getString(R.string.dialog_content_input_empty),
                            Toast.LENGTH_SHORT);
                    return;
                }

                // Length is counted after trimming: "abc12" (5) is rejected and "abc123" (6)
                // passes. There is no upper bound or character rule here.
                if (pwd.length() < 6) {
                    MessageToast toast = new MessageToast(context);
                    toast.show(getString(R.string.dialog_content_register_pwderror_lenght),
                            Toast.LENGTH_SHORT);
                    return;
                }

                loadingDialog.show();

                registerService = new LoginImpl();
                registerService.register(userPhone, pwd, code, new RequestCallback<RegisterBean>() {

                    @Override
                    public void onRequestSuccess(int tag, RegisterBean result) {
                        // The dialog is cancelled before result is read, so a null result still
                        // dismisses it but then shows nothing.
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        if (null != result) {
                            // An isRegister of 0 means a new registration, which is followed by a
                            // login. Any other value shows the already-registered toast and leaves
                            // the user on this screen.
                            if (0 == result.getIsRegister()) {//isRegister 0-未注册 1-已注册
                                //注册成功，立即登录账户
                                if (oneKeyRegisterService == null) {
                                    oneKeyRegisterService = new LoginImpl();
                                }
                                // Logs in with the same phone and password the user just
                                // registered with. On success it toasts and schedules
                                // MSG_FINISH_REGISTER after DELAY_MILLIS.
                                oneKeyRegisterService.loginByPhone(UserRegisterActivity.this, userPhone, pwd, new RequestCallback<UserBean>() {
                                    @Override
                                    public void onRequestSuccess(int tag, UserBean result) {
                                        //登录成功
                                        MessageToast toast = new MessageToast(context);
                                        toast.show(context.getString(R.string.dialog_content_onekeyReg_ok),
                                                Toast.LENGTH_SHORT);
                                        // 两秒后回到主页面
                                        delayHandler.sendEmptyMessageDelayed(MSG_FINISH_REGISTER, DELAY_MILLIS);

                                    }

                                    @Override
                                    public void onPreRequest(int tag) {
                                    }

                                    @Override
                                    public void onRequestFail(int tag, Response result) {
                                        if (result != null) {
                                            ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(context);
                                            // 如果当前activity处于激活状态
                                            if (isResumed()) {
                                                errorDialogHelper.showErrorToast(result);
                                            }
                                        }
                                    }
                                });

                            } else {
                                MessageToast toast = new MessageToast(context);
                                toast.show(context.getString(R.string.user_has_register),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int tag, Response result) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        //注册失败
                        if (result != null) {
                            // A failure with code 0 shows nothing. Code 820 shows the same
                            // already-registered text as the success path; any other code shows
                            // message plus code, e.g. msg "error" with code 500 gives
                            // "error(500)".
                            if (result.getCode() != 0) {
                                if (result.getCode() == 820) {
                                    MessageToast toast = new MessageToast(context);
                                    toast.show(context.getString(R.string.user_has_register),
                                            Toast.LENGTH_SHORT);
                                } else {
                                    MessageToast toast = new MessageToast(context);
                                    toast.show(result.getMsg() + "(" + result.getCode() + ")",
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }

                });
                break;
            case R.id.title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions) {
        // Any other request code is ignored. For 103 the countdown starts without looking at which
        // permissions the permissions array holds.
        if (requestCode == 103) {
            startCountdown(userPhone);
        }

    }
}
