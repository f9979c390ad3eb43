package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.video.AudioSearchActivity;
import com.zalvafen.video.AudioTimerActivity;
import com.zalvafen.video.AudioVoiceListActivity;
import com.zalvafen.video.ListenTvActivity;
import com.zalvafen.video.LockScreenActivity;
import com.zalvafen.video.MediaBaseApplication;
import com.zalvafen.video.MediaPlayerActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.media.AudioCountDown;
import com.google.gson.Gson;
import com.zalvafen.video.media.bean.MediaUtil;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.service.PlayerService;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.SlipButton;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Audio listening: an album's voice list, paging through it, playing a track, the sleep timer, listening to a title. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobTest {
    private static final String TRACK = "{\"title\":\"%s\",\"created_at\":\"2016-05-01 10:00:00\",\"duration\":125,"
            + "\"play_url_64\":\"http://127.0.0.1:1/%s.mp3\"}";
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
    }

    @After
    public void tearDown() {
        fake.stop();
        AppState.getInstance().setToken(null);
        AppState.getInstance().setRemembered(false);
        MediaBaseApplication.initIjkPlayer().scheduleStop(-1);
        AudioCountDown.getInstance().stop();
    }

    private static String page(int total, String... titles) {
        StringBuilder tracks = new StringBuilder();
        for (String t : titles) {
            tracks.append(tracks.length() == 0 ? "" : ",").append(String.format(TRACK, t, t));
        }
        return "{\"code\":0,\"info\":{\"total\":" + total + ",\"album\":{\"id\":7,\"title\":\"Album\",\"tracks\":["
                + tracks + "]}}}";
    }

    private AudioVoiceListActivity openAlbum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioVoiceListActivity.class);
        intent.putExtra("albumId", 7);
        intent.putExtra("title", "Album");
        intent.putExtra("description", "");
        return Robolectric.buildActivity(AudioVoiceListActivity.class, intent).setup().get();
    }

    @Test
    public void listenTvShowsTheAudioChannelsAsTabs() throws Exception {
        fake.path("/index/_clt4_xtysxkhd_tdsypx_index.json/", "{\"tabs\":[{\"name\":\"相声\",\"path\":\"/clt4/a.json\"},"
                + "{\"name\":\"评书\",\"path\":\"/clt4/b.json\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenTvActivity.class);
        intent.putExtra("isNeedAuth", true);
        ListenTvActivity activity = Robolectric.buildActivity(ListenTvActivity.class, intent).setup().get();
        View tabs = activity.findViewById(R.id.rl_listen_tv_vpcontainer);
        FakeServer.idleUntil(() -> shows(tabs, "评书"));
        assertTrue(shows(tabs, "相声"));

        activity.findViewById(R.id.tv_mallback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTrackTabListsItsTracksAndOneOpensThePlayerUnderItsAlbum() throws Exception {
        fake.path("/index/_clt4_xtysxkhd_tdsypx_index.json/", "{\"tabs\":[{\"name\":\"茶馆\",\"areaType\":104,\"path\":\"Tea\"}]}");
        fake.action("voice", "voiceSearch", "{\"code\":0,\"total\":1,\"info\":[{\"title\":\"One\",\"album_title\":\"Tea\","
                + "\"duration\":125,\"play_url_64\":\"http://127.0.0.1:1/One.mp3\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenTvActivity.class);
        intent.putExtra("isNeedAuth", true);
        ListenTvActivity activity = Robolectric.buildActivity(ListenTvActivity.class, intent).setup().get();
        View tabs = activity.findViewById(R.id.rl_listen_tv_vpcontainer);
        ArrayList<View> track = new ArrayList<>();
        FakeServer.idleUntil(() -> {
            track.clear();
            tabs.findViewsWithText(track, "One", View.FIND_VIEWS_WITH_TEXT);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !track.isEmpty() && track.get(0).isShown();
        });
        assertEquals("Tea", fake.calls("voice", "voiceSearch").get(0).params.get("q"));

        View row = track.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().get();
        assertEquals("Tea", ((TextView) player.findViewById(R.id.ArtistTextView)).getText().toString());
        // the track's length, 125 seconds
        assertEquals("02:05", ((TextView) player.findViewById(R.id.TotalTimeTextView)).getText().toString());
    }

    /** As MediaPlayerActivity starts playing on create, before it binds its listener on resume. */
    @Test
    public void theAudioServicePlaysATrackBeforeThePlayerScreenListens() throws Exception {
        playOneTrack(60000);
    }

    /** The one track of the list played to its end: playback ends there, it does not start over. */
    @Test
    public void theLastTrackPlayedToItsEndEndsPlayback() throws Exception {
        playOneTrack(3000);
        MediaBaseApplication app = MediaBaseApplication.initIjkPlayer();

        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(app.getController().isPlaying());
    }

    /** The lock screen's play/pause button, tapped while a track plays, pauses it. */
    @Test
    public void theLockScreenButtonPausesThePlayingTrack() throws Exception {
        ServiceController<PlayerService> service = playOneTrack(60000);
        MediaBaseApplication app = MediaBaseApplication.initIjkPlayer();

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app, LockScreenActivity.class).putExtra("key_voice_tiel", "One")).setup().get();
        lock.findViewById(R.id.img_play).performClick();
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(sent).startCommand(0, 2);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(app.getController().isPlaying());
    }

    /** Plays one track of the given length through the audio service, with the app open as it is when its audio plays. */
    private ServiceController<PlayerService> playOneTrack(int millis) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
        openAlbum();
        Track track = new Gson().fromJson(String.format(TRACK, "One", "One"), Track.class);
        MediaBaseApplication app = MediaBaseApplication.initIjkPlayer();
        app.getController().setPlaylist(MediaUtil.AutoCreatPlaylist(track));
        app.getController().play();
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        FakeServer.idleUntil(() -> app.getController().isPlaying());
        return service;
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void albumShowsItsTracksAndTappingOnePlaysIt() throws Exception {
        fake.action("voice", "getVoiceList", page(2, "One", "Two"));
        AudioVoiceListActivity activity = openAlbum();
        FakeServer.idleUntil(() -> activity.listView.getAdapter() != null
                && activity.listView.getAdapter().getCount() >= 2);

        FakeServer.Call call = fake.calls("voice", "getVoiceList").get(0);
        assertEquals("7", call.params.get("albumId"));
        assertEquals("1", call.params.get("pageNo"));
        assertEquals("Album", ((TextView) activity.findViewById(R.id.ty_title_tv)).getText().toString());
        ListView list = activity.listView;
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first + 1, null, list);
        assertEquals("Two", ((TextView) row.findViewById(R.id.push_video_item_title)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), next.getComponent().getClassName());
        Playlist playlist = (Playlist) next.getSerializableExtra("playlist");
        assertEquals(1, playlist.getSelectedIndex());
        assertEquals("Two", playlist.getSelectedTrack().getTrack().getTitle());
    }

    @Test
    public void pullingUpLoadsTheNextPageOnlyWhileTracksRemain() throws Exception {
        fake.action("voice", "getVoiceList", page(3, "One", "Two"));
        AudioVoiceListActivity activity = openAlbum();
        FakeServer.idleUntil(() -> activity.listView.getAdapter() != null);

        fake.action("voice", "getVoiceList", page(3, "Three"));
        activity.onPullUpToRefresh(null);
        FakeServer.idleUntil(() -> fake.calls("voice", "getVoiceList").size() == 2
                && activity.listView.getAdapter().getCount() - activity.listView.getHeaderViewsCount()
                - activity.listView.getFooterViewsCount() == 3);
        assertEquals("2", fake.calls("voice", "getVoiceList").get(1).params.get("pageNo"));

        activity.onPullUpToRefresh(null);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, fake.calls("voice", "getVoiceList").size());
    }

    @Test
    public void aFailedLoadShowsTheErrorInPlaceOfTheList() throws Exception {
        AudioVoiceListActivity activity = openAlbum();
        FakeServer.idleUntil(() -> activity.findViewById(R.id.error_message) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_message).getVisibility());
        assertTrue(activity.listView.getAdapter() == null || activity.listView.getAdapter().getCount()
                == activity.listView.getHeaderViewsCount() + activity.listView.getFooterViewsCount());
    }

    @Test
    public void sleepTimerStopsPlaybackAfterTheChosenTimeAndCanBeCancelled() throws Exception {
        AudioTimerActivity activity = Robolectric.buildActivity(AudioTimerActivity.class).setup().get();
        View durations = activity.findViewById(R.id.system_switch_line1);
        assertEquals(View.GONE, durations.getVisibility());

        SlipButton timerSwitch = (SlipButton) activity.findViewById(R.id.btn_push_msg);
        timerSwitch.performClick();
        assertEquals(View.VISIBLE, durations.getVisibility());
        activity.findViewById(R.id.twnty_min_tv).performClick();

        MediaBaseApplication app = MediaBaseApplication.initIjkPlayer();
        assertEquals(20 * 60 * 1000, app.sleepMillis);
        assertNotNull(app.stopThread);
        assertTrue(app.stopThread.isAlive());
        assertTrue(activity.isFinishing());

        AudioTimerActivity again = Robolectric.buildActivity(AudioTimerActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.system_switch_line1).getVisibility());
        Thread scheduled = app.stopThread;
        ((SlipButton) again.findViewById(R.id.btn_push_msg)).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.system_switch_line1).getVisibility());
        scheduled.join(2000);
        assertFalse(scheduled.isAlive());
    }

    /** The title's page offers to listen (its H5 page calls listenTV): the panel shows the times and bar of the title's length. */
    @Test
    public void aTitleListenedToShowsItsLengthOnTheAudioPanel() throws Exception {
        VideoDetailNewActivity detail = listenToATitle();
        TextView total = detail.findViewById(R.id.total_time);
        SeekBar bar = detail.findViewById(R.id.skbSeekBar_db_listenertv);
        assertTrue(detail.findViewById(R.id.lay_audio_count_down_bottom).isShown());
        // the played and total times and the bar show, on the title's first play too
        assertTrue(detail.findViewById(R.id.played_time).isShown() && total.isShown() && bar.isShown());
        assertEquals("01:00", total.getText().toString());
        assertEquals(60, bar.getMax());
    }

    /** The audio panel's sleep timer set to 15 minutes counts down from 15:00; it does not end at once. */
    @Test
    public void aSleepTimerChosenOnTheAudioPanelCountsDownItsMinutes() throws Exception {
        VideoDetailNewActivity detail = listenToATitle();
        detail.findViewById(R.id.lay_audio_count_down).performClick();
        ArrayList<View> choice = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(choice, "15分钟", View.FIND_VIEWS_WITH_TEXT);
        choice.get(0).performClick();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TextView countDown = detail.findViewById(R.id.tv_audio_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertTrue(countDown.getText().toString(), countDown.getText().toString().startsWith("14:5"));
    }

    /** Opens a title's page and listens to it (its H5 page calls listenTV) until two seconds have played. */
    private VideoDetailNewActivity listenToATitle() throws Exception {
        AppState.getInstance().setRemembered(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}")
                .action("play", "mobilePlayInfo", "{\"code\":0,\"info\":{\"title\":\"Movie\",\"viewPoints\":[],"
                        + "\"videos\":[{\"qualityid\":\"8\",\"length\":60,\"playUrl\":\"http://127.0.0.1:1/v/1001.m3u8\"}]}}");
        VideoDetailNewActivity detail = Robolectric.buildActivity(VideoDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class)
                        .putExtra("contentId", "1001").putExtra("clickParam", "0")).setup().get();
        WebView page = detail.findViewById(R.id.webview_videodetail);
        // the page is up and the title's play info has given the audio its track
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(page).getJavascriptInterface("mAndroid") != null
                    && MediaBaseApplication.initIjkPlayer().getController().getPlaylist() != null;
        });
        ((ProxyBridge<?>) shadowOf(page).getJavascriptInterface("mAndroid")).invokeJsApi("listenTV", "{\"successCb\":\"listening\"}");
        // the audio service runs what the app sends it, as the system does
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        FakeServer.idleUntil(() -> {
            for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                service.withIntent(sent).startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return MediaBaseApplication.initIjkPlayer().getController().getCurrentPosition() >= 2000;
        });
        return detail;
    }

    /** Audio search with nothing typed: a dialog asks for a keyword and the screen stays. */
    @Test
    public void audioSearchWithNothingTypedAsksForAKeyword() throws Exception {
        AudioSearchActivity activity = Robolectric.buildActivity(AudioSearchActivity.class).setup().get();
        activity.findViewById(R.id.btn_search).performClick();

        assertEquals(activity.getString(R.string.plz_input_search_key),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
    }

    /** Listen-to-TV recreated (a rotation): the one restored pager shows the audio channels again. */
    @Test
    public void listenTvRecreatedShowsItsChannelsAgain() throws Exception {
        fake.path("/index/_clt4_xtysxkhd_tdsypx_index.json/", "{\"tabs\":[{\"name\":\"相声\",\"path\":\"/clt4/a.json\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenTvActivity.class);
        intent.putExtra("isNeedAuth", true);
        ActivityController<ListenTvActivity> controller = Robolectric.buildActivity(ListenTvActivity.class, intent).setup();
        FakeServer.idleUntil(() -> shows(controller.get().findViewById(R.id.rl_listen_tv_vpcontainer), "相声"));

        controller.recreate();
        ListenTvActivity activity = controller.get();
        FakeServer.idleUntil(() -> shows(activity.findViewById(R.id.rl_listen_tv_vpcontainer), "相声"));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
