package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.database.DBProvider;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;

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
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Favourites and watch history: FavoriteWatchRecordActivity with its two tabbed fragments. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryJobTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("token-1");
        AppState.getInstance().setRemembered(true);
    }

    @After
    public void tearDown() {
        AppState.getInstance().setRemembered(false);
        fake.stop();
    }

    private FavoriteWatchRecordActivity open(int recordType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteWatchRecordActivity.class);
        intent.putExtra("favorite_record_title", recordType);
        return Robolectric.buildActivity(FavoriteWatchRecordActivity.class, intent).setup().get();
    }

    private static String firstRowTitle(FavoriteWatchRecordActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void watchHistoryListsTheServersRecords() throws Exception {
        fake.action("action", "playedlist_v3", "{\"code\":0,\"info\":[{\"contentId\":\"11\",\"contentType\":\"1\","
                + "\"contentName\":\"Film A\",\"time\":" + System.currentTimeMillis() + ",\"playedtime\":60,\"length\":120}]}");
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_WATCH_RECORD);

        assertEquals("观看记录", ((TextView) activity.findViewById(R.id.ty_title_tv)).getText().toString());
        assertEquals("Film A", firstRowTitle(activity));
        assertEquals("token-1", fake.calls("action", "playedlist_v3").get(0).params.get("token"));
    }

    @Test
    public void favouritesListTheServersRecords() throws Exception {
        fake.action("action", "favouritelist_v2", "{\"code\":0,\"info\":{\"data\":[{\"contentId\":\"21\","
                + "\"title\":\"Show B\",\"contentType\":\"1\",\"categoryId\":\"1\"}]}}");
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_FAVORITE);

        assertEquals("收藏", ((TextView) activity.findViewById(R.id.ty_title_tv)).getText().toString());
        assertEquals("Show B", firstRowTitle(activity));
        // the list has room on the screen, and the delete bar waits for the edit button
        assertTrue(activity.findViewById(R.id.listview_favorite).getHeight() > 0);
        assertFalse(page(activity).findViewById(R.id.btn_del_all_favorite).isShown());
        // the episodes page waits, hidden, for a series row: it would lie over the list and take its taps
        assertFalse(activity.findViewById(R.id.episode_listview).isShown());
    }

    /** Tapping a row opens the title's page with the title's id and name. */
    private static void assertRowOpensTitle(FavoriteWatchRecordActivity activity, int row, String contentId, String title)
            throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent detail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(contentId, detail.getStringExtra("contentId"));
        assertEquals(title, detail.getStringExtra("title"));
    }

    @Test
    public void aFavouriteAndAWatchRecordOpenTheirTitles() throws Exception {
        fake.action("action", "favouritelist_v2", "{\"code\":0,\"info\":{\"data\":[{\"contentId\":\"21\","
                + "\"title\":\"Show B\",\"categoryId\":\"1\",\"clickType\":0,\"clickParam\":\"0\"}]}}");
        FavoriteWatchRecordActivity favourites = open(FavoriteWatchRecordActivity.TAB_FAVORITE);
        assertEquals("Show B", firstRowTitle(favourites));
        assertRowOpensTitle(favourites, 0, "21", "Show B");

        fake.action("action", "playedlist_v3", FILM_HISTORY.replace("\"length\":120", "\"length\":120,\"clickType\":0,\"clickParam\":\"0\""));
        FavoriteWatchRecordActivity history = open(FavoriteWatchRecordActivity.TAB_WATCH_RECORD);
        assertEquals("Film A", firstRowTitle(history));
        ListView list = (ListView) history.findViewById(R.id.listview_favorite);
        assertRowOpensTitle(history, list.getAdapter().getItem(0) instanceof String ? 1 : 0, "11", "Film A");
    }

    @Test
    public void leavingAPlayingFilmRecordsWhereItStopped() throws Exception {
        String url = "http://media.example/v/11-hd.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        PlayerFactory.getPlayer(1).release2();
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        fake.action("index", "get4GNoticeInfo", "{\"code\":0,\"info\":{\"isOpen\":0}}")
                .action("user", "tysxServiceAuth", "{\"code\":0,\"msg\":\"ok\"}")
                .action("play", "mobilePlayInfo", "{\"code\":0,\"info\":{\"title\":\"Film A\",\"viewPoints\":[],"
                        + "\"videos\":[{\"qualityid\":\"8\",\"length\":120,\"playUrl\":\"" + url + "\"}]}}")
                .action("action", "addplayed_v2", "{\"code\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class)
                .putExtra("contentId", "11").putExtra("clickParam", "0");
        ActivityController<VideoDetailNewActivity> detail = Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup();
        FakeServer.idleUntil(() -> PlayerFactory.getPlayer(1).isPlaying());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        detail.pause();
        FakeServer.idleUntil(() -> !fake.calls("action", "addplayed_v2").isEmpty());
        FakeServer.Call record = fake.calls("action", "addplayed_v2").get(0);
        assertEquals("11", record.params.get("contentId"));
        assertEquals("1", record.params.get("contentType"));
        assertEquals("5", record.params.get("playedtime"));
        detail.stop().destroy();
    }

    private static final String FILM_HISTORY = "{\"code\":0,\"info\":[{\"contentId\":\"11\",\"contentType\":\"1\","
            + "\"contentName\":\"Film A\",\"time\":" + System.currentTimeMillis() + ",\"playedtime\":60,\"length\":120}]}";

    /** The page (fragment) the activity shows, holding the delete bar of its list. */
    private static View page(FavoriteWatchRecordActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void deletingACheckedHistoryRecordRemovesItOnTheServerAndOnScreen() throws Exception {
        fake.action("action", "playedlist_v3", FILM_HISTORY);
        fake.action("action", "delplayed_v2", "{\"code\":0}");
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_WATCH_RECORD);
        assertEquals("Film A", firstRowTitle(activity));
        View edit = activity.findViewById(R.id.btn_del_history);
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick();
        final ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        int row = list.getAdapter().getItem(0) instanceof String ? 1 : 0;
        View checkBox = list.getAdapter().getView(row, null, list).findViewById(R.id.checkBox);
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        checkBox.performClick();
        page(activity).findViewById(R.id.btn_del_seleted_favorite).performClick();

        FakeServer.idleUntil(() -> !fake.calls("action", "delplayed_v2").isEmpty()
                && list.getAdapter().getCount() == 0);
        assertEquals("11", fake.calls("action", "delplayed_v2").get(0).params.get("contentids"));
        assertEquals("1", fake.calls("action", "delplayed_v2").get(0).params.get("contentType"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nodata_favorite).getVisibility());
    }

    @Test
    public void signedOutUserSeesNoHistoryAndNothingIsAsked() throws Exception {
        AppState.getInstance().setRemembered(false);
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_WATCH_RECORD);
        FakeServer.idleUntil(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nodata_favorite).getVisibility());
        assertTrue(fake.calls().isEmpty());
    }

    @Test
    public void clearingAllFavouritesEmptiesBothTabsAfterConfirmation() throws Exception {
        fake.action("action", "favouritelist_v2", "{\"code\":0,\"info\":{\"data\":[{\"contentId\":\"21\","
                + "\"title\":\"Show B\",\"contentType\":\"1\",\"categoryId\":\"1\"}]}}");
        fake.action("action", "delfavourites_v2", "{\"code\":0}");
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_FAVORITE);
        assertEquals("Show B", firstRowTitle(activity));

        page(activity).findViewById(R.id.btn_del_all_favorite).performClick();
        FakeServer.idleUntil(() -> true);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("FavoriteNewFragment_New");
        dialog.getDialog().findViewById(R.id.dialog_common_bt_second).performClick();

        final ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        FakeServer.idleUntil(() -> !fake.calls("action", "delfavourites_v2").isEmpty() && list.getAdapter().getCount() == 0);
        assertEquals(null, fake.calls("action", "delfavourites_v2").get(0).params.get("contentids"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nodata_favorite).getVisibility());
    }

    @Test
    public void episodesOfOneSeriesFoldIntoOneRowThatOpensThem() throws Exception {
        fake.action("action", "favouritelist_v2", "{\"code\":0,\"info\":{\"data\":["
                + "{\"contentId\":\"e1\",\"parentId\":\"s1\",\"title\":\"S E1\",\"categoryId\":\"3\",\"categoryName\":\"TV\"},"
                + "{\"contentId\":\"f1\",\"title\":\"Film\",\"categoryId\":\"1\"},"
                + "{\"contentId\":\"e2\",\"parentId\":\"s1\",\"title\":\"S E2\",\"categoryId\":\"3\",\"categoryName\":\"TV\"}]}}");
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_FAVORITE);
        assertEquals("S E1", firstRowTitle(activity));
        ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        FakeServer.idleUntil(() -> true);
        ListView episodes = (ListView) activity.findViewById(R.id.episode_listview);
        assertTrue(episodes.isShown());
        assertEquals(2, episodes.getAdapter().getCount());
    }

    @Test
    public void favouritesTheServerFailsToGiveShowTheEmptyPictureAndTheError() throws Exception {
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_FAVORITE);
        FakeServer.idleUntil(() -> !fake.calls("action", "favouritelist_v2").isEmpty()
                && activity.findViewById(R.id.tv_nodata_favorite).getVisibility() == View.VISIBLE);
        // the channel tab says what went wrong, with a view that retries
        FakeServer.idleUntil(() -> shown(activity.getWindow().getDecorView(), R.id.error_message));
    }

    private static boolean shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void deletingOneHistoryRecordKeepsARecordWhoseIdIsPartOfIt() throws Exception {
        long now = System.currentTimeMillis();
        fake.action("action", "playedlist_v3", "{\"code\":0,\"info\":["
                + "{\"contentId\":\"1\",\"contentType\":\"1\",\"contentName\":\"Film A\",\"time\":" + now + ",\"playedtime\":60,\"length\":120},"
                + "{\"contentId\":\"11\",\"contentType\":\"1\",\"contentName\":\"Film B\",\"time\":" + now + ",\"playedtime\":60,\"length\":120}]}");
        fake.action("action", "delplayed_v2", "{\"code\":0}");
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_WATCH_RECORD);
        assertEquals("Film A", firstRowTitle(activity));

        activity.findViewById(R.id.btn_del_history).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.tv_title);
            if (title != null && "Film B".equals(title.getText().toString())) {
                row.findViewById(R.id.checkBox).performClick();
            }
        }
        page(activity).findViewById(R.id.btn_del_seleted_favorite).performClick();

        FakeServer.idleUntil(() -> !fake.calls("action", "delplayed_v2").isEmpty() && !rowTitles(list).contains("Film B"));
        assertEquals("11", fake.calls("action", "delplayed_v2").get(0).params.get("contentids"));
        assertEquals(Arrays.asList("Film A"), rowTitles(list));
    }

    private static java.util.List<String> rowTitles(ListView list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
    @Test
    public void deletingOneFavouriteKeepsAFavouriteWhoseIdIsPartOfIt() throws Exception {
        fake.action("action", "favouritelist_v2", "{\"code\":0,\"info\":{\"data\":["
                + "{\"contentId\":\"2\",\"title\":\"Show A\",\"contentType\":\"1\",\"categoryId\":\"1\"},"
                + "{\"contentId\":\"21\",\"title\":\"Show B\",\"contentType\":\"1\",\"categoryId\":\"1\"}]}}");
        fake.action("action", "delfavourites_v2", "{\"code\":0}");
        FavoriteWatchRecordActivity activity = open(FavoriteWatchRecordActivity.TAB_FAVORITE);
        assertEquals("Show A", firstRowTitle(activity));

        activity.findViewById(R.id.btn_del_history).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.tv_title);
            if (title != null && "Show B".equals(title.getText().toString())) {
                row.findViewById(R.id.checkBox).performClick();
            }
        }
        page(activity).findViewById(R.id.btn_del_seleted_favorite).performClick();

        FakeServer.idleUntil(() -> !fake.calls("action", "delfavourites_v2").isEmpty() && !rowTitles(list).contains("Show B"));
        assertEquals("21", fake.calls("action", "delfavourites_v2").get(0).params.get("contentids"));
        assertEquals(Arrays.asList("Show A"), rowTitles(list));
    }

    @Test
    public void favouritesAndHistoryStillListTheirRecordsAfterTheScreenTurns() throws Exception {
        fake.action("action", "favouritelist_v2", "{\"code\":0,\"info\":{\"data\":[{\"contentId\":\"21\","
                + "\"title\":\"Show B\",\"contentType\":\"1\",\"categoryId\":\"1\"}]}}");
        fake.action("action", "playedlist_v3", FILM_HISTORY);
        for (int recordType : new int[] {FavoriteWatchRecordActivity.TAB_FAVORITE, FavoriteWatchRecordActivity.TAB_WATCH_RECORD}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteWatchRecordActivity.class)
                    .putExtra("favorite_record_title", recordType);
            ActivityController<FavoriteWatchRecordActivity> controller =
                    Robolectric.buildActivity(FavoriteWatchRecordActivity.class, intent).setup();
            String expected = recordType == FavoriteWatchRecordActivity.TAB_FAVORITE ? "Show B" : "Film A";
            assertEquals(expected, firstRowTitle(controller.get()));
            FakeServer.idleUntil(() -> true);

            // turning the screen brings the tabs back from saved state, and they load again
            controller.recreate();
            assertEquals(expected, firstRowTitle(controller.get()));
        }
    }

    /** A history row written again sorts, newest first, by when it was written, among rows added before and after. */
    @Test
    public void anUpdatedHistoryRowSortsByTheTimeOfItsUpdate() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri history = Uri.parse("content://" + DBProvider.AUTHORITY + "/history");
        resolver.insert(Uri.withAppendedPath(history, "1"), new ContentValues());
        Thread.sleep(2); // rows are stamped with the time in milliseconds
        resolver.insert(Uri.withAppendedPath(history, "2"), new ContentValues());
        Thread.sleep(2);
        resolver.update(Uri.withAppendedPath(history, "1"), new ContentValues(), null, null);
        Thread.sleep(2);
        resolver.insert(Uri.withAppendedPath(history, "3"), new ContentValues());

        List<String> newestFirst = new ArrayList<>();
        try (Cursor cursor = resolver.query(history, new String[] {"context"}, null, null, null)) {
            while (cursor.moveToNext()) {
                newestFirst.add(cursor.getString(0));
            }
        }
        assertEquals(Arrays.asList("3", "1", "2"), newestFirst);
    }
}
