package com.zalvafen.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.zalvafen.request.AuthRequestCallback2;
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
import org.robolectric.RobolectricTestRunner;

/** The play authorisation: which answer lets a programme play, play as a trial, be offered or fail. */
@RunWith(RobolectricTestRunner.class)
public class AuthApiImplTest {
    private FakeServer fake;
    private final List<String> told = new CopyOnWriteArrayList<>();
    private final AuthRequestCallback2<AuthBean> callback = new AuthRequestCallback2<AuthBean>() {
        @Override public void onPreRequest(int requestCode) { }
        @Override public void onRequestSuccess(int requestCode, AuthBean result) { told.add("play"); }
        @Override public void onRequestFail(int requestCode, Response response) {
            told.add("fail:" + (response == null ? null : response.getCode() + ":" + response.getMsg()));
        }
        @Override public void onRequestCancel(int requestCode) { }
        @Override public void onAfterRequest(int requestCode, AuthBean result) { told.add("offer"); }
        @Override public void onTryLook(int requestCode, AuthBean result) { told.add("trial"); }
    };

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
    }

    @After
    public void tearDown() {
        AppState.PlayerState.getInstance().reset();
        AppState.getInstance().setToken(null);
        fake.stop();
    }

    private String authorize(String answer) throws Exception {
        fake.action("user", "tysxServiceAuth", answer);
        told.clear();
        new AuthApiImpl().authorize("1001", null, "P-1", null, callback);
        FakeServer.idleUntil(() -> !told.isEmpty());
        return told.get(0);
    }

    @Test
    public void theAnswerCodeDecidesPlayTrialOfferOrFailure() throws Exception {
        assertEquals("play", authorize("{\"code\":0,\"msg\":\"ok\"}"));
        assertFalse(AppState.PlayerState.getInstance().isPrepared());
        assertEquals("play", authorize("{\"code\":666,\"msg\":\"free\"}"));
        // 136: not bought; a trial is played only where the server allows one (try-see flag 2)
        assertEquals("trial", authorize("{\"code\":136,\"info\":{\"trySeeFlag\":2,\"trySeeLength\":300}}"));
        assertTrue(AppState.PlayerState.getInstance().isPrepared());
        assertEquals(300, AppState.PlayerState.getInstance().getPosition());
        assertEquals("offer", authorize("{\"code\":136,\"info\":{\"trySeeFlag\":0}}"));
        assertFalse(AppState.PlayerState.getInstance().isPrepared());
        assertEquals("offer", authorize("{\"code\":136,\"msg\":\"need to buy\"}"));
        // any other code, an expired sign-in among them, fails with the server's code and message
        assertEquals("fail:401:token expired", authorize("{\"code\":401,\"msg\":\"token expired\"}"));
        assertEquals(0, AppState.PlayerState.getInstance().getPosition());
    }

    @Test
    public void theRequestCarriesTheProgrammeAndItsRecommendationAndAFailedOneIsTold() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":0}");
        new AuthApiImpl().authorize("1001", "L-9", "P-1", "r1&e2", callback);
        FakeServer.idleUntil(() -> !told.isEmpty());
        Map<String, String> sent = fake.calls("user", "tysxServiceAuth").get(0).params;
        assertEquals("1001", sent.get("contentId"));
        assertEquals("P-1", sent.get("productId"));
        assertEquals("L-9", sent.get("freeliveId"));
        assertEquals("tok-1", sent.get("token"));
        assertEquals("r1", sent.get("recommendid"));
        assertEquals("e2", sent.get("recEvent2"));

        // the service not answering is a failure, never a play
        fake.action("user", "tysxServiceAuth", null);
        told.clear();
        new AuthApiImpl().authorize("1001", null, "P-1", null, callback);
        FakeServer.idleUntil(() -> !told.isEmpty());
        assertTrue(told.get(0), told.get(0).startsWith("fail:"));
    }

    @Test
    public void aRecommendationWithoutASecondPartIsSentWhole() throws Exception {
        fake.action("user", "tysxServiceAuth", "{\"code\":0}");
        new AuthApiImpl().authorize("1001", null, "P-1", "r1", callback);
        FakeServer.idleUntil(() -> !told.isEmpty());
        assertEquals("play", told.get(0));
        assertEquals("r1", fake.calls("user", "tysxServiceAuth").get(0).params.get("recommendid"));
    }
}
