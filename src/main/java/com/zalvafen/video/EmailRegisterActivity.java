/*
 * Registers an account with an email address and password, then logs in with the same credentials.
 * Views are wired on the first window-focus change, when the anchor layout has been measured and
 * the suggestion popup can take its width. As the user types, the address list in the adapter is
 * refilled from a string array and the popup is shown or hidden; a chosen address comes back as a
 * MSG_SUGGEST message through the shared handler. The register button checks the input, queues an
 * action report, shows the loading dialog and calls register. A free address leads to loginByPhone
 * and, on success, to the mail success screen.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.account.LoginApi;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.video.adapter.OptionsAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.RegisterBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.SlipButton;

/**
 * 邮箱注册
 *
 */
public class EmailRegisterActivity extends BaseActivity implements Handler.Callback, TextWatcher, View.OnClickListener, View.OnFocusChangeListener, SlipButton.OnCheckChangeListener{
	/**
	 * Message code handled in handleMessage, which reads the chosen address under KEY_SEL_INDEX
	 * and puts it in the email field.
	 */
	private static final int MSG_SUGGEST = 1;
	/**退出按钮*/
	private TextView backButton;
	/**标题*/
	private TextView titleText;
	/**联想列表*/
	private ListView suggestList = null;
	/**适配器*/
	private OptionsAdapter suggestAdapter;
	/**联想列表*/
	private PopupWindow suggestPopup;
	/**邮箱输入框*/
	private EditText emailInput;
	/**密码输入框*/
	private EditText passwordInput;
	/**消息传递器*/
	private Handler handler;
	/**Key 选择的位置*/
	private static final String KEY_SEL_INDEX = "selIndex";
	/**当前的上下文对象*/
	private Context context;
	/**
	 * Guards initViews so it runs on the first onWindowFocusChanged call and not on later ones.
	 */
	private boolean initialized = false;
	/**联想列表的锚点布局*/
	private LinearLayout parentLayout;
	/**提示*/
	private RelativeLayout tipLayout;
	/**提示消失关闭按钮*/
	private ImageView closeButton;
	/**密码是否可见*/
	private SlipButton showPasswordSwitch;
	/**
	 * 联想列表是否已关闭
	 */
	private Boolean suggestClosed = true;
	/**
	 * 提示信息悬浮窗口
	 */
	private LoadingDialog loadingDialog;
	/**注册按钮*/
	private Button registerButton;
	/**注册API*/
	private LoginApi registerRequest;
	

	/**
	 * 登录API
	 */
	private LoginImpl loginRequest;

