package com.zalvafen.request.staticdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.InitBean;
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

/** The start-up configuration request (getJsonPath) and what its caller hears when it fails. */
@RunWith(RobolectricTestRunner.class)
public class StaticDataRepositoryTest {
    private FakeServer fake;
    private final List<Object> told = new CopyOnWriteArrayList<>();
    private final RequestCallback2<InitBean> callback = new RequestCallback2<InitBean>() {
        public void onPreRequest(int code) {
        }

        public void onRequestSuccess(int code, InitBean result) {
            told.add(result);
        }

        public void onRequestFail(int code, Response response) {
            told.add(code == 22 ? response : "wrong code " + code);
        }

        public void onRequestCancel(int code) {
        }

        public void onAfterRequest(int code, InitBean result) {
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
        fake.stop();
    }

    private Object load() throws Exception {
        told.clear();
        new StaticDataRepository().loadInit(callback);
        FakeServer.idleUntil(() -> !told.isEmpty());
        return told.get(0);
    }

    @Test
    public void configurationReplyIsParsedForTheCaller() throws Exception {
        fake.action("index", "getJsonPath", "{\"info\":{\"roundTime\":5,\"shakeTime\":3,\"phoneNum\":[\"133\",\"153\"]}}");
        InitBean bean = (InitBean) load();
        assertEquals(5, bean.getInfo().getRoundTime());
        assertEquals("tok-1", fake.calls("index", "getJsonPath").get(0).params.get("token"));
    }

    /**
     * An HTTP error, a reply that is not JSON and an unreachable server each reach the caller as
     * a failure (the last two with code -1), never as a result.
     */
    @Test
    public void httpErrorMalformedReplyAndNoServerAreReportedAsFailures() throws Exception {
        Object notFound = load(); // the test server answers an unknown request 404 with no body
        assertTrue(String.valueOf(notFound), notFound instanceof Response);
        assertTrue(((Response) notFound).getCode() != 0);

        fake.action("index", "getJsonPath", "<html>busy</html>");
        Object malformed = load();
        assertTrue(String.valueOf(malformed), malformed instanceof Response);
        assertEquals(-1, ((Response) malformed).getCode());

        String closed = fake.url();
        fake.stop();
        System.setProperty("zalvafen.server", closed); // the same port, nobody listening
        Object gone = load();
        assertTrue(String.valueOf(gone), gone instanceof Response);
        assertEquals(-1, ((Response) gone).getCode());
        fake = FakeServer.start();
    }
}
