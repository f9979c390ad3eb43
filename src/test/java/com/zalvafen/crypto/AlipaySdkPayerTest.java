package com.zalvafen.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.testing.FakeServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How the Alipay client's answer is read: paid, refused or cancelled, still pending. */
@RunWith(RobolectricTestRunner.class)
public class AlipaySdkPayerTest {
    private static final String ORDER = "partner=\"2088\"&out_trade_no=\"T-1\"&total_fee=\"15.00\"&sign=\"s\"&sign_type=\"RSA\"";

    /** What a payer told its callback, as "success:9000", "fail:6001", "cancel". */
    private final List<String> told = new ArrayList<>();
    private Activity activity;

    private final RequestCallback2<Response> callback = new RequestCallback2<Response>() {
        @Override public void onPreRequest(int requestCode) { }
        @Override public void onRequestSuccess(int requestCode, Response result) { told.add("success:" + result.getCode()); }
        @Override public void onRequestFail(int requestCode, Response response) { told.add("fail:" + response.getCode()); }
        @Override public void onRequestCancel(int requestCode) { told.add("cancel"); }
        @Override public void onAfterRequest(int requestCode, Response result) { }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionReportManager.getInstance().getActionReports().clear();
    }

    @After
    public void tearDown() {
        PayTask.setTestResultStatus(null);
        ActionReportManager.getInstance().getActionReports().clear();
    }

    private String payWith(String status) throws Exception {
        PayTask.setTestResultStatus(status);
        told.clear();
        assertTrue(new AlipaySdkPayer().pay2(activity, ORDER, "1001", callback));
        FakeServer.idleUntil(() -> !told.isEmpty());
        return told.get(0);
    }

    @Test
    public void theResultStatusDecidesPaidOrFailed() throws Exception {
        // 9000 is the only paid answer, and only it is reported as a purchase (action 88)
        assertEquals("success:9000", payWith("9000"));
        List<ActionReport> reports = ActionReportManager.getInstance().getActionReports();
        assertEquals(1, reports.size());
        assertEquals(88, reports.get(0).getActionValue());
        assertEquals("1001", reports.get(0).getContentId());
        // the user's cancel (6001) and the client's errors come back as failures with their code
        assertEquals("fail:6001", payWith(null));
        assertEquals("fail:4000", payWith("4000"));
        assertEquals("fail:6002", payWith("6002"));
        assertEquals(1, ActionReportManager.getInstance().getActionReports().size());
    }

    @Test
    public void aPaymentStillBeingProcessedIsNeitherPaidNorFailed() throws Exception {
        PayTask.setTestResultStatus("8000");
        AlipaySdkPayer payer = new AlipaySdkPayer();
        assertTrue(payer.pay2(activity, ORDER, "1001", callback));
        // the same payer takes no second order, and no payer takes an empty one
        assertFalse(payer.pay2(activity, ORDER, "1001", callback));
        assertFalse(new AlipaySdkPayer().pay2(activity, "", "1001", callback));
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(told.isEmpty());
        assertTrue(ActionReportManager.getInstance().getActionReports().isEmpty());
    }
}
