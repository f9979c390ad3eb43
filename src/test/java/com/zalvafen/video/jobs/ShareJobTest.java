package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.VipCouponsActivity;
import com.zalvafen.video.ZiXunDetailActivity;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sharing: a VIP coupon is given away by sharing it to WeChat or Weibo through their SDKs' apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private static final String VIP_COUPON = "{\"code\":0,\"total\":1,\"info\":[{\"status\":1,\"subCount\":\"30\","
            + "\"receiveDate\":\"2016-01-01\",\"endDate\":\"2016-12-31\",\"productId\":\"1000000228\",\"coupnNo\":\"V-77\"}]}";

    private FakeServer fake;
    private VipCouponsActivity activity;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
        AppState.getInstance().setRemembered(true);
        fake.action("coupon", "queryCoupon", VIP_COUPON).action("coupon", "shareCoupon", "{\"code\":0}");
    }

    @After
    public void tearDown() {
        AppState.getInstance().setRemembered(false);
        if (activity != null) {
            ShareHelper.getInstance(activity).dismissPopup();
        }
        fake.stop();
    }

    static void install(String pkg, String launcher) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, launcher);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** The user's VIP coupons, and the share menu of the first one ("give"). */
    private View openShareMenu() throws Exception {
        activity = Robolectric.buildActivity(VipCouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipCouponsActivity.class)
                        .putExtra("isFromUserCenter", true).putExtra("isVip", false)).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.hyq_function_send).performClick();
        ShareHelper share = ShareHelper.getInstance(activity);
        assertTrue(share.isPopupShowing());
        return share.popup.getContentView();
    }

    private Intent nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aCouponSharedToWeChatIsGivenAway() throws Exception {
        install("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        View menu = openShareMenu();
        menu.findViewById(R.id.vip_quan_share_weixin_friend).performClick();
        Intent wechat = nextStarted();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals(2, wechat.getIntExtra("wx_type", 0));
        assertFalse(ShareHelper.getInstance(activity).isPopupShowing());

        // WeChat answers the app: shared
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("wx_type", 2).putExtra("wx_err_code", 0)).setup();
        FakeServer.idleUntil(() -> "转赠成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V-77", fake.calls("coupon", "shareCoupon").get(0).params.get("couponCode"));
        FakeServer.idleUntil(() -> fake.calls("coupon", "queryCoupon").size() == 2);
    }

    @Test
    public void aNewsItemSharedToQQIsReportedWhenQQAnswers() throws Exception {
        install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        fake.action("program", "pinfo", "{\"code\":0,\"info\":{\"contentId\":\"n1\",\"title\":\"News\",\"content\":\"Rain\"}}")
                .action("integral", "integralApply", "{\"code\":0}");
        ZiXunDetailActivity news = Robolectric.buildActivity(ZiXunDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZiXunDetailActivity.class).putExtra("contentId", "n1")).setup().get();
        FakeServer.idleUntil(() -> "News".equals(((TextView) news.findViewById(R.id.zixun_detail_title)).getText().toString()));
        news.findViewById(R.id.rbtn_menu_share).performClick();
        ShareHelper.getInstance(news).popup.getContentView().findViewById(R.id.tv_qq).performClick();
        Intent qq = shadowOf(news).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());

        // QQ answers the app: shared
        shadowOf(news).receiveResult(qq, Activity.RESULT_OK, new Intent());
        FakeServer.idleUntil(() -> !fake.calls("integral", "integralApply").isEmpty());
        assertEquals("SHAREVIDEO", fake.calls("integral", "integralApply").get(0).params.get("eventCode"));
    }

    @Test
    public void withoutWeChatTheUserIsToldAndNothingIsSent() throws Exception {
        View menu = openShareMenu();
        menu.findViewById(R.id.vip_quan_share_weixin).performClick();
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.share_weixin_toast), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fake.calls("coupon", "shareCoupon").isEmpty());
    }

    @Test
    public void weiboGetsTheCouponTextAndLink() throws Exception {
        install("com.sina.weibo", "com.sina.weibo.SplashActivity");
        View menu = openShareMenu();
        menu.findViewById(R.id.vip_quan_share_sina).performClick();
        Intent weibo = nextStarted();
        assertEquals(Intent.ACTION_SEND, weibo.getAction());
        assertEquals(new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity"), weibo.getComponent());
        String text = weibo.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(activity.getString(R.string.vipcoupon_share_content)
                + "http://h5.video.example/csite/tysx/spage/couponshare?"));
        assertTrue(text, text.contains("coupnNo=V-77"));
    }
    @Test
    public void thePlayersShareMenuNamesItsChannels() throws Exception {
        fake.path("/program/info/1001/", "{\"code\":0,\"info\":{\"contentId\":\"1001\",\"title\":\"Movie\",\"categoryId\":\"1\",\"contenttype\":\"100\","
                + "\"cover\":\"http://img.example/c.png\"}}")
                .action("play", "videoShare", "{\"code\":0,\"info\":{\"sharePath\":\"http://h5.video.example/s/1\"}}");
        VideoDetailNewActivity detail = Robolectric.buildActivity(VideoDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class)
                        .putExtra("contentId", "1001").putExtra("clickParam", "0")).setup().get();
        // the page's share of what plays (its message 111)
        detail.uiHandler.sendEmptyMessage(111);
        View[] menu = new View[1];
        FakeServer.idleUntil(() -> {
            for (View root : ReflectionHelpers.<java.util.List<View>>getField(android.view.WindowManagerGlobal.getInstance(), "mViews")) {
                if (root.findViewById(R.id.tv_weixin) != null) {
                    menu[0] = root;
                }
            }
            return menu[0] != null;
        });
        assertEquals(detail.getString(R.string.tv_sina), ((TextView) menu[0].findViewById(R.id.tv_sinaweibo)).getText().toString());
        assertEquals(detail.getString(R.string.tv_weixin), ((TextView) ((android.view.ViewGroup) menu[0].findViewById(R.id.tv_weixin)).getChildAt(0)).getText().toString());
        // every channel and the cancel button have room on the screen
        assertTrue(menu[0].findViewById(R.id.lay_share_qq).getHeight() > 0);
        assertTrue(menu[0].findViewById(R.id.popuwin_videoshare_share_cancle).isShown()
                && menu[0].findViewById(R.id.popuwin_videoshare_share_cancle).getHeight() > 0);
    }
    @Test
    public void aTitleSharedToWeChatFromItsPageIsReportedShared() throws Exception {
        install("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // the app's own detail page, without the H5 page (the stand-in's start-up turns it off)
        PreferencesUtils.saveDetailSwitch("off");
        VideoDetailNewActivity detail = Robolectric.buildActivity(VideoDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class)
                        .putExtra("contentId", "1001").putExtra("title", "Movie").putExtra("clickParam", "0")).setup().get();
        detail.findViewById(R.id.rbtn_menu_share).performClick();
        ShareHelper.getInstance(detail).popup.getContentView().findViewById(R.id.tv_weixin).performClick();
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());

        // WeChat answers the app: shared
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(wechat).putExtra("wx_err_code", 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.shareplay_success), ShadowToast.getTextOfLatestToast());
    }

    /** 我的 → 客服: the page names its signed address as its share address; 更多 → 分享 → 新浪微博. */
    @Test
    public void aWebPageSharedToWeiboGoesWithoutTheUsersToken() throws Exception {
        install("com.sina.weibo", "com.sina.weibo.SplashActivity");
        // a guest's user tab
        AppState.getInstance().setRemembered(false);
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return home.findViewById(R.id.indicator) != null;
        });
        home.findViewById(R.id.tab_user).performClick();
        FakeServer.idleUntil(() -> home.findViewById(R.id.usercenter_newlayout_customer_service) != null);
        home.findViewById(R.id.usercenter_newlayout_customer_service).performClick();
        InteractiveDetailActivity service = Robolectric.buildActivity(InteractiveDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = (WebView) service.findViewById(R.id.interactive_activity_mywebview);
        String signed = shadowOf(web).getLastLoadedUrl();
        assertTrue(signed, signed.contains("NetType=WIFI"));
        ((ProxyBridge<?>) shadowOf(web).getJavascriptInterface("mAndroid")).invokeJsApi("set_shareInfo",
                "{\"title\":\"Service\",\"content\":\"Help\",\"shareUrl\":\"" + signed + "\"}");

        service.findViewById(R.id.more_iv).performClick();
        // the menu's 分享 item
        ArrayList<View> share = new ArrayList<>();
        for (View root : ReflectionHelpers.<java.util.List<View>>getField(android.view.WindowManagerGlobal.getInstance(), "mViews")) {
            root.findViewsWithText(share, "分享", View.FIND_VIEWS_WITH_TEXT);
        }
        share.removeIf(item -> !item.isShown() || !"分享".contentEquals(((TextView) item).getText()));
        share.get(0).performClick();
        ShareHelper.getInstance(service).popup.getContentView().findViewById(R.id.tv_sina).performClick();
        FakeServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent weibo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getComponent().getPackageName());
        assertEquals("Service", weibo.getStringExtra("wb_media_title"));
        String url = weibo.getStringExtra("wb_media_url");
        assertTrue(url, url.startsWith(signed.substring(0, signed.indexOf('?') + 1)));
        assertFalse(url, url.contains("NetType") || url.contains("token") || url.contains("tyk"));
    }

    @Test
    public void sharingNewsWhoseDetailDidNotLoadOpensNoMenu() throws Exception {
        // the stand-in has no detail for n2, so the page stays without it
        ZiXunDetailActivity news = Robolectric.buildActivity(ZiXunDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZiXunDetailActivity.class).putExtra("contentId", "n2")).setup().get();
        FakeServer.idleUntil(() -> !fake.calls().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        news.findViewById(R.id.rbtn_menu_share).performClick();
        assertFalse(ShareHelper.getInstance(news).isPopupShowing());
    }
}
