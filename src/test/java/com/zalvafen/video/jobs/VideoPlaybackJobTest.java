package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.video.R;
import com.zalvafen.video.SystemSettingActivity;
import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.video.PushActivity;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.dlna.DlnaPushController;
import com.zalvafen.video.multivideo.Video;
import com.zalvafen.video.multivideo.VideoPlayer;
import com.zalvafen.video.multivideo.widget.VideoPlayerSlot;
import com.zalvafen.video.multivideo.widget.VideoSurfaceView;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Playback in full screen: the popups over the player (lock, capture and GIF, danmaku, episodes)
 * of VideoDetailNewActivity's player fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackJobTest {
    private static final String URL = "http://media.example/v/1001-hd.m3u8";
    private static final String AUTH_OK = "{\"code\":0,\"msg\":\"ok\"}";
    private static final String PLAY_INFO = "{\"code\":0,\"info\":{\"title\":\"Movie\",\"barrage\":1,\"viewPoints\":[],"
            + "\"videos\":[{\"qualityid\":\"8\",\"length\":60,\"playUrl\":\"" + URL + "\"}]}}";
    private FakeServer fake;
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<VideoDetailNewActivity> controller;
    private VideoDetailNewActivity activity;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("token-1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PlayerFactory.getPlayer(1).release2();
        // The app's double-tap guard is one for the whole app: each test starts with it cleared.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        fake.action("index", "get4GNoticeInfo", "{\"code\":0,\"info\":{\"isOpen\":0}}")
                .action("user", "tysxServiceAuth", AUTH_OK);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppState.getInstance().setToken(null);
        AppState.getInstance().setTrial(false);
        fake.stop();
    }

    /** Opens the title and waits until it plays. */
    private void open(String contentId, String clickParam) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("clickParam", clickParam);
        controller = Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup();
        activity = controller.get();
        FakeServer.idleUntil(() -> playing() != null);
    }

    /** Opens the title, lets it play a few seconds and turns to full screen with the bar's button. */
    private void playInFullScreen(String contentId, String clickParam) throws Exception {
        open(contentId, clickParam);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        tapPlayer();
        tappable(R.id.btn_fullscreen2half).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
    }

    private MediaPlayer playing() {
        for (MediaPlayer player : players) {
            if (Shadows.shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    private void tapPlayer() {
        playerView().performClick();
        ShadowLooper.idleMainLooper();
    }

    private View playerView() {
        return activity.getSupportFragmentManager().findFragmentByTag("A").getView();
    }

    /** The view with this id in the windows on screen (popups included), the topmost first. */
    private static View onScreen(int id) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The loading circle over the player. */
    private ProgressBar loadingCircle() {
        ProgressBar loading = null;
        for (int i = 0; i < ((ViewGroup) playerView()).getChildCount(); i++) {
            if (((ViewGroup) playerView()).getChildAt(i) instanceof ProgressBar) {
                loading = (ProgressBar) ((ViewGroup) playerView()).getChildAt(i);
            }
        }
        return loading;
    }

    /** The view with this id on screen, with room for a finger inside its window. */
    private static View tappable(int id) {
        View view = onScreen(id);
        assertNotNull(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        return view;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The player's picture: what a drawn frame gives to the capture. */
    private void frameOnScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < ((ViewGroup) playerView()).getChildCount(); i++) {
            View child = ((ViewGroup) playerView()).getChildAt(i);
            if (child instanceof VideoView) {
                ((VideoView) child).setSurfaceTexture(new SurfaceTexture(false));
            }
        }
    }

    /** The texts the danmaku view over the player draws now. */
    private List<String> danmakusOnScreen() {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        for (int i = 0; i < ((ViewGroup) playerView()).getChildCount(); i++) {
            View child = ((ViewGroup) playerView()).getChildAt(i);
            if (child instanceof DanmakuView) {
                child.draw(canvas);
            }
        }
        return texts;
    }

    private Intent lastScan() {
        Intent scan = null;
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                scan = sent;
            }
        }
        return scan;
    }

    @Test
    public void lockHidesTheControlsAndIgnoresTapsUntilUnlocked() throws Exception {
        fake.action("play", "mobilePlayInfo", PLAY_INFO);
        playInFullScreen("1001", "0");
        tapPlayer();
        assertNotNull(onScreen(R.id.btn_play_pause));

        tappable(R.id.screen_lock_txt).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(onScreen(R.id.btn_play_pause));
        assertNull(onScreen(R.id.screen_img));
        // Taps on the locked player only bring the lock back, and the bar cannot turn the screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        tapPlayer();
        assertNull(onScreen(R.id.btn_play_pause));
        View lock = onScreen(R.id.screen_lock_txt);
        assertNotNull(lock);

        lock.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(onScreen(R.id.btn_play_pause));
        assertNotNull(playing());
    }

    @Test
    public void screenshotIsSavedAndPausesTheVideo() throws Exception {
        fake.action("play", "mobilePlayInfo", PLAY_INFO);
        playInFullScreen("1001", "0");
        frameOnScreen();
        tapPlayer();

        tappable(R.id.screen_img).performClick();
        ShadowLooper.idleMainLooper();

        assertNotNull(onScreen(R.id.iv_savescrren_show));
        Intent scan = lastScan();
        assertNotNull(scan);
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        assertTrue(scan.getData().getPath().endsWith(".png"));
        assertNull(playing());
    }

    @Test
    public void holdingTheGifButtonRecordsAndSavesAGif() throws Exception {
        fake.action("play", "mobilePlayInfo", PLAY_INFO);
        playInFullScreen("1001", "0");
        frameOnScreen();
        tapPlayer();

        // The button is held: recording starts after 200 ms (of the clock the app reads).
        touch(tappable(R.id.gif_img), MotionEvent.ACTION_DOWN);
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return onScreen(R.id.tv_savegif_progress_alarm) != null;
        });
        TextView stage = (TextView) onScreen(R.id.tv_savegif_progress_alarm);

        // The recording runs its three seconds, then the GIF is saved and the video pauses.
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return activity.getString(R.string.savegif_finish).equals(stage.getText().toString());
        });
        assertNull(playing());
        FakeServer.idleUntil(() -> lastScan() != null);
        File saved = new File(lastScan().getData().getPath());
        assertTrue(saved.getName().endsWith(".gif"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void danmakuSentFromThePlayerReachesTheServerAndThePage() throws Exception {
        AppState.getInstance().setTrial(true);
        fake.action("play", "mobilePlayInfo", PLAY_INFO)
                .action("comment", "addBarrage", "{\"code\":0,\"msg\":\"ok\"}");
        playInFullScreen("1001", "0");
        tapPlayer();

        tappable(R.id.danmaku_input_img).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) onScreen(R.id.danmaku_input_content)).setText("great scene");
        tappable(R.id.danmaku_submit).performClick();
        FakeServer.idleUntil(() -> !fake.calls("comment", "addBarrage").isEmpty());

        FakeServer.Call sent = fake.calls("comment", "addBarrage").get(0);
        assertEquals("great scene", sent.params.get("text"));
        assertEquals("1001", sent.params.get("contentId"));
        assertEquals("3", sent.params.get("timePoint"));
        // The danmaku sent comes back to the page's danmaku list.
        FakeServer.idleUntil(() -> {
            String url = Shadows.shadowOf(activity.webView).getLastLoadedUrl();
            return url != null && url.contains("'barrage'") && url.contains("great scene");
        });
    }

    @Test
    public void danmakuOfThePlayedMinuteComeFromTheServerOverTheVideo() throws Exception {
        AppState.getInstance().setTrial(true);
        fake.action("play", "mobilePlayInfo", PLAY_INFO)
                .action("comment", "getBarrage", "{\"code\":0,\"info\":{\"danmakus\":["
                        + "{\"time\":2,\"text\":\"what a goal\",\"location\":1,\"color\":2}]}}");
        open("1001", "0");
        // From here a frame takes no time: the danmaku layer draws frame after frame, and were each to
        // move the app's clock on while the test waits, the position that the player's timer thread
        // reads each real second would run the further on, the busier the machine.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);

        // Half a second into the video, the danmakus of its first minute are asked for ...
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        FakeServer.idleUntil(() -> !fake.calls("comment", "getBarrage").isEmpty());
        FakeServer.Call asked = fake.calls("comment", "getBarrage").get(0);
        assertEquals("1001", asked.params.get("contentId"));
        assertEquals("0", asked.params.get("startTime"));
        // ... and the one of the second second flies over the video once the play gets there.
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return danmakusOnScreen().contains("what a goal");
        });
        assertTrue(playing().getCurrentPosition() >= 2000);
    }

    @Test
    public void aStallShowsTheLoadingCircleUntilTheVideoGoesOn() throws Exception {
        ShadowMediaPlayer.MediaInfo stalling = new ShadowMediaPlayer.MediaInfo(60000, 0);
        stalling.scheduleBufferUnderrunAtOffset(2000, 3000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), stalling);
        fake.action("play", "mobilePlayInfo", PLAY_INFO);
        open("1001", "0");
        ProgressBar loading = loadingCircle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(loading.isShown());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(loading.isShown());
    }

    @Test
    public void theEndOfAStallSeenByThePlayersTimerHidesTheCircleOnTheMainThread() throws Exception {
        fake.action("play", "mobilePlayInfo", PLAY_INFO);
        open("1001", "0");
        ProgressBar loading = loadingCircle();
        MediaPlayer2.BufferCallback stalls = ReflectionHelpers.getField(PlayerFactory.getPlayer(1), "bufferCallback");
        stalls.onBufferUpdate(0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(loading.isShown());

        // IjkVideoPlayer's timer thread tells that the video goes on again
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread timer = new Thread(() -> {
            try {
                stalls.onBufferEnd();
            } catch (Throwable t) {
                crash.set(t);
            }
        });
        timer.start();
        timer.join();
        assertNull(crash.get());
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShown());
    }

    @Test
    public void definitionChosenInTheFullScreenListPlaysOnInIt() throws Exception {
        String superUrl = "http://media.example/v/1001-super.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(superUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        fake.action("play", "mobilePlayInfo", PLAY_INFO.replace("]}}",
                ",{\"qualityid\":\"16\",\"length\":60,\"playUrl\":\"" + superUrl + "\"}]}}"));
        playInFullScreen("1001", "0");
        tapPlayer();

        // The bar's button names the definition that plays; it opens the definition list.
        TextView button = (TextView) onScreen(R.id.video_bit_rate);
        assertEquals(activity.getString(R.string.hd_video), button.getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) onScreen(R.id.Video_resolution);
        assertNotNull(list);
        TextView superDefinition = list.getChildAt(3).findViewById(R.id.tv_definition);
        assertEquals(activity.getString(R.string.super_definition_video), superDefinition.getText().toString());
        superDefinition.performClick();

        FakeServer.idleUntil(() -> playing() != null
                && DataSource.toDataSource(superUrl).equals(Shadows.shadowOf(playing()).getDataSource()));
        assertTrue(playing().getCurrentPosition() >= 3000);
        assertNull(onScreen(R.id.Video_resolution));
        tapPlayer();
        assertEquals(activity.getString(R.string.super_definition_video),
                ((TextView) onScreen(R.id.video_bit_rate)).getText().toString());
    }

    /** Series 3000 of three episodes, its second one last watched. */
    private void series() {
        fake.action("action", "playedlist_v3", "{\"code\":0,\"info\":[{\"parentId\":\"3000\",\"contentId\":\"3002\",\"time\":5}]}")
                .path("/program/info/3000/", "{\"code\":0,\"info\":{\"contentId\":\"3000\",\"categoryId\":\"2\","
                        + "\"contenttype\":\"103\",\"seriescount\":3,\"categoryName\":\"TV\"}}")
                // listed newest first, as the app asks (orderby seriesId desc)
                .action("program", "programSearch", "{\"code\":0,\"info\":{\"total\":3,\"data\":["
                        + "{\"contentId\":\"3003\",\"seriesId\":3,\"showNum\":\"3\"},"
                        + "{\"contentId\":\"3002\",\"seriesId\":2,\"showNum\":\"2\"},"
                        + "{\"contentId\":\"3001\",\"seriesId\":1,\"showNum\":\"1\"}]}}")
                .action("play", "mobilePlayInfo", PLAY_INFO);
    }

    @Test
    public void theBarInPortraitGivesEachControlRoom() throws Exception {
        series();
        open("3000", "3");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tapPlayer();

        tappable(R.id.video_seekbar);
        tappable(R.id.btn_nextplay_container);
        tappable(R.id.btn_fullscreen2half);
        tappable(R.id.btn_play_pause).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(playing());
    }

    /** Series 3000 in full screen, its controls shown. */
    private void playSeriesInFullScreen() throws Exception {
        series();
        playInFullScreen("3000", "3");
        tapPlayer();
    }

    @Test
    public void episodeChosenInTheFullScreenListPlays() throws Exception {
        playSeriesInFullScreen();

        tappable(R.id.txt_video_episode).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) onScreen(R.id.video_episode_gridview);
        assertNotNull(grid);
        assertEquals(3, grid.getAdapter().getCount());
        // the room below the list closes it
        tappable(R.id.popupwindow_view);
        // the list shows the newest episode first
        grid.getChildAt(0).performClick();
        FakeServer.idleUntil(() -> fake.calls("play", "mobilePlayInfo").size() > 1);

        assertEquals("3002", fake.calls("play", "mobilePlayInfo").get(0).params.get("contentid"));
        assertEquals("3003", fake.calls("play", "mobilePlayInfo").get(1).params.get("contentid"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(onScreen(R.id.video_episode_gridview));
    }

    @Test
    public void theBarsNextButtonPlaysTheNextEpisode() throws Exception {
        playSeriesInFullScreen();

        tappable(R.id.btn_nextplay_container).performClick();
        FakeServer.idleUntil(() -> fake.calls("play", "mobilePlayInfo").size() > 1);
        assertEquals("3002", fake.calls("play", "mobilePlayInfo").get(0).params.get("contentid"));
        assertEquals("3003", fake.calls("play", "mobilePlayInfo").get(1).params.get("contentid"));
    }

    @Test
    public void thePlayersSettingsPushTheTitleToTheTvPicked() throws Exception {
        DlnaJobTest.FakeTv tv = new DlnaJobTest.FakeTv();
        try {
            AppState.getInstance().setRemembered(true);
            fake.action("play", "mobilePlayInfo", PLAY_INFO);
            // the search of the app's start finds the TV
            DlnaPushController.getInstance().init(RuntimeEnvironment.getApplication(), null).startSearch();
            FakeServer.idleUntil(() -> ServerFinder.getMediaRenderList().size() == 1);
            playInFullScreen("1001", "0");
            tapPlayer();

            tappable(R.id.player_settings).performClick();
            ShadowLooper.idleMainLooper();
            onScreen(R.id.push).performClick();
            ShadowLooper.idleMainLooper();
            ListView devices = (ListView) onScreen(R.id.push_listview_content);
            // the TV's whole name has room
            TextView name = (TextView) devices.getChildAt(0).findViewById(R.id.push_devices_name);
            assertTrue(name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
            devices.performItemClick(devices.getChildAt(0), 0, 0);
            // the title is authorised for the push, and the push screen sends it to the TV
            FakeServer.idleUntil(() -> {
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && PushActivity.class.getName().equals(next.getComponent().getClassName());
            });
            assertEquals("1001", fake.calls("play", "mobilePlayInfo").get(1).params.get("contentid"));
            Robolectric.buildActivity(PushActivity.class,
                    Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            FakeServer.idleUntil(() -> tv.count("Play") == 1);
            assertTrue(tv.bodies.get(tv.actions.indexOf("SetAVTransportURI")).contains("<CurrentURI>http://media.example/v/1001-hd.m3u8"));
            // afterwards settings' remote control opens the push screen for the TV it went to
            SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
            settings.findViewById(R.id.remote_control).performClick();
            Intent remote = Shadows.shadowOf(settings).getNextStartedActivity();
            assertEquals(PushActivity.class.getName(), remote.getComponent().getClassName());
            assertEquals(3, remote.getBundleExtra("video_infos").getInt("from_type"));
        } finally {
            AppState.getInstance().setRemembered(false);
            AppConfig.positionPolling = false;
            AppConfig.skinVersionA = null;
            DlnaPushController.getInstance().release();
            tv.stop();
        }
    }

    @Test
    public void aMultiViewVideoThatFailsToLoadLetsTheNextOneLoadAndPlay() {
        // two chained slots of the multi-view player; the first address answers with an error while loading
        String gone = "http://media.example/v/gone.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gone), new ShadowMediaPlayer.MediaInfo(60000, -1));
        Surface surface = new Surface(new SurfaceTexture(false));
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : null);
        VideoPlayerSlot first = new VideoPlayerSlot();
        VideoPlayerSlot second = new VideoPlayerSlot();
        for (VideoPlayerSlot slot : new VideoPlayerSlot[] {first, second}) {
            slot.setSurfaceView(new VideoSurfaceView(RuntimeEnvironment.getApplication()) {
                @Override
                public SurfaceHolder getHolder() {
                    return holder;
                }
            });
        }
        first.setPlayer(new VideoPlayer(new Video("gone", gone)));
        second.setPlayer(new VideoPlayer(new Video("1001", URL)));
        first.setNext(second);

        first.surfaceCreated(holder);
        Shadows.shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowLooper.idleMainLooper();
        assertNotNull(playing());
    }
}
