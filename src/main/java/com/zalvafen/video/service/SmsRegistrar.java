package com.zalvafen.video.service;

import android.content.Context;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.zalvafen.account.LoginApi;
import com.zalvafen.account.LoginImpl;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SmsRegConfigItem;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;

/**
 * Background one-key registration: sends the registration SMS the server's configuration asks
 * for, then looks the user up every period until the account exists (or the tries run out). On
 * success the user is kept as signed in and the page handler set last gets message -1.
 */
public class SmsRegistrar {
    public static final String TAG = "SmsRegistrar";
    /** Sent to the page handler once the registration has succeeded. */
    public static final int MSG_REGISTERED = -1;

    private static SmsRegistrar instance;
    private final Context context;
    private final LoginApi userService = new LoginImpl();
    private Handler handler;
    private volatile boolean running;
    private Thread pollThread;

    private SmsRegistrar(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmsRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new SmsRegistrar(context);
        }
        return instance;
    }

    /** The handler of the page now showing; it gets {@link #MSG_REGISTERED}. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void startRegistration() {
        if (running) {
            return;
        }
        running = true;
        userService.getSmsRegConfig(new RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onRequestSuccess(int requestCode, Object o) {
                BaseEntity<SmsRegConfigItem> entity = (BaseEntity<SmsRegConfigItem>) o;
                SmsRegConfigItem item = entity == null ? null : entity.getInfo();
                if (!running || item == null || item.getSpon() == null || item.getMnc() == 0) {
                    running = false;
                    return;
                }
                if (sendSms(item)) {
                    poll(item.getPeriod(), item.getRepeatTotal());
                } else {
                    running = false;
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response result) {
                running = false;
            }
        });
    }

    /** Stops a running registration; a user lookup already sent is ignored. */
    public synchronized void stop() {
        running = false;
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    private boolean sendSms(SmsRegConfigItem item) {
        String phone = AppState.getInstance().getToken();
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        try {
            String content = item.getBusinessCode() + ",YOUR_APP_ID," + item.getMnc() + "," + phone;
            SmsManager.getDefault().sendTextMessage(item.getSpon(), null, content, null, null);
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "send registration sms failed: " + e.getMessage());
            return false;
        }
    }

    private synchronized void poll(final int periodMillis, final int tries) {
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int left = tries; running && left > 0; left--) {
                    userService.getUserEntity(new RequestCallback() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void onRequestSuccess(int requestCode, Object o) {
                            onUser((BaseEntity<UserBean>) o);
                        }

                        @Override
                        public void onRequestFail(int requestCode, Response result) {
                        }
                    });
                    try {
                        Thread.sleep(periodMillis);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                running = false;
            }
        });
        pollThread.start();
    }

    /** Code 0 is a new account, 110 one that already existed: both end the registration. */
    private synchronized void onUser(BaseEntity<UserBean> entity) {
        if (!running || entity == null || (entity.getCode() != 0 && entity.getCode() != 110)) {
            return;
        }
        stop();
        UserBean user = entity.getInfo();
        if (user != null && user.getUid() != null) {
            PreferencesUtils.saveUserId(context, user.getUid());
            AppState.getInstance().setSessionKey(user.getUid());
            AppState.getInstance().setRemembered(true);
            AppState.getInstance().setUser(user);
            AppState.getInstance().setInitialized(false);
        }
        PreferencesUtils.setAutoRegDone(context, true);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REGISTERED);
        }
    }
}
