package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.OffLineActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.VideoPlayerLandActivity;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DownloadDao;
import com.zalvafen.video.database.DownloadsDb;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.download2.DownloadHelper;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Downloads and offline viewing: DownloadManager's queue and OffLineActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        // AppConfig and FileProvider keep the folders of the test that loaded them first; an app is
        // handed to the installer from this test's folders only.
        com.zalvafen.video.config.AppConfig.downloadPath = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath() + java.io.File.separator + "TYSX";
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        DownloadManager.getInstance().init();
    }

    @After
    public void tearDown() {
        fake.stop();
    }

    private Download video(String contentId, String title, String path) {
        Download download = new Download();
        download.setContentId(contentId);
        download.setTitle(title);
        download.setType(Download.DownloadType.VIDEO);
        download.setUrl(fake.url() + path);
        return download;
    }

    @Test
    public void downloadedVideoIsListedOfflineAndPlays() throws Exception {
        fake.path("/media/v1.mp4", "0123456789abcdef");
        final Download download = video("c1", "Episode 1", "/media/v1.mp4");
        DownloadManager.getInstance().startDownload(null, download, false, true, true);
        FakeServer.idleUntil(() -> download.getStatus() == Download.DownloadStatus.COMPLETED
                && DownloadManager.getInstance().getCompletedDownloads().contains(download));
        assertEquals(16, download.getBytes());

        OffLineActivity activity = openOffline();
        assertEquals("我的下载", ((TextView) activity.findViewById(R.id.ty_title_tv)).getText().toString());
        int row = titles(activity, 1, R.id.tv_downloaded_title).indexOf("Episode 1");
        ListView downloaded = lists(activity, R.id.lv_program).get(1);
        // taps within 1.2 s of the pages showing count as repeats and are dropped (the guard is static)
        ReflectionHelpers.setStaticField(com.zalvafen.video.utils.CommonUtils.class, "lastClickTime", 0L);
        downloaded.performItemClick(downloaded.getAdapter().getView(row, null, downloaded), row, 0);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerLandActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("localVideoPath").endsWith("v1.mp4"));
    }

    /** A web page asking for a title's 1080p download, refused by the service until the user signs in again: sign-in opens from that page. */
    @Test
    public void aWebPagesFullHdDownloadRefusedForSignInOpensSignInFromThePage() throws Exception {
        AppState.getInstance().setToken("token-1");
        fake.action("user", "tysxServiceAuth", "{\"code\":998,\"msg\":\"请先登录\"}");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveDetailActivity.class)
                .putExtra("url", fake.url() + "/h5/download").putExtra("title", "download");
        InteractiveDetailActivity page = Robolectric.buildActivity(InteractiveDetailActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.interactive_activity_mywebview);
        ProxyBridge<?> bridge = (ProxyBridge<?>) Shadows.shadowOf(web).getJavascriptInterface("mAndroid");
        bridge.invokeJsApi("cont_download", "{\"contentId\":\"3000\",\"definition\":\"5\",\"successCb\":\"done\"}");
        FakeServer.idleUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl().startsWith("javascript:done("));
        assertEquals(1, fake.calls("user", "tysxServiceAuth").size());
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void episodePickedInTheDetailPagesDownloadListIsDownloaded() throws Exception {
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        AppState.getInstance().setToken("token-1");
        fake.action("index", "get4GNoticeInfo", "{\"code\":0,\"info\":{\"isOpen\":0}}")
                .action("action", "playedlist_v3", "{\"code\":0,\"info\":[]}")
                .path("/program/info/3000/", "{\"code\":0,\"info\":{\"contentId\":\"3000\",\"categoryId\":\"2\","
                        + "\"contenttype\":\"103\",\"seriescount\":2,\"categoryName\":\"TV\"}}")
                .action("program", "pinfo", "{\"code\":0,\"info\":{\"contentId\":\"3000\",\"title\":\"Series\"}}")
                .action("program", "programSearch", "{\"code\":0,\"info\":{\"total\":2,\"data\":["
                        + "{\"contentId\":\"3002\",\"seriesId\":2},{\"contentId\":\"3001\",\"seriesId\":1}]}}")
                .action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}")
                .action("play", "mobilePlayInfo", "{\"code\":0,\"info\":{\"title\":\"Series\",\"viewPoints\":[],"
                        + "\"videos\":[{\"qualityid\":\"8\",\"length\":60,\"playUrl\":\"" + fake.url() + "/media/e.mp4\"}]}}")
                .action("play", "DownLoadInfo", "{\"code\":0,\"info\":{\"title\":\"Series 2\",\"videos\":[{\"qualityid\":\"8\","
                        + "\"playUrl\":\"" + fake.url() + "/media/e2.mp4\"}]}}")
                .path("/media/e2.mp4", "episode-2-bytes");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the detail page of its own, not its web page (the service's detail switch off), on the
        // screen whose size the start (LoadingActivity) keeps for the page's tabs
        PreferencesUtils.saveDetailSwitch("off");
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        StateViewManager.getInstance().setScreenHeight(screen.heightPixels);
        StateViewManager.getInstance().setScreenWidth(screen.widthPixels);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class)
                .putExtra("contentId", "3000").putExtra("clickParam", "3");
        VideoDetailNewActivity activity = Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup().get();
        FakeServer.idleUntil(() -> !fake.calls("play", "mobilePlayInfo").isEmpty()
                && activity.findViewById(R.id.series_list_activity_tv) != null);

        // the download button lists the episodes, none of them downloaded yet
        ((RadioButton) activity.findViewById(R.id.rbtn_menu_download)).setChecked(true);
        ShadowLooper.idleMainLooper();
        GridView episodes = activity.findViewById(R.id.series_list_activity_tv);
        assertEquals(2, episodes.getChildCount());
        // the user chooses the definition, then episode 2 (the first of the list is the one selected)
        activity.findViewById(R.id.linearLayout_selectdefinition).performClick();
        ShadowLooper.idleMainLooper();
        ListView definitions = null;
        for (android.view.View window : ReflectionHelpers.<java.util.List<android.view.View>>getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews")) {
            definitions = definitions != null ? definitions : window.findViewById(R.id.Video_resolution);
        }
        definitions.getChildAt(2).findViewById(R.id.tv_definition).performClick();
        ReflectionHelpers.setStaticField(com.zalvafen.video.utils.CommonUtils.class, "lastClickTime", 0L);
        episodes.getChildAt(1).performClick();
        FakeServer.idleUntil(() -> DownloadManager.getInstance().getCompletedDownloads().stream()
                .anyMatch(download -> "Series 2".equals(download.getTitle())));
        assertEquals("2", ((TextView) episodes.getChildAt(1).findViewById(R.id.episode_tv_item)).getText().toString());
        assertEquals("3002", fake.calls("play", "DownLoadInfo").get(0).params.get("contentid"));
    }

    private static OffLineActivity openOffline() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OffLineActivity activity = Robolectric.buildActivity(OffLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OffLineActivity.class)).setup().get();
        // the tabs' pager shows half a second after the tabs are built
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity;
    }

    /** The titles the downloading (first) or downloaded (second) tab lists. */
    private static java.util.List<String> titles(OffLineActivity activity, int tab, int titleId) {
        ListView list = lists(activity, R.id.lv_program).get(tab);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return out;
    }

    private static DownloadDao records() {
        return new DownloadDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class));
    }

    @Test
    public void resumingAPausedDownloadOnMobileDataWaitsForConfirmation() throws Exception {
        fake.path("/media/v2.mp4", "0123456789");
        final Download paused = video("c2", "Episode 2", "/media/v2.mp4");
        paused.setStatus(Download.DownloadStatus.PAUSED);
        records().save(paused);
        onMobile();
        AppState.getInstance().setNotificationEnabled(false);
        DownloadManager.getInstance().init();

        OffLineActivity activity = openOffline();
        java.util.List<String> downloading = titles(activity, 0, R.id.tv_dling_title);
        int row = downloading.indexOf("Episode 2");
        ListView list = lists(activity, R.id.lv_program).get(0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        FakeServer.idleUntil(() -> true);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) activity
                .getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("download");
        assertTrue(fake.calls().isEmpty());

        dialog.getDialog().findViewById(R.id.dialog_common_bt_frist).performClick();
        FakeServer.idleUntil(() -> DownloadManager.getInstance().queryDownload(paused).getStatus() == Download.DownloadStatus.COMPLETED);
        assertEquals("/media/v2.mp4", fake.calls().get(0).path);
    }

    @Test
    public void finishedDownloadWhoseFileIsGoneIsDroppedFromTheDownloadedTab() throws Exception {
        Download gone = video("c3", "Episode 3", "/media/v3.mp4");
        gone.setStatus(Download.DownloadStatus.COMPLETED);
        gone.setPath(RuntimeEnvironment.getApplication().getCacheDir() + "/deleted-by-user.mp4");
        records().save(gone);
        DownloadManager.getInstance().init();

        OffLineActivity activity = openOffline();
        assertFalse(titles(activity, 1, R.id.tv_downloaded_title).contains("Episode 3"));
        assertNull(records().query(gone));
    }

    @Test
    public void downloadingAnAlreadyDownloadedVideoOnlySaysSo() throws Exception {
        fake.path("/media/v4.mp4", "abcdef");
        final Download first = video("c4", "Episode 4", "/media/v4.mp4");
        DownloadManager.getInstance().startDownload(null, first, false, true, true);
        // the record is marked completed on the main looper after the worker has set the status
        FakeServer.idleUntil(() -> first.getStatus() == Download.DownloadStatus.COMPLETED
                && DownloadManager.getInstance().getCompletedDownloads().contains(first));

        DownloadManager.getInstance().startDownload(null, video("c4", "Episode 4", "/media/v4.mp4"), false, true, true);
        FakeServer.idleUntil(() -> true);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_complete_alarm),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, fake.calls().size());
    }

    @Test
    public void appDownloadIsRecordedInstalledAndNotFetchedTwice() throws Exception {
        fake.path("/apps/game.apk", "PK-apk-bytes");
        Bundle bundle = new Bundle();
        bundle.putInt("contentType", 3);
        bundle.putString("contentId", "app-7");
        bundle.putString("contentName", "Game");
        bundle.putString("contentUrl", fake.url() + "/apps/game.apk");
        bundle.putString("iconUrl", "http://img.example/game.png");
        final Context context = RuntimeEnvironment.getApplication();
        DownloadHelper.prepareDownload(context, new DownloadInfo(context, bundle), null, "ChannelListAdapter");
        FakeServer.idleUntil(() -> {
            DownloadInfo stored = DownloadsDb.getDownloadByContentId(context, "app-7");
            return stored != null && stored.status == 3;
        });
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(12, new java.io.File(DownloadsDb.getDownloadByContentId(context, "app-7").filePath).length());

        DownloadHelper.prepareDownload(context, new DownloadInfo(context, bundle), null, "ChannelListAdapter");
        FakeServer.idleUntil(() -> true);
        assertEquals(context.getString(R.string.toast_file_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(1, fake.calls().size());
    }

    /** A mobile data connection. */
    static void onMobile() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(info, "mExtraInfo", "ctnet");
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The lists with this id on the screen, in every tab page. */
    static java.util.List<ListView> lists(android.app.Activity activity, int id) {
        java.util.List<ListView> out = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(android.view.View view, int id, java.util.List<ListView> out) {
        if (view instanceof ListView && view.getId() == id) {
            out.add((ListView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void deletingTheCheckedDownloadNextToAnAppDownloadDeletesThatOne() throws Exception {
        for (String name : new String[] {"A", "game", "B", "C"}) {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".mp4");
            java.nio.file.Files.write(file.toPath(), new byte[] {1});
            Download done = video("d" + name, "Episode " + name, "/media/" + name + ".mp4");
            if (name.equals("game")) {
                done.setType(Download.DownloadType.APK);
            }
            done.setStatus(Download.DownloadStatus.COMPLETED);
            done.setPath(file.getPath());
            records().save(done);
        }
        DownloadManager.getInstance().init();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<OffLineActivity> screen = Robolectric.buildActivity(OffLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OffLineActivity.class)).setup();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        OffLineActivity activity = screen.get();
        final ListView list = lists(activity, R.id.lv_program).get(1);
        android.support.v4.app.Fragment page = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            if (f instanceof com.zalvafen.video.fragment.update.DownLoadedFragment) {
                page = f;
            }
        }
        page.getView().findViewById(R.id.download_title_edit).performClick();
        int row = titles(activity, 1, R.id.tv_downloaded_title).indexOf("Episode C");
        list.getAdapter().getView(row, null, list).findViewById(R.id.downloaded_ck).performClick();
        // the user leaves the screen and comes back before deleting
        screen.pause().resume();
        page.getView().findViewById(R.id.btn_del_seleted_favorite).performClick();
        FakeServer.idleUntil(() -> true);
        ((android.support.v4.app.DialogFragment) page.getFragmentManager().findFragmentByTag("deleteSelect"))
                .getDialog().findViewById(R.id.dialog_common_bt_second).performClick();
        FakeServer.idleUntil(() -> true);

        java.util.List<String> left = titles(activity, 1, R.id.tv_downloaded_title);
        assertFalse(left.contains("Episode C"));
        assertTrue(left.contains("Episode A") && left.contains("Episode B"));
    }

    @Test
    public void anAppClickOfTheDownloadTypeDownloadsItWithoutOpeningAPage() throws Exception {
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        fake.path("/apps/note.apk", "PK-apk-bytes");
        com.zalvafen.video.beans.RecommendData app = new com.zalvafen.video.beans.RecommendData();
        app.setClickType(com.zalvafen.video.beans.staticbean.StaticClick.CLICK_TYPE_DOWNLOAD);
        app.setClickParam("com.example.note");
        app.setPath(fake.url() + "/apps/note.apk");
        app.dealWithClickType(RuntimeEnvironment.getApplication(), new Bundle(), null);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final Download[] note = new Download[1];
        FakeServer.idleUntil(() -> {
            for (Download done : DownloadManager.getInstance().getCompletedDownloads()) {
                if ("com.example.note".equals(done.getPackageName())) note[0] = done;
            }
            return note[0] != null;
        });
        ShadowLooper.idleMainLooper();
        assertEquals(12, new java.io.File(note[0].getPath()).length());
    }

    @Test
    public void openingADownloadedAppThatIsNotInstalledOffersToInstallIt() throws Exception {
        java.io.File apk = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "note.apk");
        java.nio.file.Files.write(apk.toPath(), "PK-apk-bytes".getBytes());
        Download app = new Download();
        app.setType(Download.DownloadType.APK);
        app.setPackageName("com.example.note");
        app.setPath(apk.getPath());
        app.setStatus(Download.DownloadStatus.COMPLETED);
        app.open();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", started.getType());
    }
}
