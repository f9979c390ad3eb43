/*
 * Builds and shows the popup dialogs of a push-to-device flow: progress spinners, a no-device
 * retry prompt, device, Wi-Fi and network lists, and AP and Wi-Fi password forms. A caller sets
 * the listeners it needs, calls build or createPopup with a content type, which picks the view
 * through createView and wraps it in a focusable PopupWindow, and then calls showAtLocation.
 * Button handlers dismiss the window, copy the chosen value into NetEnvironment static fields or
 * post an event to PlayerController, and call the matching listener. The selectedItem and
 * selectedNetwork fields carry the current choice from list taps to the confirm button.
 */
package com.zalvafen.video.dlna;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.config.NetEnvironment;
import com.zalvafen.video.fragment.adapter.PushDeviceAdapter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.MessageToast;

import java.util.List;

public class PushDialog {

	private PopupWindow popupWindow;
	private Context context;
	private LayoutInflater inflater;
	private OnDeviceSelectListener deviceSelectListener;
	private OnRetryListener retryListener;
	private OnWifiSelectListener wifiSelectListener;
	private OnCredentialsListener credentialsListener;
	private OnNetworkChoiceListener networkChoiceListener;
	private OnPasswordListener passwordListener;
	private OnCancelListener cancelListener;
	private OnSettingsListener settingsListener;
	/**
	 * Content types for createView. Some share a value: TYPE_AP_SETUP and TYPE_AP_CREDENTIALS are
	 * both 5, TYPE_SEARCHING and TYPE_SEARCH_DEVICE are both 1, and TYPE_NETWORK_SETUP and
	 * TYPE_NETWORK_CHOICE are both 7, so each pair builds the same view. TYPE_NONE matches no
	 * case.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_AP_SETUP = 5;
	public static final int TYPE_SEARCH_DEVICE = 1;
	public static final int TYPE_NO_DEVICE = 2;
	public static final int TYPE_DEVICE_LIST = 3;
	public static final int TYPE_WIFI_LIST = 4;
	public static final int TYPE_AUTHENTICATING = 9;
	public static final int TYPE_WIFI_PASSWORD = 6;
	public static final int TYPE_AP_CREDENTIALS = 5;
	public static final int TYPE_CONNECTING_WIFI = 8;
	public static final int TYPE_AP_SETTINGS = 10;
	public static final int TYPE_NETWORK_CHOICE = 7;
	public static final int TYPE_SHARING_LOADING = 11;

	public static final int TYPE_SEARCHING = 1;
	public static final int TYPE_NETWORK_SETUP = 7;
	/**
	 * Keeps its value across createPopup calls, so a later list pre-selects its first item only
	 * while this is still null, empty or not one of that list's items.
	 */
	private String selectedItem = null;
	/**
	 * Position last tapped in the network choice list. It is reset from NetEnvironment.netTypeCode
	 * each time that view is built, and it is passed to OnNetworkChoiceListener as the network
	 * type.
	 */
	private int selectedNetwork = 0;

	/**
	 * Most content views attach this to one of their views, usually made focusable in touch mode,
	 * so that Menu and Back reach the dialog.
	 */
	private OnKeyListener keyListener;

