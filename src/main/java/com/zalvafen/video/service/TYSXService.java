package com.zalvafen.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.beans.DownloadBean;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.config.ExtraKeys;
import com.zalvafen.video.dlna.DlnaPushController;
import com.zalvafen.video.download2.DownloadController;
import com.zalvafen.video.download2.DownloadHelper;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's background service. It keeps the push wake-up alarm set, fetches push messages when
 * woken ({@link #ACTION_POLL_PUSH}), starts, pauses or deletes downloads sent to it
 * ({@link DownloadHelper#KEY_EXPECT_STATUS} with {@link DownloadHelper#KEY_DOWNLOAD_INFO}) and
 * passes remote-control commands (action type 100 with a "tv_push" bundle) to the DLNA push.
 */
public class TYSXService extends Service {
    public static final String TAG = "TYSXService";
    /** Sent by {@link com.zalvafen.video.broadcast.NotifyBroadcastReceiver} on every wake-up. */
    public static final String ACTION_POLL_PUSH = "com.zalvafen.video.service.POLL_PUSH";
    public static final int ACTION_TYPE_TV_PUSH = 100;

    /** Status of the last client-update download that failed, -1 when none has. */
    public static int lastDownloadStatus = -1;

    private NotifyHandler notifyHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifyHandler = new NotifyHandler(this);
        notifyHandler.scheduleAlarm(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getIntExtra(ExtraKeys.tysxServiceActionTypeKey, 0) == ACTION_TYPE_TV_PUSH) {
                handleTvPush(intent.getBundleExtra(ExtraKeys.tvPushKey));
            } else if (intent.hasExtra(DownloadHelper.KEY_DOWNLOAD_INFO)) {
                handleDownload(intent.getIntExtra(DownloadHelper.KEY_EXPECT_STATUS, 1),
                        (DownloadInfo) intent.getSerializableExtra(DownloadHelper.KEY_DOWNLOAD_INFO));
            } else if (ACTION_POLL_PUSH.equals(intent.getAction())) {
                pollPushMessages();
            }
        }
        return START_STICKY;
    }

    /** 1 starts (or queues) the download, 2 pauses it, 4 deletes it. */
    private void handleDownload(int expectStatus, DownloadInfo info) {
        if (info == null) {
            return;
        }
        DownloadController controller = DownloadController.getInstance(this);
        DownloadBean bean = new DownloadBean(info, null);
        if (expectStatus == 1) {
            controller.startDownload(bean);
        } else if (expectStatus == 2) {
            controller.pauseDownload(bean);
        } else if (expectStatus == 4) {
            controller.deleteDownload(bean);
        }
        sendBroadcast(new Intent(DownloadHelper.ACTION_REFRESH_UI));
    }

    /**
     * Remote-control keys for the render the video is pushed to: 4300 seek by "+60000"/"-60000" ms,
     * 4302 volume ("+"/"-"), 4305 play/pause, 4308 stop. Keys without a DLNA action (4301 arrows,
     * 4303 power, a seek by "%n" of the length) are only logged.
     */
    private void handleTvPush(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int action = bundle.getInt("action");
        String value = bundle.getString("value", "");
        DlnaPushController push = DlnaPushController.getInstance();
        if (push == null || !push.isPushActive()) {
            LogUtil.debug(TAG, "no active push for key " + action);
            return;
        }
        try {
            switch (action) {
                case 4300:
                    if (value.startsWith("%")) {
                        LogUtil.debug(TAG, "seek by share of the length needs the render's length: " + value);
                    } else {
                        push.handleBtnSeek(Integer.parseInt(value.replace("+", "")) / 1000);
                    }
                    break;
                case 4302:
                    push.controlVolume("+".equals(value) ? 5 : -5);
                    break;
                case 4305:
                    push.handlePlayAndPause();
                    break;
                case 4308:
                    push.handleStopPlay();
                    break;
                default:
                    LogUtil.debug(TAG, "key without DLNA action: " + action + " " + value);
                    break;
            }
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "bad key value: " + value);
        }
    }

    /**
     * Fetches the push messages newer than the last one shown and shows each as a notification.
     * The answer's "info" holds one message or a list of them.
     */
    private void pollPushMessages() {
        if (!PreferencesUtils.isAcceptPushMsg(this)) {
            return;
        }
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = get(HttpRequestBuilder.getInstance().buildCommonUrl(context));
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    Object info = new JSONObject(body).opt("info");
                    JSONArray list = info instanceof JSONArray ? (JSONArray) info : new JSONArray();
                    if (info instanceof JSONObject) {
                        list.put(info);
                    }
                    Gson gson = new Gson();
                    for (int i = 0; i < list.length(); i++) {
                        MessageBean bean = gson.fromJson(list.get(i).toString(), MessageBean.class);
                        if (bean == null) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(bean.getPushId())) {
                            PreferencesUtils.saveLastPushId(bean.getPushId());
                        }
                        Message msg = notifyHandler.obtainMessage(NotifyHandler.MSG_STATUS_BAR, bean);
                        notifyHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "push poll failed: " + e.getMessage());
                }
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
