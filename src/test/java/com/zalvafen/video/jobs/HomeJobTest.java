package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.adapter.NewGuideAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.dlna.DlnaPushController;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Splash and home tabs: LoadingActivity signs the device in, passes the guide or splash, shows the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private static final String LOGIN = "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}";
    private static final String HOME = "{\"areaCode\":0,\"tabs\":[{\"name\":\"精选\",\"path\":\"/clt4/a.json\"},"
            + "{\"name\":\"电影\",\"path\":\"/clt4/b.json\"}]}";

    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        fake.action("user", "queryUserInfo", "{\"code\":0,\"uid\":\"u1\"}");
        fake.path("/index/_clt4_xtysxkhd_home_index.json", HOME);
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

    /** The guide's pager, once the first start has inflated it. */
    private static ViewPager guide(View view) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() instanceof NewGuideAdapter) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = guide(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean homeTabsShown(LoadingActivity activity) {
        View indicator = activity.findViewById(R.id.indicator);
        return indicator != null && texts(indicator).contains("精选") && texts(indicator).contains("电影");
    }

    @Test
    public void firstStartPassesGuideToHomeTabs() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        FakeServer.grantPermissions();
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> !fake.calls("user", "queryUserInfo").isEmpty());
        // the signed-in device's token goes with the next requests
        assertEquals("tok-1", fake.calls("user", "queryUserInfo").get(0).params.get("token"));

        ViewPager guide = guide(activity.getWindow().getDecorView());
        assertTrue(guide.isShown());
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        FakeServer.settle(() -> guide.findViewById(R.id.guide_Layout) != null);
        guide.findViewById(R.id.guide_Layout).performClick();

        FakeServer.settle(() -> homeTabsShown(activity));
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(R.id.tab_home, ((RadioGroup) activity.findViewById(R.id.tab)).getCheckedRadioButtonId());
        // the guide is passed once: the next start goes from the splash to home
        assertFalse(PreferencesUtils.isNotFirstLogin(activity));
        // the first home tab asks for its own page
        FakeServer.settle(() -> fake.calls().stream().anyMatch(c -> c.path.startsWith("/index/_clt4_a.json/")));
    }

    @Test
    public void laterStartGoesFromSplashToHomeWithoutGuide() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":73,\"data\":[{\"index\":1,"
                + "\"title\":\"热播推荐\",\"cover\":\"/img/a.jpg\",\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"c9\"}]}}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> homeTabsShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.load_image_container).getVisibility());
        assertNull(guide(activity.getWindow().getDecorView()));
        // the first tab shows its page
        FakeServer.settle(() -> texts(activity.getWindow().getDecorView()).contains("热播推荐"));
        // a tile opens its title's page with the title's id and name
        GridView grid = (GridView) activity.findViewById(R.id.fragment_freeview_mygridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c9", detail.getStringExtra("contentId"));
        assertEquals("热播推荐", detail.getStringExtra("title"));
        // tapping the second tab shows its page
        ArrayList<View> tab = new ArrayList<>();
        activity.findViewById(R.id.indicator).findViewsWithText(tab, "电影", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        FakeServer.settle(() -> pageCalls("/index/_clt4_b.json/") > 0);
        // on Wi-Fi the switch warns of no mobile data charges
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(warning != null && warning.isShowing());
    }

    @Test
    public void startOnWifiSearchesForTvsAtOnce() throws Exception {
        // the service's first tab flag turns the TV push on
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\",\"pushScreenControl\":1}}");
        DlnaJobTest.FakeTv tv = new DlnaJobTest.FakeTv();
        try {
            FakeServer.grantPermissions();
            PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
            FakeServer.launchApp();
            FakeServer.settle(() -> ServerFinder.getMediaRenderList().size() == 1);
        } finally {
            DlnaPushController.getInstance().release();
            ServerFinder.getMediaRenderList().clear();
            tv.stop();
        }
    }

    @Test
    public void homeSearchBarShowsTheHotWordAndOpensSearch() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        fake.path("/index/_clt4_xtysxkhd_zjb_ssrc_index.json/", "{\"data\":[{\"keyword\":\"庆余年\"}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> homeTabsShown(activity));
        TextView hint = (TextView) activity.findViewById(R.id.tv_search_input);
        FakeServer.settle(() -> "庆余年".contentEquals(hint.getText()));
        // the bar lies above the tabs, with room to be seen and tapped
        View bar = activity.findViewById(R.id.rl_search_input);
        assertTrue(bar.isShown() && bar.getHeight() > 0 && hint.getHeight() > 0);
        int[] barAt = new int[2];
        int[] tabsAt = new int[2];
        bar.getLocationOnScreen(barAt);
        activity.findViewById(R.id.indicator).getLocationOnScreen(tabsAt);
        assertTrue(barAt[1] < tabsAt[1]);
        bar.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelTabShowsItsMenu() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        fake.path("/index/_clt4_xtysxkhd_vip_index.json/", "{\"areaCode\":0,\"tabs\":[{\"name\":\"会员片库\",\"path\":\"/clt4/v.json\"}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> homeTabsShown(activity));
        activity.findViewById(R.id.tab_channel).performClick();
        assertEquals(R.id.tab_channel, ((RadioGroup) activity.findViewById(R.id.tab)).getCheckedRadioButtonId());
        FakeServer.settle(() -> texts(activity.getWindow().getDecorView()).contains("会员片库"));
    }

    @Test
    public void foundTabAsksForItsPage() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> homeTabsShown(activity));
        fake.path("/index/_clt4_xtysxkhd_fxsy_zjb_az_index.json/", "{\"data\":[]}");
        activity.findViewById(R.id.tab_found).performClick();
        FakeServer.settle(() -> pageCalls("/index/_clt4_xtysxkhd_fxsy_zjb_az_index.json/") > 0);
        // an empty page on Wi-Fi offers a retry without saying the network is down
        FakeServer.settle(() -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.no_network)));
        assertFalse(activity.getString(R.string.no_network).contains(activity.getString(R.string.appwidget_no_network)));
    }

    @Test
    public void refusedPermissionsStillSignIn() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        LoadingActivity activity = FakeServer.launchApp();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("LoadingActivity");
        assertNotNull(dialog);
        assertTrue(fake.calls("login", "tysxInit").isEmpty());
        ArrayList<View> refuse = new ArrayList<>();
        dialog.getView().getRootView().findViewsWithText(refuse,
                activity.getString(R.string.permission_refuse), View.FIND_VIEWS_WITH_TEXT);
        refuse.get(0).performClick();
        FakeServer.settle(() -> !fake.calls("login", "tysxInit").isEmpty());
    }

    @Test
    public void failedSignInShowsErrorAndExits() throws Exception {
        // no route for the login: the request fails
        FakeServer.grantPermissions();
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> activity.getSupportFragmentManager().findFragmentByTag("login") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("login");
        assertTrue(texts(dialog.getView()).contains(activity.getString(R.string.dialog_title_error)));
        ArrayList<View> ok = new ArrayList<>();
        dialog.getView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        FakeServer.settle(activity::isFinishing);
    }

    @Test
    public void signInWithoutTokenWarnsAndCloses() throws Exception {
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{}}");
        FakeServer.grantPermissions();
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.login_warning_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FakeServer.settle(activity::isFinishing);
        assertTrue(fake.calls("user", "queryUserInfo").isEmpty());
    }

    @Test
    public void failedTabPageShowsRetryView() throws Exception {
        // the home index names its tabs; the first tab's own page is not served
        fake.action("login", "tysxInit", LOGIN);
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> activity.findViewById(R.id.nonetwork_message) != null
                && activity.findViewById(R.id.nonetwork_message).isShown());
        String message = ((TextView) activity.findViewById(R.id.nonetwork_message)).getText().toString();
        assertTrue(message, message.startsWith("出错了"));
        long before = pageCalls("/index/_clt4_a.json/");
        activity.findViewById(R.id.nonetwork_btn).performClick();
        FakeServer.settle(() -> pageCalls("/index/_clt4_a.json/") > before);
    }

    private long pageCalls(String prefix) {
        return fake.calls().stream().filter(c -> c.path.startsWith(prefix)).count();
    }
    @Test
    public void emptyHotWordListLeavesTheHomeSearchBarWorking() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        fake.path("/index/_clt4_xtysxkhd_zjb_ssrc_index.json/", "{\"data\":[]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> homeTabsShown(activity));
        FakeServer.settle(() -> pageCalls("/index/_clt4_xtysxkhd_zjb_ssrc_index.json/") > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.rl_search_input).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
    /** The views of this id that the user sees. */
    private static List<View> shown(View view, int id) {
        List<View> out = new ArrayList<>();
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    @Test
    public void coverOfABlockRefreshedWithoutTitlesOpensNothing() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":137,\"data\":[{\"index\":1,"
                + "\"title\":\"人物专题\",\"cover\":\"/img/a.jpg\",\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"c9\"}],"
                + "\"children\":[{\"index\":1,\"title\":\"人物\",\"cover\":\"/img/p.jpg\",\"contentId\":\"p1\"}]}}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        View decor = activity.getWindow().getDecorView();
        FakeServer.settle(() -> !shown(decor, R.id.vm137l_pic).isEmpty() && shown(decor, R.id.vm137l_pic).get(0).getHeight() > 0);
        // the user pulls the page down; the block now comes without titles
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":137,\"data\":[],\"children\":[]}}]}");
        long before = pageCalls("/index/_clt4_a.json/");
        com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView page =
                (com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView) shown(decor, R.id.fragment_pulltorefresh_home_listview).get(0);
        page.setRefreshing();
        FakeServer.settle(() -> pageCalls("/index/_clt4_a.json/") > before && !page.isRefreshing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the old cover, still on screen, is tapped: nothing opens
        for (View cover : shown(decor, R.id.vm137l_pic)) {
            cover.performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void liveCategoriesThatComeWithARefreshAreShown() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        // the first answer has the live block without categories
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":124,\"categorys\":[]}}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        View decor = activity.getWindow().getDecorView();
        FakeServer.settle(() -> !shown(decor, R.id.vm124l_listview).isEmpty());
        // the user pulls the page down; the block now has a category
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":124,\"categorys\":[{\"more\":{\"name\":\"体育\"},"
                + "\"children\":[{\"data\":[{\"title\":\"足球直播\",\"cover\":\"/img/a.jpg\",\"contentId\":\"L1\"}]}]}]}}]}");
        long before = pageCalls("/index/_clt4_a.json/");
        com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView page =
                (com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView) shown(decor, R.id.fragment_pulltorefresh_home_listview).get(0);
        page.setRefreshing();
        FakeServer.settle(() -> pageCalls("/index/_clt4_a.json/") > before && !page.isRefreshing());
        FakeServer.settle(() -> texts(decor).contains("足球直播"));
    }

    /** Signed in at the start, the user goes to the ranking tab before ever opening "my" tab. */
    @Test
    public void rankingTabOpensAfterTheStartSignedTheUserIn() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        // a device not signed in yet: the sign-in at the start changes the login
        AppState.getInstance().setRemembered(false);
        AppState.getInstance().isLoginChanged();
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> homeTabsShown(activity) && AppState.getInstance().isRemembered());
        activity.findViewById(R.id.tab_ranklist).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.tab_ranklist, ((RadioGroup) activity.findViewById(R.id.tab)).getCheckedRadioButtonId());
        assertFalse(activity.isFinishing());
    }

    /** A link to the app whose click type is not a number opens the app as a plain start does. */
    @Test
    public void linkWithAClickTypeThatIsNoNumberStillStartsTheApp() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newtysx://open?contentId=c9&clickType=video&clickParam=0"));
        LoadingActivity activity = org.robolectric.Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        FakeServer.settle(() -> homeTabsShown(activity));
        assertEquals(R.id.tab_home, ((RadioGroup) activity.findViewById(R.id.tab)).getCheckedRadioButtonId());
    }

    /** Back from the ranking tab returns home; back at home, pressed again after the exit hint has gone, keeps home shown. */
    @Test
    public void backFromATabAndThenAtHomeKeepsTheHomePage() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> homeTabsShown(activity) && activity.findViewById(R.id.load_image_container).getVisibility() == View.GONE);
        activity.findViewById(R.id.tab_ranklist).performClick();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 3; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
            assertEquals(R.id.tab_home, ((RadioGroup) activity.findViewById(R.id.tab)).getCheckedRadioButtonId());
            assertTrue(homeTabsShown(activity));
            assertFalse(activity.isFinishing());
            // the user waits longer than the two seconds of a double back
            Thread.sleep(2100);
        }
    }

    /** A block of area 77 draws its two header pictures in the first cell; each later cell's item is the one it shows. */
    @Test
    public void eachCellOfAHeaderedGridGivesTheItemItShows() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":77,\"data\":["
                + "{\"title\":\"头图一\",\"cover\":\"/img/a.jpg\"},{\"title\":\"头图二\",\"cover\":\"/img/b.jpg\"}],"
                + "\"children\":[{\"data\":[{\"title\":\"甲\",\"cover\":\"/img/c.jpg\",\"contentId\":\"c1\"},"
                + "{\"title\":\"乙\",\"cover\":\"/img/d.jpg\",\"contentId\":\"c2\"}]}]}}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> texts(activity.getWindow().getDecorView()).contains("乙"));
        GridView grid = (GridView) activity.findViewById(R.id.fragment_freeview_mygridview);
        assertEquals(3, grid.getCount());
        assertNull(grid.getItemAtPosition(0));
        assertEquals("甲", ((RecommendData) grid.getItemAtPosition(1)).getTitle());
        assertEquals("乙", ((RecommendData) grid.getItemAtPosition(2)).getTitle());
    }

    /** A day-by-day block (area 147) with one programme due tomorrow shows the programme on the first tab. */
    @Test
    public void dailyBlockWithAProgrammeShowsItOnTheHomePage() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        String day = com.zalvafen.video.utils.TimeUtils.formatNow("yyyyMMdd", 1);
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":147,\"data\":[{\"title\":\"每日综艺\","
                + "\"cover\":\"/img/d.jpg\",\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"d1\","
                + "\"startTime\":\"" + day + "000000\",\"endTime\":\"" + day + "235959\","
                + "\"jmd\":[{\"startTime\":\"" + day + "200000\",\"endTime\":\"" + day + "210000\","
                + "\"issue\":\"第3期\",\"clickParam\":\"0\"}]}]}}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        FakeServer.settle(() -> texts(activity.getWindow().getDecorView()).contains("每日综艺"));
    }

    /** A looping block (area 138) turns its pages no more once the user has left the home screen. */
    @Test
    public void loopingBlockStopsTurningWhenTheHomeScreenCloses() throws Exception {
        fake.action("login", "tysxInit", LOGIN);
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":138,\"data\":[{\"title\":\"福利一\","
                + "\"cover\":\"/img/a.jpg\"},{\"title\":\"福利二\",\"cover\":\"/img/b.jpg\"}]}}]}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        ActivityController<LoadingActivity> app = Robolectric.buildActivity(
                LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        View decor = app.get().getWindow().getDecorView();
        FakeServer.settle(() -> !shown(decor, R.id.loop_viewpager).isEmpty());
        ViewPager pager = (ViewPager) shown(decor, R.id.loop_viewpager).get(0);
        app.pause().stop().destroy();
        int page = pager.getCurrentItem();
        // longer than the block's five-second turn
        Thread.sleep(5200);
        ShadowLooper.idleMainLooper();
        assertEquals(page, pager.getCurrentItem());
    }
}
