/*
 * Keeps one ongoing playback notification under a fixed id. From Jelly Bean up, showNotification
 * builds a media layout with play and favorite buttons that fire broadcasts and stores the
 * Notification; the update methods then change icons or the title on that stored layout and repost
 * it under the same id, replacing the shown one. Below Jelly Bean a plain title layout is posted
 * but not stored, so updates do nothing there. While silenced is true every post is skipped,
 * though layout changes still apply. cancelNotification removes the notification and drops the
 * stored one, so updates wait for the next showNotification.
 */
package com.zalvafen.video.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.state.FavoriteStatus;
import com.zalvafen.video.R;
import com.zalvafen.video.broadcast.NotificationReceive;
import com.zalvafen.video.media.bean.PlaylistEntry;
import com.zalvafen.video.utils.StateViewManager;

/**
 * 声音通知栏
 */
public class AudioNotifier {
    private final String TAG = "AudioNotification";

    private static AudioNotifier instance = null;
    /**
     * When true, every notify call in this class is skipped; showNotification resets it to false.
     */
    private boolean silenced;

    // 通知ID
    private static int NOTIFICATION_ID = 667667;

    /**
     * Null until showNotification first runs, so cancelNotification checks it before use.
     */
    private NotificationManager notificationManager = null;
    /**
     * Set only by showMediaNotification and nulled by cancelNotification; the update methods act
     * only while it and its contentView are non-null.
     */
    private Notification notification = null;
    private Context context;

    public AudioNotifier() {
        // The context is read once here, so StateViewManager must hold it before the first
        // getInstance call.
        this.context = StateViewManager.getInstance().getContext();
        silenced = false;
    }

    public boolean isSilenced() {
        return silenced;
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }

    public static AudioNotifier getInstance() {
        if (instance == null) {
            instance = new AudioNotifier();
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public void showNotification(PlaylistEntry entry) {
        // Cleared first so a new entry is shown even after setSilenced(true).
        silenced = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            showMediaNotification(entry);
            return;
        }
        // This path declares a local Notification that shadows the field, so nothing posted here
        // is kept for the update methods.
        String tickerText = entry.getTrack().getTitle();

        // 1、创建NotificationManager对象,获取通知消息的服务
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // 2、实例化Notification对象并为其进行相关设置
        Notification notification = new Notification(R.drawable.icon, tickerText,
                System.currentTimeMillis());
        // The ongoing flag keeps the notification from being cleared by the user.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        Intent i = new Intent(context, NotificationReceive.class);
        i.putExtra("loginform", MediaBaseApplication.tag);
        i.setAction("com.zalvafen.video.NotificationReceive");


        // With request code 0 and no flags, an existing equal PendingIntent is reused as is,
        // keeping the extras it was first created with.
        PendingIntent p = PendingIntent.getBroadcast(context, 0, i, 0);

        // 3、定制RemoteViews
        RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(),
                R.layout.notification_base);
        contentView.setTextViewText(R.id.tv_notify_name, entry.getTrack().getTitle());
        contentView.setImageViewResource(R.id.iv_notify, R.drawable.icon);
        notification.contentView = contentView;

        // 4、设置intent
        notification.contentIntent = p;

        // 5、发出通知

        if (!silenced) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    @SuppressLint("NewApi")
    private void showMediaNotification(PlaylistEntry entry) {
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The Builder only supplies the ticker, the small icon and no auto-cancel; the custom
        // layout set below replaces its content view.
        String notify_name_track = entry.getTrack().getTitle();
        //创建Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context)
                .setAutoCancel(false)
                .setTicker(notify_name_track)        //状态栏上闪过一下
                .setSmallIcon(R.drawable.icon, 0);

// 3、定制RemoteViews
        RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(),
                R.layout.notification_media);
        contentView.setTextViewText(R.id.tv_notify_name, entry.getTrack().getTitle());
        contentView.setImageViewResource(R.id.iv_notify, R.drawable.icon);
        // A newly shown entry starts with the pause icon, treating it as playing; updatePlayState
        // switches it later.
        contentView.setImageViewResource(R.id.bottom_btn_play, R.drawable.icon_notification_pause);
        contentView.setImageViewResource(R.id.iv_notification_save, R.drawable.icon_notification_audio_save);
        // Each button gets its own broadcast action, so the two PendingIntents stay distinct
        // although both use request code 0.
        contentView.setOnClickPendingIntent(R.id.bottom_btn_play, createPlayIntent());
        contentView.setOnClickPendingIntent(R.id.iv_notification_save, createFavoriteIntent());

        // 2、实例化Notification对象并为其进行相关设置
        notification = builder.build();
        // Flags are ORed onto what build() produced, and contentView is set after build() so it
        // overrides the Builder's own view.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentView = contentView;

        // 4、设置intent
        notification.contentIntent = createContentIntent();

        // 5、发出通知
        if (!silenced) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

        // The favorite icon is synced only when the player has a current item; updateSaveState
        // reposts the notification.
        if (MediaBaseApplication.initIjkPlayer().getController().getCurrentPlaying() != null) {
            updateSaveState(FavoriteStatus.getInstance().isFavorited());
        }
    }

