/*
 * Shows one progress notification per download title, tracked in activeNotifications with its own
 * id from a static counter. An entry is created by a start method or by onFinish when no entry has
 * the download's title; onFinish and onDownloadChanged, for SELF and APK downloads only, find it
 * by title to repaint progress, switch it to an error text, or cancel and remove it on completion,
 * cancellation, or a pause while stopped. The stopped flag blocks new entries, progress repaints
 * and error posts; release cancels every entry, clears the list and sets it, and each start method
 * clears it.
 */
package com.zalvafen.video.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.UpdateReportTask;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadFinishListener;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载通知类
 */
public class DownloadNotifier implements DownloadManager.DownloadChangeListener, DownloadFinishListener {

  private final String TAG = "DownloadNotification";
  /**
   * Static, so ids keep rising across instances; each new entry takes the current value and
   * increments it, giving 18, 19, 20 and so on, and ids are not reused after removal.
   */
  private static int nextNotificationId = 18;
  private static DownloadNotifier instance = null;
  private List<NotificationEntry> activeNotifications = null;
  private NotificationManager notificationManager = null;
  private Context context;
  /**
   * Set by release and by setStopped; while true, createDownloadNotification adds nothing new,
   * updateProgress returns early, and showErrorNotification skips posting.
   */
  private boolean stopped = false;
  private String lastTitle = null;

  public class NotificationEntry {
    int notificationId = 0;
    String title = null;
    String packageName = null;
    String version = null;
    Notification notification = null;

  }

  public boolean isStopped() {
    return stopped;
  }

  public void setStopped(boolean stopped) {
    this.stopped = stopped;
  }

  public static DownloadNotifier getInstance() {
    if (instance == null) {
      instance = new DownloadNotifier();
    }
    return instance;
  }

  /**
   * Reads the context from StateViewManager at construction, so it must be set before the first
   * getInstance call.
   */
  public DownloadNotifier() {
    this.context = StateViewManager.getInstance().getContext();
    activeNotifications = new ArrayList<NotificationEntry>();
    notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public void startDownloadNotification(String title, String packageName, String version) {
    setStopped(false);
    createDownloadNotification(title, packageName, version);
  }

  public void startDownloadNotification(String title) {
    setStopped(false);
    createDownloadNotification(title, null, null);
  }

  /**
   * Both package name and version must match, with null matching only null; for example ("app",
   * null) matches an entry with package "app" and no version but not one with version "1.0".
   */
  public boolean hasNotificationFor(String packageName, String version) {
    boolean result = false;
    for (NotificationEntry entry : activeNotifications) {
      if (((packageName == null && entry.packageName == null)
              || (packageName != null && packageName.equals(entry.packageName)))
          && ((version == null && entry.version == null)
              || (version != null && version.equals(entry.version)))) {
        result = true;
        break;
      }
    }
    return result;
  }

  private void createDownloadNotification(String title, String packageName, String version) {
    // A title already tracked makes this a no-op, so repeated start calls do not stack
    // notifications; the stopped check applies only to new titles.
    if (!containsTitle(title)) {
      if (stopped) {
        return;
      }
      RemoteViews contentView = null;
      Notification notification = null;
      Intent j; // intent for remoteviews.
      PendingIntent p; // pending intent for remoteviews.

      String tickerText = context.getString(R.string.notify_download_text);
      // The update ticker replaces the download ticker when the title equals the
      // notify_download_name string.
      if (context.getString(R.string.notify_download_name).equals(title)) {
        tickerText = context.getString(R.string.notify_update_text);
      }
      // 1、创建Notification对象
      notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());

      // 3、定制RemoteViews
      contentView =
          new RemoteViews(context.getApplicationContext().getPackageName(),
              R.layout.notification_layout);
      contentView.setImageViewResource(R.id.iv_notify, R.drawable.icon);
      contentView.setTextViewText(R.id.tv_notify_name, title);
      contentView.setTextViewText(R.id.tv_notify_percent, "0%");
      contentView.setProgressBar(R.id.pb_notify, 100, 0, false);
      notification.contentView = contentView;

      // 4、设置intent
      j = new Intent();
      j.setAction("DownloadNotification");
      j.setComponent(new ComponentName("com.zalvafen.video", "com.zalvafen.video.notify.DownloadNotification"));
      j.addCategory(Intent.CATEGORY_DEFAULT);

      // Request code 0 with no flags reuses any existing equal PendingIntent, the same one
      // showErrorNotification builds.
      p = PendingIntent.getActivity(context, 0, j, 0);
      notification.contentIntent = p;

      // 5、发出通知
      NotificationEntry entry = new NotificationEntry();
      entry.title = title;
      entry.packageName = packageName;
      entry.version = version;
      entry.notificationId = nextNotificationId++;
      entry.notification = notification;
      activeNotifications.add(entry);
      notificationManager.notify(entry.notificationId, notification);
    }
  }

