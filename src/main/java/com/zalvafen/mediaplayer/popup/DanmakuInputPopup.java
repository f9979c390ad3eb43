/*
 * A popup window where the user types a danmaku, picks one of six colours and one of three screen
 * positions, then sends it. setup() must run before show(): it loads the video context and
 * restores the draft, colour and position. The draft, colour and position are static, so they are
 * shared by every instance and survive dismissal until resetState(). Submitting for -3772 first
 * checks the balance. Every send path ends in dismiss(), which reports event 66 to
 * PlayerController. A successful send reports event 65 with the pending DanmakuBean.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.AuthApi;
import com.zalvafen.auth.AuthApiImpl;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.UserApi;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.TryLookBean;
import com.zalvafen.video.beans.UserIntegral;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.MessageToast;

import java.util.List;

/**
 * 带UI层的弹幕输入窗口
 */

public class DanmakuInputPopup extends PopupWindow implements TextWatcher,
		OnClickListener, OnCheckedChangeListener, OnEditorActionListener {
	public static final String TAG = "com.zalvafen.mediaplayer.e.m";
	private Context context;
	private int heightDp = 83;
	/**
	 * Static draft text, kept trimmed by the TextWatcher callbacks and cleared only after a send
	 * succeeds or resetState() runs.
	 */
	private static String cachedText = "";
	private static int textColor = Color.WHITE;
	/**
	 * Position code passed to addDanmaku: 1 scrolls, 2 is top and 3 is bottom, matching the radio
	 * buttons in onCheckedChanged.
	 */
	private static int location = 1;
	private LayoutInflater inflater;
	private boolean shown = false;
	// 弹幕显示位置
	private RadioButton rollLocationButton, topLocationButton,
			bottomLocationButton;
	// 弹幕颜色
	private RadioButton color01Button, color02Button, color03Button,
			color04Button, color05Button, color00Button;
	private EditText inputField;
	private TextView hintNumberText;
	private TextView submitText;
	private static final int MAX_LENGTH = 30;
	private String videoId;
	private int time;
	private String sourceId;
	private String episodeId;
	/**
	 * Snapshot of the danmaku being sent, filled before the request and consumed once by
	 * dispatchDanmaku() on success.
	 */
	private DanmakuBean pendingDanmaku;
	private UserApi danmakuRequest = new ApiServiceImpl();
	private PlayerController danmakuManager = PlayerController
			.getInstance();
	private AuthApi orderManager = new AuthApiImpl();

	/**
	 * The context is later cast to Activity, and in some paths to FragmentActivity or
	 * VideoDetailNewActivity, so it must be an Activity for showPopup() to work.
	 */
	public DanmakuInputPopup(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popupwin_danmaku, null);
		bindViews(view);
		bindListeners();
		this.setContentView(view);
	}

	private void bindViews(View view) {
		super.setTouchable(true);
		view.setFocusableInTouchMode(true);
		rollLocationButton = (RadioButton) view
				.findViewById(R.id.danmaku_show_location_roll);
		topLocationButton = (RadioButton) view
				.findViewById(R.id.danmaku_show_location_top);
		bottomLocationButton = (RadioButton) view
				.findViewById(R.id.danmaku_show_location_bottom);

		color01Button = (RadioButton) view
				.findViewById(R.id.danmaku_text_color_01);
		color02Button = (RadioButton) view
				.findViewById(R.id.danmaku_text_color_02);
		color03Button = (RadioButton) view
				.findViewById(R.id.danmaku_text_color_03);
		color04Button = (RadioButton) view
				.findViewById(R.id.danmaku_text_color_04);
		color05Button = (RadioButton) view
				.findViewById(R.id.danmaku_text_color_05);
		color00Button = (RadioButton) view
				.findViewById(R.id.danmaku_text_color_00);

		inputField = (EditText) view.findViewById(R.id.danmaku_input_content);
		hintNumberText = (TextView) view
				.findViewById(R.id.danmaku_hint_text_number);
		submitText = (TextView) view.findViewById(R.id.danmaku_submit);
	}

	private void bindListeners() {
		this.rollLocationButton.setOnCheckedChangeListener(this);
		this.topLocationButton.setOnCheckedChangeListener(this);
		this.bottomLocationButton.setOnCheckedChangeListener(this);
		this.color01Button.setOnCheckedChangeListener(this);
		this.color02Button.setOnCheckedChangeListener(this);
		this.color03Button.setOnCheckedChangeListener(this);
		this.color04Button.setOnCheckedChangeListener(this);
		this.color05Button.setOnCheckedChangeListener(this);
		this.color00Button.setOnCheckedChangeListener(this);
		this.inputField.addTextChangedListener(this);
		this.inputField.setOnEditorActionListener(this);
		this.submitText.setOnClickListener(this);

		// The locked colour button gets a click listener as well as the check listener, so each
		// tap reruns the lock check with the unlock prompt enabled.
		this.color00Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshColorLock(true);
			}
		});

	}

	/**
	 * Restores the static draft into the field with the cursor at its end and sets the
	 * remaining-character counter. For example, a cached "hello" shows 30 - 5 = 25.
	 */
	public void setup(String videoId, String episodeId, String sourceId,
			int time) {
		this.videoId = videoId;
		this.sourceId = sourceId;
		this.time = time;
		this.episodeId = episodeId;

		// 弹幕内容
		this.inputField.setText(cachedText);
		this.inputField.setSelection(cachedText.length());
		if (TextUtils.isEmpty(cachedText)) {
			this.hintNumberText.setText(String.valueOf(MAX_LENGTH));
		} else {
			this.hintNumberText.setText(String.valueOf(MAX_LENGTH
					- cachedText.length()));
		}

		// 弹幕颜色与位置
		restoreColorSelection();
		restoreLocationSelection();
		// Passing false refreshes the locked button's look and selection without opening the
		// membership flow.
		refreshColorLock(false);
	}

	/**
	 * Loads the user's integral total and sends only when the code is 0 and the total is all
	 * digits and at least 50. For example, "120" sends, while "49" shows the shortage toast.
	 */
	private void checkBalance() {
		/******** 检查余额是否足够 >= 50V豆 *********/
		danmakuRequest.loadUserIntegral(new RequestCallback() {
		
			@Override
			public void onRequestSuccess(int url, Object response) {
				UserIntegral userIntegral = (UserIntegral) response;
				// The regex guard keeps Integer.valueOf from throwing on a null or non-numeric
				// total.
				if (userIntegral.getCode() == 0
						&& userIntegral.getInfo().getTotal() != null
						&& userIntegral.getInfo().getTotal()
								.matches("[0-9]+")) {
					if (Integer.valueOf(userIntegral.getInfo().getTotal()) >= 50) {
						sendDanmaku();
					} else {
						ToastUtils
								.showTextWithDuration(
										context,
										"V豆不足，请观看视频或分享赚取更多V豆",
										2000);
					}
				}
			}

			@Override
			public void onRequestFail(int url, Response response) {
				ToastUtils.showTextWithDuration(context, "V豆查询失败，请稍后重试",
						2000);
			}
		});

	}

	// 这里直接扣费50V豆。
	private void deductVCoins() {
		/**** v豆扣费逻辑 ********/
		danmakuRequest.consumeIntegral(50, null);
	}

	/**
	 * Without a source, video and episode id it cannot build a request, so it shows an error and
	 * closes.
	 */
	private void sendDanmaku() {
		/** ****发送弹幕 ******/
		if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(videoId)
				|| TextUtils.isEmpty(episodeId)) {
			ToastUtils.showTextWithDuration(this.context, "参数获取失败！", 2000);
			dismiss();
			return;
		}

		// Maps the colour value to the server's code 1 to 6 in button order. A value matching no
		// case keeps code 1.
		int color = 1;
		switch (textColor) {
		case -1:
			color = 1;
			break;
		case -3772:
			color = 2;
			break;
		case -11666603:
			color = 3;
			break;
		case -12145412:
			color = 4;
			break;
		case -43939:
			color = 5;
			break;
		case -5078198:
			color = 6;
			break;
		}
		final String danmakuText = inputField.getText().toString();
		// The bean is filled before the request so the success callback can hand the exact sent
		// values to the player.
		fillDanmaku(color, danmakuText);
		danmakuRequest.addDanmaku(videoId, episodeId, sourceId, time,
				danmakuText, color, location, new RequestCallback() {

					@Override
					public void onRequestSuccess(int url, Object response) {
						Response info = (Response) response;
						if (info.getCode() == 0) {// 发送成功
							// 黄色弹幕需扣除V豆
							if (DanmakuInputPopup.textColor == -3772) {
								deductVCoins();
							}
							dispatchDanmaku();
							// Clearing the draft here means the next setup() starts with an empty
							// field and a full counter.
							cachedText = "";
						}
					}

					@Override
					public void onRequestFail(int url, Response response) {
						// 未登录，跳转登录页
						if (response != null && response.getCode() == 998) {
							MessageToast toast = new MessageToast(context);
							toast.show(response.getMsg(), 1);
							context.startActivity(new Intent(context,
									LoginAndRegisterActivity.class));
						} else {
							ToastUtils
									.showText(context, "弹幕发送失败，请稍后重试！");
						}
					}
				});
		// Runs as soon as the request is issued, not in the callback, so the popup closes whether
		// or not the send later succeeds.
		dismiss();
	}

	private void fillDanmaku(int color, String danmakuText) {
		if (pendingDanmaku == null) {
			pendingDanmaku = new DanmakuBean();
		}
		pendingDanmaku.setColor(color);
		pendingDanmaku.setLocation(location);
		pendingDanmaku.setText(danmakuText);
		pendingDanmaku.setTime(time);
	}

	/**
	 * The null check makes repeated calls harmless, because the bean is cleared after the first
	 * dispatch.
	 */
	private void dispatchDanmaku() {
		if (pendingDanmaku == null)
			return;
		// 65: 发送弹幕事件
		danmakuManager.notifyEvent(65,
				pendingDanmaku);
		pendingDanmaku = null;
	}

	@Override
	public void dismiss() {
		shown = false;
		// 66: 弹幕输入窗口显示状态事件
		danmakuManager.notifyEvent(66,
				shown);
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.danmaku_submit:
			submit();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.danmaku_text_color_01:
				textColor = -1;
				applyTextColor();
				break;
			case R.id.danmaku_text_color_02:
				textColor = -3772;
				applyTextColor();
				break;
			case R.id.danmaku_text_color_03:
				textColor = -11666603;
				applyTextColor();
				break;
			case R.id.danmaku_text_color_04:
				textColor = -12145412;
				applyTextColor();
				break;
			case R.id.danmaku_text_color_05:
				textColor = -43939;
				applyTextColor();
				break;
			case R.id.danmaku_text_color_00:

				// The locked colour is applied only when getNetworkType() returns 1. Otherwise
				// textColor keeps its previous value, and refreshColorLock re-checks the matching
				// radio.
				if (AppState.getInstance().getNetworkType() == 1) {
					textColor = -5078198;
					applyTextColor();
				} 

				break;
			case R.id.danmaku_show_location_roll:
				location = 1;
				break;
			case R.id.danmaku_show_location_top:
				location = 2;
				break;
			case R.id.danmaku_show_location_bottom:
				location = 3;
				break;
			}
		}
	}

	/**
	 * Checking a radio here fires onCheckedChanged, which writes the same value back. The explicit
	 * applyTextColor() covers colours with no matching case.
	 */
	private void restoreColorSelection() {
		switch (textColor) {
		case -1:
			this.color01Button.setChecked(true);
			break;
		case -3772:
			this.color02Button.setChecked(true);
			break;
		case -11666603:
			this.color03Button.setChecked(true);
			break;
		case -12145412:
			this.color04Button.setChecked(true);
			break;
		case -43939:
			this.color05Button.setChecked(true);
			break;
		case -5078198:
			this.color00Button.setChecked(true);
			break;
		}
		applyTextColor();
	}

	private void restoreLocationSelection() {
		switch (location) {
		case 1:
			this.rollLocationButton.setChecked(true);
			break;
		case 2:
			this.topLocationButton.setChecked(true);
			break;
		case 3:
			this.bottomLocationButton.setChecked(true);
			break;
		}
	}

	private void applyTextColor() {
		inputField.setTextColor(textColor);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// All three watcher callbacks re-read the field, so cachedText always holds the latest
		// trimmed text.
		cachedText = inputField.getText().toString().trim();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The counter counts untrimmed characters, so spaces use up length even though the cached
		// draft is trimmed.
		int num = MAX_LENGTH;
		if (s != null) {
			num = MAX_LENGTH - s.length();
		}
		cachedText = inputField.getText().toString().trim();
		this.hintNumberText.setText(String.valueOf(num));
		// The counter turns red at 3 or fewer left. For example, 27 characters gives 30 - 27 = 3,
		// which is red.
		if (num <= 3) {
			this.hintNumberText.setTextColor(Color.RED);
		} else {
			this.hintNumberText.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		cachedText = inputField.getText().toString().trim();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's send action runs the same validation as tapping the send text.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			submit();
		}
		// Returning false lets the default editor action handling still run.
		return false;
	}

	public void show() {
		this.showPopup(0, 0);
	}

	public void showPopup(int offsetX, int offsetY) {
		shown = true;
		danmakuManager.notifyEvent(66,
				shown);
		// Looks at the top activity of the current task and skips showing when this Activity is
		// not in front.
		ActivityManager am = (ActivityManager) ((Activity) context)
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> rti = am.getRunningTasks(1);
		if (rti != null && rti.size() > 0) {
			ComponentName cn = rti.get(0).topActivity;
			ComponentName topC = ((Activity) context).getComponentName();
			if (!cn.equals(topC)) {

				return;
			}
		}
		// Showing on a finishing Activity's decor view could fail, so it returns early.
		if (((Activity) context).isFinishing())
			return;
		offsetX = DensityUtils.dip2px(offsetX);
		offsetY = DensityUtils.dip2px(offsetY);
		// The width comes from PlayerSettings.fullScreenWidth, while the height is converted from dp:
		// 83dp becomes 249px at density 3.0.
		this.setWidth(PlayerSettings.fullScreenWidth);
		this.setHeight(DensityUtils.dip2px(heightDp));
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.video_type2_bj));
		this.setFocusable(true);
		inputField.requestFocus();
		showSoftInput();
		this.setOutsideTouchable(false);
		setSoftInputMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.showAtLocation(((Activity) context).getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);

		// update() is skipped only on API level 24.
		if (Build.VERSION.SDK_INT != 24) {
			this.update();
		}
	}

	/**
	 * toggleSoftInput flips the keyboard's current visibility, so whether it ends up shown depends
	 * on its prior state.
	 */
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Text that is only spaces counts as empty, so "   " is refused with a toast.
	 */
	private void submit() {
		String danmakuText = inputField.getText().toString();
		if (TextUtils.isEmpty(danmakuText)
				|| TextUtils.isEmpty(danmakuText.trim())) {
			ToastUtils.showTextWithDuration(context, "发送内容不能为空哦！", 2000);
			return;
		}

		// -3772 goes through the balance check first. Every other colour sends directly.
		if (textColor == -3772) { // 黄色的，扣费
			checkBalance();
		} else {
			sendDanmaku();
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(inputField.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Resets the shared static state that otherwise carries over between popups: the draft,
	 * Color.WHITE and the scrolling position.
	 */
	public static void resetState() {
		cachedText = "";
		textColor = Color.WHITE;
		location = 1;
	}

	/**
	 * getNetworkType() 1 shows the unlocked gold background. 0 shows the lock and re-selects the
	 * radio for the current colour, undoing a check of the locked button.
	 */
	private void refreshColorLock(boolean isHasOrderWhenVip) {
		if (AppState.getInstance().getNetworkType() == 1) {

			this.color00Button.setBackground(context.getResources().getDrawable(
					R.drawable.danmaku_text_color_gold));
		} else if (AppState.getInstance().getNetworkType() == 0) {

			this.color00Button.setBackground(context.getResources().getDrawable(
					R.drawable.ic_vip_selected_lock));
			// Only colours 01 to 05 are re-checked, so a stored locked colour leaves the radios as
			// they are.
			updateColorRadio();
			// 点击锁定的金色按钮时，引导开通会员
			if (isHasOrderWhenVip) {
				handleVipUnlock();
			}
		}
	}

	/**
	 * Opens the membership path when the locked colour is tapped. It either hands off to the
	 * detail activity or starts a PayAuthManager flow.
	 */
	private void handleVipUnlock() {

		// When the player is prepared inside VideoDetailNewActivity, the popup closes and the
		// activity's onNext() takes over.
		if (AppState.PlayerState.getInstance().isPrepared() && context != null
				&& context instanceof VideoDetailNewActivity) {

			dismiss();
			((VideoDetailNewActivity) context).onNext();

		} else {
			// Of the auth callbacks only onShowOrderFloatView acts: it closes this popup and then
			// shows the order dialog.
			PayAuthManager manager = new PayAuthManager();
			manager.setNormalState(true);
			manager.startAuthWithCallback(1, (FragmentActivity) context,
					"C00000001", null, null, new PayAuthManager.AuthCallback() {

						@Override
						public void tryLookResponse(TryLookBean tryLookBean) {
						}

						@Override
						public void onSecondConfirm(AuthBean orderBean) {
						}

						@Override
						public void onShowOrderFloatView(AuthBean orderBean,
								PayAuthManager manager) {
							dismiss();
							manager.showOrderDialog(orderBean, 1, null);
						}

						@Override
						public void onAuthSuccess(int actionId, int ret,
								String s) {
						}

						@Override
						public void onAuthFail(Response info) {
						}
					}, null);

		}

	}

	/**
	 * Reflects textColor onto the radios. The chained checks work like restoreColorSelection but
	 * leave out the locked colour.
	 */
	private void updateColorRadio() {
		if (textColor == -1) {
			this.color01Button.setChecked(true);
		} else if (textColor == -3772) {
			this.color02Button.setChecked(true);
		} else if (textColor == -11666603) {
			this.color03Button.setChecked(true);
		} else if (textColor == -12145412) {
			this.color04Button.setChecked(true);
		} else if (textColor == -43939) {
			this.color05Button.setChecked(true);
		}
	}

}
