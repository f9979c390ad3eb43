/*
 * Turns handler messages into status-bar notifications, popup hand-offs and AlarmManager reminders
 * for pushed content. handleMessage dispatches on msg.what. Push beans pass through a Universal
 * Image Loader request before a RemoteViews notification is built. JSON payloads are parsed with
 * Gson into MessageBean to schedule, cancel or show reminders delivered as broadcasts to
 * NotifyCallAlarm. Pushed messages are stored through MessageDao before display, and live
 * reminders use stored row ids as PendingIntent request codes so a later cancel can rebuild the
 * same PendingIntent. Each show method overwrites the shared notification field before posting it,
 * so two show calls running at once would share that field.
 */
package com.zalvafen.video.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.BaseApplication;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.broadcast.NotificationReceive;
import com.zalvafen.video.broadcast.NotifyBroadcastReceiver;
import com.zalvafen.video.broadcast.NotifyCallAlarm;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.database.ChannelDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.BitmapUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Lint's NewApi check is silenced for the whole class, so API-level guards such as the SDK_INT
 * checks below are kept by hand.
 */
@SuppressLint("NewApi")
public class NotifyHandler extends Handler {
    /**
     * Serves as the log tag and also as the notification tag in showSmsNotification, where
     * together with APP_NAME_RES it names the one slot that the SMS notification replaces.
     */
    public static final String TAG = "NotifyHandlerProvider";
    private Context context;

    /**
     * A resource id used here only as a number: the notification id for the SMS notification.
     */
    public static final int APP_NAME_RES = R.string.app_name;

    /**
     * No case in handleMessage matches this code, so a message with it is only logged.
     */
    public static final int MSG_UNUSED = 0;

    /**
     * obj is a MessageBean; it goes through shouldNotify and then loadImageAndNotify.
     */
    public static final int MSG_STATUS_BAR = 1;

    /**
     * obj is raw text in a bracketed title/content form, parsed by showSmsNotification.
     */
    public static final int MSG_SMS_BAR = 2;

    /**
     * obj is a reminder JSON string; null or empty strings are dropped before setLiveReminder.
     */
    public static final int MSG_LIVE_BAR = 3;

    /**
     * obj is the same kind of reminder JSON; it is handed to cancelLiveReminder, which removes the
     * alarm and the stored row.
     */
    public static final int MSG_CANCEL_LIVE_BAR = 4;

    /**
     * obj is a JSON string that scheduleDailyAlarm arms for the next day.
     */
    public static final int MSG_SUBSCRIBE_BAR = 5;

    /**
     * obj is a JSON string shown at once by showJsonNotification.
     */
    public static final int MSG_DAILY_BAR = 6;

    /**
     * obj is a MessageBean shown through the subscriber layout, with no shouldNotify filter.
     */
    public static final int MSG_ALARM_DELAY = 25;

    public static NotifyHandler instance = null;

    /**
     * Only the one-argument constructor fills this, so paths that post through it need a handler
     * built that way.
     */
    private NotificationManager notificationManager;

    /**
     * Request code picked for type 1 messages in the status-bar and subscriber paths; there it is
     * only logged, because the PendingIntent takes a random code.
     */
    public int typeOneCode = 21;

    /**
     * Request code picked for type 3 messages, in the same way as typeOneCode.
     */
    public int typeThreeCode = 23;

    /**
     * Fixed request code for showJsonNotification, so each new JSON notification replaces the
     * extras of the previous PendingIntent through FLAG_UPDATE_CURRENT.
     */
    public int clickRequestCode = 24;

    /**
     * Built anew by each show method just before it is posted.
     */
    private Notification notification;

    /**
     * Stores pushed messages and live reminders; its row ids double as reminder request codes.
     */
    private MessageDao messageDao;

    /**
     * Used only to look up a channel title for scheduleLiveRemind.
     */
    private ChannelDao channelDao;

    /**
     * Wall-clock trigger time in epoch milliseconds for setLiveReminder; it stays 0 with the
     * one-argument constructor, which makes the reminder fire at once.
     */
    long alarmTime = 0;

