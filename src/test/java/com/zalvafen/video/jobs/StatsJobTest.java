package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.welnelio.BiAgent;
import com.welnelio.CallStatsAgent;
import com.zalvafen.sdk_auth_ui.ui.log.LogMessage;
import com.zalvafen.sdk_auth_ui.ui.log.LogReporter;
import com.zalvafen.video.R;
import com.zalvafen.video.SystemSettingActivity;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.SlipButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Statistics: the user's actions go to the log service, the BI agent's records to the stats host. */
@RunWith(RobolectricTestRunner.class)
public class StatsJobTest {
    private FakeServer fake;
    private final List<Integer> handled = new ArrayList<>();
    private final Handler done = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            handled.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
        ActionReportManager.getInstance().getActionReports().clear();
        ReflectionHelpers.setStaticField(Class.forName("com.welnelio.LogManager"), "instance", null);
    }

    @After
    public void tearDown() {
        fake.stop();
        AppState.getInstance().setToken(null);
        ActionReportManager.getInstance().getActionReports().clear();
    }

    private void pushSwitchToggled() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        ((SlipButton) settings.findViewById(R.id.btn_push_msg)).performClick();
    }

    @Test
    public void theUsersActionsAreUploadedAndThenCleared() throws Exception {
        fake.action("writelog", "clientActionLog", "{\"code\":0,\"info\":{\"code\":0}}");
        pushSwitchToggled();
        ActionReportManager.getInstance().uploadActionReports(done);
        FakeServer.idleUntil(() -> !handled.isEmpty());

        FakeServer.Call call = fake.calls("writelog", "clientActionLog").get(0);
        assertEquals("POST", call.method);
        assertEquals("tok-1", call.params.get("token"));
        JSONArray actions = new JSONObject(call.params.get("data")).getJSONArray("action");
        assertEquals(84, actions.getJSONObject(actions.length() - 1).getInt("actionValue"));
        assertEquals(1, (int) handled.get(0));
        assertTrue(ActionReportManager.getInstance().getActionReports().isEmpty());
    }

    @Test
    public void actionsTheServerRefusesAreKeptForTheNextUpload() throws Exception {
        fake.action("writelog", "clientActionLog", "{\"code\":500,\"msg\":\"busy\"}");
        pushSwitchToggled();
        ActionReportManager.getInstance().uploadActionReports(done);
        FakeServer.idleUntil(() -> !handled.isEmpty());
        assertEquals(1, fake.calls("writelog", "clientActionLog").size());
        assertEquals(1, ActionReportManager.getInstance().getActionReports().size());

        AppState.getInstance().setToken(null);
        ActionReportManager.getInstance().uploadActionReports(done);
        FakeServer.idleUntil(() -> handled.size() == 2);
        assertEquals(1, fake.calls("writelog", "clientActionLog").size());
    }

    @Test
    public void leavingTheAppByItsExitUploadsTheActions() throws Exception {
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        fake.action("writelog", "clientActionLog", "{\"code\":0,\"info\":{\"code\":0}}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity home = FakeServer.launchApp();
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return home.findViewById(R.id.load_image_container).getVisibility() == View.GONE;
        });
        // the user tab is an action of the user's (44); back returns home, where a double back leaves
        home.findViewById(R.id.tab_user).performClick();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 3; i++) {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        FakeServer.idleUntil(home::isFinishing);

        assertEquals(1, fake.calls("writelog", "clientActionLog").size());
        JSONArray actions = new JSONObject(fake.calls("writelog", "clientActionLog").get(0).params.get("data")).getJSONArray("action");
        assertEquals(44, actions.getJSONObject(actions.length() - 1).getInt("actionValue"));
    }

    @Test
    public void theBiAgentSendsTheClientAndTheSignedInUserToTheStatsHost() throws Exception {
        fake.path("/stats", "{\"code\":0}");
        Application app = RuntimeEnvironment.getApplication();
        BiAgent.init(app);
        BiAgent.onStart(app, "tysx", null, 1);
        CallStatsAgent.bindUser(app, "u-7", "189000");
        FakeServer.idleUntil(() -> sent("userinfo") != null && sent("client") != null);

        JSONObject user = sent("userinfo");
        assertEquals("u-7", user.getString("memberId"));
        assertEquals("189000", user.getString("qgua"));
        assertEquals("tysx", user.getString("appKey"));
    }

    @Test
    public void aCustomEventIsNotSentWhileStatisticsAreSwitchedOff() throws Exception {
        fake.path("/stats", "{\"code\":0}");
        Application app = RuntimeEnvironment.getApplication();
        BiAgent.init(app);
        BiAgent.onStart(app, "tysx", null, 1);
        BiAgent.setBiDataIsOpen(false);
        BiAgent.onEvent(app, "search_think", "off");
        BiAgent.setBiDataIsOpen(true);
        // the agent's one thread sends in turn, so an event queued while off would come first
        BiAgent.onEvent(app, "search_think", "on");
        FakeServer.idleUntil(() -> sent("custom") != null);

        assertEquals("on", sent("custom").getString("typeName"));
    }

    @Test
    public void theSmsOrderLogIsSignedWithoutSendingTheAppSecret() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle order = new Bundle();
        order.putString("url", fake.url());
        order.putString("appid", "app-1");
        order.putString("appSecret", "secret-9");
        order.putString("devid", "000001");
        LogReporter.saveConfig(app, order);
        LogReporter.report(app, new LogMessage(2, "pgwTempSub -- request"));
        FakeServer.idleUntil(() -> !fake.calls().isEmpty());

        FakeServer.Call call = fake.calls().get(0);
        assertEquals("app-1", call.params.get("appid"));
        assertTrue(call.params.containsKey("sign"));
        assertFalse(call.params.containsValue("secret-9"));
    }

    /** The first record of this type that the stats host received, or null. */
    private JSONObject sent(String type) throws Exception {
        for (FakeServer.Call call : fake.calls()) {
            if (call.path.equals("/stats")) {
                JSONArray records = new JSONArray(call.body);
                for (int i = 0; i < records.length(); i++) {
                    if (type.equals(records.getJSONObject(i).getString("type"))) {
                        return records.getJSONObject(i);
                    }
                }
            }
        }
        return null;
    }
}