	/**
	 * Taken from parentLayout's width, which is zero before layout has run.
	 */
	private int popupWidth;
	/**
	 * Trimmed input saved at register time and reused for the login that follows a free address.
	 */
	private String email, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_register);
		context=this;
		// Action code 48 is queued when the screen opens; code 50 is queued when a register
		// request is sent.
		ActionReport action =new ActionReport(48,null);
		ActionReportManager.getInstance().getActionReports().add(action);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The loop body runs once: initialized is set at the end of the first pass, so later focus
		// changes skip it.
		while(!initialized){
			initViews();
			initialized=true;
		}
	}
	
	/**
	 * 初始化
	 */
	private void initViews(){
		// 显示标题
		titleText = (TextView) findViewById(R.id.ty_title_tv);
		titleText.setText(getResources().getString(R.string.email_register_title));
		backButton = (TextView) findViewById(R.id.title_back_btn);
		backButton.setOnClickListener(this);
		tipLayout = (RelativeLayout) findViewById(R.id.red_about_miss);//错误的邮箱地址提示布局
		closeButton = (ImageView) findViewById(R.id.disappea);//关闭提示框按钮

		
		parentLayout = (LinearLayout)findViewById(R.id.register_parent);
		// Created before initSuggestPopup, which hands this handler to the adapter.
		handler = new Handler(this);
		popupWidth = parentLayout.getWidth();
		emailInput = (EditText) findViewById(R.id.register_email_phonenum);
		emailInput.setOnClickListener(this);
		passwordInput = (EditText) findViewById(R.id.register_cj_password);
		registerButton = (Button) findViewById(R.id.register_email_button);
		registerButton.setOnClickListener(this);
		showPasswordSwitch = (SlipButton) findViewById(R.id.btn_email_continue);
		showPasswordSwitch.setCheck(false);
		showPasswordSwitch.setOnCheckChangeListener(this);
		closeButton.setOnClickListener(this);
		emailInput.addTextChangedListener(this);
		emailInput.setOnFocusChangeListener(this);
		initSuggestPopup();
		//注册等待loading
		// LoadingDialog.show only builds the dialog; it is shown on register and cancelled on any
		// reply.
		loadingDialog = LoadingDialog.show(context, "", context.getString(R.string.user_registering), true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}


	/**
	 * 初始化邮箱联想列表
	 */
	private void initSuggestPopup() {
		View view = getLayoutInflater().inflate(R.layout.email_options_listview,null);
		suggestList = (ListView)view.findViewById(R.id.register_list);
		suggestAdapter = new OptionsAdapter(this, handler);
		suggestList.setAdapter(suggestAdapter);
		// Not focusable, so focus stays in the email field while the list is open.
		suggestPopup = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);//PopupWindow(视图，PopupWindow宽，PopupWindow高)
		suggestPopup.setOutsideTouchable(true);

	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// On losing focus, a non-blank email is checked and the error tip is shown or hidden; the
		// popup is closed whether or not there is text.
		if (!hasFocus) {
			if (!TextUtils.isEmpty(emailInput.getText().toString().trim())) {
				if (!StringUtils.isValidEmail(emailInput.getText().toString())) {
					tipLayout.setVisibility(View.VISIBLE);
				} else {
					tipLayout.setVisibility(View.INVISIBLE);
				}
			}
			dismissSuggestPopup();
		}
	}
	// 切换密码显示
	@Override
	public void onCheckChanged(boolean checked) {
		// Checked selects the masked password variation and unchecked the visible one; the caret
		// is then put back at the end of the text.
		if (checked) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		passwordInput.setSelection(passwordInput.length());
	}

	public void showSuggestPopup() {
		suggestPopup.showAsDropDown(parentLayout,0, -1);
	}

	/**
	 * Also sets suggestClosed, the flag that the show paths and the back key read.
	 */
	public void dismissSuggestPopup() {
		suggestPopup.dismiss();
		suggestClosed = true;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.disappea:
			tipLayout.setVisibility(View.INVISIBLE);//点击后提示框消失
			break;
		case R.id.register_email_button:
			email = emailInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			//如果邮箱和密码为空的话
			if(TextUtils.isEmpty(email)||TextUtils.isEmpty(password)){
				new MessageToast(context).show(getString(R.string.dialog_content_input_empty), Toast.LENGTH_SHORT);
				return;
			}else{
				if (!StringUtils.isValidEmail(email)) {
					tipLayout.setVisibility(View.VISIBLE);
					return;
				}else{
					if(password.length()<6||password.length()>12){
						new MessageToast(context).show(getString(R.string.dialog_content_register_pwderror_lenght), Toast.LENGTH_SHORT);
						return;
					}
				}
			}
			ActionReport action_91014 =new ActionReport(50,null);
			ActionReportManager.getInstance().getActionReports().add(action_91014);
			loadingDialog.show();
			registerRequest = new LoginImpl();
			registerRequest.register(email, password, null, new RequestCallback() {
				
				@Override
				public void onRequestSuccess(int type, Object entity) {
					handleRegisterResult(type, (RegisterBean) entity);
				}

				@Override
				public void onRequestFail(int type, Response resp) {
					if(loadingDialog!=null){
						loadingDialog.cancel();
					}
					// No error dialog for a null response or codes 0 and 926; the loading dialog
					// is cancelled in every case.
					if (resp != null && resp.getCode() != 0 && resp.getCode()!= 926) {
						new MessageToast(context).show(context.getString(R.string.dialog_title_error), StringUtils.formatError(context.getString(R.string.error_no_refresh), resp.getMsg(), resp.getCode()), context.getString(R.string.ok), null);
					}
				}

				/**
				 * 处理注册结果
				 * @param type
				 * @param bean
				 */
				public  void handleRegisterResult(int type, RegisterBean bean) {
					if(loadingDialog!=null){
						loadingDialog.cancel();
					}
					if (bean != null) {
						// 用户名是否已经被注册，0可以注册
						if (bean.getIsRegister() == 0) {
							if (loginRequest == null) {
								loginRequest = new LoginImpl();
							}
							// Logs in with the same trimmed credentials; a login error dialog
							// shows only while the activity is resumed.
							loginRequest.loginByPhone(EmailRegisterActivity.this ,email, password, new RequestCallback() {
								@Override
								public void onRequestSuccess(int type, Object entity) {
									handleLoginSuccess(type, (UserBean)entity);
								}

								@Override
								public void onRequestFail(int type, Response resp) {
									if (resp != null) {
										ErrorDialogHelper helper = new ErrorDialogHelper(context);
										if (isResumed()) {
											helper.showErrorDialog(getSupportFragmentManager(), resp);
										}
									}
								}

								@Override
								public void onPreRequest(int type) {
									
								}
								/**
								 * 处理登录结果
								 * @param type
								 * @param data
								 */
								public void handleLoginSuccess(int type, UserBean data) {
									// 显示登录成功
									MessageToast mT = new MessageToast(context);
									mT.show(context.getString(R.string.toast_login), Toast.LENGTH_SHORT);								
									Intent homepageIntent = new Intent();
									homepageIntent.setClass(context, OneKeyRegisterSuccessByMailActivity.class);
									startActivity(homepageIntent);
								}
							});
						}else {
							// A nonzero isRegister means the address is already taken.
							MessageToast mT = new MessageToast(context);
							String msg = context.getString(R.string.user_has_register);
							mT.show(context.getString(R.string.dialog_title_error),msg,context.getString(R.string.ok),null);
						}
					}
				}
				
			});	
			break;
		case R.id.register_email_phonenum:
			// Tapping the field reopens the list only when it is closed, the field has text and
			// the adapter still holds suggestions.
			if(suggestClosed &&  emailInput!=null && emailInput.length() > 0) {
				if (suggestAdapter.getCount() == 0)	{
					return;
				}
				showSuggestPopup();
				suggestClosed = false;
			}
			break;
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	@Override
	public void afterTextChanged(Editable editable) {
		// Rebuilds the suggestions on every edit: clear, refill from the current text, then show
		// when there is text and the popup is closed, and close when the text is empty or nothing
		// matched.
		String s = editable.toString();
		suggestAdapter.items.clear();

		if(s.length() > 0)
		{
			updateSuggestions(s);
		}
		suggestAdapter.notifyDataSetChanged();
		if(s.length() > 0 && suggestClosed) {
			showSuggestPopup();
			suggestClosed = false;
		}
		else if(s.length() == 0)
		{
			dismissSuggestPopup();
		}
		if (suggestAdapter.getCount() == 0) {
			dismissSuggestPopup();
		}
	}

	/**
	 * Without '@', each array entry is appended to the text. With '@', the text after the first
	 * '@' filters the entries, and the part before it is joined to each match. For example,
	 * "tom@ex" keeps entries containing "ex", and "tom@" keeps all of them, because every string
	 * contains the empty string.
	 */
	private void updateSuggestions(String s) {
		String[] email =  getResources().getStringArray(R.array.email_arrays);
		if (s.length() > 0) {
			for (int i = 0; i < email.length; i++)
			{
				if(s.contains("@"))
				{
					String matchText = s.substring(s.indexOf("@") + 1, s.length());
					if (email[i].contains(matchText)) {
						String newStr = s.substring(0, s.indexOf("@")) + email[i];
						suggestAdapter.items.add(newStr);
					}	
				}
				else {
					String newStr = s + email[i];
					suggestAdapter.items.add(newStr);
				}

			}
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false tells Handler the callback did not consume the message, so the Handler's
		// own handleMessage also runs.
		Bundle data = msg.getData();
		switch(msg.what)
		{
		case MSG_SUGGEST:
			String selIndex = data.getString(KEY_SEL_INDEX);
			emailInput.setText(selIndex);
			dismissSuggestPopup();
			emailInput.setSelection(emailInput.length());
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// On key up, back first closes an open suggestion list and finishes the screen only when
		// the list is already closed; both cases consume the key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!suggestClosed) {
				dismissSuggestPopup();
				return true;
			}else{
				finish();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
