/*
 * Collects the phone number for the first registration step and hands it to UserRegisterActivity,
 * but only while the protocol checkbox is ticked. The checkbox label holds a clickable span that
 * opens the protocol page from local assets and marks the app state as guest.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;

/**
 * 注册第一步
 */
public class UserRegistFirstActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private Button nextButton;
    private TextView titleText;
    private TextView backButton;
    private CheckBox protocolCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_first);
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.register_et_phonenum);
        nextButton = (Button) findViewById(R.id.register_next);
        protocolCheck = (CheckBox) findViewById(R.id.checkbox);
        // The protocol box starts ticked, so the next button works without any extra tap unless
        // the user unticks it.
        protocolCheck.setChecked(true);
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        titleText.setText(getResources().getString(R.string.title_register));
        backButton = (TextView) findViewById(R.id.title_back_btn);

        // setHighlightColor 去点击效果
        // setMovementMethod 点击目标控件
        String text = getString(R.string.register_protocol);
        SpannableString ss = new SpannableString(text);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling but removes the underline and draws the link in
                // black, so it matches the surrounding label.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
            }

            @Override
            public void onClick(View widget) {
                // FLAG_ACTIVITY_NEW_TASK launches the protocol page in a new task. The url extra
                // points at the bundled index.html asset.
                Intent dIntent = new Intent(UserRegistFirstActivity.this, InteractiveDetailActivity.class);
                dIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dIntent.putExtra("url", "file:///android_asset/index.html");
                startActivity(dIntent);
                AppState.getInstance().setGuest(true);
            }
        };

        // The span runs from the first "《" to the end of the string. If the resource text had no
        // "《", indexOf would give -1 and setSpan would throw.
        ss.setSpan(span, text.indexOf("《"), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolCheck.setText(ss);
        protocolCheck.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, touches on the label would not reach the ClickableSpan and
        // the protocol link would not open.
        protocolCheck.setMovementMethod(LinkMovementMethod.getInstance());
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_next:
                final String phone = phoneEdit.getText().toString().trim();
                // Only emptiness is checked after trimming, so "  " is rejected while any
                // non-blank text passes unvalidated.
                if (TextUtils.isEmpty(phone)) {
                    MessageToast toast = new MessageToast(UserRegistFirstActivity.this);
                    toast.show(getString(R.string.dialog_content_no_username), Toast.LENGTH_SHORT);
                    return;
                }

                // An unticked protocol box makes the tap do nothing, with no message. The phone is
                // passed under the extra name "userPhone", which UserRegisterActivity reads.
                if (protocolCheck.isChecked()) {
                    Intent intent = new Intent(this, UserRegisterActivity.class);
                    intent.putExtra("userPhone", phone);
                    startActivity(intent);
                }
                break;
            case R.id.title_back_btn:
                // Hides the soft keyboard before closing so it does not stay on screen over the
                // previous activity.
                CommonUtils.hideKeyboard(backButton);
                finish();
                break;
        }
    }

}
