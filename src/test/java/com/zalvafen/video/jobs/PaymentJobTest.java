package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.zalvafen.video.DeliveryAddressActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.MyDialogActivity;
import com.zalvafen.video.MyOrderActivity;
import com.zalvafen.video.MyOrderPayActivity;
import com.zalvafen.video.PersonalMyOrderActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.AuthAsyncTask;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.order.MyOrder;
import com.zalvafen.video.fragment.update.OrderDialogNewFragment;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.wxapi.WXPayEntryActivity;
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

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Orders and payment: content that must be bought is offered for sale and plays only once paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {
    /** The auth answer for content the user has not bought: one product, paid by Alipay (25). */
    private static final String NEEDS_PURCHASE = "{\"code\":136,\"msg\":\"need to buy\",\"info\":{\"trySeeFlag\":0,"
            + "\"chargePolicys\":[{\"productId\":\"P-VIP\",\"productName\":\"VIP month\",\"productDesc\":\"all films\","
            + "\"fee\":1500,\"purchaseType\":0,\"purchaseCount\":1,\"costPrice\":2000,\"payTypes\":[{\"payType\":25,\"fee\":1500}]}]}}";
    private static final String ALIPAY_ORDER = "{\"outTradeNo\":\"T-1\",\"sign\":\"c2ln+bg==\",\"partner\":\"2088\","
            + "\"seller\":\"pay@example\",\"notifyUrl\":\"http://notify.example/alipay\"}";

    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
        AppState.getInstance().setUser(new UserBean());
        AppState.getInstance().setRemembered(true);
    }

    @After
    public void tearDown() {
        AppState.getInstance().setRemembered(false);
        PayTask.setTestResultStatus(null);
        fake.stop();
    }

    private static VideoDetailNewActivity openDetail(String contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailNewActivity.class)
                .putExtra("contentId", contentId).putExtra("clickParam", "0");
        return Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup().get();
    }

    private static OrderDialogNewFragment orderDialog(VideoDetailNewActivity detail) throws Exception {
        FakeServer.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("second order") != null);
        return (OrderDialogNewFragment) detail.getSupportFragmentManager().findFragmentByTag("second order");
    }

    /** The text's brightness differs by half the scale from the colour behind it (its nearest background, else its window's). */
    private static void assertReadable(TextView text) {
        int behind = 0;
        View view = text;
        while (view != null && !(view.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view != null) {
            behind = ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor();
        } else {
            android.util.TypedValue value = new android.util.TypedValue();
            text.getRootView().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
            behind = value.data;
        }
        float difference = Math.abs(brightness(text.getCurrentTextColor()) - brightness(behind));
        assertTrue(text.getText() + " on its background", difference > 0.5f);
    }

    private static float brightness(int color) {
        return (0.299f * android.graphics.Color.red(color) + 0.587f * android.graphics.Color.green(color)
                + 0.114f * android.graphics.Color.blue(color)) / 255;
    }

    @Test
    public void contentThatNeedsPurchaseIsNotPlayedUnpaid() throws Exception {
        fake.action("user", "tysxServiceAuth", NEEDS_PURCHASE).action("user", "alipayQuickPay", ALIPAY_ORDER);
        VideoDetailNewActivity detail = openDetail("1001");
        OrderDialogNewFragment dialog = orderDialog(detail);
        assertEquals("1001", fake.calls("user", "tysxServiceAuth").get(0).params.get("contentId"));
        // the offer: the product and its price
        android.widget.GridView products = (android.widget.GridView) dialog.getView()
                .findViewById(R.id.fragment_neworderdialog_layout_discount_gridview);
        assertEquals(1, products.getAdapter().getCount());
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("15.00", ((TextView) row.findViewById(R.id.view_neworder_layout_productprice)).getText().toString());
        // its months and the price before the offer, as the service gives them
        assertEquals("1个月", ((TextView) row.findViewById(R.id.view_neworder_layout_productname)).getText().toString());
        assertEquals("￥20.00", ((TextView) row.findViewById(R.id.view_neworder_tv_cost_price)).getText().toString());
        // the price and the ways to pay stand out from what lies behind them in the dialog
        assertReadable((TextView) products.getChildAt(0).findViewById(R.id.view_neworder_layout_productprice));
        assertReadable((TextView) dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_rg_rb_zhifubao_disanfang));
        assertEquals("￥ 15元", ((TextView) dialog.getView().findViewById(R.id.fragment_neworderdialog_tv_price)).getText().toString());

        View confirm = dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_confirm);
        // the dialog's folded row hides only itself, not the offer
        assertTrue(confirm.isShown());
        confirm.performClick();
        FakeServer.idleUntil(() -> !fake.calls("user", "alipayQuickPay").isEmpty());
        Map<String, String> order = fake.calls("user", "alipayQuickPay").get(0).params;
        assertEquals("P-VIP", order.get("productId"));
        assertEquals("1500", order.get("amount"));
        assertEquals("1001", order.get("contentId"));

        // Alipay answers unpaid (the stand-in's 6001): the user is told, and nothing is played
        FakeServer.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
        assertTrue(errorText(detail).contains(detail.getString(R.string.cancel_pay)));
        assertTrue(fake.calls("play", null).isEmpty());
    }

    @Test
    public void theAlipayMonthlyOfferShowsItsDiscountPrice() throws Exception {
        // the auth answer carries the product's discounts for paying through a third party: a month at 990, a season at 3990
        fake.action("user", "tysxServiceAuth", NEEDS_PURCHASE.replace("}]}]}}", "}]}],\"thirdPayDiscount\":{\"isopen\":1,"
                + "\"discountInfo\":[{\"subType\":1,\"currentPrice\":\"990\",\"isShow\":1},{\"subType\":2,\"currentPrice\":\"3990\",\"isShow\":1}]}}}"));
        VideoDetailNewActivity detail = openDetail("1001");
        OrderDialogNewFragment dialog = orderDialog(detail);
        // the ways to pay offer Alipay's monthly payment, which lists the products at the month's discount
        View monthly = dialog.getView().findViewById(R.id.fragment_neworderdialog_layout_rg_rb_monthly);
        FakeServer.idleUntil(() -> monthly.isShown() && monthly.getWidth() > 0 && monthly.getHeight() > 0);
        monthly.performClick();
        android.widget.GridView products = (android.widget.GridView) dialog.getView()
                .findViewById(R.id.fragment_neworderdialog_layout_product_gridview);
        FakeServer.idleUntil(() -> products.isShown() && products.getChildCount() > 0 && products.getHeight() > 0);
        assertEquals("9.9元", ((TextView) products.getChildAt(0).findViewById(R.id.view_neworder_layout_productprice)).getText().toString());
    }

    @Test
    public void paidContentIsPlayed() throws Exception {
        PayTask.setTestResultStatus("9000");
        fake.action("user", "tysxServiceAuth", NEEDS_PURCHASE).action("user", "alipayQuickPay", ALIPAY_ORDER);
        VideoDetailNewActivity detail = openDetail("1001");
        orderDialog(detail).getView().findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
        FakeServer.idleUntil(() -> !fake.calls("play", null).isEmpty());
        assertEquals("1001", fake.calls("play", null).get(0).params.get("contentid"));
    }

    @Test
    public void aProgramThatMustBeBoughtIsSubscribedFromTheOrderList() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":136,\"msg\":\"need to buy\",\"products\":["
                + "{\"productID\":\"P-DAY\",\"productName\":\"Day pass\",\"fee\":\"200\",\"purchaseType\":\"1\",\"secondConfirm\":0},"
                + "{\"productID\":\"P-LIVE\",\"productName\":\"Live pack\",\"fee\":\"600\",\"purchaseType\":\"0\",\"secondConfirm\":0}]}")
                .action("user", "Subscribe", "{\"code\":0,\"msg\":\"ok\"}");
        // a live programme's play button (LiveDetailAdapter2) asks for the auth
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle play = new Bundle();
        play.putString("contentId", "L-5");
        play.putString("productId", "P-LIVE");
        play.putString("title", "Match");
        play.putString("auth_action", "comment_play_video");
        AuthAsyncTask.PlayAuth(screen, play);
        FakeServer.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());

        MyOrderActivity order = Robolectric.buildActivity(MyOrderActivity.class, next).setup().get();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // the product bought outright (purchase type 0) is offered first
        assertEquals("Live pack", offer.getListView().getAdapter().getItem(0));
        shadowOf(offer).clickOnItem(0);
        assertTrue(order.isFinishing());
        FakeServer.idleUntil(() -> !fake.calls("user", "Subscribe").isEmpty());
        Map<String, String> subscribe = fake.calls("user", "Subscribe").get(0).params;
        assertEquals("P-LIVE", subscribe.get("productId"));
        assertEquals("L-5", subscribe.get("contentId"));
        assertEquals("0", subscribe.get("purchaseType"));
    }

    @Test
    public void aSignedOutUserIsSentToSignInInsteadOfTheOffer() throws Exception {
        AppState.getInstance().setRemembered(false);
        fake.action("user", "tysxServiceAuth", NEEDS_PURCHASE);
        VideoDetailNewActivity detail = openDetail("1001");
        FakeServer.idleUntil(() -> !fake.calls("user", "tysxServiceAuth").isEmpty());
        FakeServer.idleUntil(() -> {
            Intent next = shadowOf(detail).peekNextStartedActivity();
            return next != null && LoginAndRegisterActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("second order"));
        assertTrue(fake.calls("play", null).isEmpty());
    }

    @Test
    public void aWeChatPaymentCancelledInWeChatPlaysNothing() throws Exception {
        fake.action("user", "tysxServiceAuth", NEEDS_PURCHASE.replace("\"payType\":25", "\"payType\":40"))
                .action("user", "weixinPay", "{\"code\":0,\"outTradeNo\":\"W-1\",\"prePayId\":\"wx-pre\"}");
        VideoDetailNewActivity detail = openDetail("1001");
        orderDialog(detail).getView().findViewById(R.id.fragment_neworderdialog_layout_confirm).performClick();
        FakeServer.idleUntil(() -> !fake.calls("user", "weixinPay").isEmpty());
        assertEquals("P-VIP", fake.calls("user", "weixinPay").get(0).params.get("productId"));
        // the order's answer has been handled: WeChat is not installed here, the user is told so
        FakeServer.idleUntil(() -> detail.getString(R.string.share_weixin_toast)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("errorDialog"));

        // WeChat answers the app's pay entry: the user cancelled; the user confirms the notice
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                        .putExtra("wx_type", 5).putExtra("wx_err_code", -2)).setup().get();
        android.support.v4.app.DialogFragment notice = (android.support.v4.app.DialogFragment)
                answer.getSupportFragmentManager().findFragmentByTag("wxPayError");
        notice.getDialog().findViewById(R.id.dialog_common_bt_frist).performClick();
        FakeServer.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
        assertTrue(errorText(detail).contains("取消支付"));
        assertTrue(fake.calls("play", null).isEmpty());

        // an answer from WeChat that carries no code is no payment either
        answer = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WXPayEntryActivity.class).putExtra("wx_type", 5)).setup().get();
        notice = (android.support.v4.app.DialogFragment) answer.getSupportFragmentManager().findFragmentByTag("wxPayError");
        String told = ((TextView) notice.getDialog().findViewById(R.id.dialog_common_tv_content)).getText().toString();
        assertTrue(told, told.contains(detail.getString(R.string.pay_wx_err)));
    }

    @Test
    public void aTrialIsAllThatIsPlayedUnpaid() throws Exception {
        String trial = "http://media.example/v/1001-trial.m3u8";
        fake.action("user", "tysxServiceAuth", NEEDS_PURCHASE.replace("\"trySeeFlag\":0", "\"trySeeFlag\":2,\"trySeeLength\":300"))
                .action("play", "tryLookPlayInfo", "{\"code\":0,\"info\":{\"title\":\"Trial\",\"viewPoints\":[],"
                        + "\"videos\":[{\"qualityid\":\"8\",\"length\":300,\"playUrl\":\"" + trial + "\"}]}}");
        VideoDetailNewActivity detail = openDetail("1001");
        // the trial's answer is handled: its address is the one the player takes
        FakeServer.idleUntil(() -> trial.equals(com.zalvafen.mediaplayer.state.PlayData.getInstance().getVideoUrl()));
        assertEquals("1001", fake.calls("play", "tryLookPlayInfo").get(0).params.get("contentid"));
        assertTrue(fake.calls("play", "mobilePlayInfo").isEmpty());
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("second order"));
    }

    @Test
    public void anUnpaidOrderPaidFromMyOrdersIsRefused() throws Exception {
        fake.action("order", "queryPayOrder", "{\"code\":0,\"info\":{\"totalPage\":1,\"result\":[{\"orderNo\":\"O-7\","
                + "\"status\":1,\"stateStr\":\"unpaid\",\"bidAmount\":4900,\"subject\":\"Speaker\"}]}}")
                .action("order", "getPaySign_new", "{\"code\":1,\"msg\":\"refused\"}");
        PersonalMyOrderActivity orders = Robolectric.buildActivity(PersonalMyOrderActivity.class).setup().get();
        FakeServer.idleUntil(() -> orders.findViewById(R.id.payOrderNow_btn) != null && orders.findViewById(R.id.payOrderNow_btn).isShown());
        orders.findViewById(R.id.payOrderNow_btn).performClick();
        MyOrderPayActivity pay = Robolectric.buildActivity(MyOrderPayActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.pay_submit_btn).performClick();
        // the service signs the order for the Alipay SDK; it refuses, and the user is told
        FakeServer.idleUntil(() -> !fake.calls("order", "getPaySign_new").isEmpty());
        assertEquals("O-7", fake.calls("order", "getPaySign_new").get(0).params.get("orderNo"));
        assertEquals("4900", fake.calls("order", "getPaySign_new").get(0).params.get("amount"));
        FakeServer.idleUntil(() -> pay.getString(R.string.acct_pay_failed, "refused").equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.findViewById(R.id.pay_submit_btn).isEnabled());
    }

    @Test
    public void theDeliveryAddressIsShownAsTheServiceKeepsIt() throws Exception {
        fake.action("order", "queryAddress", "{\"code\":0,\"info\":[{\"addressNo\":\"AD-1\",\"areaName\":\"Li Lei\","
                + "\"phone\":\"18900000000\",\"provinceName\":\"Zhejiang\",\"cityName\":\"Hangzhou\",\"address\":\"1 Lake Rd\"}]}")
                .action("order", "updateAddress", "{\"code\":0}");
        DeliveryAddressActivity address = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        FakeServer.idleUntil(() -> "Li Lei".equals(((TextView) address.findViewById(R.id.address_receiver_edit)).getText().toString()));
        // the answer's fields are the ones the app sends (phone, provinceName, cityName)
        assertEquals("18900000000", ((TextView) address.findViewById(R.id.address_mobile_edit)).getText().toString());
        assertEquals("Zhejiang", ((TextView) address.findViewById(R.id.address_province_edit)).getText().toString());
        assertEquals("Hangzhou", ((TextView) address.findViewById(R.id.address_city_edit)).getText().toString());
        address.findViewById(R.id.address_save_btn).performClick();
        FakeServer.idleUntil(() -> !fake.calls("order", "updateAddress").isEmpty());
        assertEquals("AD-1", fake.calls("order", "updateAddress").get(0).params.get("addressNo"));
    }

    @Test
    public void aPaidOrderIsSharedAsItsCommodity() throws Exception {
        ShareJobTest.install("com.sina.weibo", "com.sina.weibo.SplashActivity");
        // the pay-success dialog as MyOrderPayActivity opens it for a paid order
        MyOrder order = new Gson().fromJson("{\"orderNo\":\"O-7\",\"commodityInfo\":[{\"commodityName\":\"Speaker\"}]}", MyOrder.class);
        MyDialogActivity dialog = Robolectric.buildActivity(MyDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyDialogActivity.class).putExtra("KEY_ORDER", order)).setup().get();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("pay_sucess"))
                .getDialog().findViewById(R.id.tv_sina_share).performClick();
        String text = shadowOf(dialog).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Speaker"));
    }

    @Test
    public void thePaySuccessDialogOutlivesARotation() throws Exception {
        ActivityController<MyDialogActivity> shown = Robolectric.buildActivity(MyDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDialogActivity.class).putExtra("title", "Paid").putExtra("content", "O-7")).setup();
        ShadowLooper.idleMainLooper();
        shown.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment)
                shown.get().getSupportFragmentManager().findFragmentByTag("pay_sucess");
        assertEquals("Paid", ((TextView) dialog.getDialog().findViewById(R.id.pay_success_promot_tv)).getText().toString());
    }

    @Test
    public void aSignedInUserWhoIsNoVipOrdersFromTheVipTab() throws Exception {
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}")
                .action("user", "isFourGVIP", "{\"code\":0,\"info\":{\"isFourGVIP\":0}}")
                .action("user", "tysxServiceAuth", NEEDS_PURCHASE);
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return visibleTab(home) != null;
        });
        // the VIP tab (会员) offers a user who is no VIP to join
        home.findViewById(R.id.tab_channel).performClick();
        FakeServer.idleUntil(() -> !fake.calls("user", "isFourGVIP").isEmpty());
        TextView sign = (TextView) visibleTab(home).getView().findViewById(R.id.bt_vip_sign);
        FakeServer.idleUntil(() -> sign.isShown() && "加入".contentEquals(sign.getText()));
        sign.performClick();
        FakeServer.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("second order") != null);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("second order") instanceof OrderDialogNewFragment);
    }

    /** The home screen's tab on show (a ViewPagerFragment), once the start has shown one. */
    private static Fragment visibleTab(LoadingActivity home) {
        java.util.List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        return shown == null ? null : shown.stream()
                .filter(f -> f instanceof ViewPagerFragment && f.isVisible()).findFirst().orElse(null);
    }

    private static String errorText(VideoDetailNewActivity detail) {
        android.support.v4.app.DialogFragment error = (android.support.v4.app.DialogFragment)
                detail.getSupportFragmentManager().findFragmentByTag("errorDialog");
        return ((android.widget.TextView) error.getDialog().findViewById(R.id.dialog_common_tv_content)).getText().toString();
    }

    @Test
    public void anAlipayServiceThatCannotBeBoundEndsThePaymentWithAFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(com.alipay.android.app.IAlixPay.class.getName());
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String[] result = new String[1];
        // as AlipayAsyncTask pays: on a thread of its own that loops until the payer answers
        Thread payment = new Thread(() -> {
            android.os.Looper.prepare();
            new com.zalvafen.video.alipay.MobileSecurePayer().pay("order", new android.os.Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    result[0] = (String) msg.obj;
                }
            }, 1, activity);
            android.os.Looper.loop();
        });
        payment.setDaemon(true);
        payment.start();
        payment.join(5000);
        assertTrue(!payment.isAlive() && result[0].startsWith("resultStatus={4000}"));
    }
}
