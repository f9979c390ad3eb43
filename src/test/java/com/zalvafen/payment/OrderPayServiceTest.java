package com.zalvafen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Alipay order: the string the client signs for, and when the client is started at all. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayServiceTest {
    private FakeServer fake;
    private final List<String> told = new CopyOnWriteArrayList<>();
    private final RequestCallback2<Response> callback = new RequestCallback2<Response>() {
        @Override public void onPreRequest(int requestCode) { told.add("pre:" + requestCode); }
        @Override public void onRequestSuccess(int requestCode, Response result) { told.add("paid:" + result.getCode()); }
        @Override public void onRequestFail(int requestCode, Response response) { told.add("fail:" + requestCode); }
        @Override public void onRequestCancel(int requestCode) { told.add("cancel"); }
        @Override public void onAfterRequest(int requestCode, Response result) { }
    };

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
    }

    @After
    public void tearDown() {
        PayTask.setTestResultStatus(null);
        AppState.getInstance().setToken(null);
        fake.stop();
    }

    @Test
    public void theOrderStringQuotesEachFieldInOrderAndGivesTheFeeInYuan() {
        OrderPayService service = new OrderPayService();
        assertEquals("partner=\"2088\"&seller_id=\"pay@example\"&out_trade_no=\"T-1\"&subject=\"VIP\"&body=\"all films\""
                        + "&total_fee=\"19.90\"&notify_url=\"http://notify.example/a\"&service=\"mobile.securitypay.pay\""
                        + "&payment_type=\"1\"&_input_charset=\"utf-8\"",
                service.buildAlipayOrderString("2088", "pay@example", "VIP", "all films", 1990, "T-1", "http://notify.example/a"));
        // the fee is in fen: the smallest and the round amounts keep two decimals
        assertTrue(service.buildAlipayOrderString("p", "s", "a", "b", 5, "T", "n").contains("&total_fee=\"0.05\"&"));
        assertTrue(service.buildAlipayOrderString("p", "s", "a", "b", 100, "T", "n").contains("&total_fee=\"1.00\"&"));
        // a server that names no partner or seller gets the app's own
        String defaults = service.buildAlipayOrderString("", null, "a", "b", 0, "T", "n");
        assertTrue(defaults.startsWith("partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller_id=\"seller@payment.example\"&"));
        assertTrue(defaults.contains("&total_fee=\"0.00\"&"));
    }

    private static AuthBean.Product product(int purchaseType) {
        AuthBean.Product product = new AuthBean.Product();
        product.setProductId("P-VIP");
        product.setProductName("VIP month");
        product.setProductDesc("all films");
        product.setFee(1500);
        product.setPurchaseType(purchaseType);
        return product;
    }

    private void order(Activity activity, int purchaseType) {
        new OrderPayService().orderProduct(activity, 1, 0, "1001", product(purchaseType), callback);
    }

    private void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void theClientIsStartedOnlyForAnOrderTheServerNumberedAndSigned() throws Exception {
        PayTask.setTestResultStatus("9000");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fake.action("user", "alipayQuickPay", "{\"outTradeNo\":\"T-1\",\"sign\":\"c2ln+bg==\",\"partner\":\"2088\"}");
        order(activity, 0);
        FakeServer.idleUntil(() -> told.contains("paid:9000"));
        assertEquals("pre:5", told.get(0));
        assertNull(AppState.getInstance().getHttpProxy());
        Map<String, String> sent = fake.calls("user", "alipayQuickPay").get(0).params;
        assertEquals("P-VIP", sent.get("productId"));
        assertEquals("1500", sent.get("amount"));
        assertEquals("0", sent.get("purchaseType"));
        assertTrue(sent.get("priceId") == null || sent.get("priceId").isEmpty());

        // a single-programme purchase carries the programme as its price id
        told.clear();
        order(activity, 1);
        FakeServer.idleUntil(() -> told.contains("paid:9000"));
        assertEquals("1001", fake.calls("user", "alipayQuickPay").get(1).params.get("priceId"));

        // without a signature, or without a trade number, nothing is paid and nothing reported
        fake.action("user", "alipayQuickPay", "{\"outTradeNo\":\"T-2\",\"sign\":\"\"}");
        told.clear();
        order(activity, 0);
        FakeServer.idleUntil(() -> fake.calls("user", "alipayQuickPay").size() == 3);
        fake.action("user", "alipayQuickPay", "{\"sign\":\"c2ln\"}");
        order(activity, 0);
        FakeServer.idleUntil(() -> fake.calls("user", "alipayQuickPay").size() == 4);
        settle();
        assertEquals("[pre:5, pre:5]", told.toString());

        // the server failing the order is told as a failure of the Alipay step (5)
        fake.action("user", "alipayQuickPay", null);
        told.clear();
        order(activity, 0);
        FakeServer.idleUntil(() -> told.contains("fail:5"));
        assertTrue(told.toString(), !told.contains("paid:9000"));
    }
}
