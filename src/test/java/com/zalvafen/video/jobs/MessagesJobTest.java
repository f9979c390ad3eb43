package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.MessageActivity;
import android.view.View;

import com.google.gson.Gson;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.notification.NotifyHandler;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.broadcast.NotifyBroadcastReceiver;
import com.zalvafen.video.broadcast.NotifyCallAlarm;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.service.TYSXService;
import com.zalvafen.video.testing.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/** Messages, push and notifications: the push poll, NotifyHandler, the message centre. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
    }

    @After
    public void tearDown() {
        fake.stop();
    }

    private MessageDao messages() {
        return new MessageDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class));
    }

    /** The push alarm fires: its receiver has the background service poll the push server. */
    private void alarmFires() {
        new NotifyBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Intent poll = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(TYSXService.class, poll).create().startCommand(0, 1);
    }

    @Test
    public void pushedMessageIsNotifiedAndListedInTheMessageCentre() throws Exception {
        fake.path("/push", "{\"info\":[{\"pushId\":\"p7\",\"type\":0,\"contentId\":\"c1\",\"title\":\"New show\","
                + "\"description\":\"Watch now\",\"time\":\"2024-05-01 10:00:00\"},"
                + "{\"pushId\":\"p8\",\"type\":0,\"contentId\":\"c2\",\"title\":\"Second show\","
                + "\"description\":\"Also new\",\"time\":\"2024-05-01 11:00:00\"}]}");
        alarmFires();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        FakeServer.idleUntil(() -> messages().queryByType("0").size() == 2);
        assertTrue(Shadows.shadowOf(nm).getAllNotifications().size() > 0);

        MessageActivity activity = openMessageCentre(1);
        java.util.List<String> titles = titles(pageWith(activity, "New show"));
        assertEquals(java.util.Arrays.asList("Second show", "New show"), titles);

        // the next poll asks only for what came after the last push shown (nothing: its thread, which the
        // app does not end, has no notification to post once the test is over)
        fake.path("/push", "{\"info\":[]}");
        alarmFires();
        FakeServer.idleUntil(() -> polls().size() == 2);
        assertEquals("p8", polls().get(1).params.get("id"));
    }

    private java.util.List<FakeServer.Call> polls() {
        java.util.List<FakeServer.Call> polls = new java.util.ArrayList<>();
        for (FakeServer.Call call : fake.calls()) {
            if (call.path.startsWith("/push")) {
                polls.add(call);
            }
        }
        return polls;
    }

    private static MessageActivity openMessageCentre(int page) throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_usercenter_message)).setCurrentItem(page);
        FakeServer.idleUntil(() -> true);
        return activity;
    }

    /** The list of the message-centre page that lists this title, or null. */
    private static ListView pageWith(MessageActivity activity, String title) {
        for (ListView list : DownloadJobTest.lists(activity, R.id.lv_usercenter_message)) {
            if (titles(list).contains(title)) {
                return list;
            }
        }
        return null;
    }

    private static java.util.List<String> titles(ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_push_message_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static MessageBean push(String json) {
        return new Gson().fromJson(json, MessageBean.class);
    }

    @Test
    public void noPollWhenTheUserTurnedPushesOff() throws Exception {
        PreferencesUtils.saveAcceptPushMsg(RuntimeEnvironment.getApplication(), false);
        try {
            alarmFires();
            Thread.sleep(300);
            assertTrue(polls().isEmpty());
        } finally {
            PreferencesUtils.saveAcceptPushMsg(RuntimeEnvironment.getApplication(), true);
        }
    }

    @Test
    public void dramaUpdatesAreTakenOnlyFromTheFollowServiceAndListedAsReminders() throws Exception {
        NotifyHandler handler = new NotifyHandler(RuntimeEnvironment.getApplication());
        handler.sendMessage(handler.obtainMessage(NotifyHandler.MSG_STATUS_BAR, push("{\"pushId\":\"p9\",\"type\":15,"
                + "\"contentId\":\"d1\",\"seriesId\":\"3\",\"title\":\"Stray drama\",\"time\":\"2024-05-02 10:00:00\"}")));
        handler.sendMessage(handler.obtainMessage(NotifyHandler.MSG_STATUS_BAR, push("{\"pushId\":\"zj10\",\"type\":15,"
                + "\"contentId\":\"d2\",\"seriesId\":\"4\",\"title\":\"Followed drama\",\"time\":\"2024-05-02 11:00:00\"}")));
        FakeServer.idleUntil(() -> true);
        assertEquals(1, messages().queryByType("15").size());

        MessageActivity activity = openMessageCentre(0);
        assertEquals(java.util.Arrays.asList("Followed drama"), titles(pageWith(activity, "Followed drama")));
    }

    @Test
    public void tappingAPushedMessageOpensTheTitleItNames() throws Exception {
        messages().add(push("{\"pushId\":\"p12\",\"type\":0,\"contentId\":\"c12\",\"clickType\":0,\"clickParam\":\"0\","
                + "\"title\":\"New film\",\"time\":\"2024-05-03 10:00:00\"}"));
        MessageActivity activity = openMessageCentre(1);
        ListView list = pageWith(activity, "New film");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_push_message_title);
            if (title != null && "New film".equals(title.getText().toString())) {
                list.performItemClick(null, i, i);
            }
        }
        Intent detail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c12", detail.getStringExtra("contentId"));
        // ORMLite's helper, and so the table, outlives the test
        messages().deleteByType("0");
    }

    @Test
    public void checkedMessageIsDeletedFromTheMessageCentre() throws Exception {
        messages().add(push("{\"pushId\":\"p11\",\"type\":0,\"contentId\":\"c11\",\"title\":\"Stale news\","
                + "\"time\":\"2024-05-03 10:00:00\"}"));
        MessageActivity activity = openMessageCentre(1);
        ListView list = pageWith(activity, "Stale news");
        View page = (View) list.getParent();
        while (page.findViewById(R.id.btn_del_seleted_favorite) == null) {
            page = (View) page.getParent();
        }
        // the delete buttons show only once the user asks to delete
        assertFalse(page.findViewById(R.id.btn_del_all_favorite).isShown());
        activity.findViewById(R.id.btn_del_history).performClick();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) view.findViewById(R.id.tv_push_message_title);
            if (title != null && "Stale news".equals(title.getText().toString())) {
                view.findViewById(R.id.cb_message).performClick();
            }
        }
        page.findViewById(R.id.btn_del_seleted_favorite).performClick();
        FakeServer.idleUntil(() -> true);
        assertFalse(titles(list).contains("Stale news"));
        for (MessageBean stored : messages().queryByType("0")) {
            assertFalse("c11".equals(stored.getContentId()));
        }
    }

    /** A live programme booked from its schedule, as the schedule list books it. */
    private long bookLiveProgramme(String contentId, String startTime) throws Exception {
        String json = "{\"type\":\"2\",\"title\":\"直播提醒：CCTV - Match\",\"time\":\"" + startTime + "\",\"contentId\":\""
                + contentId + "\",\"description\":\"" + startTime + "直播：Match\",\"startTime\":\"" + startTime + "\","
                + "\"endTime\":\"" + startTime + "\",\"clickParam\":\"1\",\"clickType\":0}";
        long remindAt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime).getTime() - 180000;
        NotifyHandler handler = new NotifyHandler(RuntimeEnvironment.getApplication(), remindAt);
        handler.sendMessage(handler.obtainMessage(NotifyHandler.MSG_LIVE_BAR, json));
        messages().add(push(json));
        FakeServer.idleUntil(() -> true);
        return remindAt;
    }

    private static String inOneDay() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
    }

    @Test
    public void bookedLiveProgrammeRemindsWhenItsAlarmFires() throws Exception {
        long remindAt = bookLiveProgramme("live1", inOneDay());
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(am).getNextScheduledAlarm();
        assertEquals(remindAt, alarm.getTriggerAtMs());

        new NotifyCallAlarm().onReceive(RuntimeEnvironment.getApplication(),
                Shadows.shadowOf(alarm.operation).getSavedIntent());
        FakeServer.idleUntil(() -> true);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(nm).getNotification(2).tickerText.toString().endsWith("直播：Match"));
    }

    /** Found again by its content id, which may hold a quote. */
    @Test
    public void cancellingABookedProgrammeDropsItsAlarmAndReminder() throws Exception {
        String start = inOneDay();
        bookLiveProgramme("live'2", start);
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        int booked = Shadows.shadowOf(am).getScheduledAlarms().size();

        NotifyHandler handler = new NotifyHandler(RuntimeEnvironment.getApplication(), 0);
        handler.sendMessage(handler.obtainMessage(NotifyHandler.MSG_CANCEL_LIVE_BAR,
                "{\"contentId\":\"live'2\",\"startTime\":\"" + start + "\"}"));
        FakeServer.idleUntil(() -> true);
        assertEquals(booked - 1, Shadows.shadowOf(am).getScheduledAlarms().size());
        assertFalse(messages().exists(start, "live'2"));
    }
}
