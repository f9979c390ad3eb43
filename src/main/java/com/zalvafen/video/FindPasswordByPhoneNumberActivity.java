/*
 * Resets a forgotten password with a phone number and an SMS code, then logs the user in with the
 * new password. Tapping the fetch button checks the number, starts two tasks that send the code
 * and fetch SMS settings, and starts a 60-second countdown that locks the button. A broadcast
 * receiver passes each incoming SMS body to smsHandler, which pulls the code out using the stored
 * description as a mask and fills the code field. Tapping confirm checks all three inputs and
 * queues the reset request on the shared request queue. A zero response code then triggers
 * loginByPhone with the same number and password; the receiver and timer are released in
 * onDestroy.
 */
package com.zalvafen.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.video.asynctasks.GetAuthSmsTask;
import com.zalvafen.video.asynctasks.SendMessageTask;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SMSAuthEntity;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.SlipButton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordByPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	private TextView backButton;

	private EditText newPasswordEdit;

	private EditText phoneEdit;

	private EditText authCodeEdit;

	private SlipButton passwordSwitch;

	private Button fetchCodeButton;

	private Button confirmButton;

	/**
	 * The current periodic tick. It is replaced on each restart, so only one task drives the
	 * button at a time.
	 */
	private CountdownTask countdownTask;

	/**
	 * Runs countdownTask. It is created lazily in startCountdown and is cancelled and set to null
	 * when the countdown ends, is stopped or the activity is destroyed.
	 */
	private Timer countdownTimer;

	/**
	 * Seconds shown on the fetch button. It is set to 60 on each start and lowered by one on each
	 * tick.
	 */
	private int secondsLeft;

	private TextView titleText;

	private TextView fetchCodeHint;

	private LoadingDialog loadingDialog;

	/**
	 * Holds the most recent reset request; a new one is built on every valid confirm tap.
	 */
	private ApiRequest<Response> resetRequest;

	
	private String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Written only by the confirm branch and read later by the login callback, so the login uses
	 * the values that passed validation.
	 */
	private String phoneNumber;
	private String newPassword;
	private LoginImpl resetService;
	private ArrayList<String> smsBodies = new ArrayList<String>();
	/**
	 * Last code pulled from an incoming SMS. The confirm branch reads the code field instead,
	 * through a local of the same name.
	 */
	private String authCode = "";
	/**
	 * Mask passed to CommonUtils.extractByMask, taken from the SMSAuthEntity carried by a what=0
	 * message. Until such a message arrives it keeps its initial value.
	 */
	private String smsDescription = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_by_phone_number);
		context = this;
		initViews();
		// Registered here and unregistered in onDestroy, so SMS bodies are forwarded only while
		// this screen exists.
		registerSmsReceiver();
	}

	private void registerSmsReceiver() {
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction(smsReceivedAction);
		registerReceiver(smsReceiver, receiverFilter);
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleText = (TextView) findViewById(R.id.ty_title_tv);
		titleText.setText(context.getResources().getString(R.string.find_password_by_phone_number));
		phoneEdit = (EditText) findViewById(R.id.edt_phone_number);
		newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
		authCodeEdit = (EditText) findViewById(R.id.edt_certified_authcode);
		passwordSwitch = (SlipButton) findViewById(R.id.sbut_password);
		fetchCodeButton = (Button) findViewById(R.id.btn_fetch_Authcode);
		confirmButton = (Button) findViewById(R.id.btn_find_confirm);
		fetchCodeHint = (TextView) findViewById(R.id.tv_fetch_authcode_hintMsg);
		// One dialog instance is reused for every confirm. It is shown before the reset request
		// and cancelled in both response callbacks.
		loadingDialog = LoadingDialog.show(context, " ", context.getString(R.string.password_reset_request), true);
		backButton.setOnClickListener(this);
		fetchCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Checked maps to a hidden-password input type and unchecked to a visible one. The
		// listener is attached after setCheck, so this initial state does not pass through it.
		passwordSwitch.setCheck(true);
		passwordSwitch.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean isChecked) {
				if (isChecked) {
					newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fetch_Authcode: {
			// A local, so this branch does not touch the phoneNumber field used by the login
			// callback.
			String phoneNumber = phoneEdit.getText().toString().trim();
			// The hint becomes visible on every tap, even when the checks below fail.
			fetchCodeHint.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(phoneNumber)) {
				MessageToast messageToast = new MessageToast(this);
				messageToast.show(getString(R.string.dialog_content_no_username), Toast.LENGTH_SHORT);
			} else {
				// Only numbers that pass StringUtils.isPhoneNumber and have exactly 11 characters
				// are accepted; a 10-digit entry is rejected here.
				if (!StringUtils.isPhoneNumber(phoneNumber) || phoneNumber.length() != 11) {
					MessageToast messageToast = new MessageToast(this);
					messageToast.show(getString(R.string.input_phone_number_illegal), Toast.LENGTH_SHORT);
				} else {
					Bundle data = new Bundle();
					data.putString("uname", phoneNumber);
					data.putString("code_type", "getResetPwdCode");
					// Both tasks run on the thread pool, so they proceed in parallel. The
					// countdown starts at once without waiting for either of them.
					new SendMessageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
					new GetAuthSmsTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
					this.startCountdown();
				}
			}

			break;
		}
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_find_confirm:
			phoneNumber = phoneEdit.getText().toString().trim();
			newPassword = newPasswordEdit.getText().toString().trim();
			String authCode = authCodeEdit.getText().toString().trim();
			// Checks run in order (any empty field, then phone format, then password length), and
			// each failure shows its own toast and sends no request.
			if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(authCode)) {
				MessageToast messageToast = new MessageToast(this);
				messageToast.show(getString(R.string.dialog_content_input_empty), Toast.LENGTH_SHORT);
			} else {
				if (!StringUtils.isPhoneNumber(phoneNumber) || 11 != phoneNumber.length()) {
					MessageToast messageToast = new MessageToast(this);
					messageToast.show(getString(R.string.input_phone_number_illegal), Toast.LENGTH_SHORT);
				} else {
					// The trimmed password must have 6 to 12 characters; 5 or 13 characters shows
					// the length toast.
					if (6 > newPassword.length() || 12 < newPassword.length()) {
						MessageToast messageToast = new MessageToast(context);
						messageToast.show(context.getString(R.string.dialog_content_register_pwderror_lenght), Toast.LENGTH_SHORT);
					} else {
						loadingDialog.show();
						resetRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {

							@Override
							public void responseSuccess(Object resp) {
								handleResponse((Response) resp);
							}

							public void handleResponse(Response response) {
								if (null != loadingDialog) {
									loadingDialog.cancel();
								}
								if (null != response) {
									// Only a zero code counts as success. Any other code just
									// closes the dialog and shows nothing.
									if (0 == response.getCode()) {
										MessageToast messageToast = new MessageToast(context);
										messageToast.show(context.getString(R.string.password_reset_request_feedback_home), Toast.LENGTH_SHORT);
										if (null == resetService) {
											resetService = new LoginImpl();
										}
										// Logs straight in with the number and the password just
										// set, using a LoginImpl that is created lazily and kept
										// for later calls.
										resetService.loginByPhone(FindPasswordByPhoneNumberActivity.this, phoneNumber, newPassword, new RequestCallback() {

											@Override
											public void onRequestSuccess(int id, Object bean) {
												onLoginSuccess(id, (UserBean) bean);
											}

											public void onLoginSuccess(int id, UserBean user) {
												// After login, LoadingActivity is finished from the
												// activity stack and the quality setting is set to
												// 1.
												ActivityStack.getInstance().finishActivity(LoadingActivity.class);
												AppState.getInstance().setSelectedQuality(1);
											}

											@Override
											public void onRequestFail(int id, Response error) {
												if (null != error) {
													ErrorDialogHelper edh = new ErrorDialogHelper(context);
													// The error dialog needs the fragment manager, so it
													// is shown only while the activity is still active.
													if (isActive()) {
														edh.showErrorDialog(getSupportFragmentManager(), error);
													}
												}
											}

											@Override
											public void onPreRequest(int id) {
											}
										});
									}
								}

							}

							@Override
							public void responseError(Response error) {
								if (null != loadingDialog) {
									loadingDialog.cancel();
								}
								if (null != error) {
									MessageToast messageError = new MessageToast(context);
									// The toast text is built by StringUtils.formatError from a
									// fixed message plus the server's message and code.
									messageError.show(StringUtils.formatError(context.getString(R.string.error_no_refresh), error.getMsg(), error.getCode()),
											Toast.LENGTH_SHORT);
								}
							}
						});
						// A failure while building the request is only printed; nothing is queued
						// and no listener callback runs.
						try {
							AppState.getInstance().getRequestQueue()
									.add(resetRequest.createRequest(HttpRequestBuilder.getInstance().buildResetPasswordRequest(context, phoneNumber, newPassword, authCode),
											new TypeToken<Response>() {
											}));
						} catch (ApiException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Receives SMS broadcasts and hands each message body to smsHandler as a what=1 message, so
	 * the field is updated in the handler rather than in the receiver.
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				// A broadcast may carry several PDUs. Each one becomes its own message, so a
				// multi-part SMS is parsed part by part.
				for (Object selectPdu : pdus) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) selectPdu);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = new String(sms.getDisplayMessageBody());
					smsHandler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Created on the activity's thread, so messages are handled there. what=0 stores the SMS
	 * description used as the extraction mask; what=1 tries to extract a code from an SMS body.
	 */
	public Handler smsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				SMSAuthEntity smsAuth = (SMSAuthEntity) msg.obj;
				smsDescription = smsAuth.getDescription();
				break;
			case 1:

				// The result is kept in the authCode field. The code field is overwritten only
				// when extraction gives a non-empty string.
				authCode = CommonUtils.extractByMask(msg.obj.toString(), smsDescription);
				if (!TextUtils.isEmpty(authCode)) {
					authCodeEdit.setText(authCode);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Restarts the countdown: it reuses or creates the timer, resets the count to 60 and replaces
	 * any pending task. The first tick comes after one second, then one every second.
	 */
	public void startCountdown() {
		if (null == countdownTimer) {
			countdownTimer = new Timer();
		}
		secondsLeft = 60;
		if (null != countdownTask) {
			countdownTask.cancel();
		}
		countdownTask = new CountdownTask();
		countdownTimer.schedule(countdownTask, 1000, 1000);

	}

	/**
	 * Ends the countdown at once: it re-enables both buttons, restores the button background and
	 * drops the timer and task, so startCountdown builds new ones.
	 */
	public void stopCountdown() {
		fetchCodeButton.setEnabled(true);
		confirmButton.setEnabled(true);
		if (null != countdownTask) {
			countdownTask.cancel();
		}
		if (null != countdownTimer) {
			countdownTimer.cancel();
		}
		fetchCodeButton.setBackgroundResource(R.drawable.btn_fetch_authcode);
		countdownTask = null;
		countdownTimer = null;
	}

	/**
	 * Each tick posts a UI update and then lowers secondsLeft. While the count is positive, the
	 * button is disabled and shows the count in red followed by a fixed suffix. Once the count
	 * reaches zero, roughly a minute after start, the button gets its normal label back and is
	 * re-enabled, and the task and timer are cancelled and cleared.
	 */
	class CountdownTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (secondsLeft > 0) {
						fetchCodeButton.setEnabled(false);
						fetchCodeButton.setBackgroundResource(R.drawable.btn17_selected);
						fetchCodeButton.setText(CommonUtils.formatColoredText(secondsLeft + " ", "red", "12"));
						fetchCodeButton.append("秒后重新发送");
					} else {
						fetchCodeButton.setEnabled(true);
						fetchCodeButton.setText(R.string.register_get_authcode);
						fetchCodeButton.setBackgroundResource(R.drawable.btn_fetch_authcode);
						countdownTask.cancel();
						countdownTask = null;
						countdownTimer.cancel();
						countdownTimer = null;
					}
				}
			});
			secondsLeft--;
		}

	};

	/**
	 * Marks a view's parent as selected while the view has focus and clears it when focus leaves,
	 * so the parent's selected-state drawables follow the focused field.
	 */
	class FocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				((View) v.getParent()).setSelected(true);
			} else {
				((View) v.getParent()).setSelected(false);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cleanup is wrapped so that an exception, for example from unregistering, is printed and
		// super.onDestroy still runs.
		try {
			if (null != smsReceiver) {
				unregisterReceiver(smsReceiver);
			}
			if (countdownTask != null) {
				countdownTask.cancel();
				countdownTask = null;
			}
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
