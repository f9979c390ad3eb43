package com.zalvafen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.ui.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The walk from the start on a phone of 360 x 740 dp, drawn with native graphics: the user goes
 * through the permission dialog, the guide, the home tabs, a channel tab, the search bar and the
 * sign-in, each by a touch at the control's centre. A control that is 0 px, off the screen or
 * under another view that takes the touch fails the walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        fake.path("/index/_clt4_xtysxkhd_home_index.json", "{\"areaCode\":0,\"tabs\":[{\"name\":\"精选\",\"path\":\"/clt4/a.json\"},"
                + "{\"name\":\"电影\",\"path\":\"/clt4/b.json\"}]}");
        fake.path("/index/_clt4_a.json/", "{\"data\":[{\"data\":{\"areaCode\":73,\"data\":[{\"index\":1,"
                + "\"title\":\"热播推荐\",\"cover\":\"/img/a.jpg\",\"clickType\":0,\"clickParam\":\"0\",\"contentId\":\"c9\"}]}}]}");
    }

    @After
    public void tearDown() {
        fake.stop();
    }

    /** Whether a touch at this point of the window (its coordinates) lands in the view or a view inside it. */
    private static boolean reaches(View root, View view, float x, float y) {
        View hit = hit(root, x, y);
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        // a view that takes no touch itself hands it to the clickable parent it lies in
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == hit) {
                return true;
            }
        }
        return false;
    }

    /** The topmost view at the point that takes a touch (clickable, or a pager the finger drags). */
    private static View hit(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = hit(child, x + group.getScrollX() - child.getLeft() - child.getTranslationX(),
                        y + group.getScrollY() - child.getTop() - child.getTranslationY());
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view instanceof EditText || view instanceof ViewPager ? view : null;
    }

    /** The centre of the view in its window, once the view is shown, has room, lies on the screen and takes a touch there. */
    private static float[] reachable(View view) {
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " lies off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        float[] centre = {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
        assertTrue(name + " lies under another view", reaches(root, view, centre[0], centre[1]));
        return centre;
    }

    /** Touches the view at its centre as a finger does. */
    private static void touch(View view) {
        float[] centre = reachable(view);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        // a list takes the tap once the pressed state has shown
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Drags a finger from right to left across the view. */
    private static void swipe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.9f;
        float to = at[0] + view.getWidth() * 0.1f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, to, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The shown view with this text. */
    private static View text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no shown view says " + text);
    }

    private static boolean says(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The first shown view of this id under the root. */
    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The guide's pager, which holds its pages. */
    private static ViewPager guide(View root) {
        for (View view = shown(root, R.id.guide_Layout); view != null; view = (View) view.getParent()) {
            if (view instanceof ViewPager) {
                return (ViewPager) view;
            }
        }
        throw new AssertionError("no guide");
    }

    /** The guide page on the screen. */
    private static View guidePage(View root) {
        ViewPager pager = guide(root);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page;
            }
        }
        throw new AssertionError("no guide page on the screen");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " did not start", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void walkFromTheStartByTouch() throws Exception {
        LoadingActivity home = FakeServer.launchApp();
        View root = home.getWindow().getDecorView();
        // the permission dialog: the user allows, and so does the system's dialog that follows
        FakeServer.settle(() -> home.getSupportFragmentManager().findFragmentByTag("LoadingActivity") != null);
        View dialog = home.getSupportFragmentManager().findFragmentByTag("LoadingActivity").getView().getRootView();
        touch(text(dialog, home.getString(R.string.permission_allow)));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(home).getNextStartedActivity();
        FakeServer.grantPermissions();
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // the guide: the user drags through its pages and taps the last one
        FakeServer.settle(() -> shown(root, R.id.guide_Layout) != null);
        ViewPager pager = guide(root);
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            int page = pager.getCurrentItem();
            swipe(pager);
            assertEquals(page + 1, pager.getCurrentItem());
            // the page slides on, a frame drawn each turn as the screen draws it, till it fills the screen
            android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            FakeServer.settle(() -> {
                root.draw(screen);
                return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
            });
        }
        touch(guidePage(root).findViewById(R.id.guide_Layout));
        FakeServer.settle(() -> shown(root, R.id.indicator) != null && says(shown(root, R.id.indicator), "电影"));

        // each home tab
        RadioGroup tabs = home.findViewById(R.id.tab);
        for (int id : new int[] {R.id.tab_offline, R.id.tab_live, R.id.tab_channel, R.id.tab_found, R.id.tab_user,
                R.id.tab_ranklist, R.id.tab_home}) {
            touch(home.findViewById(id));
            assertEquals(id, tabs.getCheckedRadioButtonId());
        }
        // a tile of the first page opens its title
        FakeServer.settle(() -> shown(root, R.id.fragment_freeview_mygridview) != null
                && ((ViewGroup) shown(root, R.id.fragment_freeview_mygridview)).getChildCount() > 0);
        touch(((ViewGroup) shown(root, R.id.fragment_freeview_mygridview)).getChildAt(0));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c9", detail.getStringExtra("contentId"));
        // a channel tab shows its page
        touch(text(shown(root, R.id.indicator), "电影"));
        FakeServer.settle(() -> fake.calls().stream().anyMatch(c -> c.path.startsWith("/index/_clt4_b.json/")));

        // the search bar opens the search
        touch(shown(root, R.id.rl_search_input));
        SearchActivity search = follow(home, SearchActivity.class);
        View searchRoot = search.getWindow().getDecorView();
        for (int id : new int[] {R.id.et_search_input, R.id.btn_search_voice, R.id.tv_search}) {
            touch(shown(searchRoot, id));
        }
        reachable(shown(searchRoot, R.id.btn_search_back));

        // "my" tab: sign in
        touch(home.findViewById(R.id.tab_user));
        touch(shown(root, R.id.usercenter_newlayout_tv_login));
        LoginAndRegisterActivity login = follow(home, LoginAndRegisterActivity.class);
        View form = login.getWindow().getDecorView();
        for (int id : new int[] {R.id.login_phone_edit, R.id.login_password_edit, R.id.login_register_tv, R.id.login_forget_tv,
                R.id.login_btn}) {
            touch(shown(form, id));
        }
    }
}
