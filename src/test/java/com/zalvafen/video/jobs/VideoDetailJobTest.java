package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Video detail and playback: VideoDetailNewActivity, its player fragment and the app's player. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobTest {
    private static final String HD_URL = "http://media.example/v/1001-hd.m3u8";
    private static final String SD_URL = "http://media.example/v/1001-sd.m3u8";
    private static final String NOTICE = "{\"code\":0,\"info\":{\"isOpen\":0}}";
    private static final String AUTH_OK = "{\"code\":0,\"msg\":\"ok\"}";
    private FakeServer fake;
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<VideoDetailNewActivity> controller;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("token-1");
        for (String url : new String[] {HD_URL, SD_URL}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The app's player is one for the whole app: each test starts with it released.
        PlayerFactory.getPlayer(1).release2();
        fake.action("index", "get4GNoticeInfo", NOTICE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppState.getInstance().setToken(null);
        AppState.getInstance().setRemembered(false);
        AppState.getInstance().setAutoPlay(false);
        fake.stop();
    }

    /** Opens the detail page the way the lists do: content id and click param. */
    private VideoDetailNewActivity open(String contentId, String clickParam) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("clickParam", clickParam);
        controller = Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup();
        return controller.get();
    }

    private static String playInfo(String videos) {
        return "{\"code\":0,\"info\":{\"title\":\"Movie\",\"viewPoints\":[],\"videos\":[" + videos + "]}}";
    }

    private static String video(String qualityId, String url) {
        return "{\"qualityid\":\"" + qualityId + "\",\"length\":60,\"playUrl\":\"" + url + "\"}";
    }

    private DataSource playing() {
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = Shadows.shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return shadow.getDataSource();
            }
        }
        return null;
    }

    @Test
    public void movieIsAuthorisedAndPlaysInTheSavedDefinition() throws Exception {
        // "0" is the standard definition in the settings.
        PreferencesUtils.saveVideoDefinition(RuntimeEnvironment.getApplication(), "0");
        fake.action("user", "tysxServiceAuth", AUTH_OK)
                .action("play", "mobilePlayInfo", playInfo(video("8", HD_URL) + "," + video("4", SD_URL)));
        open("1001", "0");
        FakeServer.idleUntil(() -> playing() != null);

        assertEquals(DataSource.toDataSource(SD_URL), playing());
        FakeServer.Call auth = fake.calls("user", "tysxServiceAuth").get(0);
        assertEquals("1001", auth.params.get("contentId"));
        assertEquals("token-1", auth.params.get("token"));
        assertEquals("1001", fake.calls("play", "mobilePlayInfo").get(0).params.get("contentid"));
    }

    @Test
    public void favouriteButtonShowsWhetherTheTitleIsAFavourite() throws Exception {
        // the app's own detail page (the stand-in's start-up turns the H5 page off)
        PreferencesUtils.saveDetailSwitch("off");
        fake.action("user", "tysxServiceAuth", AUTH_OK)
                .action("action", "checkProgramInCollect", "{\"code\":0,\"info\":{\"in\":0}}");
        VideoDetailNewActivity activity = open("1001", "0");
        FakeServer.idleUntil(() -> !fake.calls("action", "checkProgramInCollect").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView favourite = activity.findViewById(R.id.rbtn_menu_favour);
        assertNull(favourite.getCompoundDrawables()[1]);
        controller.pause().stop().destroy();

        fake.action("action", "checkProgramInCollect", "{\"code\":0,\"info\":{\"in\":1}}");
        VideoDetailNewActivity again = open("1001", "0");
        FakeServer.idleUntil(() -> again.<TextView>findViewById(R.id.rbtn_menu_favour).getCompoundDrawables()[1] != null);
    }

    @Test
    public void unpaidContentOpensTheOrderDialogInsteadOfPlaying() throws Exception {
        AppState.getInstance().setRemembered(true);
        fake.action("user", "tysxServiceAuth", "{\"code\":136,\"msg\":\"order first\",\"info\":{\"trySeeFlag\":0,"
                + "\"chargePolicys\":[{\"productId\":\"p1\",\"productName\":\"VIP\",\"fee\":1500,\"purchaseType\":0}]}}");
        VideoDetailNewActivity activity = open("1001", "0");
        FakeServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("second order") != null);

        assertTrue(fake.calls("play", "mobilePlayInfo").isEmpty());
        assertNull(playing());
    }

    @Test
    public void signedOutUserIsSentToSignIn() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":917,\"msg\":\"please sign in\"}");
        VideoDetailNewActivity activity = open("1001", "0");
        FakeServer.idleUntil(activity::isFinishing);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("please sign in", ShadowToast.getTextOfLatestToast());
        assertTrue(fake.calls("play", "mobilePlayInfo").isEmpty());
    }

    @Test
    public void playLimitShowsItsReasonAndDoesNotPlay() throws Exception {
        fake.action("user", "tysxServiceAuth", AUTH_OK)
                .action("play", "mobilePlayInfo", "{\"code\":0,\"info\":{\"playLimit\":true,\"playLimitDesc\":\"not in your area\","
                        + "\"videos\":[" + video("8", HD_URL) + "]}}");
        open("1001", "0");
        FakeServer.idleUntil(() -> "not in your area".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(playing());
    }

    /** A series of three episodes, listed newest first as the app asks (orderby seriesId desc). */
    private void series(String history) {
        fake.action("action", "playedlist_v3", "{\"code\":0,\"info\":[" + history + "]}")
                .path("/program/info/3000/", "{\"code\":0,\"info\":{\"contentId\":\"3000\",\"categoryId\":\"2\","
                        + "\"contenttype\":\"103\",\"seriescount\":3,\"categoryName\":\"TV\"}}")
                .action("program", "programSearch", "{\"code\":0,\"info\":{\"total\":3,\"data\":["
                        + "{\"contentId\":\"3003\",\"seriesId\":3},{\"contentId\":\"3002\",\"seriesId\":2},"
                        + "{\"contentId\":\"3001\",\"seriesId\":1}]}}")
                .action("user", "tysxServiceAuth", AUTH_OK)
                .action("play", "mobilePlayInfo", playInfo(video("8", HD_URL)));
    }

    @Test
    public void seriesResumesTheLastWatchedEpisode() throws Exception {
        series("{\"parentId\":\"3000\",\"contentId\":\"3002\",\"time\":5}");
        open("3000", "3");
        FakeServer.idleUntil(() -> playing() != null);

        assertEquals("3000", fake.calls("program", "programSearch").get(0).params.get("contentid"));
        assertEquals("seriesId desc", fake.calls("program", "programSearch").get(0).params.get("orderby"));
        assertEquals("3002", fake.calls("play", "mobilePlayInfo").get(0).params.get("contentid"));
    }

    @Test
    public void seriesNeverWatchedStartsAtItsFirstEpisode() throws Exception {
        series("");
        open("3000", "3");
        FakeServer.idleUntil(() -> playing() != null);

        assertEquals("3001", fake.calls("play", "mobilePlayInfo").get(0).params.get("contentid"));
    }

    @Test
    public void anEpisodePlayedToItsEndGoesOnToTheNextEpisode() throws Exception {
        series("");
        open("3000", "3");
        FakeServer.idleUntil(() -> playing() != null);

        // the first episode's minute runs out
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return fake.calls("play", "mobilePlayInfo").size() > 1;
        });
        assertEquals("3001", fake.calls("play", "mobilePlayInfo").get(0).params.get("contentid"));
        assertEquals("3002", fake.calls("play", "mobilePlayInfo").get(1).params.get("contentid"));
    }

    @Test
    public void autoPlayNeverStartsTheAddressOfTheTitleBefore() throws Exception {
        AppState.getInstance().setAutoPlay(true);
        fake.action("user", "tysxServiceAuth", AUTH_OK)
                .action("play", "mobilePlayInfo", playInfo(video("8", SD_URL)));
        open("1001", "0");
        FakeServer.idleUntil(() -> playing() != null);
        controller.pause().stop().destroy();

        // The next title is refused its address (a play limit): once the refusal is shown, nothing
        // plays, not even the title before.
        fake.action("play", "mobilePlayInfo", "{\"code\":0,\"info\":{\"playLimit\":true,\"playLimitDesc\":\"not available\"}}");
        open("1002", "0");
        FakeServer.idleUntil(() -> "not available".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("1002", fake.calls("play", "mobilePlayInfo").get(1).params.get("contentid"));
        assertNull(playing());
    }

    @Test
    public void pauseOnTheControlBarPausesTheVideo() throws Exception {
        fake.action("user", "tysxServiceAuth", AUTH_OK)
                .action("play", "mobilePlayInfo", playInfo(video("8", HD_URL)));
        VideoDetailNewActivity activity = open("1001", "0");
        FakeServer.idleUntil(() -> playing() != null);

        // A few seconds into the video the user taps it for the control bar.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.getSupportFragmentManager().findFragmentByTag("A").getView().performClick();
        PopupWindow bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(bar);
        bar.getContentView().findViewById(R.id.btn_play_pause).performClick();
        FakeServer.idleUntil(() -> playing() == null);

        assertEquals(ShadowMediaPlayer.State.PAUSED, Shadows.shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void trialOfAVipFilmShowsItsTipWithTheControlBar() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":136,\"msg\":\"order first\",\"info\":{\"trySeeFlag\":2,"
                + "\"trySeeLength\":300,\"chargePolicys\":[{\"productId\":\"p1\",\"productName\":\"VIP\",\"fee\":1500,"
                + "\"purchaseType\":0}]}}")
                .action("play", "tryLookPlayInfo", playInfo(video("8", HD_URL)));
        // a guest, whatever another class left
        AppState.getInstance().setRemembered(false);
        VideoDetailNewActivity activity = open("1001", "0");
        FakeServer.idleUntil(() -> playing() != null);

        // the user taps the video: the control bar comes, and over it the trial's tip (a guest: sign in for the rest)
        activity.getSupportFragmentManager().findFragmentByTag("A").getView().performClick();
        PopupWindow tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView text = tip.getContentView().findViewById(R.id.finish_tip);
        assertTrue(tip.isShowing());
        assertTrue(text.getText().toString().endsWith(activity.getString(R.string.video_free_watch_login)));
        assertTrue(fake.calls("play", "mobilePlayInfo").isEmpty());
    }

    @Test
    public void aTrialThatRunsOutOffersTheRestInsteadOfTheRelatedTitle() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":136,\"msg\":\"order first\",\"info\":{\"trySeeFlag\":2,"
                + "\"trySeeLength\":60,\"chargePolicys\":[{\"productId\":\"p1\",\"productName\":\"VIP\",\"fee\":1500,"
                + "\"purchaseType\":0}]}}")
                .action("play", "tryLookPlayInfo", playInfo(video("8", HD_URL)))
                .action("newRecommend", "recommendForDetail", "{\"code\":0,\"info\":{\"data\":[{\"contentId\":\"1002\","
                        + "\"title\":\"Next film\",\"clickParam\":\"0\"}]}}");
        VideoDetailNewActivity activity = open("1001", "0");
        FakeServer.idleUntil(() -> playing() != null && !fake.calls("newRecommend", "recommendForDetail").isEmpty());

        // the trial's minute runs out: a guest is offered to sign in for the rest
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return activity.findViewById(R.id.video_free_watch_tip_button_buy) != null;
        });
        TextView offer = activity.findViewById(R.id.video_free_watch_tip_button_buy);
        assertEquals(activity.getString(R.string.video_free_watch_login_rightnow), offer.getText().toString());
        // the offer covers the player, clear of the title's details below it
        ShadowLooper.idleMainLooper();
        assertTrue(offer.isShown() && offer.getHeight() > 0);
        assertTrue(onScreen(activity.findViewById(R.id.rl_ad)).contains(onScreen(activity.findViewById(R.id.video_detail_player_layout))));
        assertFalse(Rect.intersects(onScreen(offer), onScreen(activity.findViewById(R.id.video_detail_content))));
        assertTrue(fake.calls("play", "mobilePlayInfo").isEmpty());
        assertEquals(1, fake.calls("play", "tryLookPlayInfo").size());

        // the tip counts its seconds down, then sends the guest to sign in for the rest
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void aFilmPlayedToItsEndGoesOnToTheRelatedTitle() throws Exception {
        fake.action("user", "tysxServiceAuth", AUTH_OK)
                .action("play", "mobilePlayInfo", playInfo(video("8", HD_URL)))
                .action("newRecommend", "recommendForDetail", "{\"code\":0,\"info\":{\"data\":[{\"contentId\":\"1002\","
                        + "\"title\":\"Next film\",\"clickParam\":\"0\"}]}}");
        open("1001", "0");
        FakeServer.idleUntil(() -> playing() != null && !fake.calls("newRecommend", "recommendForDetail").isEmpty());

        // the minute of the video runs out
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return fake.calls("play", "mobilePlayInfo").size() > 1;
        });
        assertEquals("1002", fake.calls("play", "mobilePlayInfo").get(1).params.get("contentid"));
    }

    @Test
    public void openingTheDetailClosesTheFloatingWindow() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo floating = new ActivityManager.RunningServiceInfo();
        floating.service = new ComponentName(app, FloatingWindowService.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(floating));
        open("1001", "0");

        Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
        assertEquals(FloatingWindowService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void detailOpenedFromARecommendationLoadsItsDetails() throws Exception {
        PreferencesUtils.saveDetailSwitch("off");
        fake.action("user", "tysxServiceAuth", AUTH_OK);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class);
        intent.putExtra("contentId", "1001");
        intent.putExtra("clickParam", "0");
        // a detail click joins the recommendation and its event with '|'
        intent.putExtra("recommendid", "12|9");
        controller = Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup();
        FakeServer.idleUntil(() -> fake.calls().stream().anyMatch(c -> c.path.contains("/program/info/1001")));
    }

    @Test
    public void aTitleWhoseDetailCannotBeHadStillPlays() throws Exception {
        // click param 6 asks for the title's detail first; the stand-in has none to give
        fake.action("user", "tysxServiceAuth", AUTH_OK)
                .action("play", "mobilePlayInfo", playInfo(video("8", HD_URL)));
        open("1001", "6");
        FakeServer.idleUntil(() -> playing() != null);
        assertEquals(DataSource.toDataSource(HD_URL), playing());
    }
}
