package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.video.ChannelListActivity;
import com.zalvafen.video.ComplexFilterActivity;
import com.zalvafen.video.DragViewActivity;
import com.zalvafen.video.InfoHomeActivity;
import com.zalvafen.video.MovieListActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SystemSettingActivity;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.staticbean.ChannelFilter;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.SlipButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Channel and category browsing: a series page (ChannelListActivity) shows the areas of its index. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
    }

    @After
    public void tearDown() {
        fake.stop();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Started as RecommendHelper starts a series (click type 4) item: its title and index path. */
    private static ChannelListActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)
                .putExtra("clickType", 4).putExtra("title", "美剧").putExtra("clickParam", path);
        return Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
    }

    @Test
    public void seriesPageShowsItsAreasAndOpensAnItem() throws Exception {
        fake.path("/index/_clt4_series.json/", "{\"areaCode\":68,\"data\":["
                + "{\"index\":1,\"title\":\"头图\",\"cover\":\"/img/kv.jpg\",\"clickType\":4,\"clickParam\":\"/clt4/kv.json\"},"
                + "{\"index\":2,\"title\":\"权力的游戏\",\"cover\":\"/img/got.jpg\",\"clickType\":4,\"clickParam\":\"/clt4/got.json\"}]}");
        ChannelListActivity activity = open("/clt4/series.json");
        View root = activity.getWindow().getDecorView();
        assertTrue(texts(root).contains("美剧"));
        FakeServer.settle(() -> texts(root).contains("权力的游戏"));
        GridView grid = (GridView) activity.findViewById(R.id.home_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/clt4/got.json", next.getStringExtra("clickParam"));
        assertEquals("权力的游戏", next.getStringExtra("title"));
    }

    @Test
    public void aBannerOpensItsTitleAsASeriesWhileContinuousPlayIsOn() throws Exception {
        // on the mobile network: the user's setting, not Wi-Fi, decides
        FakeServer.network(ConnectivityManager.TYPE_MOBILE);
        String item = "{\"index\":1,\"title\":\"%s\",\"cover\":\"/img/%s.jpg\",\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"%s\"}";
        fake.path("/index/_clt4_kv.json/", "{\"areaCode\":68,\"data\":[" + String.format(item, "甲", "a", "c1") + ","
                + String.format(item, "乙", "b", "c2") + "," + String.format(item, "丙", "c", "c3") + "]}");
        ChannelListActivity activity = open("/clt4/kv.json");
        FakeServer.settle(() -> activity.findViewById(R.id.vpkvmanger) != null && ((ViewGroup) activity.findViewById(R.id.vpkvmanger)).getChildCount() > 0);
        View banner = ((ViewGroup) activity.findViewById(R.id.vpkvmanger)).getChildAt(0);
        banner.performClick();
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailNewActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("0", series.getStringExtra("clickParam"));
        assertEquals(3, series.getParcelableArrayListExtra("series_list").size());

        // the settings screen's switch turns it off: the title opens alone
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        ((SlipButton) settings.findViewById(R.id.btn_program_series)).performClick();
        banner.performClick();
        Intent single = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailNewActivity.class.getName(), single.getComponent().getClassName());
        assertFalse(single.hasExtra("series_list"));
    }

    @Test
    public void categoryPageWithTabsLoadsFirstTab() throws Exception {
        fake.path("/index/_clt4_cat.json/", "{\"areaCode\":32,\"tabs\":["
                + "{\"name\":\"动作\",\"path\":\"/clt4/action.json\"},{\"name\":\"喜剧\",\"path\":\"/clt4/comedy.json\"}]}");
        ChannelListActivity activity = open("/clt4/cat.json");
        View root = activity.getWindow().getDecorView();
        FakeServer.settle(() -> texts(root).contains("动作") && texts(root).contains("喜剧"));
        FakeServer.settle(() -> fake.calls().stream().anyMatch(c -> c.path.startsWith("/index/_clt4_action.json/")));
        // tapping the second category loads it
        ArrayList<View> tab = new ArrayList<>();
        root.findViewsWithText(tab, "喜剧", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        FakeServer.settle(() -> fake.calls().stream().anyMatch(c -> c.path.startsWith("/index/_clt4_comedy.json/")));
    }

    @Test
    public void aChosenFilterShowsItsTitlesInPlaceOfTheChannelPage() throws Exception {
        fake.path("/index/_clt4_dy.json/", "{\"data\":[{\"index\":1,\"title\":\"院线大片\",\"clickType\":4,\"clickParam\":\"/clt4/a.json\"}]}");
        fake.path("/index/_clt4_dy_sx.json/", "{\"categorys\":[{\"categoryType\":1,\"data\":"
                + "[{\"title\":\"冒险\",\"clickParam\":\"&categoryname=冒险\",\"imgtype\":2}]}]}");
        fake.action("program", "programSearch", "{\"code\":0,\"info\":{\"total\":1,\"data\":[{\"title\":\"山海之间\",\"contentId\":\"c2\"}]}}");
        // the device signed in at the splash; the channel's filter panel, as the start loads the channel filter list
        AppState.getInstance().saveToken("tok-1");
        AppState.getInstance().getChannelFilterMap().put("pd-dy",
                new Gson().fromJson("{\"productId\":\"pd-dy\",\"path\":\"/clt4/dy_sx.json\"}", ChannelFilter.Channel.class));
        // as a home tab's "all categories" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplexFilterActivity.class).putExtra("title", "电影")
                .putExtra("clickParam", "/clt4/dy.json").putExtra("productId", "pd-dy").putExtra("complex", "complexsx");
        ComplexFilterActivity activity = Robolectric.buildActivity(ComplexFilterActivity.class, intent).setup().get();
        FakeServer.settle(() -> activity.filterPopup != null && texts(activity.filterPopup.getPopupWindow().getContentView()).contains("冒险"));
        ArrayList<View> choice = new ArrayList<>();
        activity.filterPopup.getPopupWindow().getContentView().findViewsWithText(choice, "冒险", View.FIND_VIEWS_WITH_TEXT);
        View row = (View) choice.get(0).getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        FakeServer.settle(() -> texts(activity.getWindow().getDecorView()).contains("山海之间"));
        assertEquals("冒险", fake.calls("program", "programSearch").get(0).params.get("categoryname"));
        assertFalse(activity.findViewById(R.id.complex_fragment_layout).isShown());
        // the page's bar stands above the titles: its filter button opens the panel again
        activity.filterPopup.getPopupWindow().dismiss();
        View filter = activity.findViewById(R.id.btn_title_filter);
        int[] bar = new int[2];
        int[] titles = new int[2];
        filter.getLocationInWindow(bar);
        activity.findViewById(R.id.ll_filter_fragment).getLocationInWindow(titles);
        assertTrue(filter.isShown() && filter.getHeight() > 0 && bar[1] + filter.getHeight() <= titles[1]);
        filter.performClick();
        assertTrue(activity.filterPopup.getPopupWindow().isShowing());
    }

    @Test
    public void theHomesChannelButtonOpensTheEditorThatGoesIntoEditing() throws Exception {
        fake.path("/index/_clt4_xtysxkhd_home_index.json", "{\"areaCode\":0,\"tabs\":[{\"name\":\"精选\",\"path\":\"/clt4/a.json\"}]}");
        fake.path("/index/_clt4_xtysxkhd_pdrk_pdsyfqfy_index.json/", "{\"data\":["
                + "{\"title\":\"电影\",\"classID\":1,\"clickType\":4,\"clickParam\":\"/clt4/dy.json\"}]}");
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        FakeServer.settle(() -> home.findViewById(R.id.rl_channel) != null && home.findViewById(R.id.rl_channel).isShown());
        home.findViewById(R.id.rl_channel).performClick();
        DragViewActivity activity = Robolectric.buildActivity(DragViewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        GridView bottom = (GridView) activity.findViewById(R.id.gridview_bottom);
        FakeServer.settle(() -> bottom.getAdapter() != null);

        TextView edit = (TextView) activity.findViewById(R.id.tv_dragview_edit);
        edit.performClick();
        assertEquals(activity.getString(R.string.complete), edit.getText().toString());
    }

    @Test
    public void unknownAreaShowsUnsupported() throws Exception {
        fake.path("/index/_clt4_new.json/", "{\"areaCode\":999,\"data\":[]}");
        ChannelListActivity activity = open("/clt4/new.json");
        FakeServer.settle(() -> activity.findViewById(R.id.unsupport_message) != null);
        String text = ((TextView) activity.findViewById(R.id.unsupport_message)).getText().toString();
        assertTrue(text, text.contains("areaCode:999"));
    }

    @Test
    public void failedLoadShowsNoContent() throws Exception {
        // the index is not served
        ChannelListActivity activity = open("/clt4/gone.json");
        FakeServer.settle(() -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.no_content)));
        assertEquals(activity.getString(R.string.err_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGridItemOpensItsTitleAsASeriesWhileContinuousPlayIsOn() throws Exception {
        FakeServer.network(ConnectivityManager.TYPE_MOBILE);
        String item = "{\"index\":1,\"title\":\"%s\",\"cover\":\"/img/%s.jpg\",\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"%s\"}";
        fake.path("/index/_clt4_grid.json/", "{\"areaCode\":70,\"label\":{\"name\":\"热播\"},\"data\":["
                + String.format(item, "甲", "a", "c1") + "," + String.format(item, "乙", "b", "c2") + "," + String.format(item, "丙", "c", "c3") + "]}");
        ChannelListActivity activity = open("/clt4/grid.json");
        FakeServer.settle(() -> activity.findViewById(R.id.gridview) != null && ((ViewGroup) activity.findViewById(R.id.gridview)).getChildCount() > 1);
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailNewActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(3, series.getParcelableArrayListExtra("series_list").size());
        assertEquals(1, series.getIntExtra("series_id", -1));
    }

    @Test
    public void aBannerWithItsSizeGivenIsShownWithHeight() throws Exception {
        String item = "{\"index\":1,\"title\":\"%s\",\"cover\":\"/img/%s.jpg\",\"width\":640,\"height\":320,\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"%s\"}";
        fake.path("/index/_clt4_kv.json/", "{\"areaCode\":68,\"data\":[" + String.format(item, "甲", "a", "c1") + ","
                + String.format(item, "乙", "b", "c2") + "]}");
        ChannelListActivity activity = open("/clt4/kv.json");
        FakeServer.settle(() -> activity.findViewById(R.id.vpkvmanger) != null && ((ViewGroup) activity.findViewById(R.id.vpkvmanger)).getChildCount() > 0);
        View banner = activity.findViewById(R.id.rlkv_layout);
        assertTrue(banner.getLayoutParams().height > 0);
    }

    /** Opens the 冒险 title list and waits for its first request. */
    private MovieListActivity openTitleList() throws Exception {
        fake.action("program", "programSearch", "{\"code\":0,\"info\":{\"total\":1,\"data\":[{\"title\":\"山海之间\",\"contentId\":\"c2\"}]}}");
        // the device signed in at the splash; as a list area opens it (imgtype 2): its click param is one filter, without '&'
        AppState.getInstance().saveToken("tok-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieListActivity.class)
                .putExtra("title", "冒险").putExtra("clickParam", "categoryname=冒险");
        MovieListActivity activity = Robolectric.buildActivity(MovieListActivity.class, intent).setup().get();
        FakeServer.settle(() -> !fake.calls("program", "programSearch").isEmpty());
        return activity;
    }

    @Test
    public void aTitleListWithOneFilterAsksForThatFilter() throws Exception {
        openTitleList();
        assertEquals("冒险", fake.calls("program", "programSearch").get(0).params.get("categoryname"));
    }

    @Test
    public void theHottestTabAsksForTheMostPlayedTitles() throws Exception {
        MovieListActivity activity = openTitleList();
        activity.findViewById(R.id.rbtn_hottest).performClick();
        FakeServer.settle(() -> fake.calls("program", "programSearch").size() > 1);
        assertEquals("playcount", fake.calls("program", "programSearch").get(1).params.get("orderby"));
    }

    @Test
    public void anInfoListAsksAgainForAPageThatFailedToLoad() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            rows.append(i > 1 ? "," : "").append("{\"title\":\"资讯").append(i).append("\",\"contentId\":\"c").append(i).append("\",\"categoryId\":\"1\"}");
        }
        String page = "{\"code\":0,\"info\":{\"total\":25,\"data\":[" + rows + "]}}";
        fake.path("/index/_clt4_info.json/", "{\"areaCode\":12,\"data\":[{\"title\":\"要闻\",\"clickType\":1,\"clickParam\":\"channelid=9\"}]}");
        fake.action("program", "programSearch", page);
        // the device signed in at the splash; as a recommended info item (click type 11) opens it: its title and its page's path
        AppState.getInstance().saveToken("tok-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoHomeActivity.class)
                .putExtra("title", "资讯").putExtra("path", "/clt4/info.json");
        InfoHomeActivity activity = Robolectric.buildActivity(InfoHomeActivity.class, intent).setup().get();
        FakeServer.settle(() -> activity.findViewById(R.id.info_list) != null && ((ListView) activity.findViewById(R.id.info_list)).getCount() >= 10);
        ListView list = (ListView) activity.findViewById(R.id.info_list);
        // the second page fails, the user scrolls to the end again and it loads
        fake.action("program", "programSearch", "");
        for (int loads = 2; loads <= 3; loads++) {
            list.setSelection(0);
            FakeServer.settle(() -> list.getFirstVisiblePosition() == 0);
            list.smoothScrollToPosition(list.getCount() - 1);
            int calls = loads;
            FakeServer.settle(() -> fake.calls("program", "programSearch").size() == calls);
            fake.action("program", "programSearch", page);
        }
        assertEquals("2", fake.calls("program", "programSearch").get(2).params.get("pno"));
    }

    @Test
    public void aTitleListOpenedFromARecommendedItemAsksWithItsRecommendId() throws Exception {
        fake.action("program", "programSearch", "{\"code\":0,\"info\":{\"total\":1,\"data\":[{\"title\":\"山海之间\",\"contentId\":\"c2\"}]}}");
        // a recommended list item opens it with its recommend id alone, without '&' and an event
        AppState.getInstance().saveToken("tok-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieListActivity.class)
                .putExtra("title", "冒险").putExtra("clickParam", "categoryname=冒险").putExtra("recommendid", "12");
        MovieListActivity activity = Robolectric.buildActivity(MovieListActivity.class, intent).setup().get();
        FakeServer.settle(() -> !fake.calls("program", "programSearch").isEmpty());
        assertEquals("12", fake.calls("program", "programSearch").get(0).params.get("recommendid"));
    }
}
