package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.ListenTvActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LiveNotificationsActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.LivePagerTabAdapter;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.LiveScheduleInfo;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Live TV: a channel opens and plays, its programme schedule, live notices. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {
    static final String STREAM = "http://127.0.0.1:1/live/ch1.m3u8";

    private FakeServer fake;

    /** A signed-in user (the token the requests carry) on Wi-Fi, as a device names it. */
    static void signedInOnWifi() {
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        AppState.getInstance().saveToken("TOKEN1");
        AppState.getInstance().setRemembered(true);
    }

    /** The extras a channel tile on the home page starts the live screen with. */
    static Intent channelIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveInteractActivity.class);
        intent.putExtra("contentId", "L1");
        intent.putExtra("title", "Channel 1");
        intent.putExtra("liveName", "Channel 1");
        intent.putExtra("ptype", "3");
        intent.putExtra("recommend", false);
        intent.putExtra("auth_action", "play_video");
        return intent;
    }

    static String programme(String title, String start, String tag) {
        return "{\"title\":\"" + title + "\",\"liveid\":\"L1\",\"pid\":\"P" + title.length()
                + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + start + "\",\"productTag\":\"" + tag
                + "\",\"isrecord\":1,\"state\":1}";
    }

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        signedInOnWifi();
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"info\":{}}");
        fake.action("play", "mobileLivePlayInfo", "{\"code\":0,\"info\":{\"title\":\"Channel 1\","
                + "\"videos\":[{\"playUrl\":\"" + STREAM + "\",\"qualityid\":\"1024\",\"qualityName\":\"HD\"}]}}");
    }

    @After
    public void tearDown() {
        fake.stop();
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void channelOpensAndPlaysItsStream() throws Exception {
        fake.action("program", "liveProgramInfo", "{\"code\":0,\"info\":{\"title\":\"Evening News\"}}");
        // PlayData is one for the process: an earlier test's channel may have left this stream in it
        PlayData.getInstance().setVideoUrl(null);
        Robolectric.buildActivity(LiveInteractActivity.class, channelIntent()).setup();

        FakeServer.idleUntil(() -> STREAM.equals(PlayData.getInstance().getVideoUrl()));
        assertEquals("L1", fake.calls("play", "mobileLivePlayInfo").get(0).params.get("liveid"));
        assertEquals("L1", fake.calls("user", "tysxServiceAuth").get(0).params.get("contentId"));
    }

    /**
     * The tabs may show when the splash ends, before the start picks its first tab (home, once the
     * user's info is answered): a tap before that would be undone.
     */
    private static void untilHomeIsPicked(LoadingActivity home) throws Exception {
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ((RadioGroup) home.findViewById(R.id.tab)).getCheckedRadioButtonId() == R.id.tab_home
                    && home.findViewById(R.id.tab_live).isShown();
        });
    }

    @Test
    public void liveTabListsEveryChannelAndOpensOne() throws Exception {
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        fake.path("/index/_clt4_xtysxkhd_live_index.json", "{\"areaCode\":0,\"tabs\":[{\"name\":\"频道\",\"path\":\"/clt4/ch.json\"}]}");
        StringBuilder items = new StringBuilder();
        StringBuilder onAir = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            items.append(i > 1 ? "," : "").append("{\"index\":").append(i).append(",\"contentId\":\"L").append(i)
                    .append("\",\"title\":\"Channel ").append(i).append("\",\"clickType\":5,\"clickParam\":\"L").append(i)
                    // the second tile is of a programme that is over
                    .append(i == 2 ? "\",\"startTime\":\"2024-05-01 06:00:00\",\"endTime\":\"2024-05-01 07:00:00\"}" : "\"}");
            onAir.append(i > 1 ? "," : "").append(programme("News " + i, "2024-05-01 20:00:00", "live").replace("\"L1\"", "\"L" + i + "\""));
        }
        fake.path("/index/_clt4_ch.json/", "{\"data\":[{\"data\":{\"areaCode\":34,\"data\":[" + items + "]}}]}");
        fake.action("program", "nowProgram", "{\"code\":0,\"info\":[" + onAir + "]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        untilHomeIsPicked(home);

        home.findViewById(R.id.tab_live).performClick();
        ListView[] channels = new ListView[1];
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            channels[0] = home.findViewById(R.id.vm34l_listview);
            return channels[0] != null && channels[0].getAdapter() != null;
        });
        // the channel list sits inside the page's list: it shows every channel, not only the first
        assertEquals(3, channels[0].getChildCount());
        // the channel's picture, which opens it, has room to be tapped before its image comes
        View picture = channels[0].getChildAt(1).findViewById(R.id.pic_lf);
        assertTrue(picture.getHeight() > 0);
        picture.performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveInteractActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("L2", live.getStringExtra("contentId"));
        // the live screen plays the programme of the tile back
        Robolectric.buildActivity(LiveInteractActivity.class, live).setup();
        FakeServer.idleUntil(() -> !fake.calls("play", "mobileScheduleInfo").isEmpty());
        assertTrue(fake.calls("play", "mobileLivePlayInfo").isEmpty());
    }

    @Test
    public void liveTabsListenEntryShowsItsWordAndOpensListenTv() throws Exception {
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        fake.path("/index/_clt4_xtysxkhd_live_index.json", "{\"areaCode\":0,\"tabs\":[{\"name\":\"频道\",\"path\":\"/clt4/ch.json\"}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        untilHomeIsPicked(home);

        home.findViewById(R.id.tab_live).performClick();
        View[] listen = new View[1];
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            listen[0] = shown(home.getWindow().getDecorView(), R.id.btn_search_music);
            return listen[0] != null;
        });
        // the live tab's bar offers listening to TV, with room to be tapped
        assertTrue(listen[0].getHeight() > 0 && listen[0].getWidth() > 0);
        assertEquals(home.getString(R.string.listen_tv),
                ((TextView) listen[0].findViewById(R.id.txt_search_music)).getText().toString());
        listen[0].performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListenTvActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The view of that id that the user sees (each tab's page has its own bar). */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void expiredLoginSendsTheUserToSignIn() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":917,\"msg\":\"login expired\"}");
        LiveInteractActivity activity = Robolectric.buildActivity(LiveInteractActivity.class, channelIntent())
                .setup().get();

        FakeServer.idleUntil(() -> !AppState.getInstance().isRemembered());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(fake.calls("play", "mobileLivePlayInfo").isEmpty());
    }

    @Test
    public void scheduleBooksAReminderForAComingProgramme() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String later = format.format(new Date(System.currentTimeMillis() + 3600 * 1000L));
        String earlier = format.format(new Date(System.currentTimeMillis() - 3600 * 1000L));
        fake.action("program", "schedule", "{\"code\":0,\"info\":[" + programme("Morning", earlier, "forcast")
                + "," + programme("Late Film", later, "forcast") + "]}");
        LiveInteractActivity activity = Robolectric.buildActivity(LiveInteractActivity.class, channelIntent())
                .setup().get();

        activity.findViewById(R.id.rbtn_menu_schedule).performClick();
        ListView[] list = new ListView[1];
        FakeServer.idleUntil(() -> (list[0] = findList(activity.findViewById(R.id.live_interact_tab_schedule_viewPager))) != null);
        assertEquals(2, list[0].getAdapter().getCount());
        View started = list[0].getAdapter().getView(0, null, list[0]);
        View coming = list[0].getAdapter().getView(1, null, list[0]);
        assertEquals("Late Film", ((TextView) coming.findViewById(R.id.title_tvinfo)).getText().toString());

        MessageDao reminders = new MessageDao(OpenHelperManager.getHelper(activity, DatabaseHelper.class));
        started.findViewById(R.id.play_type_tvinfo).performClick();
        assertFalse(reminders.exists(earlier, "L1"));

        Button book = coming.findViewById(R.id.play_type_tvinfo);
        ReflectionHelpers.setStaticField(com.zalvafen.video.utils.CommonUtils.class, "lastClickTime", 0L);
        book.performClick();
        assertTrue(reminders.exists(later, "L1"));
        assertEquals(activity.getString(R.string.schedule_heralded), book.getText().toString());
    }

    @Test
    public void pastProgrammeOfTheScheduleIsPlayedBack() throws Exception {
        fake.action("program", "schedule", "{\"code\":0,\"info\":[" + programme("Morning", "2024-05-01 06:00:00", "backSee") + "]}");
        fake.action("play", "mobileScheduleInfo", "{\"code\":0,\"info\":{\"title\":\"Morning\","
                + "\"videos\":[{\"playUrl\":\"" + STREAM + "?seek\",\"qualityid\":\"1024\",\"qualityName\":\"HD\"}]}}");
        LiveInteractActivity activity = Robolectric.buildActivity(LiveInteractActivity.class, channelIntent())
                .setup().get();

        activity.findViewById(R.id.rbtn_menu_schedule).performClick();
        ListView[] list = new ListView[1];
        FakeServer.idleUntil(() -> (list[0] = findList(activity.findViewById(R.id.live_interact_tab_schedule_viewPager))) != null);
        Button lookBack = list[0].getAdapter().getView(0, null, list[0]).findViewById(R.id.play_type_tvinfo);
        assertEquals(activity.getString(R.string.schedule_backsee), lookBack.getText().toString());
        ReflectionHelpers.setStaticField(com.zalvafen.video.utils.CommonUtils.class, "lastClickTime", 0L);
        lookBack.performClick();

        FakeServer.idleUntil(() -> !fake.calls("play", "mobileScheduleInfo").isEmpty());
        assertEquals("L1", fake.calls("play", "mobileScheduleInfo").get(0).params.get("liveid"));
    }

    @Test
    public void sharingThePlayingProgrammeNamesItsChannelAndProgramme() throws Exception {
        fake.action("play", "sharePlayInfo", "{\"code\":0,\"info\":{\"sharePath\":\"http://127.0.0.1:1/s\"}}");
        LiveInteractActivity activity = Robolectric.buildActivity(LiveInteractActivity.class, channelIntent())
                .setup().get();
        // the programme the player is on
        PlayData.getInstance().setCurrentInfo(new Gson().fromJson(programme("Evening News", "2024-05-01 20:00:00", "live"),
                LiveScheduleInfo.class), null);

        // the channel's page asks to share what plays
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        WebView page = activity.findViewById(R.id.webview_videolive);
        ((ProxyBridge<?>) shadowOf(page).getJavascriptInterface("mAndroid")).invokeJsApi("share_play_info", "{\"type\":\"1\"}");
        FakeServer.idleUntil(() -> !fake.calls("play", "sharePlayInfo").isEmpty());
        Map<String, String> asked = fake.calls("play", "sharePlayInfo").get(0).params;
        assertEquals("L1", asked.get("contentId"));
        assertEquals("Channel 1", asked.get("contentName"));
        assertEquals("3", asked.get("type"));
        assertTrue(asked.get("otherAttrs"), asked.get("otherAttrs").contains("\"schedulename\":\"Evening News\""));
    }

    @Test
    public void loadedTabsOfTheLivePagerShowWhatTheyLoaded() throws Exception {
        fake.path("/index/_clt4_area.json", "{\"data\":[{\"contentId\":\"L1\",\"title\":\"Channel 1\"},"
                + "{\"contentId\":\"L2\",\"title\":\"Channel 2\"}],\"children\":[{\"data\":[{\"contentId\":\"L3\",\"title\":\"Channel 3\"}]}]}");
        fake.path("/index/_clt4_list.json", "{\"code\":0,\"data\":[{\"contentId\":\"L1\"},{\"contentId\":\"L2\"}]}");
        fake.action("program", "nowProgram", "{\"code\":0,\"info\":[" + programme("News", "2024-05-01 20:00:00", "live") + "]}");
        List<LiveInteractTab> tabs = new ArrayList<>();
        for (int type : new int[] {34, 35, 65}) {
            LiveInteractTab tab = new LiveInteractTab();
            tab.setType(type);
            tab.setPath(type == 65 ? "/clt4/list.json" : "/clt4/area.json");
            tabs.add(tab);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setOffscreenPageLimit(2);
        activity.setContentView(pager);
        pager.setAdapter(new LivePagerTabAdapter(tabs, activity));

        FakeServer.settle(() -> tabs.stream().allMatch(tab -> tab.getStatus() == LiveInteractTab.Status.COMPLETED)
                && pager.findViewById(R.id.live_interact_loading) == null);
        // the channels with their programme now on, the area's channels with its first child's, the live list
        assertEquals(2, ((ListView) pager.findViewById(R.id.live_list)).getAdapter().getCount());
        assertEquals(3, ((GridView) pager.findViewById(R.id.channel_new_right)).getAdapter().getCount());
        assertEquals(2, ((GridView) pager.findViewById(R.id.recommend_new_grid)).getAdapter().getCount());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noticeShowsTheFirstNotification() throws Exception {
        fake.path("/", "{\"data\":[{\"title\":\"Cup final tonight\",\"createTime\":\"2024-05-01 20:00\","
                + "\"description\":\"Live at 8\"}]}");
        LiveNotificationsActivity activity = Robolectric.buildActivity(LiveNotificationsActivity.class, noticeIntent())
                .setup().get();

        TextView title = activity.findViewById(R.id.notify_title);
        FakeServer.idleUntil(() -> "Cup final tonight".contentEquals(title.getText()));
        assertEquals("   Live at 8", ((TextView) activity.findViewById(R.id.notify_des)).getText().toString());
        assertTrue(fake.calls().stream().anyMatch(call -> call.path.contains("_notice_1.json")));
    }

    @Test
    public void noticeServerErrorIsToldAndLeavesTheScreenEmpty() throws Exception {
        LiveNotificationsActivity activity = Robolectric.buildActivity(LiveNotificationsActivity.class, noticeIntent())
                .setup().get();

        FakeServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("", ((TextView) activity.findViewById(R.id.notify_title)).getText().toString());
    }

    private static Intent noticeIntent() {
        // the rotating notice title of the live page, as the server sends it
        InfoTitle notice = new Gson().fromJson("{\"title\":\"Cup final\",\"clickParam\":\"/notice/1.json\"}",
                InfoTitle.class);
        return new Intent(RuntimeEnvironment.getApplication(), LiveNotificationsActivity.class)
                .putExtra("ACTION_NOTIFICATION", notice);
    }

    /** The channels' programmes can't be had at first: the live tab says so, and a tap asks again. */
    @Test
    public void liveChannelsWhoseProgrammesFailToLoadAreAskedForAgainOnATap() throws Exception {
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        fake.path("/index/_clt4_xtysxkhd_live_index.json", "{\"areaCode\":0,\"tabs\":[{\"name\":\"频道\",\"path\":\"/clt4/ch.json\"}]}");
        fake.path("/index/_clt4_ch.json/", "{\"data\":[{\"data\":{\"areaCode\":34,\"data\":[{\"index\":1,"
                + "\"contentId\":\"L1\",\"title\":\"Channel 1\",\"clickType\":5,\"clickParam\":\"L1\"}]}}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        untilHomeIsPicked(home);

        home.findViewById(R.id.tab_live).performClick();
        View[] error = new View[1];
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            error[0] = shown(home.getWindow().getDecorView(), R.id.error_message);
            return error[0] != null;
        });
        fake.action("program", "nowProgram", "{\"code\":0,\"info\":[" + programme("News 1", "2024-05-01 20:00:00", "live") + "]}");
        error[0].performClick();
        ListView[] channels = new ListView[1];
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            channels[0] = home.findViewById(R.id.vm34l_listview);
            return channels[0].isShown() && channels[0].getAdapter() != null && channels[0].getChildCount() == 1;
        });
        assertFalse(error[0].isShown());
    }

    /** The live menu's page answers without a tab list: the live tab says it has nothing to show. */
    @Test
    public void aLiveMenuPageWithoutTabsShowsTheEmptyView() throws Exception {
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        fake.path("/index/_clt4_xtysxkhd_live_index.json", "{\"areaCode\":0}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        untilHomeIsPicked(home);

        home.findViewById(R.id.tab_live).performClick();
        String message = home.getString(R.string.empty, home.getString(R.string.menu_live));
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View empty = shown(home.getWindow().getDecorView(), R.id.empty_message);
            return empty != null && message.equals(((TextView) empty).getText().toString());
        });
    }
}