  private boolean containsTitle(String title) {
    boolean result = false;
    for (NotificationEntry entry : activeNotifications) {
      if ((title == null && entry.title == null) || (title != null && title.equals(entry.title))) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Returns the first entry whose title equals the download's title, with null matching null, or
   * null when none matches or download is null.
   */
  private NotificationEntry findNotification(Download download) {
    if (download == null) {
      return null;
    }
    NotificationEntry result = null;
    for (NotificationEntry entry : activeNotifications) {
      if ((download.getTitle() == null && entry.title == null)
          || (download.getTitle() != null && download.getTitle().equals(entry.title))) {
        result = entry;
        break;
      }
    }
    return result;
  }




  public void updateProgress(long completed, long total, String version, final NotificationEntry entry) {

    // No-op while stopped or when the entry holds no Notification.
    if (entry.notification == null || stopped) {
      return;
    }
    String title = entry.title;
    if (title == null) {
      title = context.getString(R.string.notify_download_name);
    }
    // The version is appended directly after the title with no separator.
    entry.notification.contentView.setTextViewText(R.id.tv_notify_name, title+ version);
    // Percent text uses floating division rounded half up to two places: 512 of 2048 bytes gives
    // 25.00%, 1 of 3 gives 33.33%. A total of 0 or less prints 0.0% and leaves the bar unchanged.
    entry.notification.contentView.setTextViewText(R.id.tv_notify_percent, (total > 0 ?  new BigDecimal(completed*100 / Double.valueOf(total)).setScale(2, BigDecimal.ROUND_HALF_UP) : Double.valueOf(0.00))+ "%");
    if(total>0){
      // Bar position uses integer division, so 1 of 3 bytes sets it to 33; completed*100 is
      // computed in long.
      entry.notification.contentView.setProgressBar(R.id.pb_notify, 100, (int) (completed*100 / total), false);
    }
    notificationManager.notify(entry.notificationId, entry.notification);
  }

 public void release(){
   DownloadManager.getInstance().removeListener(instance);
   if (notificationManager != null) {
     for(NotificationEntry entry : activeNotifications){
       notificationManager.cancel(entry.notificationId);
     }
   }
   activeNotifications.clear();
   setStopped(true);
 }

  /**
   * 完成下载之后取消通知
   */
  private void finishNotification(final NotificationEntry entry) {
    removeNotification(entry);
    // 上报：下载完毕进行安装
    ActionReport actionReport = new ActionReport(63, null);
    ActionReportManager.getInstance().getActionReports().add(actionReport);
  }

  public void showErrorNotification(final NotificationEntry entry) {
    // The report task runs even while stopped; only the notify call below checks stopped.
    new UpdateReportTask(context).execute("02");
    // 错误通知条设置
    // 1、设置notification
    entry.notification.contentView.setTextViewText(R.id.tv_notify_name,
        context.getString(R.string.notify_download_error));
    // 2、创建intent
    Intent j = new Intent();
    j.setAction("DownloadNotification");
    j.setComponent(new ComponentName("com.zalvafen.video", "com.zalvafen.video.notify.DownloadNotification"));
    j.addCategory(Intent.CATEGORY_DEFAULT);
    PendingIntent p = PendingIntent.getActivity(context, 0, j, 0);
    entry.notification.contentIntent = p;
    // Assignment, not OR: this replaces the flags, leaving only auto-cancel, so the user can
    // dismiss the error by tapping it.
    entry.notification.flags = Notification.FLAG_AUTO_CANCEL;

    // 3、发出
    if (!stopped) {
      // The entry stays in activeNotifications after an error, so its title keeps blocking new
      // notifications until it is removed.
      notificationManager.notify(entry.notificationId, entry.notification);
    }
  }

  /**
   * 取消通知并从列表中移除
   */
  public void removeNotification(final NotificationEntry entry) {
    if (notificationManager != null) {
      notificationManager.cancel(entry.notificationId);
    }
    activeNotifications.remove(entry);
  }

  @Override
  public void onFinish(Download download) {
    if (download == null) {
      return;
    }
    // Only SELF and APK downloads are handled: an existing entry gets a final progress repaint,
    // otherwise a new notification is created from the download's title, package and version.
    if (Download.DownloadType.SELF == download.getType() || Download.DownloadType.APK == download.getType()) {
      NotificationEntry entry = findNotification(download);
      if(entry != null){
        updateProgress(download.getBytes(), download.getTotal(), download.getVersion(), entry);
      } else {
        createDownloadNotification(download.getTitle(), download.getPackageName(), download.getVersion());
      }
    }
  }

  @Override
  public void onDownloadChanged(Download download) {
    // Downloads without a tracked entry are ignored here; entries appear only through the start
    // methods or onFinish.
    NotificationEntry entry = findNotification(download);
    if(entry == null){
      return;
    }
    if (download != null
        && (Download.DownloadType.SELF == download.getType() || Download.DownloadType.APK == download
            .getType())) {
      // 状态更新
      if (Download.DownloadStatus.CONNECTING == download.getStatus()) {
        instance.createDownloadNotification(entry.title, entry.packageName, entry.version);
        LogUtil.debug(TAG, "downloadRefresh Status.CONNECTING");
      }

      // Completion removes the entry first, then SELF sends update report "03" and queues code 63,
      // while APK queues code 427 with title, version and package joined by ^.
      if (Download.DownloadStatus.COMPLETED == download.getStatus()) {
        instance.removeNotification(entry);
        if (Download.DownloadType.SELF == download.getType()) {
          // 上报：下载完毕进行安装
          new UpdateReportTask(context).execute("03");
          ActionReport actionReport = new ActionReport(63, null);
          ActionReportManager.getInstance().getActionReports().add(actionReport);

        } else if (Download.DownloadType.APK == download.getType()) {
          ActionReport apkReport =
              new ActionReport(427, download.getTitle() + "^" + download.getVersion() + "^"
                  + download.getPackageName(), false);
          ActionReportManager.getInstance().getActionReports().add(apkReport);
        }
      } 
      else if (Download.DownloadStatus.ERROR == download.getStatus()) {
        instance.showErrorNotification(entry);
      } 
      else if (Download.DownloadStatus.CANCEL == download.getStatus()) {
        instance.removeNotification(entry);
      }
      else if(Download.DownloadStatus.PAUSED == download.getStatus() && stopped){
        instance.removeNotification(entry);
      }
    }
  }

}
