/*
 * Lets the signed-in user change their password. initViews labels the account, hides both
 * visibility switches and wires the submit button. That button checks both passwords locally
 * before submitPasswordChange sends them through UserApi behind a loading dialog. The activity
 * handles the back and forgot-password clicks itself. The forgot-password click opens
 * ForgetPasswordPopup, whose buttons either start phone-based recovery or dismiss the popup, and
 * one PasswordFocusListener instance serves both password fields.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.PopupHelper;
import com.zalvafen.view.SlipButton;

/**
 * 密码修改界面
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	/** 输入原密码和新密码 */
	private EditText oldPasswordEdit, newPasswordEdit;
	/** 返回按钮 */
	private TextView backButton;
	/** 底部忘记密码 */
	private TextView forgetPasswordView;
	/** 账户名称 */
	private TextView accountText;
	/** 顶部标题 */
	private TextView titleView;
	/** 提交按钮 */
	private Button submitButton;
	/** 选择原密码图片 */
	private SlipButton emailSwitch, oldPasswordSwitch;

	/**
	 * Set in onCreate before initViews, so the submit handler's toasts always have a context.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.password_reset);
		initViews();
	}

	private void initViews() {

		// 导航栏
		backButton = (TextView) findViewById(R.id.title_back_btn);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.title_modify_passwrod));
		accountText = (TextView) findViewById(R.id.account_number);
		forgetPasswordView = (TextView) findViewById(R.id.tv_forgetpwd);
		forgetPasswordView.setOnClickListener(this);
		// 设置账户号
		String accountNo = AppState.getInstance().getUser().getAccountNo();
		String nikname = PreferencesUtils.getUserName(this);
		if (null != PreferencesUtils.getUserName(this).trim()
				&& PreferencesUtils.getUserName(this).trim().length() > 0) {
			accountText.setText(nikname);
		} else {
			accountText.setText(accountNo);
		}
		submitButton = (Button) findViewById(R.id.submit_modify_passwd);
		oldPasswordEdit = (EditText) findViewById(R.id.modify_passwd_old_passwd);
		newPasswordEdit = (EditText) findViewById(R.id.modify_passwd_new_passwd);
		emailSwitch = (SlipButton) findViewById(R.id.btn_email_continue);
		oldPasswordSwitch = (SlipButton) findViewById(R.id.btn_old_continue);

		// Both switches start hidden, and the new-password field is forced to a masked text type
		// here, so both fields begin masked.
		oldPasswordSwitch.setVisibility(View.GONE);
		emailSwitch.setVisibility(View.GONE);
		newPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		emailSwitch.setCheck(false);
		oldPasswordSwitch.setCheck(true);

		// emailSwitch drives the new-password field: checked masks the text and unchecked shows it
		// in plain form.
		emailSwitch.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean isSet) {
				if (isSet) {
					newPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					// Visible-password variation is set with TYPE_CLASS_TEXT; setSelection
					// afterwards keeps the cursor at the end after the input type change.
					newPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				newPasswordEdit.setSelection(newPasswordEdit.length());
			}
		});
		// Same masking toggle, applied to the old-password field.
		oldPasswordSwitch.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean isSet) {
				if (isSet) {
					oldPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					oldPasswordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				oldPasswordEdit.setSelection(oldPasswordEdit.length());
			}
		});
		
		// A single listener instance is enough because it acts only on the view passed to it.
		PasswordFocusListener focusListener = new PasswordFocusListener();

		oldPasswordEdit.setOnFocusChangeListener(focusListener);
		newPasswordEdit.setOnFocusChangeListener(focusListener);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPassword = oldPasswordEdit.getText().toString();
				String newPassword = newPasswordEdit.getText().toString();

				// Checks run in order and stop at the first failure: the old password must be 6 to
				// 12 characters, then the new one must be non-empty, then 6 to 12. Example: an old
				// password of "abc12" (5 characters) fails the first check even when the new one
				// is valid.
				if (TextUtils.isEmpty(oldPassword) || oldPassword.length() < 6 || oldPassword.length() > 12) {
					new MessageToast(context).show(
							context.getString(R.string.dialog_content_register_oldpwderror_lenght),
							Toast.LENGTH_SHORT);
					return;
				} else if (TextUtils.isEmpty(newPassword)) {
					new MessageToast(context).show(
							context.getString(R.string.dialog_content_input_empty),
							Toast.LENGTH_SHORT);
					return;
				} else if (newPassword.length() < 6 || newPassword.length() > 12) {
					new MessageToast(context).show(
							context.getString(R.string.dialog_content_register_pwderror_lenght),
							Toast.LENGTH_SHORT);
					return;
				} else {
					submitPasswordChange(oldPassword, newPassword);

				}
			}
		});
	}



	private void submitPasswordChange(String oldPassword, String newPassword) {

		final Context context = this;
		final UserApi userApi = new ApiServiceImpl();
		userApi.modifyPassword(oldPassword, newPassword, new RequestCallback<Response>() {
			// Created in onPreRequest and closed by the result callbacks; the null checks cover
			// results that arrive without it.
			LoadingDialog loadingDialog;

			@Override
			public void onRequestSuccess(int reqId, Response res) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				// Code 0 toasts and closes the screen. 848 means the old password was rejected,
				// 926 shows nothing, and any other code is shown as "code : msg".
				if (res.getCode() == 0) {
					new MessageToast(context).show("密码修改成功！", Toast.LENGTH_SHORT);
					finish();
				} else {
					if (848 == res.getCode()) {
						new MessageToast(context).show("原密码输入错误，请重新输入！",
								Toast.LENGTH_SHORT);
					} else {
						if (926 != res.getCode()) {
							new MessageToast(ModifyPasswordActivity.this).show(res.getCode() + " : " + res.getMsg(),
									Toast.LENGTH_SHORT);
						}
					}
				}
			}

			@Override
			public void onRequestFail(int reqId, Response res) {
				if (loadingDialog != null)
					loadingDialog.cancel();
				// The failure path handles 848 and 926 the same way, but formats other errors
				// through the error_no_refresh string with the message and code.
				if (848 == res.getCode()) {
					new MessageToast(context).show("原密码输入错误，请重新输入！",
							Toast.LENGTH_SHORT);
				} else {
					if (926 != res.getCode()) {
						new MessageToast(context).show(StringUtils
								.format(context.getString(R.string.error_no_refresh), res.getMsg(), res
										.getCode()), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onPreRequest(int reqId) {
				loadingDialog = LoadingDialog.show(context, "", context.getString(R.string.modify_pwd),
						true);
				// Cancelling the loading dialog asks the same UserApi instance to cancel request
				// id 42.
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// 取消修改密码的请求
						userApi.cancelRequest(42);
					}
				});
				loadingDialog.show();
			}

			@Override
			public void onRequestCancel(int reqId) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back_btn:
			finish();
			CommonUtils.hideKeyboard(backButton);
			break;
		case R.id.tv_forgetpwd:
			// The popup is anchored to the forgot-password label and shown at the bottom with zero
			// offsets.
			ForgetPasswordPopup popup = new ForgetPasswordPopup(forgetPasswordView);
			popup.showAtBottom(0, 0);
			CommonUtils.hideKeyboard(forgetPasswordView);
			break;
		default:
			break;
		}

	}

	public class ForgetPasswordPopup extends PopupHelper implements View.OnClickListener {

		public ForgetPasswordPopup(View anchor) {
			super(anchor);
		}

		@Override
		protected void onShow() {
			Context context = anchorView.getContext();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The inflated layout is emptied and filled with two buttons built in code; each
			// button's tag is its menu index, which onClick reads back.
			ViewGroup content = (ViewGroup) inflater.inflate(R.layout.popup_sub_menu, null);
			content.removeAllViews();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins of 20 pixels on every side of each button.
			lp.setMargins(20, 20, 20, 20);

			Button button1 = new Button(anchorView.getContext());
			button1.setText(R.string.btn_find_pwd_by_phone);
			button1.setGravity(Gravity.CENTER);
			button1.setTextSize(12.5f);
			button1.setTextColor(ModifyPasswordActivity.this.getResources().getColor(R.color.black));
			// Tag 0 routes to phone-based password recovery.
			button1.setTag(0);
			button1.setBackgroundResource(R.drawable.btn_reset_pwd_bg);
			button1.setOnClickListener(this);
			Button button2 = new Button(anchorView.getContext());
			button2.setText(R.string.cancel);
			button2.setTextColor(ModifyPasswordActivity.this.getResources().getColor(R.color.black));
			button2.setGravity(Gravity.CENTER);
			button2.setTextSize(12.5f);
			// Tag 2 only dismisses the popup.
			button2.setTag(2);
			button2.setBackgroundResource(R.drawable.btn_reset_pwd_bg);
			button2.setOnClickListener(this);
			content.setBackgroundResource(R.drawable.bg_reset_password);
			content.addView(button1, lp);
			content.addView(button2, lp);
			this.setContentView2(content);
		}

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				Button item = (Button) v;
				// The tag is an Integer set in onShow, so its string form parses back to the index
				// chosen there.
				int index = Integer.parseInt(item.getTag().toString().trim());
				if (index == 0) {
					ModifyPasswordActivity.this.startActivity(new Intent(ModifyPasswordActivity.this,
							FindPasswordByPhoneNumberActivity.class));
					this.dismiss();
				} else if (index == 1) {
					ModifyPasswordActivity.this.startActivity(new Intent(ModifyPasswordActivity.this,
							FindPasswordByEmailActivity.class));
					this.dismiss();
				} else if (index == 2) {
					this.dismiss();
				}
			}
		}
	}

	/**
	 * The focused field's parent row is marked selected, and the mark is cleared again when focus
	 * leaves.
	 */
	class PasswordFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// 输入框的父布局
				View rlPassword = (View)v.getParent();
				rlPassword.setSelected(true);
			} else {
				// 输入框的父布局
				View rlPassword = (View)v.getParent();
				rlPassword.setSelected(false);
			}
		}
	}

}
