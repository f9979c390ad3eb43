/*
 * Shows the app's settings screen and keeps its switches, video quality choice and download folder
 * in step with stored preferences. onCreate inflates the layout; startPush binds the views and
 * installs the click and switch listeners; loadSettings then reads preferences into fields and
 * paints them onto the views, and onResume repeats that read. Switch toggles write their
 * preference at once, and onDestroy writes the field values back again. An update request queued
 * in onCreate stores its response in updateInfo, which the check-update row later hands to
 * UpdateChecker. The remote-control button uses the DLNA renderers already found to open
 * PushActivity, asking the user to choose when several are listed.
 */
package com.zalvafen.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.payment.OrderPayService;
import com.zalvafen.update.UpdateChecker;
import com.zalvafen.video.asynctasks.ClearCacheTask;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UpdateBean;
import com.zalvafen.video.beans.UpdateListBean;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.dlna.RenderSearcher;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.SlipButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Built from the class name, so it reads "com.zalvafen.video.SystemSettingActivity.push".
	 */
	public final static String PUSH_ACTION = SystemSettingActivity.class
			.getName() + ".push";

	private final static String TAG = "SystemSettingActivity";

	/**
	 * Holds this same activity and is set in onCreate before startPush and loadSettings run,
	 * because both pass it to preference reads.
	 */
	private Context activityContext;

	private LinearLayout pushLayout;

	private TextView downloadDirView;

	private TextView videoNormalView;

	private TextView videoHighView;

	private TextView cleanCacheView;

	private TextView feedbackView;

	private TextView helpView;

	private TextView aboutAppView;

	private TextView backBtn;

	private TextView titleView;

	private TextView subscriptionSettingView;

	private TextView inviteFriendsView;
	private TextView inviteOrderView;
	private LinearLayout alipayMonthlyLayout;

	private TextView lawDeclaraView;
	private ImageView updateIcon;
	private LinearLayout checkUpdateLayout;

	/**
	 * Both tick drawables are loaded in startPush and then used by loadSettings and by the two
	 * quality cases in onClick to mark which quality row is chosen.
	 */
	private Drawable tickSelectedDrawable;

	private Drawable tickDrawable;

	/**
	 * Stays true until the first missing-storage toast is shown, so that toast appears at most
	 * once per activity instance even though loadSettings runs on every resume.
	 */
	private boolean firstSdCardTip = true;

	private Button remoteControlBtn;

	public boolean enabled = true;

	private LinearLayout switchLine1;
	private LinearLayout switchLine2;
	private LinearLayout switchLine3;
	/**
	 * Starts as null and is bound in startPush, which must run before dispatchKeyEvent can read
	 * it.
	 */
	private LinearLayout switchLine4 = null;

	private SlipButton pushMsgBtn; // 推送消息开关
	private boolean pushMsgEnabled; // 当前推送消息是否开启

	private SlipButton programContinuePlayBtn; // 节目续播开关
	private boolean programContinuePlay; // 当前节目续播是否开启

	private SlipButton flowWarningBtn; // 流量提醒开关
	private boolean flowWarningEnabled; // 当前流量提醒是否开启
	
	private SlipButton sevenNoWarningUpdateBtn;// 7天免提醒升级
	private boolean sevenNoWarningUpdate; // 当前7天免提醒升级是否开启

	private SlipButton wifiDownloadBtn;


	/**
	 * downloadDir and netWarning are refreshed from storage by each loadSettings call and written
	 * back in onDestroy; videoQuality is also changed by the quality rows in onClick.
	 */
	private String downloadDir; // 下载目录
	private String videoQuality; // 视频质量
	private String netWarning; // 网络提醒

	private SlipButton programSeriesBtn; // 节目系列
	private boolean programSeriesEnabled; // 当前节目系列是否开启


	private boolean wifiDownloadEnabled; // 当前仅WiFi环境下载是否开启

	private ImageView cleanPushSetView;

	/**
	 * 状态保存
	 */
	@Override
	protected void onDestroy() {
		// The saves below run after super.onDestroy and read only fields. They do not depend on
		// the views still being attached.
		super.onDestroy();
		Logger.debug(TAG, "onDestroy()");

		Logger.debug(TAG, "save state: " + "\n download dir:" + downloadDir

				+ "\n video quality: " + videoQuality + "\n net warning: "

				+ netWarning + "\n is accept_push_msg: " + pushMsgEnabled);

		// Among the shown writes, only this method writes downloadDir, videoQuality and netWarning
		// back to storage. The switch values were already saved by their listeners and are saved
		// again here.
		PreferencesUtils.saveDownloadPath(this, downloadDir);

		// An empty videoQuality is skipped so it cannot overwrite a stored definition, for example
		// when loadSettings read nothing back.
		if (!TextUtils.isEmpty(videoQuality)) {
			PreferencesUtils.saveVideoDefinition(this, videoQuality);
		}
		NetworkUtil.saveWarningSetting(this, netWarning);
		PreferencesUtils.saveAcceptPushMsg(this, pushMsgEnabled);
		PreferencesUtils.saveProgramContinuePlay(this, programContinuePlay);
		PreferencesUtils.saveFlowWarning(this, flowWarningEnabled);
		// programSeriesEnabled is not written here; its switch listener in startPush is the only
		// place it is saved.
		PreferencesUtils.save7DaysNoUpdateSwitch(activityContext, sevenNoWarningUpdate);
		PreferencesUtils.saveDownloadOverWifiOnly(this, wifiDownloadEnabled);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters here. startPush() binds every view that loadSettings() writes to, so
		// swapping these calls would dereference null views.
		setContentView(R.layout.system_setting_layout);

		activityContext = this;

		startPush();

		loadSettings();

		// The request object is an instance field, so it already exists here. Its success callback
		// touches updateIcon, which startPush has already bound by this point.
		AppState.getInstance().getRequestQueue().add(
                updateRequest.createRequest(HttpRequestBuilder.getInstance().buildUpdateAppRequest(),
                        new com.google.gson.reflect.TypeToken<ResponseInfo<UpdateListBean>>() {
                        }));

	}

	/**
	 * Hides the update icon once the user starts the update from the dialog. The check avoids a
	 * redundant visibility change.
	 */
	private UpdateChecker.UpdateCallback updateDismissListener = new UpdateChecker.UpdateCallback() {
		@Override
		public void onUpdateStart() {
            if (updateIcon.getVisibility() != View.GONE) {
                updateIcon.setVisibility(View.GONE);
            }
		};
	};

    /**
     * Stays null until a successful response arrives. While it is null, tapping the check-update
     * row logs the action report and does nothing else.
     */
    private ResponseInfo<UpdateListBean> updateInfo;
    ApiRequest<ResponseInfo<UpdateListBean>> updateRequest = new ApiRequest<>(
            new ApiRequest.ResponseListener<ResponseInfo<UpdateListBean>>() {

                // Errors are ignored. The update icon keeps its layout state and updateInfo stays
                // as it was.
                @Override
                public void responseError(Response errInfo) {
                }

                @Override
                public void responseSuccess(ResponseInfo<UpdateListBean> info) {
                    if(info == null){
                        return;
                    }
                    updateInfo = info;
                    UpdateListBean uListBean = info.getInfo();
                    if (uListBean != null && !ListUtils.isEmpty(uListBean.getList())) {
                        // Only the first entry of the returned list is examined. The icon is shown
                        // only when that entry's needUpdate(4) returns true after its app name is
                        // set to this package name.
                        UpdateBean bean = uListBean.getList().get(0);
                        if (bean != null) {
                            bean.setAppname(StateViewManager.getInstance().getContext()
                                    .getPackageName());
                            if (bean.needUpdate(4)) {
                                updateIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

	@Override
	protected void onResume() {
		super.onResume();

		// onCreate already calls loadSettings, so the first start reads the settings twice. This
		// call also picks up any download path stored by another screen while this one was paused.
		loadSettings();
	}

	private void loadSettings() {
		downloadDir = PreferencesUtils.getDownloadPath(this);
		// The stored definition is loaded only while videoQuality is unset, so an unsaved choice
		// made on this screen survives a resume.
		if (TextUtils.isEmpty(videoQuality)) {
			videoQuality = PreferencesUtils.getVideoDefinition(this);
		}
		netWarning = NetworkUtil.getNetworkLabel(this);

		pushMsgEnabled = PreferencesUtils.isAcceptPushMsg(this);

		programContinuePlay = PreferencesUtils.isProgramContinuePlay(this);

		programSeriesEnabled = PreferencesUtils.isProgramSeries(this);

		flowWarningEnabled = PreferencesUtils.isFlowWarning(this);
		
		wifiDownloadEnabled = PreferencesUtils.isDownloadOverWifiOnly(this);

		sevenNoWarningUpdate = PreferencesUtils.is7DaysNoUpdateSwitchOn(activityContext);


		// When external storage is not mounted, the row shows the insert-card message instead of
		// the path and stops taking clicks, so DownloadDirSettingActivity cannot be opened from
		// it.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadDirView.setText(downloadDir);
			downloadDirView.setClickable(true);
		} else {
			String msg = getString(R.string.download_please_insert_sd);
			downloadDirView.setText(msg);
			if (firstSdCardTip) {
				MessageToast toast = new MessageToast(this);
				toast.show(msg, Toast.LENGTH_SHORT);
				firstSdCardTip = false;
			}

			downloadDirView.setClickable(false);
		}

		// The quality is a string code: "1" ticks the normal row and "2" ticks the high row. Any
		// other value, including null, leaves both rows with the plain tick.
		if ("1".equals(videoQuality)) {
			videoNormalView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					tickSelectedDrawable, null);
		} else {
			videoNormalView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					tickDrawable, null);
		}

		if ("2".equals(videoQuality)) {
			videoHighView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					tickSelectedDrawable, null);
		} else {
			videoHighView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					tickDrawable, null);
		}
		// The switches are set from the fields only after every field above has been read, so each
		// switch shows the value stored at the time of this call.
		pushMsgBtn.setCheck(pushMsgEnabled);
		programContinuePlayBtn.setCheck(programContinuePlay);
		flowWarningBtn.setCheck(flowWarningEnabled);
		sevenNoWarningUpdateBtn.setCheck(sevenNoWarningUpdate);
		wifiDownloadBtn.setCheck(wifiDownloadEnabled);
		programSeriesBtn.setCheck(programSeriesEnabled);
	}

	/**
	 * Binds every view, fills the row labels, and registers the click and switch listeners. It
	 * runs once from onCreate, after setContentView and before loadSettings.
	 */
	private void startPush() {

		ClearCacheTask clear = new ClearCacheTask(this);

		// "0B" is the fallback label if reading the cache size throws. The size is shown in
		// brackets after the clean-cache title.
		String number = "0B";
		try {
			number = ClearCacheTask.getCache();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		backBtn = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.title_system_setting));
		subscriptionSettingView = (TextView) findViewById(R.id.subscription_setting);
		inviteFriendsView = (TextView) findViewById(R.id.invite_friends);
		inviteOrderView = (TextView) findViewById(R.id.invite_order);
		alipayMonthlyLayout = (LinearLayout) findViewById(R.id.tv_setting_alipaymonthly);
		// The monthly-payment row always starts hidden here; refreshAlipayEntry is the only shown
		// code that can make it visible.
		alipayMonthlyLayout.setVisibility(View.GONE);
		downloadDirView = (TextView) findViewById(R.id.download_dir);
		videoNormalView = (TextView) findViewById(R.id.video_quelity_normal);
		videoHighView = (TextView) findViewById(R.id.video_quelity_high);

		pushMsgBtn = (SlipButton) findViewById(R.id.btn_push_msg);
		programContinuePlayBtn = (SlipButton) findViewById(R.id.btn_program_continue_play);
		flowWarningBtn = (SlipButton) findViewById(R.id.btn_flow_warning);
		sevenNoWarningUpdateBtn = (SlipButton) findViewById(R.id.btn_seven_no_warning_update);
		programSeriesBtn = (SlipButton) findViewById(R.id.btn_program_series);
		wifiDownloadBtn = (SlipButton) findViewById(R.id.btn_download_package_under_the_wifi);


		feedbackView = (TextView) findViewById(R.id.user_center_feedback);
		helpView = (TextView) findViewById(R.id.user_center_help);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.user_center_check_update);
		updateIcon = (ImageView) findViewById(R.id.update_icon);
		lawDeclaraView = (TextView) findViewById(R.id.user_center_law_declara);
		aboutAppView = (TextView) findViewById(R.id.user_center_about_app);
		remoteControlBtn = (Button) findViewById(R.id.remote_control);
		cleanPushSetView = (ImageView) findViewById(R.id.clean_push_set);

		switchLine1 = (LinearLayout) findViewById(R.id.system_switch_line1);
		switchLine2 = (LinearLayout) findViewById(R.id.system_switch_line2);
		switchLine3 = (LinearLayout) findViewById(R.id.system_switch_line3);
		switchLine4 = (LinearLayout) findViewById(R.id.system_switch_line4);

		cleanCacheView = (TextView) findViewById(R.id.clean_cache);

		pushLayout = (LinearLayout) findViewById(R.id.linear_push);
		// The push row appears only when the stored push-screen control is non-zero.
		pushLayout.setVisibility(PreferencesUtils.getPushScreenControl(activityContext) != 0 ? View.VISIBLE
				: View.GONE);
		cleanCacheView.setText(getString(R.string.clean_cache));
		Resources rs = getResources();
		setTextWithHint(cleanCacheView, rs.getString(R.string.clean_cache) + "  ( " + number + " )",
				rs.getString(R.string.clean_cache_hint));
		setTextWithHint(videoNormalView, rs.getString(R.string.video_h_quality),
				rs.getString(R.string.video_n_quality_hint));

		setTextWithHint(videoHighView, rs.getString(R.string.video_s_quality),
				rs.getString(R.string.video_h_quality_hint));

		subscriptionSettingView.setOnClickListener(this);
		inviteFriendsView.setOnClickListener(this);
		inviteOrderView.setOnClickListener(this);
		alipayMonthlyLayout.setOnClickListener(this);

		downloadDirView.setOnClickListener(this);

		cleanCacheView.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		videoNormalView.setOnClickListener(this);

		videoHighView.setOnClickListener(this);

		feedbackView.setOnClickListener(this);

		helpView.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		lawDeclaraView.setOnClickListener(this);

		aboutAppView.setOnClickListener(this);
		remoteControlBtn.setOnClickListener(this);
		cleanPushSetView.setOnClickListener(this);

		// Loaded here rather than in loadSettings so the drawables exist before loadSettings first
		// calls setCompoundDrawablesWithIntrinsicBounds.
		tickSelectedDrawable = getResources().getDrawable(
				R.drawable.icon_tick_selected);
		tickDrawable = getResources().getDrawable(R.drawable.icon_tick);

		// pushMsgListener is a field initialised when the object is constructed, so it is non-null
		// by the time it is registered here. It also records an action report on each toggle.
		pushMsgBtn.setOnCheckChangeListener(pushMsgListener);
		// Each switch listener below follows the same pattern: it copies the new state into its
		// field and saves it to preferences at once. A toggle therefore persists even if onDestroy
		// never runs.
		programContinuePlayBtn.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean checked) {
				programContinuePlay = checked;
				PreferencesUtils.saveProgramContinuePlay(SystemSettingActivity.this,
						programContinuePlay);

			}
		});

		programSeriesBtn.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean checked) {
				programSeriesEnabled = checked;
				PreferencesUtils.saveProgramSeries(SystemSettingActivity.this,
						programSeriesEnabled);

			}
		});

		wifiDownloadBtn.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean checked) {
				wifiDownloadEnabled = checked;
				PreferencesUtils.saveDownloadOverWifiOnly(SystemSettingActivity.this, wifiDownloadEnabled);

			}
		});


		flowWarningBtn.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean checked) {
				flowWarningEnabled = checked;
				PreferencesUtils.saveFlowWarning(SystemSettingActivity.this,
						flowWarningEnabled);

			}
		});
		
		sevenNoWarningUpdateBtn.setOnCheckChangeListener(new SlipButton.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(boolean checked) {
				sevenNoWarningUpdate = checked;
				PreferencesUtils.save7DaysNoUpdateSwitch(activityContext,
						sevenNoWarningUpdate);

			}
		});

	}

	/**
	 * Builds a two-line label: the title followed by a newline, then the hint passed through
	 * CommonUtils.formatColoredText, with a 12-dip AbsoluteSizeSpan (dip flag true) over the first
	 * hint.length() characters.
	 */
	private void setTextWithHint(TextView txtView, String title, String hint) {
		txtView.setText(title + "\n");

		// The appended text is an empty SpannableString, so the 6-dip span covers a zero-length
		// range from 0 to 0.
		Spannable ss = new SpannableString("");
		ss.setSpan(new AbsoluteSizeSpan(6, true), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtView.append(ss);

		ss = new SpannableString(CommonUtils.formatColoredText(
				hint, "balck", "12"));
		ss.setSpan(new AbsoluteSizeSpan(12, true), 0, hint.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtView.append(ss);
	}

	/**
	 * Unlike the other switches, this one also adds action report 84 to the shared report list on
	 * every change, whether the switch was turned on or off.
	 */
	SlipButton.OnCheckChangeListener pushMsgListener = new SlipButton.OnCheckChangeListener() {

		@Override
		public void onCheckChanged(boolean checked) {
			pushMsgEnabled = checked;
			PreferencesUtils.saveAcceptPushMsg(SystemSettingActivity.this, checked);

			final ActionReport actionReport = new ActionReport(
					84, null);
			ActionReportManager.getInstance().getActionReports()
					.add(actionReport);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remote_control:
			// The push flow runs only when requireLogin returns true and AppConfig.skinVersionA is
			// set. Otherwise, a logged-in user gets the remote-controller reminder toast, and
			// anyone else gets nothing.
			if (CommonUtils.requireLogin(SystemSettingActivity.this)
					&& null != AppConfig.skinVersionA) {
				startPushFlow();
			} else if (AppState.getInstance().isRemembered()) {
				new MessageToast(activityContext).show(activityContext.getString(R.string.remote_controller_remind), Toast.LENGTH_SHORT);
			}

			break;
		case R.id.user_center_help:
			ActionReport actionReport = new ActionReport(
					24, null);

			ActionReportManager.getInstance().getActionReports()
					.add(actionReport);

			this.startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.clean_push_set:
			// The DLNA friendly name is cleared before the network environment. The success toast
			// is shown only when clearNetEnvironment returns true; the name is cleared either way.
			PreferencesUtils.saveDlnaFriendlyName(this,"");
			if(PreferencesUtils.clearNetEnvironment(activityContext)){
				new MessageToast(activityContext).show(getString(R.string.clean_donglepush_set_success),
					Toast.LENGTH_SHORT);
			}
			break;
		case R.id.user_center_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.user_center_about_app:

			startActivity(new Intent(this, AboutActivity.class));
			break;

		case R.id.user_center_law_declara:
			Intent intent = new Intent(this,InteractiveDetailActivity.class);
			intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault()+"/csite/tysx/spage/law");
			intent.putExtra("title", getString(R.string.user_center_law_declara));
			startActivity(intent);
			break;
		case R.id.clean_cache:
			// From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run in
			// parallel with other AsyncTasks rather than on the default serial queue. Older
			// versions fall back to execute().
			if (Build.VERSION.SDK_INT >= 11) {
				new ClearCacheTask(this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new ClearCacheTask(this).execute();
			}

			// The label is reset to "( 0B )" straight after the task starts, without waiting for
			// it to finish.
			Resources rs = getResources();
			setTextWithHint(cleanCacheView, rs.getString(R.string.clean_cache)
					+ "  ( 0B )", rs.getString(R.string.clean_cache_hint));
			break;
		case R.id.user_center_check_update:
			ActionReport rpt = new ActionReport(
					22, null);

			ActionReportManager.getInstance().getActionReports().add(rpt);
			if(null!=updateInfo){
				UpdateChecker checker=new UpdateChecker();
				checker.setUpdateCallback(updateDismissListener);
				// updateDismissListener is attached so that starting the update from the checker
				// hides the red update icon.
				checker.checkUpdate(updateInfo, isResumed(),
				        getSupportFragmentManager(), true, 4);
			}
			break;
		case R.id.title_back_btn:
			finish();
			break;
		// The quality choice changes only the field and the ticks here; it reaches storage in
		// onDestroy, and loadSettings keeps it on resume because the field is no longer empty.
		case R.id.video_quelity_normal:
			videoNormalView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					tickSelectedDrawable, null);
			videoHighView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					tickDrawable, null);
			videoQuality = "1";
			break;
		case R.id.video_quelity_high:
			videoNormalView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					tickDrawable, null);
			videoHighView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					tickSelectedDrawable, null);
			videoQuality = "2";
			break;
		case R.id.download_dir:
			startActivity(new Intent(this,DownloadDirSettingActivity.class));
			break;
		case R.id.subscription_setting:
			// Subscription settings and the order list both require a remembered login; otherwise
			// the user is sent to LoginAndRegisterActivity instead.
			if(AppState.getInstance().isRemembered())
				startActivity(new Intent(this, SubscriptionActivity.class));
			else
				startActivity(new Intent(this, LoginAndRegisterActivity.class));

			break;
		case R.id.tv_setting_alipaymonthly:
			startActivity(new Intent(activityContext, AlipayMonthlyActivity.class));
			break;
		case R.id.invite_friends:

			ActionReport actionReport4 = new ActionReport(19, null);
			ActionReportManager.getInstance().getActionReports().add(actionReport4);

			// Inviting friends needs a SIM: an empty IMSI from CommonUtils.getImsi shows the
			// no-SIM toast instead of opening the invite screen. The action report is logged in
			// both cases.
			if (TextUtils.isEmpty(CommonUtils.getImsi(this))) {
				new MessageToast(this).show(getString(R.string.toast_no_sim),
						Toast.LENGTH_SHORT);
			} else {
				startActivity(new Intent(this, InviteFriendsActivity.class));
			}
			break;
		case R.id.invite_order:

			if(AppState.getInstance().isRemembered())
				startActivity(new Intent(this, OrderListActivity.class));
			else
				startActivity(new Intent(this, LoginAndRegisterActivity.class));
			break;
		default:
			break;
		}
	}



	/**
	 * Three outcomes. When renderers exist and one is already selected (index not -1),
	 * PushActivity opens directly, with authType 1 added if AppConfig.skinReadyFlag is set. When
	 * renderers exist but none is selected, launchWithRenderer picks one first, and authType is
	 * not added on that path. With no renderers, a long toast says no device is available.
	 */
	private void startPushFlow(){
		if(RenderSearcher.hasRenderers() && -1 != ServerFinder.getMediaRenderSelectedIndex()){
			Bundle push_data = new Bundle();
			push_data.putInt("push_type", 1);
			push_data.putInt("from_type", 3);

			if(AppConfig.skinReadyFlag) {
				push_data.putInt("authType", 1);
			}

			Intent intent = new Intent(SystemSettingActivity.this, PushActivity.class);
			intent.putExtra("video_infos", push_data);
			startActivity(intent);
			return;
		}
		if(RenderSearcher.hasRenderers()){
			Bundle push_data = new Bundle();
			push_data.putInt("push_type", 1);
			push_data.putInt("from_type", 3);
			Intent intent = new Intent(SystemSettingActivity.this, PushActivity.class);
			intent.putExtra("video_infos", push_data);
			launchWithRenderer(intent);
		}else{
			new MessageToast(activityContext).show(getString(R.string.no_enable_divece), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Returns without any message when the renderer list is null or empty. With exactly one
	 * renderer it selects index 0 and starts at once. With several, it starts only after the user
	 * taps a name in the dialog. For example, with three renderers, tapping the second name stores
	 * index 1.
	 */
	private void launchWithRenderer(final Intent intent){

		List<MediaRender> renders = ServerFinder.getMediaRenderList();
		if(renders == null || renders.size() ==0){
			return;
		}
		intent.putExtra("isPushed", false); // 设备选择
		if(1==renders.size()){
			ServerFinder.setMediaRenderSelectedIndex(0);
			startActivity(intent);
		}else{
			// Names are copied in list order, so the dialog's "which" position equals the
			// renderer's index in ServerFinder's list.
			String[] render_names = new String[renders.size()];
			for(int i=0;i<renders.size();i++){
				render_names[i] = renders.get(i).getFriendlyName();
			}
			Logger.info(TAG, "RenderName : "+Arrays.toString(render_names));
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle(getString(R.string.dlna_render_list))
			.setIcon(R.drawable.icon);
			mBuilder.setItems(render_names, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ServerFinder.setMediaRenderSelectedIndex(which);
					startActivity(intent);
				}
			});
			mBuilder.show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 让整行获得焦点时把焦点交给行内的开关
		if (switchLine1.isFocused()) {
			pushMsgBtn.requestFocus();
		}
		if (switchLine2.isFocused()) {
			programContinuePlayBtn.requestFocus();
		}
		if (switchLine3.isFocused()) {
			flowWarningBtn.requestFocus();
		}
		if (switchLine4.isFocused()) {
			sevenNoWarningUpdateBtn.requestFocus();
		}
		// Focus moves before the event reaches super, so the same key press is handled with the
		// switch focused rather than its row. switchLine4 must already be bound by startPush or
		// this check would fail.
		return super.dispatchKeyEvent(event);
	}



	/**
	 * 用户在系统设置提醒支付功能开关
	 */
	private void refreshAlipayEntry() {
		// A user who is not logged in never sees the entry, and no request is sent.
		if(!AppState.getInstance().isRemembered()) {
			alipayMonthlyLayout.setVisibility(View.GONE);
			return;
		}

		OrderPayService service = new OrderPayService();
		service.loadAuthStatus(1, 20, null, null, new RequestCallback() {
			@Override
			public void onRequestSuccess(int what, Object object) {
				// The cast sits inside the try block, so a non-String result is caught like a
				// parse error and the entry is hidden.
				String jsonRet = (String) object;
				try {
					if(!StringUtils.isEmpty(jsonRet)) {
						JSONObject json = new JSONObject(jsonRet);
						// When "info" is missing, the visibility is left unchanged. When "info" is
						// present, a missing or empty "data" array hides the entry and any element
						// shows it.
						if(null != json.optJSONObject("info")) {
							JSONArray array = json.optJSONObject("info").optJSONArray("data");
							if(null == array || array.length()<=0) {
								alipayMonthlyLayout.setVisibility(View.GONE);
							} else {
								alipayMonthlyLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch ( Exception e) {
					alipayMonthlyLayout.setVisibility(View.GONE);// 掩藏alipay entry
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFail(int what, Response response) {
				alipayMonthlyLayout.setVisibility(View.GONE);// 掩藏alipay entry
			}
		});
	}

}
