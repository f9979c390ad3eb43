/*
 * Account settings screen that shows the avatar, nickname, password and login/logout entries
 * according to the login state held in AppState, and sends each click to another screen or action.
 * Changing the avatar runs through a chain of request codes: a permission check (104), then
 * AvatarPickerPopup, then a camera or gallery result (201/202), then startCrop, then a crop result
 * (203), then a delayed forced refresh. refreshAccountView either shows the nickname and avatar
 * cached in PreferencesUtils or calls loadUserInfo to fetch them from the server. Logging out
 * clears AppState and preferences inside the logout callback, while the login screen opens at
 * once.
 */
package com.zalvafen.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.RequestListener;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.mediaplayer.controller.MediaPlayerManager;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.AvatarPickerPopup;

import java.util.ArrayList;

/**
 * 账户安全型设置页面
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView, nicknameView, phoneView, passwordView;
	private MyImageView headImage;
	private RelativeLayout deleteAccountContainer;
	/**
	 * Taken from StateViewManager rather than this activity, and used for intents, resources and
	 * toasts, so it must be assigned before initViews and refreshAccountView run.
	 */
	private Context context;
	private ImageView backButton, cameraButton;
	private AvatarPickerPopup photoDialog;
	/**
	 * Created as a field initializer while the activity is built on the UI thread, so posted
	 * runnables run on the main looper and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Delay in milliseconds before the view is refreshed after a successful crop.
	 */
	private int refreshDelay = 500;
	private static String TAG = "AccountSafeActivity";

	/**
	 * 权限申请结果回调，相机和存储权限都已授予时显示选择对话框
	 */
	BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
		@Override
		public void onPermissionResult(int requestCode, String[] permissions) {
			// The code 104 matches the request in requestCameraPermission. Both permissions are
			// checked again because the user may grant only one, and the dialog opens only when
			// both are held.
			if (requestCode == 104 && CommonUtils.hasPermission(Manifest.permission.CAMERA, context)
					&& CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
				showPhotoDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_safe_layout);
		context = StateViewManager.getInstance().getContext();
		initViews();
		photoDialog = new AvatarPickerPopup(this);
		// Passing false lets the cached nickname and avatar be shown without a network call when
		// both are present.
		refreshAccountView(false);
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {

		backButton = (ImageView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_content);
		titleView.setText(getResources().getString((R.string.user_center_account)));

		headImage = (MyImageView) findViewById(R.id.user_center_headimg);
		/*
		* 修改头像和密码可见性由登录类型决定
		* */
		cameraButton = (ImageView) findViewById(R.id.user_center_camera);
		phoneView = (TextView) findViewById(R.id.usercenter_newlayout_tv_change_phone);
		passwordView = (TextView) findViewById(R.id.usercenter_newlayout_tv_modify_pwd);
		nicknameView = (TextView) findViewById(R.id.usercenter_newlayout_tv_modify_nickname);
		deleteAccountContainer = (RelativeLayout) findViewById(R.id.del_account_container);
		backButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		passwordView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		deleteAccountContainer.setOnClickListener(this);
	}

	/**
	 * 界面点击事件处理
	 * 
	 * @param v
	 */

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.user_center_headimg:

			// A logged-in user whose subType is not 14 goes on to the permission check, and
			// subType 14 does nothing here. A logged-out user gets the login screen under code
			// 100, whose result refreshes the view.
			if (AppState.getInstance().isRemembered()) {
				if(AppState.getInstance().getUser().getSubType() != 14){
					requestCameraPermission();
				}
			} else {
				Intent lintent = new Intent(context, LoginAndRegisterActivity.class);
				lintent.putExtra("fromUserCenter", "fromUserCenter");
				startActivityForResult(lintent, 100);
			}
			break;
		case R.id.usercenter_newlayout_tv_change_phone:
			// 已登录时注销，否则跳转到登录页面
			if (AppState.getInstance().isRemembered()) {
				// cancelAccount returns early on a double click, so a second quick tap is ignored.
				cancelAccount();
			} else {
				startActivityForResult(new Intent(context, LoginAndRegisterActivity.class), 100);
			}
			break;
		case R.id.usercenter_newlayout_tv_modify_nickname:
			intent = new Intent(context, ModifyNicknameActivity.class);
			// Code 300 refreshes the view whatever the result code, so a cancelled nickname edit
			// also re-reads the state.
			startActivityForResult(intent, 300);
			break;
		case R.id.usercenter_newlayout_tv_modify_pwd:
			intent = new Intent(context, ModifyPasswordActivity.class);
			// Started without a result code, so returning from this screen does not refresh the
			// view.
			startActivity(intent);
			break;
		case R.id.del_account_container:
			// Shows a web page in InteractiveDetailActivity, passing the page address and title as
			// the "url" and "title" extras.
			intent = new Intent(this, InteractiveDetailActivity.class);
			intent.putExtra("url", "http://h5.videoportal.example/csite/spage/del-account");
			intent.putExtra("title", getString(R.string.user_center_dele_account));
			startActivity(intent);
			break;
		}
	}

	/**
	 * 检查相机权限
	 */
	private void requestCameraPermission() {
		int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// If either permission is missing, both are requested together. The callback is registered
		// before the request so that the result for 104 reaches permissionCallback.
		if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
			setPermissionCallback(permissionCallback);
			getPermissionHelper().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 104);
		} else {
			showPhotoDialog();
		}
	}

	/**
	 * 显示照相或相册选择对话框
	 */
	private void showPhotoDialog() {
		// Recreates the popup if it is null, so the dialog can still be shown.
		if (null == photoDialog) {
			photoDialog = new AvatarPickerPopup(this);
		}
		photoDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 201 and 202 are the camera and gallery results started from AvatarPickerPopup.
		// Code 203 is the crop screen started in startCrop.
		if (requestCode == 201) {// 拍照获取相片
			if (resultCode == Activity.RESULT_OK)
				startCrop(data, requestCode);
		} else if (requestCode == 202) {// 相册获取相片
			if (resultCode == Activity.RESULT_OK)
				startCrop(data, requestCode);
		} else if (requestCode == 203) {// 裁剪相片完成

			// Only a successful crop triggers a refresh. It is posted refreshDelay ms (500) later
			// with isRefresh true, which always calls loadUserInfo.
			if (resultCode == Activity.RESULT_OK) {
				handler.postDelayed(new Runnable() {
					public void run() {
						refreshAccountView(true);
					}
				}, refreshDelay);
			}
		} else if (requestCode == 300) {
			refreshAccountView(false);
		}else if(requestCode==100){
			refreshAccountView(false);
		}
	}
	
	/**
	 * Passes the source code as HeadImageTypeKey. A gallery pick passes the Uri from the result
	 * intent, and a camera shot passes the path of the popup's photo file, ignoring the intent.
	 * Any exception, for example a null intent on a gallery result, is caught and shows a toast,
	 * and no crop screen opens.
	 */
	private void startCrop(Intent data, int requestCode) {
		try {
			Intent intent = new Intent(this, ModifyCropNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("HeadImageTypeKey", requestCode);
			if (requestCode == 202) {// 相册获取
				bundle.putParcelable("HeadImageUriKey", data.getData());
			} else if (requestCode == 201) {// 拍照获取
				bundle.putString("HeadImagePathKey",
						photoDialog.getPhotoFile().getAbsolutePath());
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 203);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, context.getString(R.string.crop_headimg_error),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void loadUserInfo() {
		// Runs asynchronously through ApiServiceImpl. Each callback that touches views first
		// checks isFinishing, so a closed screen is not updated.
		new ApiServiceImpl().loadUserInfo(new RequestListener() {
			@Override
			public void onPreRequest(int requestCode) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onRequestFail(int requestCode, Response result) {
				if (!isFinishing()) {
					// On failure the default avatar and the locally saved nickname are shown,
					// followed by an error toast.
					headImage.setBackground(getResources().getDrawable(R.drawable.headphoto_login));
					nicknameView.setText(PreferencesUtils.getNickname(context));
					MessageToast messageDialog = new MessageToast(context);
					messageDialog.show(context.getString(R.string.query_userinfo_fail), 0);
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onRequestSuccess(int requestCode, Object result) {
				updateUserInfo(requestCode,(UserInfoEntity) result);
			}

			@SuppressLint("NewApi")
			public void updateUserInfo(int requestCode,UserInfoEntity entity){
				// thumb starts as the cached avatar URL. It is replaced only when the server
				// returns exactly five head URLs, in which case the third one is used: a list of
				// five gives headUrls.get(2), while a list of three keeps the cached URL.
				String thumb = null, nickname;
				if (entity != null && entity.getCode() == 0) {
					if (!isFinishing()) {
						// 更新本地记录
						thumb = PreferencesUtils.getHeadImgUrl(context);
						nickname = entity.getNickname();

						// When the player listener holds a non-empty OAuth access token, a
						// non-empty server nickname that differs from the locally saved one is
						// replaced by the saved one.
						if (AppState.getInstance().getPlayerListener() != null
								&& AppState.getInstance().getPlayerListener().getOauthToken() != null
								&& !TextUtils.isEmpty(AppState.getInstance().getPlayerListener().getOauthToken().accessToken))
						{
							String weiboNickName = PreferencesUtils.getNickname(context);
							if (!TextUtils.isEmpty(nickname) && !nickname.equals(weiboNickName))
								nickname = weiboNickName;
						}
						ArrayList<String> headUrls=entity.getHeadUrl();
						if(null !=headUrls&&headUrls.size()==5){
							thumb=headUrls.get(2);
						}
						// A null thumb, meaning no cached URL and no five-entry list, falls back
						// to the default avatar drawable.
						if (thumb != null) {
							headImage.setImage(thumb);
						} else {
							headImage.setImageDrawable(getResources().getDrawable(R.drawable.headphoto_login));
						}
						if (AppState.getInstance().getUser() != null) {
							AppState.getInstance().getUser().setThumb(thumb);
						}
						
						if (TextUtils.isEmpty(nickname)) {
							nicknameView.setText(PreferencesUtils.getNickname(context));
						} else {
							nicknameView.setText(nickname);
						}
						// Persists the values that were shown, so a later
						// refreshAccountView(false) can use the cache instead of calling the
						// server.
						PreferencesUtils.saveNickname(context, nickname);
						PreferencesUtils.saveHeadImgUrl(context, thumb);
					}
				}
			}

			@Override
			public void onRequestCancel(int requestCode) {
			}

			@Override
			public void onAfterRequest(int requestCode, Object result) {
				// The result is cast to UserInfoEntity, and the handler does nothing with it.
				onAfterUserInfo(requestCode, (UserInfoEntity) result);
			}

			public void onAfterUserInfo(int requestCode, UserInfoEntity result) {
			}
		});
	}
	
	/**
	 * 设置用户信息
	 */
	private void refreshAccountView(boolean isRefresh) {
		// Sets the enabled state, colours and texts of every control from the login state, and
		// optionally loads user info from the server.
		if (AppState.getInstance().isRemembered()) {
			deleteAccountContainer.setVisibility(View.VISIBLE);
			UserBean user = AppState.getInstance().getUser();
			// For subType 14, editing controls are disabled, the camera icon is hidden and the
			// default avatar is shown, and no network call is made.
			if(user.getSubType() == 14){
				passwordView.setEnabled(false);
				passwordView.setTextColor(0xffa3a3a3);
				nicknameView.setEnabled(false);
				headImage.setEnabled(false);
				cameraButton.setVisibility(View.GONE);
				String nickName = user.getNickName();
				if(nickName != null && !TextUtils.isEmpty(nickName))
					nicknameView.setText(nickName);
				headImage.setImageResource(R.drawable.headphoto_login);
			} else {
				// 显示修改密码为可用
				if (user.getUserType() == 2 || user.getUserType() == 4) {
					if (AppState.getInstance().getPlayerListener() != null) {
						passwordView.setEnabled(true);
						passwordView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
					} else {
						passwordView.setEnabled(false);
						passwordView.setTextColor(0xffa3a3a3);
					}
				} else {
					passwordView.setEnabled(true);
					passwordView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
				}
				nicknameView.setEnabled(true);
				headImage.setEnabled(true);
				cameraButton.setVisibility(View.VISIBLE);
				String nickname = user.getNickName();
				String thumb = PreferencesUtils.getHeadImgUrl(context);
				// Loads from the server when the nickname or cached avatar URL is empty, or when
				// isRefresh is true. For example, an empty cached thumb with a known nickname
				// still triggers loadUserInfo.
				if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(thumb) || isRefresh) {
					loadUserInfo();
				} else {
					// Both values are cached, so they are shown directly and the thumb is copied
					// into the user bean.
					headImage.setImage2(thumb, false);
					nicknameView.setText(nickname);
					user.setThumb(thumb);
				}
			}

			// When logged in, the phone entry reads as the logout-and-switch-number action in
			// grey.
			phoneView.setText(context.getString(R.string.user_center_cancel_login_and_change_num));
			phoneView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
		} else {
			// In the logged-out state, deletion, editing and the camera icon are hidden or
			// disabled, and the phone entry shows the not-logged-in text in red.
			deleteAccountContainer.setVisibility(View.GONE);
			passwordView.setEnabled(false);
			passwordView.setTextColor(0xffa3a3a3);
			nicknameView.setText("");
			nicknameView.setEnabled(false);
			headImage.setEnabled(false);
			phoneView.setText(context.getString(R.string.user_center_un_login));
			phoneView.setTextColor(context.getResources().getColor(R.color.red_light));
			headImage.setImage(null);
			cameraButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 注销
	 */
	private void cancelAccount() {
		// Ignores taps that CommonUtils reports as too fast, so the logout request is not sent
		// twice.
		if (CommonUtils.isDoubleClick()) {
			LogUtils.d(TAG, "点击过快，无效！！");
			return;
		}
		// A running floating player is turned off, its service stopped and the media player closed
		// before logging out.
		if(CommonUtils.isFloatingWindowRunning(context)){
			AppState.getInstance().setFloatingEnabled(false);// 用户手动点击注销按钮停止悬浮窗
			
			Intent floatService=new Intent(context,FloatingWindowService.class);
			context.stopService(floatService);
			
			MediaPlayerManager.getInstance(context).close();// 关闭悬浮窗
			
		}
		
		final LoginImpl cancelRequester = new LoginImpl();
		// The logout request is asynchronous, and the code after this call runs immediately
		// without waiting for its result.
		cancelRequester.logout(new RequestCallback() {

			@Override
			public void onRequestFail(int requestCode, Response result) {
				// 取消失败
				if (null != result && result.getCode() != 926) {
					new MessageToast(context).show(context.getString(R.string.dialog_title_error),
							StringUtils.format(context.getString(R.string.error_no_refresh), result.getMsg(), result.getCode()),
							context.getString(R.string.ok), null);
				}
			}

			@Override
			public void onRequestSuccess(int requestCode, Object result) {
				onCancelSuccess(requestCode,(Response) result);
			}

			public void onCancelSuccess(int requestCode,Response result) {
				// Only code 0 clears the session: push tags and alias, AppState login fields, the
				// stored user id, name, group, phone and token, and the logged-out flag.
				if (null != result && result.getCode() == 0) {
					// 取消极光推送的tag和alias
					JPushInterface.cleanTags(context, 2);
					JPushInterface.deleteAlias(context, 3);
					
					AppState.getInstance().setRemembered(false);
					AppState.getInstance().setUser((UserBean) null);
					AppState.getInstance().setUserUpdated(false);
					PreferencesUtils.saveHeadImgUrl(context, null);
					
					PreferencesUtils.saveUserId(StateViewManager.getInstance().getContext(), "");
					PreferencesUtils.saveUserName(StateViewManager.getInstance().getContext(), "");
					PreferencesUtils.saveUserGroup(StateViewManager.getInstance().getContext(), 0);
					PreferencesUtils.savePhone(StateViewManager.getInstance().getContext(), "");
					PreferencesUtils.saveAccessToken(StateViewManager.getInstance().getContext(), "");
					PreferencesUtils.setLoggedOut(true);
					AppState.getInstance().setToken((String) null);
					
					MessageToast dialog = new MessageToast(context);
					dialog.show(getResources().getString(R.string.user_center_cancel_success), 0);
					// A further logoutAccount call is made only when a player listener exists.
					if (AppState.getInstance().getPlayerListener() != null) {
						cancelRequester.logoutAccount(null);
					}
					// Server hosts go back to their defaults, and the cached nickname, avatar URL
					// and login mode are reset, so the next screen starts with no cached profile.
					ServerConfig.getInstance().resetHostsToDefault();
					PreferencesUtils.saveNickname(context, "");
					PreferencesUtils.saveHeadImgUrl(context, "");
					AppState.getInstance().setLoginMode(0);
				}
			}
		});

		// Opened before the logout callback has run. Its code 100 result calls refreshAccountView,
		// which then reflects whatever state the callback has left.
		Intent intent = new Intent(context, LoginAndRegisterActivity.class);
		startActivityForResult(intent, 100);
		// Cleared straight away, whether or not the logout succeeds.
		AppState.getInstance().setRecord((Record) null);
	}
}
