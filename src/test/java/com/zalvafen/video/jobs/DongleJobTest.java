package com.zalvafen.video.jobs;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralritix.dongleWifi.Result;
import com.ralritix.dongleinterface.DongleHelper;
import com.zalvafen.video.testing.FakeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Wi-Fi TV dongle, through DongleHelper (no screen of the app starts it): the phone's scan
 * finds the dongle, the phone joins its open Wi-Fi, logs in on its web server (FakeServer, through
 * the "dongle" setting), lists the access points the dongle sees and sends it to the home one.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleJobTest {
    private static final String DONGLE = "tv189-5A3C";
    private static final String HOME = "我的家";

    /** One server for the class, started with its first test (the app exists from then): DongleHelper reads the dongle's address once. */
    private static FakeServer fake;

    private final AtomicReference<List<Result>> dongles = new AtomicReference<>();
    private final AtomicReference<List<Result>> aps = new AtomicReference<>();
    private final BlockingQueue<Boolean> joined = new LinkedBlockingQueue<>();
    private WifiManager wifi;
    private DongleHelper helper;
    private int seen;

    @AfterClass
    public static void stopServer() {
        fake.stop();
        fake = null;
    }

    @Before
    public void setUp() throws Exception {
        if (fake == null) {
            fake = FakeServer.start();
        }
        Context app = RuntimeEnvironment.getApplication();
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        seen = fake.calls().size();
        helper = new DongleHelper(app, dongles::set, aps::set, joined::add);
        helper.setInstance(helper);
    }

    @After
    public void tearDown() {
        helper.destroy();
    }

    /** The phone is on this network. */
    private void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static ScanResult scanned(String ssid) {
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "[ESS]", -50, 2412);
    }

    private static List<String> names(List<Result> results) {
        List<String> names = new ArrayList<>();
        for (Result result : results) {
            names.add(result.getName());
        }
        return names;
    }

    /** The requests to the dongle's web server at this path, since the test began. */
    private List<FakeServer.Call> calls(String path) {
        List<FakeServer.Call> out = new ArrayList<>();
        List<FakeServer.Call> all = fake.calls();
        for (FakeServer.Call call : all.subList(seen, all.size())) {
            if (call.path.equals(path)) {
                out.add(call);
            }
        }
        return out;
    }

    @Test
    public void theDongleIsFoundJoinedAndSentToTheHomeNetwork() throws Exception {
        onWifi(HOME);
        shadowOf(wifi).setScanResults(Arrays.asList(scanned(HOME), scanned(DONGLE), scanned("my-tv189"), scanned("MRVL_7F01")));
        helper.startScanDongle();
        FakeServer.idleUntil(() -> dongles.get() != null);
        assertEquals(Arrays.asList(DONGLE, "MRVL_7F01"), names(dongles.get()));

        // the user picks the dongle: the phone leaves home for the dongle's open network and logs in
        helper.connectToDongle(DONGLE);
        assertEquals(Boolean.TRUE, joined.poll(10, SECONDS));
        assertEquals(DONGLE, helper.getCurrentWifiSSID());
        fake.path("/cmd/login/", "{\"ret\":\"tok-1\",\"code\":\"0\",\"status\":\"ok\"}");
        assertTrue(helper.login("8888"));
        assertEquals("8888", new JSONObject(calls("/cmd/login/").get(0).body).getString("auth_key"));

        // the dongle's access points, only those the phone sees too
        fake.path("/cmd/wifi/getApList", "[{\"SSID\":\"" + HOME + "\",\"Signal\":\"80\",\"Security\":\"WPA2\"},"
                + "{\"SSID\":\"Neighbour\",\"Signal\":\"30\",\"Security\":\"NONE\"}]");
        helper.getWifiLists();
        FakeServer.idleUntil(() -> aps.get() != null);
        assertEquals(Arrays.asList(HOME), names(aps.get()));
        assertEquals("WPA2", aps.get().get(0).getSecurity());
        assertEquals("tok-1", new JSONObject(calls("/cmd/wifi/getApList").get(0).body).getString("Token"));

        // the dongle joins home with the user's password; the phone goes back home, where the TV now is
        fake.path("/cmd/wifi/connectAP", "{\"ret\":\"\",\"code\":\"0\",\"status\":\"ok\"}");
        helper.setDongleApConnection(HOME, "p\"w\\1");
        FakeServer.idleUntil(() -> calls("/cmd/wifi/connectAP").size() == 1);
        JSONObject connect = new JSONObject(calls("/cmd/wifi/connectAP").get(0).body);
        assertEquals("tok-1", connect.getString("Token"));
        assertEquals(HOME, connect.getString("SSID"));
        assertEquals("p\"w\\1", connect.getString("password"));
        helper.setPhoneApConnection(HOME, "home-pass");
        assertEquals(Boolean.TRUE, joined.poll(10, SECONDS));
        assertEquals(HOME, helper.getCurrentWifiSSID());
    }

    @Test
    public void aDongleThatRefusesTheLoginOrGivesNoListEndsTheSteps() throws Exception {
        onWifi(DONGLE);
        helper.connectToDongle(DONGLE);
        assertEquals(Boolean.TRUE, joined.poll(10, SECONDS));
        fake.path("/cmd/login/", "{\"ret\":\"\",\"code\":\"1\",\"status\":\"wrong key\"}");
        assertFalse(helper.login("0000"));

        // an answer that is no list: ten tries, then the screen gets an empty list
        fake.path("/cmd/wifi/getApList", "{\"ret\":\"\",\"code\":\"-1\",\"status\":\"busy\"}");
        helper.getWifiLists();
        FakeServer.idleUntil(() -> aps.get() != null);
        assertTrue(aps.get().isEmpty());
        assertEquals(10, calls("/cmd/wifi/getApList").size());
    }
}
