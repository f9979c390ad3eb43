package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import com.galtanor.PictureGetActivity;
import com.google.gson.Gson;
import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.MovieBookListActivity;
import com.zalvafen.moviebook.MovieBookSearchResultActivity;
import com.zalvafen.moviebook.SquareActivity;
import com.zalvafen.moviebook.adapter.MovieBookListAdapter;
import com.zalvafen.moviebook.bean.BaseItemBean;
import com.zalvafen.video.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Movie booking: the home page's tiles to the templates and the works' square, searching the picture-book works from the area-code search box, and making one from a work's page. */
@RunWith(RobolectricTestRunner.class)
public class MovieBookJobTest {
    private static final String SEARCH = "/telecom/search-temp-list";
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        // signed out, whatever a test of another class left in AppState
        AppState.getInstance().setRemembered(false);
    }

    @After
    public void tearDown() {
        fake.stop();
        AppState.getInstance().setRemembered(false);
    }

    private static String works(int total, String... titles) {
        StringBuilder data = new StringBuilder();
        for (String t : titles) {
            data.append(data.length() == 0 ? "" : ",").append("{\"title\":\"").append(t)
                    .append("\",\"description\":\"about ").append(t).append("\",\"contentId\":\"c-").append(t).append("\"}");
        }
        return "{\"info\":{\"total\":" + total + ",\"data\":[" + data + "]}}";
    }

    /** As AreacodeSearchFragment starts it for a content source of 2. */
    private MovieBookSearchResultActivity search(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromAreacodeSearchFragment", true);
        bundle.putString("keyword", keyword);
        bundle.putString("productId", "p1");
        bundle.putInt("contentType", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieBookSearchResultActivity.class);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(MovieBookSearchResultActivity.class, intent).setup().get();
    }

    private static int rows(MovieBookSearchResultActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theHomePagesTilesOpenTheTemplatesOfTheirTypeAndTheSquare() throws Exception {
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        fake.path("/index/_clt4_xtysxkhd_home_index.json", "{\"areaCode\":0,\"tabs\":[{\"name\":\"精选\",\"path\":\"/clt4/a.json\"}]}");
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":150,\"data\":["
                + "{\"index\":1,\"title\":\"祝福微电影\",\"clickType\":20,\"clickParam\":\"type=1\"},"
                + "{\"index\":2,\"title\":\"微电影广场\",\"clickType\":19}]}}]}");
        fake.path("/telecom/type-temp-list", works(1, "Cat"));
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            GridView tiles = (GridView) home.findViewById(R.id.vm150l_gridview);
            return tiles != null && tiles.getChildCount() == 2;
        });
        GridView tiles = (GridView) home.findViewById(R.id.vm150l_gridview);

        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieBookListActivity.class.getName(), open.getComponent().getClassName());
        MovieBookListActivity templates = Robolectric.buildActivity(MovieBookListActivity.class, open).setup().get();
        ListView list = (ListView) templates.findViewById(R.id.lv_info);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1", fake.calls().stream().filter(c -> c.path.equals("/telecom/type-temp-list"))
                .findFirst().get().params.get("type"));
        assertEquals("祝福微电影", ((TextView) templates.findViewById(R.id.ty_title_tv)).getText().toString());

        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        Intent square = shadowOf(home).getNextStartedActivity();
        assertEquals(SquareActivity.class.getName(), square.getComponent().getClassName());
        Robolectric.buildActivity(SquareActivity.class, square).setup();
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return fake.calls().stream().anyMatch(c -> c.path.equals("/telecom/square-workorder-list")
                    && "time".equals(c.params.get("type")));
        });
    }

    @Test
    public void searchListsTheMatchingWorksWithTheirCount() throws Exception {
        fake.path(SEARCH, works(2, "Cat", "Catwalk"));
        MovieBookSearchResultActivity activity = search("cat");
        FakeServer.idleUntil(() -> rows(activity) == 2);

        FakeServer.Call call = fake.calls().get(0);
        assertEquals("cat", call.params.get("key"));
        assertEquals("1", call.params.get("pa"));
        assertEquals("20", call.params.get("paSize"));
        assertEquals("\"cat\"", ((TextView) activity.findViewById(R.id.tv_search_key)).getText().toString()
                .substring(activity.getString(R.string.search_key).length()));
        assertEquals("2" + activity.getString(R.string.search_result_count),
                ((TextView) activity.findViewById(R.id.tv_search_result_count)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("Catwalk", ((TextView) row.findViewById(R.id.tv_search_result_item_title)).getText().toString());
        assertEquals(View.GONE, activity.mSearchNodata.getVisibility());
    }

    @Test
    public void aTappedSearchResultOpensItsWork() throws Exception {
        fake.path(SEARCH, works(2, "Cat", "Catwalk"));
        MovieBookSearchResultActivity activity = search("cat");
        FakeServer.idleUntil(() -> rows(activity) == 2);
        ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieBookDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c-Catwalk", open.getStringExtra("contentId"));
        assertFalse(Robolectric.buildActivity(MovieBookDetailActivity.class, open).setup().get().isFinishing());
    }

    @Test
    public void eachSearchPagesFromItsOwnSecondPage() throws Exception {
        String[] page = new String[20];
        for (int i = 0; i < page.length; i++) {
            page[i] = "W" + i;
        }
        for (String keyword : new String[] {"cat", "dog"}) {
            fake.path(SEARCH, works(21, page));
            MovieBookSearchResultActivity activity = search(keyword);
            FakeServer.idleUntil(() -> rows(activity) == 20);
            fake.path(SEARCH, works(21, "Last"));
            int before = fake.calls().size();
            activity.onFooterRefresh(activity.mPullToRefresh);
            FakeServer.idleUntil(() -> rows(activity) == 21);
            FakeServer.Call more = fake.calls().get(before);
            assertEquals(keyword, more.params.get("key"));
            assertEquals("2", more.params.get("pa"));

            activity.onFooterRefresh(activity.mPullToRefresh);
            Thread.sleep(200);
            assertEquals(before + 1, fake.calls().size());
        }
    }

    @Test
    public void noMatchOrAFailedSearchShowsTheNoDataView() throws Exception {
        // the no-data view is shown from the start: the search is answered once its loading dialog is gone
        fake.path(SEARCH, works(0));
        MovieBookSearchResultActivity empty = search("zzz");
        FakeServer.idleUntil(() -> !empty.mProgressDialog.isShowing() && empty.mSearchNodata.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.mPullToRefresh.getVisibility());

        fake.path(SEARCH, "not json");
        MovieBookSearchResultActivity broken = search("cat");
        FakeServer.idleUntil(() -> !broken.mProgressDialog.isShowing() && broken.mSearchNodata.getVisibility() == View.VISIBLE);
        assertTrue(rows(broken) == 0);
    }

    @Test
    public void makingAMovieBookAsksASignedOutUserToSignInFirst() throws Exception {
        Intent open = openWorkFromTheList();
        MovieBookDetailActivity detail = Robolectric.buildActivity(MovieBookDetailActivity.class, open).setup().get();

        detail.findViewById(R.id.i_want_make).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppState.getInstance().setRemembered(true);
        // the sign-in keeps the user's id
        PreferencesUtils.saveUserId(RuntimeEnvironment.getApplication(), "u1");
        detail.findViewById(R.id.i_want_make).performClick();
        Intent make = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureGetActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("u1", make.getStringExtra("user_id"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aWorksPageRecreatedWithItsPlayerClosesAgain() throws Exception {
        Intent open = openWorkFromTheList();
        ActivityController<MovieBookDetailActivity> page = Robolectric.buildActivity(MovieBookDetailActivity.class, open).setup();
        // turned, the page comes back with the player the system kept
        page.recreate();
        page.pause().stop().destroy();
    }

    /** The user taps the work "Cat" in the movie-book list: the intent of the work's page. */
    private static Intent openWorkFromTheList() {
        BaseItemBean work = new Gson().fromJson("{\"title\":\"Cat\",\"contentId\":\"c-Cat\"}", BaseItemBean.class);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        new MovieBookListAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(work))
                .getView(0, null, list).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