    /**
     * Builds a handler that can both post notifications and set alarms.
     */
    public NotifyHandler(Context mContext) {
        context = mContext;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (messageDao == null) {
            // Both DAOs are built on the DatabaseHelper that OpenHelperManager returns for this
            // context.
            messageDao = new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
        }
        if (channelDao == null) {
            channelDao = new ChannelDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
        }

    }

    /**
     * Takes the reminder trigger time used by setLiveReminder; the notification manager is left
     * unset here.
     */
    public NotifyHandler(Context mContext, long time) {
        alarmTime = time;
        context = mContext;
        if (messageDao == null) {
            messageDao = new MessageDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
        }
        if (channelDao == null) {
            channelDao = new ChannelDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
        }
    }

    /**
     * 重复订阅类型（15/16/17）且pushId不以zj/ZJ开头时返回false，不显示；其他情况返回true
     */
    private boolean shouldNotify(MessageBean messageBean) {
        if (messageBean != null) {
            // The numeric type is turned into text so it can be compared with the literal codes.
            String type = String.valueOf(messageBean.getType());
            if ("15".equals(type)
                    || "16".equals(type)
                    || "17".equals(type)) {
                // A null pushId passes, so for type 16: pushId "zj01" gives true, "ab01" gives
                // false, null gives true.
                if (messageBean.getPushId() != null && !messageBean.getPushId().startsWith("zj")
                        && !messageBean.getPushId().startsWith("ZJ")) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.debug(TAG, "handleMessage msg.what = " + msg.what);
        String imgUrl = null;
        switch (msg.what) {
            case MSG_STATUS_BAR:
                // imgUrl stays null when the bean has no image URL, and loadImageAndNotify then
                // falls back to the app icon.
                if (msg.obj != null
                        && !TextUtils.isEmpty(((MessageBean) msg.obj).getImgUrl())) {
                    imgUrl = ((MessageBean) msg.obj).getImgUrl();
                }
                // A null obj skips the filter; it still reaches showStatusBarNotification, which
                // returns on a null bean.
                if (msg.obj != null && !shouldNotify((MessageBean)msg.obj)) {
                    break;
                }
                loadImageAndNotify((MessageBean) msg.obj, imgUrl);
                break;
            case MSG_SUBSCRIBE_BAR:
                // The cast requires obj to be a String; any other type throws ClassCastException
                // on the handler thread.
                scheduleDailyAlarm((String) msg.obj);
                break;
            case MSG_SMS_BAR:
                showSmsNotification((String) msg.obj);
                break;
            case MSG_LIVE_BAR:
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    setLiveReminder((String) msg.obj);
                }
                break;
            case MSG_CANCEL_LIVE_BAR:
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    cancelLiveReminder((String) msg.obj);
                }
                break;
            case MSG_DAILY_BAR:
                showJsonNotification((String) msg.obj);
                break;
            case MSG_ALARM_DELAY:
                if (msg.obj != null
                        && !TextUtils.isEmpty(((MessageBean) msg.obj).getImgUrl())) {
                    imgUrl = ((MessageBean) msg.obj).getImgUrl();
                }
                // Unlike MSG_STATUS_BAR, this path applies no shouldNotify or quiet-hours check.
                loadSubscriberImage((MessageBean) msg.obj, imgUrl);
                break;
        }
    }

