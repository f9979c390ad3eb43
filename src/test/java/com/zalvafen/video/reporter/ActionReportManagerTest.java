package com.zalvafen.video.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's reports: repeats within two seconds dropped, error logs sent in one batch. */
@RunWith(RobolectricTestRunner.class)
public class ActionReportManagerTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
        ActionReportManager.getInstance().getActionReports().clear();
        ActionReportManager.getInstance().getReportBuffer().setLength(0);
    }

    @After
    public void tearDown() {
        ActionReportManager.getInstance().getActionReports().clear();
        ActionReportManager.getInstance().getReportBuffer().setLength(0);
        AppState.getInstance().setToken(null);
        fake.stop();
    }

    @Test
    public void aPlayerActionIsReportedAgainOnlyAfterTwoSeconds() {
        List<ActionReport> reports = ActionReportManager.getInstance().getActionReports();
        assertTrue(ActionReportManager.hasRecentAction(409));
        long now = System.currentTimeMillis();
        reports.add(new ActionReport(String.valueOf(now - 500), 409, "1001"));
        assertFalse(ActionReportManager.hasRecentAction(409));
        // another action, or the same one older than two seconds, is reported
        assertTrue(ActionReportManager.hasRecentAction(410));
        reports.clear();
        reports.add(new ActionReport(String.valueOf(now - 2500), 409, "1001"));
        reports.add(new ActionReport(String.valueOf(now), 411, "1001"));
        assertTrue(ActionReportManager.hasRecentAction(409));
        assertFalse(ActionReportManager.hasRecentAction(411));
    }

    @Test
    public void playerErrorsAreSentAsOneArrayAndKeptUntilTheServerTakesThem() throws Exception {
        ActionReportManager manager = ActionReportManager.getInstance();
        // nothing logged: nothing sent
        manager.uploadPlayerErrorLog();
        manager.appendReport("{\"e\":1}");
        manager.appendReport(null);
        manager.appendReport("{\"e\":2}");

        fake.action("writelog", "playerErrorLog", "{\"code\":500,\"msg\":\"busy\"}");
        manager.uploadPlayerErrorLog();
        FakeServer.idleUntil(() -> fake.calls("writelog", "playerErrorLog").size() == 1);
        FakeServer.Call refused = fake.calls("writelog", "playerErrorLog").get(0);
        assertEquals("[{\"e\":1},{\"e\":2}]", refused.params.get("data"));
        assertEquals("tok-1", refused.params.get("token"));
        FakeServer.idleUntil(() -> true);
        assertEquals("{\"e\":1},{\"e\":2},", manager.getReportBuffer().toString());

        fake.action("writelog", "playerErrorLog", "{\"code\":0}");
        manager.uploadPlayerErrorLog();
        FakeServer.idleUntil(() -> manager.getReportBuffer().length() == 0);
        assertEquals(2, fake.calls("writelog", "playerErrorLog").size());

        // a log that grows past 600 KB is sent without being asked
        char[] big = new char[610 * 1024];
        Arrays.fill(big, 'x');
        manager.appendReport("\"" + new String(big) + "\"");
        FakeServer.idleUntil(() -> fake.calls("writelog", "playerErrorLog").size() == 3);
    }
}