	public PushDialog(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		// On key down of Menu or Back, clears NetEnvironment.netAvailable and closes the popup.
		// Returning false leaves the event unconsumed, so other handlers still see it. Other keys
		// and key-up events pass through untouched.
		keyListener = new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						NetEnvironment.netAvailable = false;
						dismiss();
						break;
					case KeyEvent.KEYCODE_BACK:
						NetEnvironment.netAvailable = false;
						dismiss();
						break;
					}
					break;
				}
				return false;
			}
		};
	}

	/**
	 * Standard size: 340dp wide and as tall as the content. FILL_PARENT is passed as the
	 * orientation argument, which only createConnectingView reads; as -1 it matches none of that
	 * method's codes, so the default message shows.
	 */
	public PushDialog build(List<String> listItem, Context context,
			int contentType) {
		return createPopup(listItem, context, contentType,
				DensityUtils.dip2px(340), LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
	}

	public PushDialog createPopup(List<String> listItem, Context context,
			int contentType, int width, int height, int orientation) {
		// The first item is pre-selected only when the list has entries and the remembered choice
		// is blank or missing from it. For example, selectedItem "B" with list [A, B] stays "B",
		// and with list [A, C] it becomes "A". A null or empty list leaves selectedItem unchanged.
		if (listItem != null && listItem.size() > 0
				&& (TextUtils.isEmpty(selectedItem) || !listItem.contains(selectedItem))) {
			if (listItem != null) {
				if (listItem.size() > 0) {
					selectedItem = listItem.get(0);
				}
			}
		}
		View view = createView(listItem, contentType, orientation);

		// The true argument makes the window focusable, which the key listeners and EditTexts need
		// in order to receive input. This line overwrites the only reference that dismiss() and
		// isShowing() use, so dismiss a showing dialog before building a new one.
		popupWindow = new PopupWindow(view, width, height, true);

		return this;
	}

	/**
	 * 设置窗口宽度
	 */
	public void setWidth(int width) {
		// Does nothing until createPopup has built a window.
		if (popupWindow != null)
			popupWindow.setWidth(width);
	}
	/*
	 * 设置窗口高度
	 */
	public void setHeight(int height) {
		// Does nothing until createPopup has built a window.
		if (popupWindow != null) {
			popupWindow.setHeight(height);
		}
	}

	public void dismiss() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * context must be an Activity, or the cast throws. Nothing is shown when the most recent
	 * task's top activity is a different component, when the activity is finishing, or when no
	 * popup has been built yet.
	 */
	public void showAtLocation(Context context, int gravity, int x, int y) {
		ActivityManager am = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
		
	    Activity activity = (Activity) context;
	    // 取最近运行的task，栈顶为最近使用的activity
	    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);       
	    
	    if (taskList != null && taskList.size() >0)
		 {
	          ComponentName topActivity = taskList.get(0).topActivity;
	          if (!topActivity.equals(activity.getComponentName())) {
	            // 当前activity不在栈顶，不显示
	        	  return;
	          }
		 }
	    if (activity.isFinishing())
	    	return;
	    // The decor view only supplies the window to attach to; the placement comes from gravity,
	    // x and y.
	    View view = activity.getWindow().getDecorView();
	    if (popupWindow != null) {
			popupWindow.showAtLocation(view, gravity, x, y);
		}
	}

	/**
	 * Returns null for a type with no case, such as TYPE_NONE, and createPopup then builds the
	 * PopupWindow with that null content.
	 */
	public View createView(List<String> listItem, int contentType,
			int orientation) {
		View view = null;
		switch (contentType) {
		case TYPE_SEARCH_DEVICE:
			view = createSearchingView();
			break;
		case TYPE_WIFI_LIST:
			view = createWifiListView(listItem);
			break;
		case TYPE_DEVICE_LIST:
			view = createDeviceListView(listItem);
			break;
		case TYPE_NO_DEVICE:
			view = createNoDeviceView();
			break;
		case TYPE_AP_CREDENTIALS:
			view = createApCredentialsView();
			break;
		case TYPE_WIFI_PASSWORD:
			view = createWifiPasswordView();
			break;
		case TYPE_SHARING_LOADING:
			view = createSharingView();
			break;
		case TYPE_CONNECTING_WIFI:
			view = createConnectingView(orientation);
			break;
		case TYPE_AUTHENTICATING:
			view = createAuthenticatingView();
			break;
		case TYPE_AP_SETTINGS:
			view = createApSettingsView();
			break;
		case TYPE_NETWORK_CHOICE:
			view = createNetworkChoiceView();
			break;
		}

		return view;
	}

	/**
	 * The loading image holds focus for keyListener, and its background must be an
	 * AnimationDrawable or the cast throws; a null background just skips the start. Tapping the
	 * guide text opens InteractiveDetailActivity with a fixed page address in the "url" extra.
	 */
	private View createSearchingView() {
		// 创建进度条
		View view = inflater.inflate(R.layout.push_searching_device, null);
		ImageView loading = (ImageView) view
				.findViewById(R.id.loadingImageView);

		TextView tpzs = (TextView) view.findViewById(R.id.tv_tpguide);

		loading.setFocusableInTouchMode(true);
		loading.setOnKeyListener(keyListener);
		AnimationDrawable animationDrawable = ((AnimationDrawable) loading
				.getBackground());
		if (null != animationDrawable) {
			animationDrawable.start();
		}

		tpzs.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context,
						InteractiveDetailActivity.class);
				intent.putExtra("url",
						"http://h5.tvportal.example/csite/portal/spage/tpzs");
				context.startActivity(intent);
			}
		});

		return view;
	}

	private View createConnectingView(int orientation) {
		// 创建进度条
		View view = inflater.inflate(R.layout.push_searching_device, null);

		ImageView loading = (ImageView) view
				.findViewById(R.id.loadingImageView);

		loading.setFocusableInTouchMode(true);
		loading.setOnKeyListener(keyListener);

		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		String message = "正在设置网络";

		// Here orientation is read as a status code, not a layout orientation. The values 43, 44
		// and 47 pick messages; 44 appends NetEnvironment.netIpAddress and 47 appends netTypeName.
		// Any other value keeps the default text.
		switch (orientation) {
		case 43:
			message = "正在搜索wifi列表";

			break;

		case 44:
			message = "正在连接wifi： " + NetEnvironment.netIpAddress;
			break;
		case 47:
			message = "正在连接设备" + NetEnvironment.netTypeName;
			break;
		}

		tv_message.setText(message);

		AnimationDrawable animationDrawable = ((AnimationDrawable) loading
				.getBackground());
		if (null != animationDrawable) {
			animationDrawable.start();
		}

		return view;
	}

	private View createAuthenticatingView() {
		// 创建进度条
		View view = inflater.inflate(R.layout.push_searching_device, null);

		ImageView loading = (ImageView) view
				.findViewById(R.id.loadingImageView);

		loading.setFocusableInTouchMode(true);
		loading.setOnKeyListener(keyListener);

		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		String message = "正在鉴权";

		tv_message.setText(message);

		AnimationDrawable animationDrawable = ((AnimationDrawable) loading
				.getBackground());
		if (null != animationDrawable) {
			animationDrawable.start();
		}

		return view;
	}

	private View createNoDeviceView() {
		View no_devices = inflater.inflate(R.layout.no_device_found, null);

		Button retry = (Button) no_devices.findViewById(R.id.retry);
		Button cancel = (Button) no_devices.findViewById(R.id.cancel);

		TextView content = (TextView) no_devices.findViewById(R.id.content);
		// saveEnabled takes precedence over dongleEnabled. With neither flag set, the layout's own
		// text is kept.
		if (NetEnvironment.saveEnabled) {
			content.setText("呃...没有成功连接，"
					+ NetEnvironment.netTypeName + "是否重试？");
		} else if (NetEnvironment.dongleEnabled) {
			content.setText("呃...没有成功连接，" + NetEnvironment.netIpAddress
					+ "是否重试？");
		}

		retry.setText("重试");
		retry.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Dismisses before calling the retry listener, so a new dialog the listener builds
				// on this object does not sit on top of the old one.
				dismiss();
				if (null != retryListener) {
					retryListener.onRetry();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 取消
				// Has the same effect as dismiss(); no listener is told.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});

		return no_devices;
	}

	private View createApCredentialsView() {
		// 创建ap热点对话框
		View layout = inflater.inflate(R.layout.ap_loadview, null);
		final EditText mSSID = (EditText) layout
				.findViewById(R.id.login_username);
		final EditText mPassword = (EditText) layout
				.findViewById(R.id.password);
		Button mButton = (Button) layout.findViewById(R.id.set);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		TextView mText = (TextView) layout.findViewById(R.id.set_helptv);
		TextView title = (TextView) layout.findViewById(R.id.title);

		title.setText("亲，4G网络推送需要设置手机热点AP。");
		title.setFocusableInTouchMode(true);
		title.setOnKeyListener(keyListener);

		// Only this form shows the SSID field. Both fields open or toggle the soft keyboard when
		// they gain focus and hide it when they lose focus.
		mSSID.setFocusable(true);
		mSSID.requestFocus();
		mSSID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) { // 有焦点
					CommonUtils.toggleKeyboard(v);
				} else { // 失去焦点
					CommonUtils.hideKeyboard(v);
				}

			}
		});

		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) { // 有焦点
					CommonUtils.toggleKeyboard(v);
				} else { // 失去焦点
					CommonUtils.hideKeyboard(v);
				}

			}
		});

		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ssid = mSSID.getText().toString();
				String password = mPassword.getText().toString();
				// The checks run in order and stop at the first failure with a toast, leaving the
				// form open. An empty SSID is rejected first, then a password that is empty or
				// shorter than 8 characters: "abc12345" (8) passes and "abc1234" (7) is rejected.
				if (TextUtils.isEmpty(ssid)) {
					new MessageToast(context).show("SSID不能为空", Toast.LENGTH_SHORT);
					return;
				} else if (TextUtils.isEmpty(password) || password.length() < 8) {
					new MessageToast(context).show("密码位数不得小于8",
							Toast.LENGTH_SHORT);
					return;
				}

				// Here dismiss runs before the listener, as in the password dialog.
				dismiss();

				if (credentialsListener != null) {
					credentialsListener.onCredentialsEntered(ssid, password);
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 取消
				dismiss();

			}
		});

		mText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return layout;
	}

	private View createWifiPasswordView() {
		// 创建wifi密码对话框
		View layout = inflater.inflate(R.layout.ap_loadview, null);
		final EditText mSSID = (EditText) layout
				.findViewById(R.id.login_username);
		LinearLayout loginParent = (LinearLayout) layout
				.findViewById(R.id.login_window_parent);
		final EditText mPassword = (EditText) layout
				.findViewById(R.id.password);
		mPassword.setHint("密码长度至少8位");
		TextView mText = (TextView) layout.findViewById(R.id.set_helptv);
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText("WIFI密码");

		title.setFocusableInTouchMode(true);
		title.setOnKeyListener(keyListener);

		mText.setVisibility(View.GONE);
		loginParent.setVisibility(View.GONE);

		Button mButton = (Button) layout.findViewById(R.id.set);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		mButton.setText("确定");

		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = mPassword.getText().toString();

				if (TextUtils.isEmpty(password) || password.length() < 8) {
					new MessageToast(context).show("密码位数不得小于8",
							Toast.LENGTH_SHORT);
					return;
				}

				dismiss();

				if (passwordListener != null) {
					passwordListener.onPasswordEntered(password);
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 取消
				// Cancel dismisses the dialog and posts event 44 to PlayerController with no
				// payload.
				dismiss();

				PlayerController.getInstance().notifyEvent(44, null);

			}
		});

		return layout;
	}

	private View createDeviceListView(final List<String> listItem) {
		View dialog_layout = inflater.inflate(R.layout.push_devices_dialog_new,
				null);

		LinearLayout checkLayout = (LinearLayout) dialog_layout
				.findViewById(R.id.remember_choice);

		TextView title = (TextView) dialog_layout.findViewById(R.id.title);
		title.setFocusableInTouchMode(true);
		title.setOnKeyListener(keyListener);

		TextView content = (TextView) dialog_layout.findViewById(R.id.content);

		final ListView lv = (ListView) dialog_layout
				.findViewById(R.id.push_listview_content);
		Button sure = (Button) dialog_layout.findViewById(R.id.sure);
		Button cancel = (Button) dialog_layout.findViewById(R.id.cancel);
		lv.setVerticalScrollBarEnabled(false);
		// Rows are shown in listItem's order and indexed by position, which the click handler
		// below depends on.
		final PushDeviceAdapter adapter = new PushDeviceAdapter(listItem,
				PushDialog.TYPE_DEVICE_LIST, context);

		final CheckBox checkBox = (CheckBox) dialog_layout
				.findViewById(R.id.selected);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the row position in listItem, so this relies on the adapter showing
				// listItem in its own order.
				selectedItem = listItem.get(position);
				adapter.setSelectedIndex(position);
			}
		});

		lv.setAdapter(adapter);

		checkLayout.setVisibility(View.GONE);
		checkBox.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
		title.setText("请选择下面列表中的设备");
		content.setVisibility(View.GONE);

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 确定
				// selectedItem is either the last tapped row or the first item chosen in
				// createPopup; with an empty list it is whatever an earlier dialog left. It is
				// copied to NetEnvironment.netTypeName only when a listener is set, and that is
				// the name the no-device and connecting texts show.
				dismiss();

				if (deviceSelectListener != null) {
					NetEnvironment.netTypeName = selectedItem;
					deviceSelectListener.onDeviceSelected(selectedItem);
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 取消
				dismiss();
			}
		});

		return dialog_layout;
	}

	/**
	 * setFastScrollAlwaysVisible below needs API level 11, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	private View createNetworkChoiceView() {
		// Starts from the saved network code, clamped so that a negative value such as -1 becomes
		// position 0.
		selectedNetwork = NetEnvironment.netTypeCode;
		if (selectedNetwork < 0) {
			selectedNetwork = 0;
		}
		View dialog_layout = inflater.inflate(R.layout.push_devices_dialog_new,
				null);

		LinearLayout checkLayout = (LinearLayout) dialog_layout
				.findViewById(R.id.remember_choice);

		TextView title = (TextView) dialog_layout.findViewById(R.id.title);
		title.setFocusableInTouchMode(true);
		title.setOnKeyListener(keyListener);

		TextView content = (TextView) dialog_layout.findViewById(R.id.content);

		final ListView lv = (ListView) dialog_layout
				.findViewById(R.id.push_listview_content);
		Button sure = (Button) dialog_layout.findViewById(R.id.sure);
		Button cancel = (Button) dialog_layout.findViewById(R.id.cancel);
		lv.setFastScrollAlwaysVisible(false);
		// This adapter takes no item list. A tapped position is stored directly as the network
		// type and does not touch selectedItem.
		final PushDeviceAdapter adapter = new PushDeviceAdapter(
				PushDialog.TYPE_NETWORK_CHOICE, context);

		final CheckBox checkBox = (CheckBox) dialog_layout
				.findViewById(R.id.selected);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedNetwork = position;
				adapter.setSelectedIndex(position);
			}
		});

		lv.setAdapter(adapter);

		checkBox.setVisibility(View.VISIBLE);
		checkLayout.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText("请选择网络环境");
		content.setVisibility(View.VISIBLE);
		content.setText("亲，4G流量用户可以尽情推送，不用担心流量费哦！(限省内流量)");

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 确定
				// The listener receives the position and the state of the remember checkbox. Only
				// after that call, and only when a listener is set, is the position saved to
				// NetEnvironment.netTypeCode, which seeds the next build of this view.
				dismiss();

				if (networkChoiceListener != null) {
					networkChoiceListener.onNetworkChosen(selectedNetwork,
							checkBox.isChecked());
					NetEnvironment.netTypeCode = selectedNetwork;
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 取消
				dismiss();

				// Cancel posts event 51 to PlayerController with no payload.
				PlayerController.getInstance().notifyEvent(51, null);
			}
		});

		return dialog_layout;
	}

	/**
	 * Works like the device list, but the confirmed name goes to NetEnvironment.netOperatorName.
	 */
	private View createWifiListView(final List<String> listItem) {
		View dialog_layout = inflater.inflate(R.layout.push_devices_dialog_new,
				null);

		LinearLayout checkLayout = (LinearLayout) dialog_layout
				.findViewById(R.id.remember_choice);

		TextView title = (TextView) dialog_layout.findViewById(R.id.title);
		title.setFocusableInTouchMode(true);
		title.setOnKeyListener(keyListener);

		TextView content = (TextView) dialog_layout.findViewById(R.id.content);

		final ListView lv = (ListView) dialog_layout
				.findViewById(R.id.push_listview_content);
		Button sure = (Button) dialog_layout.findViewById(R.id.sure);
		Button cancel = (Button) dialog_layout.findViewById(R.id.cancel);
		lv.setVerticalScrollBarEnabled(false);
		final PushDeviceAdapter adapter = new PushDeviceAdapter(listItem,
				PushDialog.TYPE_WIFI_LIST, context);

		final CheckBox checkBox = (CheckBox) dialog_layout
				.findViewById(R.id.selected);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedItem = listItem.get(position);
				adapter.setSelectedIndex(position);
			}
		});

		lv.setAdapter(adapter);

		checkLayout.setVisibility(View.GONE);
		checkBox.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
		title.setText("WIFI");
		content.setVisibility(View.GONE);

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 确定
				dismiss();

				if (wifiSelectListener != null) {
					NetEnvironment.netOperatorName = selectedItem;
					wifiSelectListener.onWifiSelected(selectedItem);
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 取消
				dismiss();
				// Cancelling also clears the saved network environment in preferences before
				// posting event 43 to PlayerController.
				PreferencesUtils.clearNetEnvironment(context);

				PlayerController.getInstance().notifyEvent(43, null);
			}
		});

		return dialog_layout;
	}

	private View createApSettingsView() {

		View dialog_layout = inflater.inflate(R.layout.ap_loadview_new, null);

		TextView mSSID = (TextView) dialog_layout
				.findViewById(R.id.login_username);
		TextView set_info = (TextView) dialog_layout
				.findViewById(R.id.setDetail);
		Button mButton = (Button) dialog_layout.findViewById(R.id.set);
		Button cancel = (Button) dialog_layout.findViewById(R.id.cancel);

		// The login_username text view shows the value returned by
		// CommonUtils.getDongleApPassword; it is display only, not an input.
		mSSID.setText(CommonUtils.getDongleApPassword(context));

		mSSID.setOnKeyListener(keyListener);

		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 设置
				// Set dismisses the dialog and then calls OnSettingsListener.
				dismiss();

				if (settingsListener != null) {

					settingsListener.onSettingsClick();

				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View util) {// 取消
				// Cancel clears netAvailable before dismissing, as the Menu and Back keys do.
				NetEnvironment.netAvailable = false;

				dismiss();

			}
		});

		set_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return dialog_layout;
	}

	/**
	 * Uses the same spinner layout as the searching view, without the guide link; only the message
	 * differs.
	 */
	private View createSharingView() {
		// 创建进度条
		View view = inflater.inflate(R.layout.push_searching_device, null);

		ImageView loading = (ImageView) view
				.findViewById(R.id.loadingImageView);

		loading.setFocusableInTouchMode(true);
		loading.setOnKeyListener(keyListener);

		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		String message = "正在加载分享数据";

		tv_message.setText(message);

		AnimationDrawable animationDrawable = ((AnimationDrawable) loading
				.getBackground());
		if (null != animationDrawable) {
			animationDrawable.start();
		}

		return view;
	}

	public OnDeviceSelectListener getDeviceSelectListener() {
		return deviceSelectListener;
	}

	public void setDeviceSelectListener(
			OnDeviceSelectListener deviceSelectListener) {
		this.deviceSelectListener = deviceSelectListener;
	}

	public OnRetryListener getRetryListener() {
		return retryListener;
	}

	public void setRetryListener(OnRetryListener retryListener) {
		this.retryListener = retryListener;
	}

	public OnCredentialsListener getCredentialsListener() {
		return credentialsListener;
	}

	public void setCredentialsListener(OnCredentialsListener credentialsListener) {
		this.credentialsListener = credentialsListener;
	}

	public OnNetworkChoiceListener getNetworkChoiceListener() {
		return networkChoiceListener;
	}

	public void setNetworkChoiceListener(
			OnNetworkChoiceListener networkChoiceListener) {
		this.networkChoiceListener = networkChoiceListener;
	}

	public OnPasswordListener getPasswordListener() {
		return passwordListener;
	}

	public void setPasswordListener(OnPasswordListener passwordListener) {
		this.passwordListener = passwordListener;
	}

	public void setWifiSelectListener(OnWifiSelectListener wifiSelectListener) {
		this.wifiSelectListener = wifiSelectListener;
	}

	public void setCancelListener(OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setSettingsListener(OnSettingsListener settingsListener) {
		this.settingsListener = settingsListener;
	}

	/**
	 * Returns false until createPopup has built a window.
	 */
	public boolean isShowing() {

		if (popupWindow != null) {
			return popupWindow.isShowing();
		}

		return false;
	}

	/**
	 * selectName is the confirmed device list item, which may be the first item pre-selected in
	 * createPopup.
	 */
	public interface OnDeviceSelectListener {
		public void onDeviceSelected(String selectName);
	}

	public interface OnWifiSelectListener {
		public void onWifiSelected(String selectName);
	}

	public interface OnRetryListener {
		public void onRetry();
	}

	public interface OnCredentialsListener {
		public void onCredentialsEntered(String ssid, String password);
	}

	/**
	 * networkType is the row position from the network choice list, and remember is the checkbox
	 * state.
	 */
	public interface OnNetworkChoiceListener {
		public void onNetworkChosen(int networkType, boolean remember);
	}

	public interface OnPasswordListener {
		public void onPasswordEntered(String password);
	}

	public interface OnCancelListener {
		public void onCancel();
	}

	public interface OnSettingsListener {
		public void onSettingsClick();
	}

}
