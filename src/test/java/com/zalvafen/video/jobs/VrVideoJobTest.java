package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.webkit.WebView;

import com.zalvafen.video.R;
import com.zalvafen.video.TyVrVideoDetailNewActivity;
import com.zalvafen.video.VrVideoDetailNewActivity;
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.bridge.ProxyBridge;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** VR video: the VR detail pages and their 360° player (VrPlayer over the app's player). */
@RunWith(RobolectricTestRunner.class)
public class VrVideoJobTest {
    private static final String PLAY_URL = "http://media.example/vr/2001.mp4";
    private static final String PLAY_INFO = "{\"code\":0,\"info\":{\"title\":\"VR\",\"viewPoints\":[],"
            + "\"videos\":[{\"qualityid\":\"8\",\"length\":60,\"playUrl\":\"" + PLAY_URL + "\"}]}}";
    private FakeServer fake;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("token-1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAY_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        fake.action("index", "get4GNoticeInfo", "{\"code\":0,\"info\":{\"isOpen\":0}}");
    }

    @After
    public void tearDown() {
        AppState.getInstance().setToken(null);
        AppState.getInstance().setRemembered(false);
        fake.stop();
    }

    /** The device makes the surfaces of the player's GL views; the app's own callbacks hear of it. */
    private static void surfacesCreated(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (!callback.getClass().getName().startsWith("android.")) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfacesCreated(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private boolean playing() {
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = Shadows.shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED
                    && DataSource.toDataSource(PLAY_URL).equals(shadow.getDataSource())) {
                return true;
            }
        }
        return false;
    }

    /** A VR title on the home page: its click opens the VR detail page, which plays it. */
    private TyVrVideoDetailNewActivity openFromHome() {
        // The flag that sends the next film click to the VR page (no code of the first commit sets it).
        AppState.getInstance().setWifiOnly(true);
        StaticClick click = new StaticClick();
        click.setClickType(StaticClick.CLICK_TYPE_DETAIL);
        click.setClickParam(String.valueOf(StaticClick.CLICK_PARAM_DETAIL_FILM));
        Bundle bundle = new Bundle();
        bundle.putString("contentId", "2001");
        click.dealWithClickType(RuntimeEnvironment.getApplication(), bundle, null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TyVrVideoDetailNewActivity.class.getName(), intent.getComponent().getClassName());
        TyVrVideoDetailNewActivity activity = Robolectric.buildActivity(TyVrVideoDetailNewActivity.class, intent).setup().get();
        surfacesCreated(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void vrTitleFromHomePlaysInTheVrPlayerAndItsWebPageIsAnswered() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}").action("play", "mobilePlayInfo", PLAY_INFO);
        TyVrVideoDetailNewActivity activity = openFromHome();
        FakeServer.idleUntil(this::playing);

        assertEquals("2001", fake.calls("user", "tysxServiceAuth").get(0).params.get("contentId"));
        assertEquals("2001", fake.calls("play", "mobilePlayInfo").get(0).params.get("contentid"));
        // The page loads half a second in; its bridge call is answered on it, through the shared JsBridge.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        WebView web = activity.findViewById(R.id.webview_videodetail);
        ProxyBridge<?> bridge = (ProxyBridge<?>) Shadows.shadowOf(web).getJavascriptInterface("mAndroid");
        bridge.invokeJsApi("copy_to_clipboard", "{\"content\":\"vr-2001\",\"successCb\":\"copied\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:copied('{\"code\":0,\"msg\":\"ok\"}')", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void vrPlayersBarShowsHowMuchOfTheTitleIsBuffered() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}").action("play", "mobilePlayInfo", PLAY_INFO);
        TyVrVideoDetailNewActivity activity = openFromHome();
        FakeServer.idleUntil(this::playing);
        // the device has buffered half of the title; the bar's light part grows to half of it
        for (MediaPlayer player : players) {
            MediaPlayer.OnBufferingUpdateListener listener = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
            if (listener != null) {
                listener.onBufferingUpdate(player, 50);
            }
        }
        SeekBar bar = activity.findViewById(R.id.tools_seekbar);
        FakeServer.idleUntil(() -> bar.getSecondaryProgress() == bar.getMax() / 2);
    }

    @Test
    public void vrTitleWithTheAppsOwnDetailPagePlaysAndShowsItsDetails() throws Exception {
        // the service turns the H5 detail page off (as the stand-in's start does): the page's own tabs
        PreferencesUtils.saveDetailSwitch("off");
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}").action("play", "mobilePlayInfo", PLAY_INFO)
                .path("/program/info/2001/", "{\"code\":0,\"info\":{\"contentId\":\"2001\",\"contenttype\":\"100\","
                        + "\"title\":\"VR title\",\"categoryName\":\"VR\"}}");
        TyVrVideoDetailNewActivity activity = openFromHome();
        FakeServer.idleUntil(() -> playing() && fake.calls().stream().anyMatch(c -> c.path.startsWith("/program/info/2001/")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void unpaidVrTitleOpensTheOrderDialogInsteadOfPlaying() throws Exception {
        AppState.getInstance().setRemembered(true);
        fake.action("user", "tysxServiceAuth", "{\"code\":136,\"msg\":\"order first\",\"info\":{\"trySeeFlag\":0,"
                + "\"chargePolicys\":[{\"productId\":\"p1\",\"productName\":\"VIP\",\"fee\":1500,\"purchaseType\":0}]}}");
        TyVrVideoDetailNewActivity activity = openFromHome();
        FakeServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("second order") != null);

        assertTrue(fake.calls("play", "mobilePlayInfo").isEmpty());
        assertFalse(playing());
    }

    @Test
    public void trialOfAnUnpaidVrTitlePlaysOnlyTheTrial() throws Exception {
        String trial = "http://media.example/vr/2001-trial.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trial), new ShadowMediaPlayer.MediaInfo(30000, 0));
        fake.action("user", "tysxServiceAuth", "{\"code\":136,\"msg\":\"order first\",\"info\":{\"trySeeFlag\":2,"
                + "\"trySeeLength\":30,\"chargePolicys\":[{\"productId\":\"p1\",\"fee\":1500,\"purchaseType\":0}]}}")
                .action("play", "tryLookPlayInfo", PLAY_INFO.replace(PLAY_URL, trial).replace("60", "30"))
                .action("play", "mobilePlayInfo", PLAY_INFO);
        openFromHome();
        FakeServer.idleUntil(() -> trial.equals(com.zalvafen.mediaplayer.state.PlayData.getInstance().getVideoUrl()));

        assertEquals("2001", fake.calls("play", "tryLookPlayInfo").get(0).params.get("contentid"));
        assertEquals(30, com.zalvafen.mediaplayer.state.PlayData.getInstance().getDurationSeconds());
        assertTrue(fake.calls("play", "mobilePlayInfo").isEmpty());
    }

    /** Opens the VR live page of title 2001 and waits until it plays. */
    private ActivityController<VrVideoDetailNewActivity> openVrLivePage() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}").action("play", "mobileLivePlayInfo", PLAY_INFO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoDetailNewActivity.class);
        intent.putExtra("contentId", "2001");
        intent.putExtra("clickParam", "0");
        // Here the device makes the player's surface before the play address comes.
        ActivityController<VrVideoDetailNewActivity> controller = Robolectric.buildActivity(VrVideoDetailNewActivity.class, intent).create().start();
        surfacesCreated(controller.get().getWindow().getDecorView());
        controller.postCreate(null).resume().visible();
        FakeServer.idleUntil(this::playing);
        return controller;
    }

    @Test
    public void vrLivePagePlaysTheLiveStream() throws Exception {
        openVrLivePage();

        assertEquals("2001", fake.calls("play", "mobileLivePlayInfo").get(0).params.get("liveid"));
        assertTrue(fake.calls("play", "mobilePlayInfo").isEmpty());
    }

    @Test
    public void vrLivePageWithTheAppsOwnDetailTabsPlays() throws Exception {
        // the service turns the H5 detail page off (as the stand-in's start does): the page builds its own tabs
        PreferencesUtils.saveDetailSwitch("off");
        openVrLivePage();
    }

    @Test
    public void aClosedVrLivePageReleasesItsPlayerAndTheNextStartsFromTheBeginning() throws Exception {
        ActivityController<VrVideoDetailNewActivity> first = openVrLivePage();
        // the page is closed five seconds in; the next VR live page plays its title from the start
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        first.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
        }

        openVrLivePage();
        assertTrue(players.get(players.size() - 1).getCurrentPosition() < 1000);
    }

    @Test
    public void anotherTitlePlayedAfterThePageCameBackStartsFromItsBeginning() throws Exception {
        ActivityController<VrVideoDetailNewActivity> page = openVrLivePage();
        // five seconds in the page goes to the background and comes back; then another title is picked
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        page.pause().resume();
        FakeServer.idleUntil(this::playing);

        String other = "http://media.example/vr/2002.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(60000, 0));
        fake.action("play", "mobileLivePlayInfo", PLAY_INFO.replace(PLAY_URL, other));
        Bundle next = new Bundle();
        next.putString("contentId", "2002");
        next.putString("clickParam", "0");
        page.get().onNewPlayInfo(next);
        FakeServer.idleUntil(() -> players.stream().anyMatch(p -> Shadows.shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(other).equals(Shadows.shadowOf(p).getDataSource())));
        assertTrue(players.get(players.size() - 1).getCurrentPosition() < 1000);
    }

    @Test
    public void vrTitleWhoseDetailCannotBeHadStillPlays() throws Exception {
        // click param 6 asks for the title's detail first; the stand-in has none to give
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}").action("play", "mobilePlayInfo", PLAY_INFO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TyVrVideoDetailNewActivity.class);
        intent.putExtra("contentId", "2001");
        intent.putExtra("clickParam", "6");
        TyVrVideoDetailNewActivity activity = Robolectric.buildActivity(TyVrVideoDetailNewActivity.class, intent).setup().get();
        surfacesCreated(activity.getWindow().getDecorView());
        FakeServer.idleUntil(this::playing);
    }
}
