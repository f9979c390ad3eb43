package com.zalvafen.net.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ordering a product (user/Subscribe): how the server's reply decides what the pay flow hears. */
@RunWith(RobolectricTestRunner.class)
public class OrderApiImplTest {
    private FakeServer fake;
    private final List<String> told = new CopyOnWriteArrayList<>();
    private final RequestCallback2<AuthBean.Product> callback = new RequestCallback2<AuthBean.Product>() {
        public void onPreRequest(int code) {
        }

        public void onRequestSuccess(int code, AuthBean.Product result) {
            told.add("success:" + code + ":" + result.getProductId());
        }

        public void onRequestFail(int code, Response response) {
            told.add("fail:" + code + ":" + response.getCode());
        }

        public void onRequestCancel(int code) {
        }

        public void onAfterRequest(int code, AuthBean.Product result) {
            told.add("after:" + code + ":" + result.getProductId());
        }
    };

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
    }

    @After
    public void tearDown() {
        AppState.getInstance().setToken(null);
        AppState.getInstance().getStringMap().clear();
        fake.stop();
    }

    private String order() throws Exception {
        told.clear();
        AppState.getInstance().getStringMap().put("1001", "push-7");
        AuthBean.Product product = new AuthBean.Product();
        product.setProductId("P-VIP");
        product.setPurchaseType(0);
        new OrderApiImpl().orderProduct("1001", product, callback);
        FakeServer.idleUntil(() -> !told.isEmpty());
        // the push that led to the order is spent whatever the outcome
        assertFalse(AppState.getInstance().getStringMap().containsKey("1001"));
        return told.get(0);
    }

    /**
     * A placed order is a success, code 709997 asks the pay flow for its follow-up step, and an
     * HTTP failure is a failure with its status; the order carries product, type and push id.
     */
    @Test
    public void replyCodeDecidesSuccessFollowUpOrFailure() throws Exception {
        fake.action("user", "Subscribe", "{\"code\":0,\"msg\":\"ok\"}");
        assertEquals("success:2:P-VIP", order());
        FakeServer.Call sent = fake.calls("user", "Subscribe").get(0);
        assertEquals("P-VIP", sent.params.get("productId"));
        assertEquals("0", sent.params.get("purchaseType"));
        assertEquals("push-7", sent.params.get("pushID"));
        assertEquals("1001", sent.params.get("contentId"));

        fake.action("user", "Subscribe", "{\"code\":709997,\"msg\":\"confirm\"}");
        assertEquals("after:2:P-VIP", order());

        fake = restartEmpty();
        assertTrue(order().startsWith("fail:2:")); // 404 with no body
    }

    private FakeServer restartEmpty() throws Exception {
        fake.stop();
        return FakeServer.start();
    }
}
