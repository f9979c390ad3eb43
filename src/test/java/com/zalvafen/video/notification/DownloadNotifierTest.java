package com.zalvafen.video.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.testing.FakeServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** The download notification of an app package: one per title, its progress, its failure and its end. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest {
    private FakeServer fake;
    private Application app;
    private ShadowNotificationManager shown;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        app = RuntimeEnvironment.getApplication();
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ReflectionHelpers.setStaticField(DownloadNotifier.class, "instance", null);
        ActionReportManager.getInstance().getActionReports().clear();
    }

    @After
    public void tearDown() {
        ActionReportManager.getInstance().getActionReports().clear();
        fake.stop();
    }

    private String text(Notification notification, int id) {
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Download apk(Download.DownloadStatus status) {
        Download download = new Download();
        download.setTitle("Game");
        download.setType(Download.DownloadType.APK);
        download.setPackageName("com.game");
        download.setVersion("1.2");
        download.setBytes(1);
        download.setTotal(3);
        download.setStatus(status);
        return download;
    }

    @Test
    public void aPackageDownloadShowsOneNotificationWithItsProgressFailureAndEnd() throws Exception {
        DownloadNotifier notifier = DownloadNotifier.getInstance();
        notifier.startDownloadNotification("Game", "com.game", "1.2");
        notifier.startDownloadNotification("Game", "com.game", "1.2");
        assertEquals(1, shown.size());
        Notification notification = shown.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notify_download_text), notification.tickerText.toString());
        assertEquals("0%", text(notification, R.id.tv_notify_percent));
        assertTrue(notifier.hasNotificationFor("com.game", "1.2"));

        notifier.onFinish(apk(Download.DownloadStatus.DOWNLOADING));
        notification = shown.getAllNotifications().get(0);
        assertEquals("Game1.2", text(notification, R.id.tv_notify_name));
        assertEquals("33.33%", text(notification, R.id.tv_notify_percent));

        notifier.onDownloadChanged(apk(Download.DownloadStatus.ERROR));
        notification = shown.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notify_download_error), text(notification, R.id.tv_notify_name));
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);

        // finished: the notification goes and the package's download is reported
        notifier.onDownloadChanged(apk(Download.DownloadStatus.COMPLETED));
        assertEquals(0, shown.size());
        List<ActionReport> reports = ActionReportManager.getInstance().getActionReports();
        assertEquals(427, reports.get(reports.size() - 1).getActionValue());

        // the app's own update is announced as an update
        notifier.startDownloadNotification(app.getString(R.string.notify_download_name));
        assertEquals(app.getString(R.string.notify_update_text), shown.getAllNotifications().get(0).tickerText.toString());
    }
}
