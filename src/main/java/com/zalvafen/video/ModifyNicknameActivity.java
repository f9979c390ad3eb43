/*
 * Lets the signed-in user change their nickname. onCreate reads the user from AppState, pre-fills
 * the field and attaches a TextWatcher that limits length depending on whether Chinese characters
 * are present. The submit button checks the text locally and passes it to submitNickname, which
 * sends it through UserApi behind a loading dialog. On success the new name is written into the
 * shared AppState user, a user-center refresh broadcast is sent, and the screen closes with result
 * 200.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback2;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

public class ModifyNicknameActivity extends BaseActivity {

	/** 修改昵称 */
	private EditText nicknameEdit;
	/** 返回按钮 */
	private TextView backButton;
	/** 账户名称 */
	private TextView accountNumberView;
	/** 顶部标题 */
	private TextView titleView;
	/** 提交按钮 */
	private Button submitButton;

	/**
	 * Shared user object from AppState; a successful change updates it in place and stores it
	 * back.
	 */
	private UserBean currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname_set);

		accountNumberView = (TextView) findViewById(R.id.account_number);
		currentUser = AppState.getInstance().getUser();
		// Without a signed-in user the screen closes at once, and the return skips all view
		// wiring, so no listener or callback ever sees a null user.
		if (null == currentUser) {
			finish();
			return;
		}
		String nickname = currentUser.getNickName();
		String telephoneNo = currentUser.getPhone();
		if (null != nickname) {
			accountNumberView.setText(nickname);
		} else {
			// A non-null nickname wins; otherwise the phone number is shown, or a single space
			// when the phone is null or empty, because isEmpty on a space is false.
			accountNumberView.setText(TextUtils.isEmpty(telephoneNo) ? TextUtils.isEmpty(" ") ? telephoneNo : " "
					: telephoneNo);
		}
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.title_modify_id));
		submitButton = (Button) findViewById(R.id.submit_userid);
		nicknameEdit = (EditText) findViewById(R.id.modify_userid_userid);
		nicknameEdit.addTextChangedListener(nicknameWatcher);
		nicknameEdit.setOnFocusChangeListener(new NicknameFocusListener());
		if (null != nickname) {
			try {
				// Trims the prefill to the limits the watcher enforces: at most 16 characters, or
				// 9 once any Chinese character is present. Example: a 12-character name containing
				// one Chinese character becomes its first 9 characters.
				if (nickname.length() > 16)
					nickname = nickname.substring(0, 16);
				if (StringUtils.countChineseChars(nickname) > 0 && nickname.length() > 9) {
					nickname = nickname.substring(0, 9);
				}
				nicknameEdit.setText(nickname);
				// Puts the cursor after the prefilled text so typing appends to it.
				if (!TextUtils.isEmpty(nickname))
					nicknameEdit.setSelection(nickname.length());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns the same result code 200 as a successful save, so the caller cannot
				// tell from the code whether the name changed.
				setResult(200);
				finish();
				CommonUtils.hideKeyboard(backButton);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickname = nicknameEdit.getText().toString();
				// Empty text is rejected first, then any text StringUtils.isValidInput rejects;
				// each failure shows a toast and keeps the screen open.
				if (TextUtils.isEmpty(nickname)) {
					new MessageToast(ModifyNicknameActivity.this).show("昵称不能为空！",
							Toast.LENGTH_SHORT);
					return;
				} else {
					if (!StringUtils.isValidInput(nickname)) {
						new MessageToast(ModifyNicknameActivity.this).show("请勿输入非法字符！",
								Toast.LENGTH_SHORT);
						return;
					}
				}
				// Text that StringUtils.isAlphanumeric accepts needs at least 4 characters, and
				// any other text needs at least 2. Upper bounds come only from the watcher's
				// length filters. Example: "ab" fails, while two Chinese characters pass.
				if (StringUtils.isAlphanumeric(nickname)) {
					if (nickname.length() < 4) {
						new MessageToast(ModifyNicknameActivity.this).show("2-9个汉字或4-16个字母/数字",
								Toast.LENGTH_SHORT);
						return;
					}
				} else {
					if (nickname.length() < 2) {// 2个字符与4个字符及以上的长度限制
						new MessageToast(ModifyNicknameActivity.this).show("2-9个汉字或4-16个字母/数字",
								Toast.LENGTH_SHORT);
						return;
					}
				}
				submitNickname(nickname);
			}
		});

	}

	/**
	 * Marks the field's parent layout selected while the field has focus and clears it on focus
	 * loss, so the parent's selected state follows focus.
	 */
	class NicknameFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// 输入框的父布局
				View rlNickname = (View) v.getParent();
				rlNickname.setSelected(true);
			} else {
				// 输入框的父布局
				View rlNickname = (View) v.getParent();
				rlNickname.setSelected(false);
			}
		}
	}

	TextWatcher nicknameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Counts Chinese characters in the whole text and swaps the length filter: 9 when
				// any are present, 16 otherwise. setFilters replaces the whole array, so each
				// branch leaves exactly one LengthFilter on the field.
				int chineseCount = StringUtils.countChineseChars(nicknameEdit.getText().toString());
				if (chineseCount > 0 && s.length() > 9) {
					// With Chinese characters and more than 9 characters: if the non-Chinese part
					// alone exceeds 9, the text is cut to length minus the Chinese count. For
					// example, 14 characters with 2 Chinese keeps the first 12. Otherwise, as with
					// 11 characters and 3 Chinese, the text is cut to 9.
					if (s.length() - chineseCount > 9) {
						// setText fires this watcher again with the shortened text, which
						// re-checks it against the same limits.
						nicknameEdit.setText(s.subSequence(0, s.length() - chineseCount));
						nicknameEdit.setSelection(s.length() - chineseCount);
					} else {
						nicknameEdit.setText(s.subSequence(0, 9));
						nicknameEdit.setSelection(9);
						nicknameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
					}
				} else if (chineseCount > 0 && s.length() <= 9) {
					nicknameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
				} else {
					nicknameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void submitNickname(String nickname) {
		final Context context = this;
		final UserApi userApi = new ApiServiceImpl();
		userApi.modifyNickname(nickname, new RequestCallback2<Response>() {
			// Kept in the callback so the dialog opened in onPreRequest can be closed by the later
			// success, failure or cancel callbacks. It stays null if those arrive without
			// onPreRequest.
			LoadingDialog loadingDialog = null;

			@Override
			public void onRequestSuccess(int reqId, Response res) {
				if (loadingDialog != null)
					loadingDialog.cancel();
				if (res.getCode() == 0) {
					// Reads the field again instead of the submitted argument, so the stored name
					// is whatever the field holds when the response arrives.
					currentUser.setNickName(nicknameEdit.getText().toString());
					AppState.getInstance().setUser(currentUser);
					new MessageToast(ModifyNicknameActivity.this).show(
							context.getString(R.string.toast_modify_nickname), Toast.LENGTH_SHORT);
					setResult(200);
					// Listeners must match this action string exactly to refresh the user center.
					Intent intent = new Intent("com.zalvafen.video.user.refresh.user.center");
					sendBroadcast(intent);
					finish();
				} else {
					String msg = res.getCode() + " : " + res.getMsg();
					// Code 926 shows nothing; every other non-zero code opens an error dialog with
					// "code : msg".
					if (res.getCode() != 926) {
						MessageToast messageToast = new MessageToast(ModifyNicknameActivity.this);
						messageToast.show(context.getString(R.string.dialog_title_error), msg,
								context.getString(R.string.ok), null);
					}
				}
			}

			@Override
			public void onAfterRequest(int reqId, Response res) {

			}

			@Override
			public void onRequestFail(int reqId, Response res) {
				if (loadingDialog != null)
					loadingDialog.cancel();
				// Nothing is shown when the response or its message is missing. Code 31110 shows
				// the server message and closes the screen; other codes show the message with the
				// code in brackets.
				if (null != res && !TextUtils.isEmpty(res.getMsg())) {
					if (31110 == res.getCode()) {
						if (null != res && !TextUtils.isEmpty(res.getMsg())) {
							new MessageToast(ModifyNicknameActivity.this).show(res.getMsg(),
									Toast.LENGTH_SHORT);
							finish();
						}
					} else {
						new MessageToast(ModifyNicknameActivity.this).show(
								res.getMsg() + "[" + res.getCode() + "]", Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onPreRequest(int reqId) {
				loadingDialog = LoadingDialog.show(ModifyNicknameActivity.this, "",
						getString(R.string.nickname_changing), true);
				// Cancelling the dialog cancels request id 41 through the same UserApi instance
				// that sent it.
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// 取消修改昵称的请求
						userApi.cancelRequest(41);
					}
				});
				loadingDialog.show();
			}

			@Override
			public void onRequestCancel(int reqId) {
				if (loadingDialog != null)
					loadingDialog.cancel();
			}
		});
	}
}
