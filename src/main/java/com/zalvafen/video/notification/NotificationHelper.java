/*
 * Posts three kinds of status-bar notifications that open an activity: a message parsed from
 * bracketed text, a notice for a named activity class, and an update notice. Each builds its
 * Notification one of two ways: below Jelly Bean by setting fields and invoking setLatestEventInfo
 * through reflection, where a failed call is printed and the notification is still posted, and
 * from Jelly Bean up through Notification.Builder. The message uses its own tag and id, while the
 * other two share the id APP_NAME_RES_ID with no tag, so each replaces the other. After posting,
 * each records a display event.
 */
package com.zalvafen.video.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalvafen.video.R;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.DebugFlags;
import com.zalvafen.video.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationHelper
{
    /**
     * Serves as the log tag, the event tag and the notification tag for the message notification.
     */
    public static final String TAG = "c";
    /**
     * Boolean extra set to true on the message notification's launch intent.
     */
    public static final String SMS_KEY = "SMS";
    private static final int APP_NAME_RES_ID = R.string.app_name;
    /**
     * Used by showNotification and showUpdateNotification; showSmsNotification uses its own
     * context argument and looks up its own manager.
     */
    private Context context = null;
    private NotificationManager notificationManager = null;
    
    public NotificationHelper(Context context)
    {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * 显示自定义提示文件
     */
    @SuppressLint("NewApi")
    public void showSmsNotification(Context context, String title)
    {
        LogUtil.debug(TAG, "notifySMSInfo");
        if(title == null || "".equals(title)) return;
        // 取第一个"["之后的内容，按方括号拆分出标题和正文
        title = title.substring(title.indexOf("[")+1);
        // For "News[Sale]Half price[x]" the substring is "Sale]Half price[x]", which splits into
        // Sale, Half price, x and an empty part; only the first two become title and text. With a
        // positive limit trailing empty parts are kept, so "[Title]" splits into Title and an
        // empty text and is dropped.
        String tmp[] = title.split("\\]|\\[",4);
        // An empty title or body drops the message. A message with no bracket at all yields a
        // single part and is dropped as well.
        if(tmp[0] != null && "".equals(tmp[0]))return;
        if(tmp.length < 2 || (tmp[1] != null && "".equals(tmp[1])))return;
        String contentTitle = tmp[0];
        String contentText = tmp[1];
        // The same tag and id are cancelled first and then reused below, so each message replaces
        // the previous one.
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 取消之前显示的同类通知
        notificationManager.cancel(TAG, R.drawable.icon);
        
        // The activity is named as the package name plus .ui.activity.LoadingActivity and launched
        // as a launcher entry with NEW_TASK and RESET_TASK_IF_NEEDED.
        ComponentName cn = new ComponentName(context.getPackageName(), context.getPackageName()+".ui.activity.LoadingActivity");
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN).setComponent(cn);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.putExtra(SMS_KEY, true);
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent so the new one carries the
        // SMS extra.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification(R.drawable.icon, contentText, System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // setLatestEventInfo is looked up by reflection; on any failure the stack trace is
            // printed and the notification is posted without the content that call would set.
            try {
                Method m = Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class,
                        CharSequence.class, PendingIntent.class);
                m.invoke(notification, context, contentTitle, contentText, contentIntent);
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
            Notification.Builder builder = new Notification.Builder(context)
            .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText).setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        notificationManager.notify(TAG, R.drawable.icon, notification);

        // 上报：通知栏消息
        reportNotificationShown();
    }
    
    /**
     * 显示自定义提示文件
     */
    @SuppressLint("NewApi")
    public void showNotification(int statusBarIconResId, String tickerText, String className)
    {
        // Any exception, such as an unknown className from Class.forName, is logged and nothing is
        // posted or reported.
        try
        {
            LogUtil.info(TAG, "show notification for class " + className);
            String contentTitle = context.getString(APP_NAME_RES_ID);
            
            Intent notificationIntent = new Intent(context, Class.forName(className));
            // SINGLE_TOP reuses the activity if it is already on top of its task instead of
            // starting another.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = new Notification(statusBarIconResId, tickerText, System.currentTimeMillis());
                // Both auto-cancel and ongoing are set here, and the Builder path below does the
                // same with setAutoCancel and setOngoing.
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
                try {
                    Method m = Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class,
                            CharSequence.class, PendingIntent.class);
                    m.invoke(notification, context, contentTitle, tickerText, contentIntent);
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

                Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                        .setContentTitle(contentTitle)
                        .setContentText(tickerText).setContentIntent(contentIntent)
                        .setSmallIcon(statusBarIconResId)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true);
                notification = builder.build();
            }
            notificationManager.notify(APP_NAME_RES_ID, notification);
            
            // 上报，通知栏消息显示
            reportNotificationShown();
        }
        catch (Exception e)
        {
            LogUtil.debug(TAG, e.toString());
        }
    }
    
    /**
     * 展示更新通知
     */
    @SuppressLint("NewApi")
    public void showUpdateNotification(int iconResId, int tickerTextResId, boolean showTicker)
    {
        // 状态不为0时不展示更新通知
        if (AppConfig.currentState != 0)
        {
            return;
        }
        String tickerText = null;
        // The ticker is used only below Jelly Bean, since the Builder path never sets one; with
        // showTicker false it is null there.
        if (showTicker)
        {
            tickerText = context.getString(tickerTextResId);
        }
        String contentTitle = context.getString(APP_NAME_RES_ID);
        String contentText = context.getString(R.string.client_new_version_message);
        
        Intent notificationIntent = new Intent(context, LoadingActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with no flags reuses an existing matching PendingIntent unchanged.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification notification = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification(iconResId, tickerText, System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            try {
                Method m = Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class,
                        CharSequence.class, PendingIntent.class);
                m.invoke(notification, context, contentTitle, contentText, contentIntent);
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
            // This path always uses R.drawable.icon; iconResId is passed only to the pre-Jelly
            // Bean constructor.
            Notification.Builder builder = new Notification.Builder(context)
            .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText).setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        notificationManager.notify(APP_NAME_RES_ID, notification);
        
        // 上报，通知栏消息显示
        reportNotificationShown();
    }
    
    public void reset()
    {
        
    }
    
    /**
     * 上报通知栏消息显示
     */
    public static void reportNotificationShown()
    {
        // Static, so it can be called without an instance; it passes TAG along with the event.
        DebugFlags.recordEvent("0000020001", "显示通知栏消息", null, TAG);
    }
    
    /**
     * 上报通知栏消息点击
     */
    public static void reportNotificationClicked()
    {
        // Counterpart of reportNotificationShown with its own event id.
        DebugFlags.recordEvent("0000020002", "用户点击通知栏消息", null, TAG);
    }
    
}