    /**
     * 定时唤醒
     */
    @SuppressLint("Recycle")
    public void scheduleAlarm(Context mContext) {
        LogUtil.debug(TAG, "setAlarm");
        // The interval comes from the "notify_interval" preference, defaulting to 1800 * 1000 =
        // 1,800,000 ms (30 minutes). It is copied into AppConfig.halfHourTimeoutMs so other code
        // reads the same value.
        SharedPreferences mPre = mContext.getSharedPreferences("notify_interval",
                Context.MODE_PRIVATE);
        AppConfig.halfHourTimeoutMs = mPre.getLong("notify_interval", 1800 * 1000);
        long trigger = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an extra-free intent give the same PendingIntent on every call, so
        // the cancel below removes a previously armed repeating alarm before re-arming it.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, new Intent(mContext,
                NotifyBroadcastReceiver.class), 0);
        am.cancel(sender);

        // 设定每隔一段时间发送一次广播
        am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                trigger + AppConfig.halfHourTimeoutMs, AppConfig.halfHourTimeoutMs, sender);
    }

    /**
     * 显示Notification,加载图片
     */
    public void loadImageAndNotify(final MessageBean messageBean, final String imgUrl) {
        // 显示默认icon,确保能进入系统
        if (TextUtils.isEmpty(imgUrl)) {
            // With no URL, the drawable icon is converted to a bitmap and shown at once.
            showStatusBarNotification(messageBean,
                    BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.icon)));
            return;
        }
        // The load is asynchronous, so the notification appears later in a callback. The started
        // and cancelled callbacks do nothing, so a cancelled load shows nothing.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imgUrl,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        // A failed download still shows the notification, using the app icon.
                        showStatusBarNotification(messageBean, BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.icon)));
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        showStatusBarNotification(messageBean, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
    }

    /**
     * For types 15, 16 and 17, deletes the stored rows of all three types for this contentId, so
     * only the incoming one is saved afterwards. Other types, or an empty id or type, leave the
     * table unchanged.
     */
    private void clearReminders(String contentId, String type) {
        if (StringUtils.isEmpty(type) || StringUtils.isEmpty(contentId)) {
            return;
        }
        if ("15".equals(type) || "16".equals(type)
                || "17".equals(type)) {
            messageDao.deleteByContentIdAndType(contentId, "15");
            messageDao.deleteByContentIdAndType(contentId, "16");
            messageDao.deleteByContentIdAndType(contentId, "17");
        }
    }

    private boolean isSuppressed(String pushType) {
        // True only for types 15 to 17 and only while TimeUtils.isInTimeRange(22, 0, 8, 30)
        // reports the current time inside that window.
        return ("15".equals(pushType)
                || "16".equals(pushType)
                || "17".equals(pushType)) && TimeUtils.isInTimeRange(22, 0, 8, 30);
    }

    /**
     * Stores a new message, then either drops it in quiet hours, hands it to a popup or reminder
     * path, or posts a RemoteViews notification whose tap broadcasts the bean to
     * NotificationReceive.
     */
    public void showStatusBarNotification(MessageBean messageBean, Bitmap bitmap) {
        LogUtil.debug(TAG, "---SetStatuesBar json: ");

        if (messageBean == null) {
            return;
        }

        // 未保存过的消息存入本地
        if (!messageDao.existsMessage(messageBean.getContentId(), messageBean.getSeriesId(),
                String.valueOf(messageBean.getType()))) {

            // 清除本地之前的重复通知提醒
            clearReminders(messageBean.getContentId(), String.valueOf(messageBean.getType()));

            // 封面为空用imgurl代替
            if (StringUtils.isEmpty(messageBean.getCover()) && !StringUtils.isEmpty(messageBean.getImgUrl())) {
                messageBean.setCover(messageBean.getImgUrl());
            }
            messageDao.add(messageBean);

        }

        // The message has already been saved above, so a suppressed message stays in the local
        // list; the method returns before any notification is built.
        if (isSuppressed(String.valueOf(messageBean.getType()))) {
            AppState.getInstance().updateRetryCount(1);
            return;
        }

        // showType is checked before clickType, so a bean with showType "1" and clickType 12 gets
        // no reminder. Both popup branches place the bean in AppState and return without a
        // status-bar notification.
        if ("1".equals(messageBean.getShowType())) {
            // 弹出小窗口图片显示
            AppState.getInstance().setMessageBean(messageBean);
            MyImageView popwindow = new MyImageView(context);
            popwindow.setImage(messageBean.getImgUrl());
            return;
        } else if ("2".equals(messageBean.getShowType())) {
            // 弹出小窗口文本显示
            AppState.getInstance().setMessageBean(messageBean);
            TextView popwindow = new TextView(context);
            popwindow.setText(messageBean.getTextMsg());
            return;
        } else if (messageBean.getClickType() == 12) {
            // 设置提醒
            scheduleLiveRemind(messageBean);
            return;
        }

        // 5.0版本判断
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build
                .VERSION_CODES.LOLLIPOP_MR1 || CommonUtils.getDeviceModel().contains("HTC M8t")) {
            notification = new Notification(R.drawable.notification_icon_lollipop, messageBean.getDescription(),
                    System.currentTimeMillis());
        } else {
            notification = new Notification(R.drawable.icon, messageBean.getDescription(), System.currentTimeMillis());
        }
        // The notification is removed when tapped, and the default sound is added to whatever
        // defaults are already set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Type 1 gives 21, type 3 gives 23, and any other type uses its clickType, so type 15 with
        // clickType 5 gives 5; the value is only written to the log.
        int requestCode = typeOneCode;
        int clickType = messageBean.getClickType();
        if (messageBean.getType() == Integer.valueOf("1")) {
            requestCode = typeOneCode;
        } else if (messageBean.getType() == Integer.valueOf("3")) {
            requestCode = typeThreeCode;
        } else {
            requestCode = clickType;
        }
        // The bean travels as an extra, so MessageBean has to be Serializable or Parcelable for
        // putExtra to accept it.
        Intent i = new Intent(context, NotificationReceive.class);
        i.putExtra("loginform", "NotifyHandlerProvider");
        i.putExtra("static_click", messageBean);
        i.setAction("com.zalvafen.video.NotificationReceive");
        LogUtil.debug(TAG, "setStatuesBar id:--> " + requestCode);

        // A random request code from a UUID hash gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's bean.
        PendingIntent pit = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_base);
        remoteViews.setImageViewBitmap(R.id.iv_notify, bitmap);
        String pushType = String.valueOf(messageBean.getType());
        // Type 15 with clickParam "3" or "4" appends the seriesId through a series-update format
        // string. Types 16 and 17 append it through their own formats, and all three use the fixed
        // notify_goplay info line. Any other type shows its title and description.
        if ("15".equals(pushType)) {
            if ("3".equals(messageBean.getClickParam())) {// 如果为剧集更新推送
                remoteViews.setTextViewText(
                        R.id.tv_notify_name,
                        messageBean
                                .getTitle()
                                + String.format(context.getResources().getString(
                                R.string.notify_teleplay_update_serise),
                                messageBean.getSeriesId()));
            } else if ("4".equals(messageBean.getClickParam())) {
                remoteViews.setTextViewText(
                        R.id.tv_notify_name,
                        messageBean
                                .getTitle()
                                + String.format(context.getResources().getString(
                                R.string.notify_column_update_serise),
                                messageBean.getSeriesId()));
            } else {
                remoteViews.setTextViewText(R.id.tv_notify_name, messageBean.getTitle());
            }
            remoteViews.setTextViewText(R.id.tv_notify_info,
                    context.getResources().getString(R.string.notify_goplay));
        } else if ("16".equals(pushType)) {
            remoteViews.setTextViewText(
                    R.id.tv_notify_name,
                    messageBean.getTitle()
                            + String.format(context.getResources().getString(
                            R.string.notify_prevue_program),
                            messageBean.getSeriesId()));
            remoteViews.setTextViewText(R.id.tv_notify_info,
                    context.getResources().getString(R.string.notify_goplay));
        } else if ("17".equals(pushType)) {
            remoteViews.setTextViewText(
                    R.id.tv_notify_name,
                    messageBean.getTitle()
                            + String.format(
                            context.getResources().getString(R.string.notify_live_program),
                            messageBean.getSeriesId()));
            remoteViews.setTextViewText(R.id.tv_notify_info,
                    context.getResources().getString(R.string.notify_goplay));
        } else {
            remoteViews.setTextViewText(R.id.tv_notify_name, messageBean.getTitle());
            remoteViews.setTextViewText(R.id.tv_notify_info, messageBean.getDescription());
        }

        notification.contentView = remoteViews;
        notification.contentIntent = pit;

        // The id is the count of stored type "0" messages modulo 2, so it is always 0 or 1. For
        // example, 3 stored gives id 1, and a later notification with the same parity replaces
        // this one. A null query result gives id 0.
        int type = 0;
        if (messageDao.queryByType("0") != null) {
            type = messageDao.queryByType("0").size();
        }
        notificationManager.notify(type % 2, notification);

        NotificationHelper.reportNotificationShown();
    }

    /**
     * 开启设置提醒（通过广播来接收当设置提醒时间到时）
     */
    public void setLiveReminder(String json) {
        LogUtil.debug(TAG, "SetLiveBar json: " + json);
        MessageBean liveJson = null;
        try {
            // The start time is copied into pid so that pid and contentId key the stored reminder.
            // Malformed JSON throws and is logged, and Gson returns null for empty input; the
            // resulting NullPointerException is caught too. Either way liveJson stays null and the
            // method returns.
            liveJson = new Gson().fromJson(json, MessageBean.class);
            liveJson.setPid(liveJson.getStartTime());
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
            e.printStackTrace();
        }
        if (liveJson == null) {
            return;
        }
        // Marks the bean as a reminder: clickParam "1" and clickType 0.
        liveJson.setClickParam("1");
        liveJson.setClickType(0);// 提醒
        // An existing row for this pid and contentId lends its id, so the new PendingIntent
        // matches the old one and FLAG_UPDATE_CURRENT replaces it; a stored id "42" gives request
        // code 42. Without a row, the DAO's next id is used.
        String alarmIntentId = messageDao.queryIdByPid(liveJson.getPid(),
                liveJson.getContentId());
        if (alarmIntentId != null) {
            // 使其相同的alarmIntentId的PendingIntent更新
            liveJson.setId(Integer.valueOf(alarmIntentId));
        } else {
            liveJson.setId(messageDao.getNextId());
        }

        LogUtil.debug(TAG, "SetLiveBar id:--> " + alarmIntentId);
        // This runs the same lookup again; the request code starts from the id set above, so a
        // reminder not yet stored uses its next id instead of sharing one PendingIntent.
        String id = messageDao.queryIdByPid(liveJson.getPid(), liveJson.getContentId());
        int requestCode = liveJson.getId();
        if (!TextUtils.isEmpty(id)) {
            requestCode = Integer.valueOf(id);
        }
        // NotifyCallAlarm receives the reminder as JSON under "static_json".
        Intent intent = new Intent(context, NotifyCallAlarm.class);
        intent.putExtra("loginform", "NotifyHandlerProvider");
        intent.putExtra("static_json", new Gson().toJson(liveJson).toString());
        intent.setAction("com.zalvafen.video.NotifyHandlerProvider");
        PendingIntent pit = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A trigger time in the past, including the default 0, is replaced by one second ago, so
        // the alarm fires at once. Otherwise RTC_WAKEUP wakes the device at alarmTime.
        if (this.alarmTime < System.currentTimeMillis()) {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() - 1000, pit);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, this.alarmTime, pit);
        }

    }

    /**
     * 开启取消设置提醒（通过广播来接收当设置提醒时间到时）
     */
    public void cancelLiveReminder(String json) {
        LogUtil.debug(TAG, "cancletLiveRemindBar json: " + json);
        MessageBean liveJson = null;
        try {
            // Parse failures are logged and nothing is cancelled.
            liveJson = new Gson().fromJson(json, MessageBean.class);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
        if (liveJson == null) {
            return;
        }

        // Passing true also deletes the stored reminder row.
        cancelLiveAlarm(liveJson, true);
    }

    /**
     * Rebuilds the PendingIntent with the same component, action and request code that
     * setLiveReminder used. PendingIntent matching ignores extras, so the different extra here
     * still finds the armed alarm.
     */
    public void cancelLiveAlarm(MessageBean liveJson, boolean deleteMessage) {
        Intent intent = new Intent(context, NotifyCallAlarm.class);
        intent.putExtra("loginform", "NotifyHandlerProvider");
        intent.putExtra("static_click", liveJson);
        intent.setAction("com.zalvafen.video.NotifyHandlerProvider");
        // The start time is the key here because setLiveReminder stored it as pid.
        String alarmId = messageDao.queryIdByPid(liveJson.getStartTime(),
                liveJson.getContentId());
        LogUtil.debug(TAG, "cancletLiveRemindBar" + alarmId);
        // With no stored id, nothing is cancelled and no broadcast is sent; a non-numeric id would
        // make parseInt throw.
        if (TextUtils.isEmpty(alarmId) || alarmId.contains("null")) {
            return;
        }
        PendingIntent pit = PendingIntent.getBroadcast(context, Integer.parseInt(alarmId),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pit);
        // With false, the alarm is cancelled but the stored row is kept.
        if (deleteMessage) {
            messageDao.deleteById(alarmId);
        }
        // Sent after every successful cancel so receivers of this action can refresh their
        // reminder state.
        Intent intentOrderLive = new Intent("com.zalvafen.video.order.live");
        context.sendBroadcast(intentOrderLive);
    }

    /**
     * 节目提醒
     */
    @SuppressLint("SimpleDateFormat")
    public void scheduleLiveRemind(MessageBean messageBean) {
        // The live title stays null when no channel matches the contentId.
        String title = null;
        if (channelDao != null) {
            LiveChannel liveChannel = channelDao.findChannel(messageBean.getContentId());
            if (liveChannel != null) {
                title = liveChannel.getTitle();
            }
        }
        messageBean.setLive_title(title);
        Intent intent = new Intent(context, NotifyCallAlarm.class);
        intent.putExtra("loginform", "NotifyHandlerProvider");
        intent.setAction("com.zalvafen.video.NotifyHandlerProvider");
        // A serialization failure is swallowed, and the intent then carries only the
        // "static_click" bean.
        try {
            String staticJson = new Gson().toJson(messageBean);
            intent.putExtra("static_json", staticJson);
        } catch (Exception e) {

        }
        intent.putExtra("static_click", messageBean);

        // Request codes 0, 1 and 2 are the same for every call, so a new programme reminder
        // replaces alarms armed for an earlier one.
        PendingIntent pit = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Start times use the form "yyyy-MM-dd HH:mm:ss" in the default time zone. A parse failure
        // shows a toast with the raw text and returns before any alarm is set.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long notifyTime = 0;
        try {
            Date date = sdf.parse(messageBean.getStartTime());
            notifyTime = date.getTime();
        } catch (Exception e) {
            new MessageToast(context).show(messageBean.getStartTime() + " 解析异常!",
                    0);
            return;
        }
        // Time 0 lies in the past, so the request-code-0 alarm fires at once.
        am.set(AlarmManager.RTC_WAKEUP, 0, pit);
        // 判断是否提前5分钟还是30秒
        if (notifyTime <= System.currentTimeMillis() - 300000l
                && notifyTime >= System.currentTimeMillis() - 30000) {
            LogUtil.info(TAG, "提前30秒");
            PendingIntent pit1 = PendingIntent.getBroadcast(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, notifyTime - 30000, pit1);
        } else if (notifyTime > System.currentTimeMillis() - 300000l) {
            LogUtil.info(TAG, "提前5分钟30秒");
            LogUtil.info(TAG, "NotifyTime-->" + new Date(notifyTime - 300000).toString());
            PendingIntent pit1 = PendingIntent.getBroadcast(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, notifyTime - 300000, pit1);
            // The arithmetic reduces to notifyTime - 30000, thirty seconds before the start.
            long realNotifyTime = notifyTime - 300000 + 300000 - 30000;
            new Date(realNotifyTime);
            PendingIntent pit2 = PendingIntent.getBroadcast(context, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, notifyTime - 300000 + 300000 - 30000, pit2);
        } else if (notifyTime < System.currentTimeMillis() - 30000) {
            LogUtil.info(TAG, "立马发送");
        }
    }

    /**
     * 显示Sms消息通知
     */
    @SuppressLint("NewApi")
    public void showSmsNotification(String text) {
        LogUtil.debug(TAG, "setSMSStatuesBar");

        if (null != text && !"".equals(text)) {

            // With no "[" at all, indexOf gives -1, so the substring starts at 0 and keeps the
            // whole text.
            String subStr = text.substring(text.indexOf("[") + 1);

            // With no bracket after the first one the array has a single element, and the text
            // is ignored.
            String[] strArray = subStr.split("\\]|\\[", 4);

            // "[Title]Body" splits into "Title" and "Body" and is shown. "[Title][Body]" splits
            // into "Title", "", "Body", "" and is rejected because the second piece is empty.
            if (strArray.length < 2 || (null != strArray[0] && "".equals(strArray[0]))
                    || (null != strArray[1] && "".equals(strArray[1]))) {
                return;
            }

            String stitle = strArray[0];
            String scontent = strArray[1];

            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The previous SMS notification under the same tag and id is removed before the new
            // one is posted.
            mNotificationManager.cancel(TAG, APP_NAME_RES);
            int sdk = android.os.Build.VERSION.SDK_INT;
            // Starts LoadingActivity as a launcher-style main intent. NEW_TASK is needed because
            // the start comes from outside an activity, and FLAG_CANCEL_CURRENT replaces any
            // earlier request-code-0 PendingIntent.
            ComponentName cn = new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".ui.activity.LoadingActivity");
            Intent myIntent = new Intent(Intent.ACTION_MAIN).setComponent(cn);
            myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            myIntent.putExtra("loginform", "NotifyHandlerProvider");
            PendingIntent pi = PendingIntent.getActivity(context, 0, myIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Notification nsendf = null;
            // Notification.Builder.build needs API 16, so older devices fill the notification
            // through setLatestEventInfo. It is called by reflection, so the code compiles against
            // SDKs that no longer have that method. Reflection failures are only printed, and the
            // notification is still posted.
            if (sdk < 16) {
                nsendf = new Notification(R.drawable.icon, scontent,
                        System.currentTimeMillis());

                nsendf.flags = Notification.FLAG_AUTO_CANCEL;
                Method mSetLatestEventInfo;
                try {
                    mSetLatestEventInfo = Notification.class
                            .getMethod(
                                    "setLatestEventInfo",
                                    new Class[]{Context.class, CharSequence.class,
                                            CharSequence.class, PendingIntent.class});

                    mSetLatestEventInfo.invoke(nsendf, new Object[]{context, stitle,
                            scontent, pi});

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            } else {
                Notification.Builder msgSendBuilder = new Notification.Builder(context);
                msgSendBuilder.setAutoCancel(true).setContentTitle(stitle)
                        .setContentText(scontent).setContentIntent(pi).setSmallIcon(R.drawable.icon)
                        .setWhen(System.currentTimeMillis());
                nsendf = msgSendBuilder.build();

            }
            mNotificationManager.notify(TAG, APP_NAME_RES, nsendf);
        }
    }

    private void showJsonNotification(String json) {
        try {
            // Any exception from parsing or posting is logged and nothing is shown; null input
            // returns early.
            MessageBean messageBean = new Gson().fromJson(json, MessageBean.class);
            if (messageBean == null) {
                return;
            }
            // 5.0版本判断
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build
                    .VERSION_CODES.LOLLIPOP_MR1 || CommonUtils.getDeviceModel().contains("HTC M8t")) {
                notification = new Notification(R.drawable.notification_icon_lollipop, messageBean.getDescription(),
                        System.currentTimeMillis());
            } else {
                notification = new Notification(R.drawable.icon, messageBean.getDescription(), System.currentTimeMillis());
            }
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;

            int requestCode = clickRequestCode;

            Intent i = new Intent(context, NotificationReceive.class);
            i.putExtra("static_click", messageBean);
            i.setAction("com.zalvafen.video.NotificationReceive");

            PendingIntent pit = PendingIntent.getBroadcast(context, requestCode, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.notification_base);
            remoteViews.setTextViewText(R.id.tv_notify_name, messageBean.getTitle());
            remoteViews.setTextViewText(R.id.tv_notify_info, messageBean.getDescription());

            notification.contentView = remoteViews;
            notification.contentIntent = pit;
            // The message type is the notification id, so a later JSON notification of the same
            // type replaces this one.
            notificationManager.notify(messageBean.getType(), notification);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    /**
     * 定时唤醒每日推送
     */
    @SuppressLint("Recycle")
    private void scheduleDailyAlarm(String json) {
        try {
            // Both the bean and the original JSON go into the intent, so NotifyCallAlarm gets
            // either form.
            MessageBean msg = new Gson().fromJson(json, MessageBean.class);
            if (msg == null) {
                return;
            }
            Intent intent = new Intent(context, NotifyCallAlarm.class);
            intent.setAction("com.zalvafen.video.NotifyHandlerProvider");
            intent.putExtra("static_click", msg);
            intent.putExtra("static_json", json);
            // Component, action and request code 0 match the first intent in scheduleLiveRemind,
            // so arming either one replaces a pending alarm of the other.
            PendingIntent pit = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // Moves the date forward one day and sets the seconds to 5, keeping hours, minutes and
            // milliseconds: 14:37:52 today becomes 14:37:05 tomorrow.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.SECOND, 5);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pit);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    public void loadSubscriberImage(final MessageBean messageBean, final String imgUrl) {
        // 显示默认icon,确保能进入系统
        if (TextUtils.isEmpty(imgUrl)) {
            showSubscriberNotification(messageBean,
                    BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.icon)));
            return;
        }

        // The loader is resumed before the request. When the app is not in the foreground, it is
        // paused again once the load completes or fails.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
        if (!BaseApplication.getInstance().isAppInForeground()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
        }

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imgUrl,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        // A failed load falls back to the app icon, as in loadImageAndNotify.
                        showSubscriberNotification(messageBean, BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.icon)));
                        if (!BaseApplication.getInstance().isAppInForeground()) {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        showSubscriberNotification(messageBean, loadedImage);
                        if (!BaseApplication.getInstance().isAppInForeground()) {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }

    /**
     * 显示订阅消息通知
     */
    public void showSubscriberNotification(MessageBean messageBean, Bitmap bitmap) {
        // Unlike showStatusBarNotification, nothing is stored here, and quiet hours and showType
        // are not checked.
        LogUtil.debug(TAG, "---setSubserStatuesBar json: ");

        if (messageBean == null) {
            return;
        }

        // 5.0版本判断
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build
                .VERSION_CODES.LOLLIPOP_MR1 || CommonUtils.getDeviceModel().contains("HTC M8t")) {
            notification = new Notification(R.drawable.notification_icon_lollipop, messageBean.getDescription(),
                    System.currentTimeMillis());
        } else {
            notification = new Notification(R.drawable.icon, messageBean.getDescription(), System.currentTimeMillis());
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Same choice as in showStatusBarNotification, and again only logged.
        int requestCode = typeOneCode;
        int clickType = messageBean.getClickType();
        if (messageBean.getType() == Integer.valueOf("1")) {
            requestCode = typeOneCode;
        } else if (messageBean.getType() == Integer.valueOf("3")) {
            requestCode = typeThreeCode;
        } else {
            requestCode = clickType;
        }

        Intent i = new Intent(context, NotificationReceive.class);
        i.putExtra("loginform", "NotifyHandlerProvider");
        i.putExtra("static_click", messageBean);
        i.setAction("com.zalvafen.video.NotificationReceive");
        LogUtil.debug(TAG, "setStatuesBar id:--> " + requestCode);

        PendingIntent pit = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses the smsobserver_base layout, with the bitmap as the top image and the title and
        // description as text.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.smsobserver_base);
        remoteViews.setImageViewBitmap(R.id.smsobserver_top_img, bitmap);
        String pushType = String.valueOf(messageBean.getType());
        remoteViews.setTextViewText(R.id.smsobserver_top_title, messageBean.getTitle());
        remoteViews.setTextViewText(R.id.smsobserver_des_info, messageBean.getDescription());
        notification.contentView = remoteViews;
        notification.contentIntent = pit;
        // The message type is the notification id, so a later subscriber notification of the same
        // type replaces this one.
        notificationManager.notify(messageBean.getType(), notification);

        NotificationHelper.reportNotificationShown();

    }

}