    /**
     * notification改变播放状态
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updatePlayState(boolean isStart) {
        // 大于等于API 16
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && notification != null
                && notification.contentView != null) {
            // isStart true shows the pause icon and false the paused icon; the whole notification
            // is reposted under the same id to show the change.
            if (isStart) {
                notification.contentView.setImageViewResource(R.id.bottom_btn_play, R.drawable.icon_notification_pause);
            } else {
                notification.contentView.setImageViewResource(R.id.bottom_btn_play, R.drawable.icon_notification_paused);
            }
            if (!silenced) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Same pattern as updatePlayState for the favorite button: isSave true shows the saved icon.
     */
    public void updateSaveState(boolean isSave) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && notification != null
                && notification.contentView != null) {
            if (isSave) {
                notification.contentView.setImageViewResource(R.id.iv_notification_save, R.drawable.icon_notification_audio_saved);
            } else {
                notification.contentView.setImageViewResource(R.id.iv_notification_save, R.drawable.icon_notification_audio_save);
            }
            if (!silenced) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    public void updateWarningIcon(boolean leftTime10sShow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && notification != null
                && notification.contentView != null) {
            if (leftTime10sShow) {
                notification.contentView.setImageViewResource(R.id.iv_warn, R.drawable.icon_warn_1);
            } else {
                notification.contentView.setImageViewResource(R.id.iv_warn, R.drawable.icon_warn);
            }
            // Only in play mode "2" is the title also refreshed from PlayData's current info, and
            // only when that info and its title are non-null.
            if (PlayData.getInstance().getPlayMode().equals("2")) {
                if (PlayData.getInstance().getCurrentInfo() != null && PlayData.getInstance().getCurrentInfo().getTitle() != null) {
                    String notify_name_track = PlayData.getInstance().getCurrentInfo().getTitle();
                    notification.contentView.setTextViewText(R.id.tv_notify_name, notify_name_track);
                }
            }
            if (!silenced) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * 取消通知栏的显示
     */
    public void cancelNotification() {
        // Cancels by the fixed id and clears the stored notification, so later update calls fall
        // through their null check.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        if (notification != null) {
            notification = null;
        }
    }

    @SuppressLint("NewApi")
    public void onPlaylistEntryChanged(PlaylistEntry newItem) {

    }


    /**
     * 创建前一首的intent.
     */
    private PendingIntent createPreviousIntent() {
        // All four broadcast intents share request code 0 and differ only by action, which keeps
        // them separate PendingIntents; FLAG_UPDATE_CURRENT refreshes an existing match instead of
        // creating a new one.
        Intent intent = new Intent("com.zalvafen.video.audio.pre");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建继续播放的Intent.
     */
    private PendingIntent createPlayIntent() {
        Intent intent = new Intent("com.zalvafen.video.audio.play");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * 创建后一首的intent.
     */
    private PendingIntent createNextIntent() {
        Intent intent = new Intent("com.zalvafen.video.audio.next");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建收藏的intent.
     */
    private PendingIntent createFavoriteIntent() {
        Intent intent = new Intent("com.zalvafen.video.audio.favorite");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建Content Intent.
     */
    private PendingIntent createContentIntent() {
        // Same action and receiver as the pre-Jelly Bean content intent, so both resolve to one
        // PendingIntent; FLAG_UPDATE_CURRENT here rewrites its loginform extra with the current
        // tag.
        Intent i = new Intent(context, NotificationReceive.class);
        i.putExtra("loginform", MediaBaseApplication.tag);
        i.setAction("com.zalvafen.video.NotificationReceive");
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
