package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.account.LoginImpl;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.callback.ActivityCallback;
import com.zalvafen.video.callback.TrackNavigationListener;
import com.zalvafen.view.MessageToast;

/**
 * Sign-in with phone number and password (LoginImpl.loginByPhone), with the ways to registration
 * and password reset. A successful sign-in ends the screen with a result: 104 (and an Intent) for
 * the playback screens that asked for it (extra ActivityCallback, OrderLoginNotifier, or
 * TrackNavigationListener named after itself), RESULT_OK for every other caller.
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

    /** The result code the detail and VR playback screens wait for after sign-in. */
    public static final int RESULT_LOGIN_PLAYBACK = 104;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private MessageToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_and_register);
        toast = new MessageToast(this);
        TextView back = (TextView) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_login_title);
        phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
        phoneEdit.setHint(R.string.acct_login_phone_hint);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        passwordEdit.setHint(R.string.acct_login_password_hint);
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setText(R.string.acct_login_button);
        loginButton.setOnClickListener(this);
        TextView register = (TextView) findViewById(R.id.login_register_tv);
        register.setText(R.string.acct_login_register);
        register.setOnClickListener(this);
        TextView forget = (TextView) findViewById(R.id.login_forget_tv);
        forget.setText(R.string.acct_login_forget);
        forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_btn) {
            finish();
        } else if (id == R.id.login_btn) {
            login();
        } else if (id == R.id.login_register_tv) {
            startActivity(new Intent(this, UserRegistFirstActivity.class));
        } else if (id == R.id.login_forget_tv) {
            startActivity(new Intent(this, FindPasswordByPhoneNumberActivity.class));
        }
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            toast.show(getString(R.string.acct_login_input_empty), 0);
            return;
        }
        loginButton.setEnabled(false);
        new LoginImpl().loginByPhone(this, phone, password, new RequestCallback<UserBean>() {
            @Override
            public void onRequestSuccess(int requestCode, UserBean user) {
                loginButton.setEnabled(true);
                finishWithLogin();
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                loginButton.setEnabled(true);
                toast.show(response != null && !TextUtils.isEmpty(response.getMsg()) ? response.getMsg()
                        : getString(R.string.acct_login_failed), 0);
            }
        });
    }

    private void finishWithLogin() {
        Intent data = new Intent();
        data.putExtras(getIntent());
        setResult(forPlayback() ? RESULT_LOGIN_PLAYBACK : RESULT_OK, data);
        finish();
    }

    private boolean forPlayback() {
        Intent intent = getIntent();
        String track = TrackNavigationListener.class.getSimpleName();
        return intent.hasExtra(ActivityCallback.class.getSimpleName())
                || intent.hasExtra("OrderLoginNotifier")
                || track.equals(intent.getStringExtra(track));
    }
}
